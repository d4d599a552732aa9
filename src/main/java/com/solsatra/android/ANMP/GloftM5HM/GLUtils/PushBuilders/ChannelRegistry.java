/*
 * Registers the game's push notification channel with the system, using the name from resources
 * and default importance; it needs API 26 and the SUtils context.
 */
package com.solsatra.android.ANMP.GloftM5HM.GLUtils.PushBuilders;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.solsatra.android.ANMP.GloftM5HM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftM5HM.R;

/** The notification channel of the game's pushes (API 26 and above). */
public class ChannelRegistry {
    public static final String CHANNEL_ID = "pn_channel";

    public static void init() {
        Context context = SUtils.getApplicationContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not make a second one, so init may run
        // at every start.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
    }
}
