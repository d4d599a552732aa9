/*
 * Reports whether the device's do-not-disturb mode is on, based on the notification interruption
 * filter.
 */
package com.solsatra.android.ANMP.GloftM5HM.PushNotification;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/** Quiet hours: the device's do-not-disturb mode. */
public class DontDisturbPolicy {
    public static boolean isDontDisturbeTime(Context context) {
        // Before API 23 there is no filter to read, so the answer is always false.
        if (Build.VERSION.SDK_INT < 23) return false;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Any filter above ALL (priority, none or alarms) counts as quiet time; UNKNOWN is below
        // ALL and reads as not quiet.
        return manager.getCurrentInterruptionFilter() > NotificationManager.INTERRUPTION_FILTER_ALL;
    }
}
