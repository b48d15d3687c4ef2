/*
 * Offers null-tolerant helpers for blank checks, number parsing with fallbacks and turning JSON
 * text into nested maps. jsonToMap uses isEmpty to skip blank input and calls itself on nested
 * arrays and objects. A whole document therefore becomes maps of maps, with every leaf value
 * stored as a string.
 */
package com.valvovan.phone.Classes.Public;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils {

    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        } else if (obj.toString().trim().length() < 1) {
            return true;
        }

        return false;
    }

    public static int intValue(String str, int defaultValue) {

        // The text is trimmed before parsing, so " 42 " gives 42. "4.2" or a value outside the int
        // range falls back to defaultValue.
        if(str == null || str.length() == 0) return defaultValue;
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }


    public static long longValue(String str, long defaultValue) {
        if( str == null || str.length() == 0) return defaultValue;
        try {
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long longValue(String str) {
        return longValue(str,0);
    }


    public static Map<String, Object> jsonToMap(String jsonStr) {
        Map<String, Object> map = new HashMap<>();
        if (!StringUtils.isEmpty(jsonStr)) {
            jsonStr = jsonStr.trim();
            try {
                // Arrays become maps keyed by index text, so [5,[1]] yields
                // {"0":"5","1":{"0":"1"}}.
                if (jsonStr.charAt(0) == '[') {
                    JSONArray jsonArray = new JSONArray(jsonStr);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Object value = jsonArray.get(i);
                        if (value instanceof JSONArray || value instanceof JSONObject)
                            map.put("" + i, jsonToMap(value.toString().trim()));
                        else
                            map.put("" + i, jsonArray.getString(i));
                    }
                } else if (jsonStr.charAt(0) == '{') {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    for (Iterator<String> it = jsonObj.keys(); it.hasNext(); ) {
                        String key = it.next();
                        Object value = jsonObj.get(key);
                        if (value instanceof JSONArray || value instanceof JSONObject)
                            map.put(key, jsonToMap(value.toString().trim()));
                        else
                            map.put(key, value.toString().trim());
                    }
                } else {
                    // Input that does not start with [ or {, or that fails to parse, yields an
                    // empty map.
                    System.out.println("json字符串格式错误");
                }
            } catch (JSONException e) {
                System.out.println("JSONException：" + e);
            }
        }

        return map;
    }
}
