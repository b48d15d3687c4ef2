/*
 * Gathers disk usage for the app on the primary mounted storage volume and returns each figure
 * twice. One copy is a short readable size under a key ending in Str; the other is the raw byte
 * count as decimal text. The figures come from StorageStatsManager for the volume's UUID, with
 * MainActivity.instance as context. On any exception it logs the error and returns the entries
 * filled so far, which may be none.
 */
package com.valvovan.phone.Classes.Public;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.format.Formatter;
import android.util.Log;

import com.valvovan.phone.MainActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Storage {
    public static Map<String,Object> getAppDiskInfo(){
        Map<String, Object> map = new HashMap<>();
        try {
            // Reads the package name back through PackageManager; the result is what
            // queryStatsForPackage below looks up.
            String packName = MainActivity.instance.getPackageManager().getPackageInfo(MainActivity.instance.getPackageName(),0).packageName;
            StorageManager storage = (StorageManager)MainActivity.instance.getSystemService(Context.STORAGE_SERVICE);
            StorageStatsManager stats = (StorageStatsManager)MainActivity.instance.getSystemService(Context.STORAGE_STATS_SERVICE);
            List<StorageVolume> volumes = storage.getStorageVolumes();
            UserHandle userHandle = android.os.Process.myUserHandle();
            for (StorageVolume volume : volumes) {
                // Only the primary mounted volume is counted; if none matches, the map stays
                // empty.
                if (Environment.MEDIA_MOUNTED.equals(volume.getState()) && volume.isPrimary()) {
                    String uuidStr = volume.getUuid();
                    // The primary internal volume reports a null UUID, and StorageManager
                    // addresses it as UUID_DEFAULT.
                    UUID uuid =  (uuidStr == null) ? StorageManager.UUID_DEFAULT : UUID.fromString(uuidStr);
                    // Checked exceptions from this query land in the catch below, which leaves the
                    // map empty for this volume.
                    StorageStats storageStats = stats.queryStatsForPackage(uuid, packName, userHandle);
                    map.put("FreeBytesStr",formatFileSize(stats.getFreeBytes(uuid)));
                    map.put("TotalBytesStr",formatFileSize(stats.getTotalBytes(uuid)));
                    map.put("AppBytesStr",formatFileSize(storageStats.getAppBytes()));
                    map.put("CacheBytesStr",formatFileSize(storageStats.getCacheBytes()));
                    map.put("DataBytesStr",formatFileSize(storageStats.getDataBytes()));

                    map.put("FreeBytes",String.valueOf(stats.getFreeBytes(uuid)));
                    map.put("TotalBytes",String.valueOf(stats.getTotalBytes(uuid)));
                    map.put("AppBytes",String.valueOf(storageStats.getAppBytes()));
                    map.put("CacheBytes",String.valueOf(storageStats.getCacheBytes()));
                    map.put("DataBytes",String.valueOf(storageStats.getDataBytes()));
                }
            }
        } catch (Exception e) {
            Log.e("Storage","出错了",e);
        }
        return map;
    }
    /**
     * Uses the platform short formatter, which rounds and chooses units for the context's locale,
     * so 1536000 bytes shows as roughly 1.5 MB. It returns Object so the result can go straight
     * into the map.
     */
    public static Object formatFileSize(long filesize){
        return Formatter.formatShortFileSize(MainActivity.instance,filesize);
    }
}
