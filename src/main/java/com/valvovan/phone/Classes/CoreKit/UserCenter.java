/*
 * Reads the stored login record, which is kept as one JSON string in preferences, and hands out
 * pieces of it. Each public getter calls getUserCenter, which reads and parses the whole string
 * again, so nothing is cached and each call sees the current stored value. The getter then picks
 * one top-level entry by key. When that entry is absent or of the wrong type, the getter returns
 * an empty map, an empty list or "" instead of null, so callers never need null checks.
 */
package com.valvovan.phone.Classes.CoreKit;

import com.valvovan.phone.Classes.Public.SpConfigUtil;
import com.valvovan.phone.Classes.Public.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCenter {

    /**
     * Preference key holding the login record as a JSON string; every getter below reads through
     * getUserCenter and this key.
     */
    private static final String FLUTTER_SHARED_PREFERENCE_LOGIN = "flutter.com.voipro.usercenterkey.info";
    private static final String FLUTTER_SHARED_PREFERENCE_LANGUAGE = "flutter.app-language-code";
    /**
     * Returns the stored language code string unparsed.
     */
    private static String getLanguageCode() {
        return SpConfigUtil.build().getString(FLUTTER_SHARED_PREFERENCE_LANGUAGE);
    }
    /**
     * Starts from an empty map and parses only when the stored string is non-empty, so a missing
     * record yields an empty map rather than null or a parse failure.
     */
    private static Map<String, ?> getUserCenter() {
        Map<String,?> map = new HashMap<String,Object>();
        String loginDetail = SpConfigUtil.build().getString(FLUTTER_SHARED_PREFERENCE_LOGIN);
        if (!(StringUtils.isEmpty(loginDetail))) {
            map = StringUtils.jsonToMap(loginDetail);
        }
        return map;
    }
    /**
     * Returns the loginUserInfo entry only when it parsed as a map; a missing entry or any other
     * type gives a new empty map.
     */
    public static Map<String, ?> getUserInfo() {
        Map<String, ?> userCenter = getUserCenter();
        Map<String, Object> userInfo = new HashMap<String, Object>();
        Object o = userCenter.get("loginUserInfo");
        if ((o instanceof Map)) {
            userInfo = (Map)o;
        }
        return userInfo;
    }
    /**
     * Only a String accessToken is returned; a missing token, or one stored as another type such
     * as a number, gives "".
     */
    public static String getUserInfoSessionID() {
        Object o = getUserInfo().get("accessToken");
        if (o instanceof String) {
            return (String)o;
        } else {
            return "";
        }
    }
    /**
     * Accepts loginPhoneInfo as either a list or a map; a map is flattened to its values in the
     * map's iteration order and its keys are dropped, so {"a": x, "b": y} becomes a list holding x
     * and y.
     */
    public static List<Object> getUserPhoneInfoList() {
        Map<String, ?> userCenter = getUserCenter();
        List<Object> userInfo = new ArrayList<Object>();
        Object o = userCenter.get("loginPhoneInfo");
        if ((o instanceof List)) {
            userInfo = (List)o;
        } else if (o instanceof Map) {
            Map<String,Object> aListMap = (HashMap<String, Object>) o;
            for(String key : aListMap.keySet()){
                userInfo.add(aListMap.get(key));
            }
        }
        return userInfo;
    }
    /**
     * Same lookup pattern as getUserInfo, applied to the loginSipInfo key.
     */
    public static Map<String, ?> getSipInfo() {
        Map<String, ?> userCenter = getUserCenter();
        Map<String, Object> sipInfo = new HashMap<String, Object>();
        Object o = userCenter.get("loginSipInfo");
        if ((o instanceof Map)) {
            sipInfo = (Map)o;
        }
        return sipInfo;

    }
    /**
     * The key here is "VoipInfo", capitalised unlike the other keys.
     */
    public static Map<String, ?> getVoipInfo() {
        Map<String, ?> userCenter = getUserCenter();
        Map<String, Object> voipInfo = new HashMap<String, Object>();
        Object o = userCenter.get("VoipInfo");
        if ((o instanceof Map)) {
            voipInfo = (Map)o;
        }
        return voipInfo;

    }
    /**
     * Returns phoneInfoWithCallerInfo only when it is a map, else empty.
     */
    public static Map<String, ?> getCallerInfo() {
        Map<String, ?> userCenter = getUserCenter();
        Map<String, Object> callerInfo = new HashMap<String, Object>();
        Object o = userCenter.get("phoneInfoWithCallerInfo");
        if ((o instanceof Map)) {
            callerInfo = (Map)o;
        }
        return callerInfo;

    }
    /**
     * Returns listApplicationDomain only when it is a map, else empty.
     */
    public static Map<String, ?> getApplicationDomain() {
        Map<String, ?> userCenter = getUserCenter();
        Map<String, Object> applicationDomain = new HashMap<String, Object>();
        Object o = userCenter.get("listApplicationDomain");
        if ((o instanceof Map)) {
            applicationDomain = (Map)o;
        }
        return applicationDomain;

    }
    /**
     * Returns "" when no timestamp is stored.
     */
    public static String getServerTimestamp() {
        // Any non-null value is converted with toString, so the result is whatever text the parsed
        // value produces, whatever its type.
        Map<String, ?> userCenter = getUserCenter();
        Object o = userCenter.get("timeServerTimestamp");
        return o == null ? "" : o.toString();
    }
}
