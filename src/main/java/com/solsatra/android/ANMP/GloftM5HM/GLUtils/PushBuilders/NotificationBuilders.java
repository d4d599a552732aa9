/*
 * Creates a notification builder tied to the given channel id, using the constructor that exists
 * only from API 26.
 */
package com.solsatra.android.ANMP.GloftM5HM.GLUtils.PushBuilders;

import android.app.Notification;
import android.content.Context;

/** Notification builders bound to a channel (API 26 and above). */
public class NotificationBuilders {
    public static Notification.Builder create(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }
}
