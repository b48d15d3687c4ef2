/*
 * Receives push callbacks from the Xiaomi push SDK. Notification and command callbacks only record
 * the latest content, topic, alias, account, registration id and accept times into fields.
 * Pass-through messages are parsed as JSON, and one whose action is INCOMING_CALL becomes a
 * VoipCall that is handed to VoIPManager on the main thread. VoIPManager.init must therefore have
 * run in this process before such a message arrives.
 */
package com.valvovan.phone.Classes.voip;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalromex.service.VoipCall;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.json.JSONObject;

public class XiaomiPushMessageReceiver extends PushMessageReceiver {

    /**
     * These hold the last values seen by the callbacks below. Each callback overwrites only the
     * fields it sets and leaves the others unchanged.
     */
    private String mRegId;
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mUserAccount;
    private String mStartTime;
    private String mEndTime;

    /**
     * Compared exactly, including case, with the action field of the pass-through JSON.
     */
    private static final String ACTION_INCOMING_CALL = "INCOMING_CALL";

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {

        mMessage = message.getContent();
        // Only the first non-empty value among topic, alias and user account is stored. For
        // example, a message with both a topic and an alias updates mTopic only.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }

    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {

        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }

    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // A null or short argument list gives null instead of throwing. For example, a single
        // argument leaves cmdArg2 as null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        System.out.println("cmdArg1" + cmdArg1 + "cmdArg2" + cmdArg2);
        if ("register".equals(command)) {
            // In every branch, fields change only when the result code is 0; any other code keeps
            // the previous values.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;

            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;

            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;

            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;

            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;

            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                // accept-time is the only command here that uses two arguments: the first goes to
                // mStartTime and the second to mEndTime.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;

            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // Handles only the register command, with the same rule as onCommandResult: mRegId is set
        // only when the result code is 0.
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        }
        System.out.println("cmdArg1------" + cmdArg1 + "-----cmdArg2----" + cmdArg2);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        super.onReceivePassThroughMessage(context, message);
        // 处理透传消息：来电消息上报给 CallKit
        String content = message.getContent();

        // TextUtils.isEmpty is true for both null and empty content, so neither one reaches the
        // JSON parser.
        if (!TextUtils.isEmpty(content)) {
            try {

                // Malformed JSON throws here and is caught below, so a bad payload is only printed
                // and then dropped.
                JSONObject json = new JSONObject(content);

                // optString does not throw when the key is missing, so a payload without an action
                // falls through without reporting a call.
                String action = json.optString("action"); // 取出 action

                if (ACTION_INCOMING_CALL.equals(action)) {

                    String callId = json.optString("callId");

                    String callerId = json.optString("callerId");

                    String callerName = json.optString("callerName");

                    String callType = json.optString("callType");

                    VoipCall call = new VoipCall();

                    call.setCallId(callId);

                    // callerName is used for both the activity name and the user name of the call.
                    call.setActivityName(callerName);

                    call.setUserName(callerName);

                    // 接收器的 context 不是 Activity，通过主线程 Handler 切到 UI 线程
                    new Handler(Looper.getMainLooper()).post(() -> {

                        // Posting to the main looper means the report runs after this callback
                        // returns, on the UI thread. Any exception thrown there is outside the try
                        // block and is not caught by it.
                        VoIPManager.getInstance().reportIncomingCall(call);

                    });

                }

            } catch (Exception e) {

                // Catches any exception from parsing or building the call. The message is then
                // dropped, leaving only a stack trace.
                e.printStackTrace();

            }

        }

    }
}
