// Stand-in for the Xiaomi push SDK's MiPushClient: a push service with no network. registerPush answers the
// app's manifest-declared receiver with a "register" result; deliverPassThroughMessage plays the service
// delivering a message. Both go to the receiver as a broadcast, as the real service's do; see README.
package com.xiaomi.mipush.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_MESSAGE = "mipush_message";
    static final String EXTRA_COMMAND = "mipush_command";
    static final String COMMAND_REGISTER = "register";

    public static void registerPush(Context context, String appId, String appKey) {
        String regId = UUID.nameUUIDFromBytes(
                (appId + "/" + context.getPackageName()).getBytes(StandardCharsets.UTF_8)).toString();
        deliver(context, EXTRA_COMMAND,
                new MiPushCommandMessage(COMMAND_REGISTER, 0L, Collections.singletonList(regId)));
    }

    /** Stand-in only: the push service delivers a pass-through message with this content. */
    public static void deliverPassThroughMessage(Context context, String content) {
        deliver(context, EXTRA_MESSAGE, new MiPushMessage(content, null, null, null));
    }

    private static void deliver(Context context, String extra, Serializable value) {
        Intent query = new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(query, 0)) {
            Intent intent = new Intent(ACTION_RECEIVE_MESSAGE)
                    .setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name))
                    .putExtra(extra, value);
            context.sendBroadcast(intent);
        }
    }
}
