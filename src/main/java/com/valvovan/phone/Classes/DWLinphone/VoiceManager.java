/*
 * Tracks live calls in a map keyed by call-log call ID and marks one of them as current; every
 * other entry counts as waiting. addLinphoneCall registers calls and skips remote usernames
 * containing "_". setCurrentCall switches the current call and adjusts hold flags, and the remove
 * methods drop entries. toFlutterIncomingCallsData sends the current call and the waiting calls,
 * newest first by ISO timestamp, over the native bridge. The instance must be obtained through
 * shared(), which creates the map on first use.
 */
package com.valvovan.phone.Classes.DWLinphone;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.valvovan.phone.Classes.Bridge.FlutterNativeBridge;

import org.linphone.core.Address;
import org.linphone.core.Call;
import org.linphone.core.CallLog;

public class VoiceManager {
    /**
     * Created eagerly, but callList stays null until shared() first runs.
     */
    private static VoiceManager shareObj = new VoiceManager();
    private Map<String, VoiceCall> callList; // callId -> VoiceCall
    /**
     * Points at an entry of callList; removing that entry through removeLinphoneCallForCallId
     * clears it.
     */
    private VoiceCall _currentCallingObj; // 当前通话对象

    private VoiceManager() {
    }

    public static VoiceManager shared() {
        if (shareObj.callList == null) {
            shareObj.callList = new HashMap<>();
        }
        return shareObj;
    }

    /**
     * Matches by call ID, so this is false whenever no call is current.
     */
    public boolean isCurrentCallWithCallId(String callId) {
        if (_currentCallingObj == null) {
            return false;
        }
        return _currentCallingObj.callId.equals(callId);
    }

    public List<VoiceCall> getCurrentAllCallObjects() {
        List<VoiceCall> resultAry = new ArrayList<>();

        if (!callList.isEmpty()) {
            // Sorting a list over a fresh array leaves the map untouched; Instant.parse requires
            // the ISO form written by getTimestamp_WeiMiao, and comparing value2 to value1 puts
            // the newest call first.
            List<VoiceCall> list = Arrays.asList(callList.values().toArray(new VoiceCall[0]));
            // 排序，按时间降序
            Collections.sort(list, new Comparator<VoiceCall>() {
                @Override
                public int compare(VoiceCall o1, VoiceCall o2) {
                    Instant value1 = Instant.parse(o1.timestamp);
                    Instant value2 = Instant.parse(o2.timestamp);
                    return value2.compareTo(value1);
                }
            });

            for (VoiceCall call : list) {
                // The current call is skipped, so only waiting calls are returned.
                if (_currentCallingObj != null && call.callId.equals(_currentCallingObj.callId)) {
                    continue;
                }
                resultAry.add(call);
            }
        }

        return resultAry;
    }

    /**
     * Same ordering and filtering as getCurrentAllCallObjects, but each call is converted with
     * toDictionary for sending to Flutter.
     */
    public List<Map> getCurrentAllCalls() {
        List<Map> resultAry = new ArrayList<>();

        if (!callList.isEmpty()) {
            List<VoiceCall> list = Arrays.asList(callList.values().toArray(new VoiceCall[0]));
            // 排序，按时间降序
            Collections.sort(list, new Comparator<VoiceCall>() {
                @Override
                public int compare(VoiceCall o1, VoiceCall o2) {
                    Instant value1 = Instant.parse(o1.timestamp);
                    Instant value2 = Instant.parse(o2.timestamp);
                    return value2.compareTo(value1);
                }
            });

            for (VoiceCall call : list) {
                if (_currentCallingObj != null && call.callId.equals(_currentCallingObj.callId)) {
                    continue;
                }
                resultAry.add(call.toDictionary());
            }
        }

        return resultAry;
    }

    /**
     * Returns true only when the call was stored; a null call, an underscore in the remote
     * username or a missing call log gives false. otherNumber must be non-null because isBlank is
     * called on it.
     */
    public boolean addLinphoneCall(Call linphoneCall, String uuid, String otherNumber, boolean isAnswer, boolean isOut) {
        if (linphoneCall != null) {
            Address remoteAddress = linphoneCall.getRemoteAddress();
            String remoteDisplayName = remoteAddress.getDisplayName();
            String remoteUsername = remoteAddress.getUsername();

            // username包含_的不添加
            if (remoteUsername.contains("_")) {
                return false;
            }

            VoiceCall callObj = new VoiceCall();
            callObj.callObj = linphoneCall;
            callObj.connectedTimestamp = "-1"; // 初始化为-1，有值说明已接通
            callObj.isOut = isOut;
            String onviloTargetNumber = linphoneCall.getRemoteParams().getCustomHeader("X-Onvilio-Tonumber");
            // A blank otherNumber is replaced by the X-Onvilio-Tonumber header from the remote
            // parameters.
            if (otherNumber.isBlank()) {
                otherNumber = onviloTargetNumber;
            }

            CallLog callLog = linphoneCall.getCallLog();
            if (callLog != null) {
                String callId = callLog.getCallId();
                callObj.callId = callId;

                // 非linphone返回的uuid
                callObj.uuid = uuid;
                callObj.isAnswer = isAnswer;
                if (isAnswer) {
                    // 毫秒
                    callObj.connectedTimestamp = String.valueOf(System.currentTimeMillis());
                }

                callObj.isHold = false;
                // Microsecond ISO timestamp that serves as the sort key for the waiting list.
                callObj.timestamp = getTimestamp_WeiMiao();

                // callName stays null when the display name is missing or blank.
                if (remoteDisplayName != null && !remoteDisplayName.isBlank()) {
                    callObj.callName = remoteDisplayName;
                }
                callObj.callNumber = remoteUsername;
                callObj.otherNumber = otherNumber;

                // Only the first call added to an empty registry becomes current; if A is added
                // and then B, A is current and B waits.
                if (callList.isEmpty() && _currentCallingObj == null) {
                    _currentCallingObj = callObj;
                }

                // A repeated call ID replaces the earlier entry.
                callList.put(callId, callObj);
                return true;
            }
        }
        return false;
    }

    /**
     * Blank IDs are ignored; when the current call is removed, the pointer is cleared and no
     * waiting call is promoted.
     */
    public void removeLinphoneCallForCallId(String callId) {
        if (callId.isBlank()) {
            return;
        }

        if (!callList.isEmpty() && _currentCallingObj != null && _currentCallingObj.callId.equals(callId)) {
            _currentCallingObj = null;
        }

        callList.remove(callId);
    }

    public void removeLinphoneCallForLinphoneCall(Call linphoneCall) {
        if (linphoneCall != null) {
            // Uses the same underscore filter as addLinphoneCall, since such calls were never
            // stored.
            boolean remoteUsernameHasUnderscore = linphoneCall.getRemoteAddress().getUsername().contains("_");
            CallLog callLog = linphoneCall.getCallLog();
            if (callLog != null && !remoteUsernameHasUnderscore) {
                removeLinphoneCallForCallId(callLog.getCallId());
            }
        }
    }

    /**
     * count is the number of waiting calls, and the current call is not counted; with one current
     * and two waiting calls, count is 2. "waitting" is sent only when that list is non-empty, and
     * "current" only when a call is set.
     */
    public void toFlutterIncomingCallsData() {
        VoiceCall currentObj = getCurrentCalling();
        List<Map> callAry = getCurrentAllCalls();
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("count", callAry.size());
        if (!callAry.isEmpty()) {
            dataMap.put("waitting", callAry);
        }
        if (currentObj != null) {
            dataMap.put("current", currentObj.toDictionary());
        }
        FlutterNativeBridge.sendMessageToFlutter(FlutterNativeBridge.NativeFlutterBridgeSendMessageStatus.NFBSendMessageOther, dataMap);
    }

    /**
     * Returns null for a blank or unknown call ID.
     */
    public VoiceCall getLinphoneCallForCallId(String callId) {
        if (callId.isBlank()) {
            return null;
        }

        if (!callList.isEmpty() && callList.containsKey(callId)) {
            return callList.get(callId);
        }

        return null;
    }

    /**
     * Ignores blank or unknown IDs. Hold flags change only when the previous current call was
     * answered. Example: if A is answered and current, setCurrentCall(B, true) puts A on hold,
     * unholds B and makes B current; calling it again for A unholds A.
     */
    public void setCurrentCall(String callId, boolean isAnswer) {
        if (callId.isBlank() || callList.isEmpty() || !callList.containsKey(callId)) {
            return;
        }

        if (_currentCallingObj != null && _currentCallingObj.isAnswer) {
            if (!_currentCallingObj.callId.equals(callId)) {
                callList.get(_currentCallingObj.callId).isHold = true;
                callList.get(callId).isHold = false;
            } else {
                callList.get(_currentCallingObj.callId).isHold = false;
            }
        }

        _currentCallingObj = callList.get(callId);
        if (_currentCallingObj != null) {
            // The passed flag overwrites isAnswer, and a true value restamps connectedTimestamp
            // even when the call was already connected.
            _currentCallingObj.isAnswer = isAnswer;
            if (isAnswer) {
                _currentCallingObj.connectedTimestamp = String.valueOf(System.currentTimeMillis()); // 毫秒
            }
        }
    }

    public VoiceCall getCurrentCalling() {
        return _currentCallingObj;
    }

    /**
     * Truncating to microseconds gives an ISO-8601 string that Instant.parse reads back when the
     * waiting list is sorted.
     */
    private String getTimestamp_WeiMiao() {
        // 获取当前时间的Instant对象
        Instant now = Instant.now();
        // 将Instant对象转换为微秒级别的ISO 8601字符串
        return now.truncatedTo(ChronoUnit.MICROS).toString();
    }
}
