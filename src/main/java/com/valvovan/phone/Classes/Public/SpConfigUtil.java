/*
 * Gives lazily created, shared access to the FlutterSharedPreferences store, with typed getters
 * that return defaults and a put that picks the setter from the value's runtime type. The first
 * call to build must come after MainActivity.instance is set, because that context opens the store
 * once and the opened store is kept for the rest of the process. Every put commits at once.
 */
package com.valvovan.phone.Classes.Public;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvovan.phone.MainActivity;

import java.util.Map;

public class SpConfigUtil {


    public static final String FILE_NAME = "shared_data";
    public static final String KEY_ONVILIO_DOMAIN = "ONVILIO_DOMAIN";
    public static final String KEY_ONVILIO_TRANSPORT = "ONVILIO_TRANSPORT";
    public static final String KEY_ONVILIO_PORT= "ONVILIO_PORT";
    public static final String KEY_ISFIRST = "IS_FIRST";
    public static final String KEY_LOCATION = "LOCATION";
    public static final String KEY_FIREBASE_ACCESS_OR_NOT = "FIREBASE_ACCESS_OR_NOT";
    public static final String KEY_TW_REGIONID = "TW_REGIONID";
    public static final String KEY_FORCED_UPDATE = "FORCED_UPDATE";
    public static final String KEY_FORCED_VERSION = "FORCED_VERSION";
    public static final String KEY_FORCED_URL = "FORCED_URL";
    public static final String KEY_FORCED_TIME = "FORCED_TIME";
    public static final String KEY_COVER_IMAGE = "COVER_IAMGE_PATH";
    public static final String KEY_COVER_IMAGE_TIME = "COVER_IAMGE_PATH_TIME";
    public static final String KEY_BASE_URL = "BASE_URL";
    public static final String KEY_GT_TOKEN = "GT_TOKEN";

    // 个人设置使用的key
    // 个人设置没有独立的表，是存储在Flutter的SharedPreferences中，这里需要自己定义key

    // 震动
    public static final String KEY_VIBRATE_NEW_MSG = "NEW_MSG_VIBRATE";
    // 声音
    public static final String KEY_SOUND_NEW_MSG = "NEW_MSG";

    // 震动
    public static final String KEY_VIBRATE_SEND_MSG = "SEND_MSG_VIBRATE";
    // 声音
    public static final String KEY_SOUND_SEND_MSG = "SEND_MSG";

    // 操作系统的key
    public static final String KEY_PERMISSION_TIP_FLAG = "PERMISSION_TIP_FLAG";


    private static final String SHARE_PREFRENCES_NAME = "FlutterSharedPreferences";
    /**
     * Set only by build and never reset, so later calls reuse the preferences opened by the first
     * call.
     */
    private static SpConfigUtil instance = null;
    private SharedPreferences sharedPreferences;
    /**
     * One editor is reused for every put; after commit it stays usable for the next change.
     */
    private SharedPreferences.Editor editor;

    private SpConfigUtil(Context context) {
        sharedPreferences = context.getSharedPreferences(SHARE_PREFRENCES_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * The first call needs MainActivity.instance to be non-null; with a null context, opening the
     * preferences in the constructor fails.
     */
    public static SpConfigUtil build() {
        if (instance == null) {
            instance = new SpConfigUtil(MainActivity.instance);
        }
        return instance;
    }

    /**
     * 存入key-value对
     */
    public void put(String key, Object value) {
        // Types are checked in this order. Anything that is not a String, Integer, Boolean, Float
        // or Long is stored as its toString, so a Double 1.5 becomes the string "1.5". A null
        // value fails every check and throws NullPointerException at value.toString().
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        }else if(value instanceof Long){
            editor.putLong(key,(Long)value);
        } else {
            editor.putString(key, value.toString());
        }
        // commit writes on the calling thread before returning; its success result is ignored.
        editor.commit();
    }

    public long getLong(String key){
        // A missing key reads as 0. A key stored with another type throws ClassCastException.
        return sharedPreferences.getLong(key,0);
    }

    public long getLong(String key, long defaultValue){
        return sharedPreferences.getLong(key,defaultValue);
    }

    /**
     * 根据key读出Boolean
     */
    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }


    /**
     * 根据key读出String
     */
    public String getString(String key) {
        // A missing key reads as an empty string, not null.
        return sharedPreferences.getString(key, "");
    }

    /**
     * 根据key读出int
     */
    public int getInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    /**
     * 是否包含key
     */
    public boolean contains(String key) {
        return sharedPreferences.contains(key);
    }

    /**
     * 获取所有的key value
     */
    public Map<String, ?> getAll() {
        return sharedPreferences.getAll();
    }

}
