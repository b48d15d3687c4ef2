package com.valvovan.phone.Classes.DWLinphone;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Fills the app's private files folder from raw resources.
 */
public class LinphoneMiniUtils {
    /**
     * Copy a raw resource to application's private folder, if the target file does not exist.
     *
     * @param context application context
     * @param resourceId id of the resource to copy (ex : R.raw.toto)
     * @param target destination file name (in application private folder)
     *
     */
    public static void copyIfNotExist(Context context, int resourceId, String target) throws IOException {
        // Existence is checked at the full target path, but only its last path segment is used as
        // the name inside the private folder.
        File lFileToCopy = new File(target);
        if (!lFileToCopy.exists()) {
            copyFromPackage(context, resourceId, lFileToCopy.getName());
        }
    }


    /**
     * Copy a raw resource to application's private folder.
     *
     * @param context application context
     * @param resourceId id of the resource to copy (ex : R.raw.toto)
     * @param target destination file name (in application private folder)
     *
     */
    public static void copyFromPackage(Context context, int resourceId, String target) throws IOException {
        try (FileOutputStream lOutputStream = context.openFileOutput(target, Context.MODE_PRIVATE);
             InputStream lInputStream = context.getResources().openRawResource(resourceId)) {
            int readByte;
            // The buffer size only sets the chunk length; any read length from 1 to the buffer size is
            // written exactly.
            byte[] buff = new byte[8048];
            while ((readByte = lInputStream.read(buff)) != -1) {
                lOutputStream.write(buff, 0, readByte);
            }
            lOutputStream.flush();
        }
    }

    /**
     * Copies source to target inside the private folder. If source does not exist yet, the raw
     * resource is copied to target instead. IOExceptions propagate from that branch but are
     * printed and swallowed in the file-to-file branch.
     */
    public static void copyFromEditFile(Context context, String source, int resourceId,String target) throws IOException  {
        System.out.println("copyFromEditFile----" + target);
        File filePath = new File(context.getFilesDir(), source);
        if (!filePath.exists()) {
            System.out.println("不存在----" + source);
            try (FileOutputStream lOutputStream = context.openFileOutput(target, Context.MODE_PRIVATE);
                 InputStream lInputStream = context.getResources().openRawResource(resourceId)) {
                int readByte;
                byte[] buff = new byte[8048];
                while ((readByte = lInputStream.read(buff)) != -1) {
                    lOutputStream.write(buff, 0, readByte);
                }
                lOutputStream.flush();
            }
            return;
        }

        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream  = context.openFileInput(source);
            outputStream = context.openFileOutput(target, Context.MODE_PRIVATE);
            // 拷贝文件数据
            byte[] buff = new byte[8192];
            int len = 0;
            while ((len = inputStream.read(buff)) != -1) {
                outputStream.write(buff, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if(inputStream != null){
                    inputStream.close();
                }
                if(outputStream != null){
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
