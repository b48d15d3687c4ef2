/*
 * Plain holder for one call's state; toDictionary flattens it into a string-keyed map where
 * booleans become "1" or "0".
 */
package com.valvovan.phone.Classes.DWLinphone;

import java.util.HashMap;
import java.util.Map;

import org.linphone.core.Call;

public class VoiceCall {
    public String callId;
    public String callName;
    public String callNumber;
    public String otherNumber;
    public String timestamp;
    public boolean isHold;
    public boolean isAnswer;
    public String uuid;
    public Call callObj; // Linphone实例对象
    /**
     * VoiceManager sets this to "-1" until the call is answered, then to epoch milliseconds as
     * text.
     */
    public String connectedTimestamp; // 毫秒时间戳
    public boolean isOut;


    public Map toDictionary() {
        Map map = new HashMap<String, Object>();
        map.put("callId", this.callId);
        map.put("callNumber", this.callNumber);
        map.put("callName", this.callName);
        map.put("otherNumber", this.otherNumber);
        map.put("timestamp", this.timestamp);
        map.put("isHold", this.isHold?"1":"0");
        map.put("isAnswer", this.isAnswer?"1":"0");
        map.put("isOut", this.isOut?"1":"0");
        // connectedTimestamp is exported under the key "time"; uuid and callObj are not exported.
        map.put("time", connectedTimestamp);
        return map;
    }
}
