// Stand-in for the Xiaomi push SDK's PushMessageReceiver: hands what MiPushClient broadcasts (a pass-through
// message or a command result) to the matching callback; see README.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MiPushMessage message = intent.getSerializableExtra(MiPushClient.EXTRA_MESSAGE, MiPushMessage.class);
        if (message != null) {
            onReceivePassThroughMessage(context, message);
        }
        MiPushCommandMessage command =
                intent.getSerializableExtra(MiPushClient.EXTRA_COMMAND, MiPushCommandMessage.class);
        if (command != null) {
            onCommandResult(context, command);
            if (MiPushClient.COMMAND_REGISTER.equals(command.getCommand())) {
                onReceiveRegisterResult(context, command);
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    /**
     * This and onNotificationMessageArrived are never called here, since only pass-through
     * messages and command results are broadcast, whereas the real SDK calls both for
     * notifications.
     */
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
