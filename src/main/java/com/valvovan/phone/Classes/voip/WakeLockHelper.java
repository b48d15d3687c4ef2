/*
 * Wakes the device and brightens the screen for at most five seconds, and lets the caller release
 * the lock earlier.
 */
package com.valvovan.phone.Classes.voip;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockHelper {
    private PowerManager.WakeLock mWakeLock;

    public void wakeUpScreen(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Each call replaces mWakeLock, so only the most recent lock can be released early.
        mWakeLock = pm.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "MyApp:WakeLockTag"
        );
        mWakeLock.acquire(5000L); // 保持屏幕亮5秒
    }

    public void releaseWakeLock() {
        // The isHeld check avoids releasing a lock whose five-second timeout has already expired,
        // because releasing an unheld lock throws.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }
}
