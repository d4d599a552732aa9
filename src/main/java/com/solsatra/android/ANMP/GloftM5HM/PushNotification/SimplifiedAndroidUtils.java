/*
 * Builds and posts a notification for each push and creates the intent that brings the game back
 * with the push's data. It also holds static state that other classes read, namely the current
 * push's custom icon, sound and image, along with the shared alarm preferences editor. It also
 * stores the push service token in the push preferences.
 */
package com.solsatra.android.ANMP.GloftM5HM.PushNotification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solsatra.android.ANMP.GloftM5HM.GLUtils.PushBuilders.ChannelRegistry;
import com.solsatra.android.ANMP.GloftM5HM.GLUtils.PushBuilders.PushBuilder;
import com.solsatra.android.ANMP.GloftM5HM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftM5HM.MainActivity;

/** Shows pushes as notifications that open the game, and holds the current push's custom look. */
public class SimplifiedAndroidUtils {
    /** The in-app broadcast that carries each shown push. */
    public static final String pushBroadcastAction = "com.solsatra.android.ANMP.GloftM5HM_pushbroadcast";

    /** The current push's large icon (a drawable name), read by PushTheme. */
    public static boolean useCustomIcon;
    public static String customIconName;
    /** The current push's sound (a raw resource name), read by the builders. */
    public static boolean useCustomSound;
    public static String customSoundName;
    /** The current push's banner image (an asset name), read by RemoteImageManager. */
    public static boolean useCustomImage;
    public static String customImage;

    /**
     * BackupDatabase commits this editor once init has created it.
     */
    public static PrefsEditor alarmPrefs;
    static boolean tokenReady;

    /**
     * An exact, case-sensitive match; a null type is never a block.
     */
    public static boolean isTypeBlock(String type) {
        return "block".equals(type);
    }

    /** Opens the game with the push's extras, its text, type and link. */
    public static Intent getLaunchIntent(Context context, String msg, String type, String url, Bundle extras) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK allows the launch from a non-activity context, such as a receiver. SINGLE_TOP
        // hands the intent to a MainActivity already on top instead of creating a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The extras go in first, so body, type and url override any keys of the same name in
        // them.
        if (extras != null) intent.putExtras(extras);
        intent.putExtra("body", msg);
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        return intent;
    }

    public static void generateNotification(Context context, String msg, String title, String type, Intent launch, Bundle extras) {
        // The current time serves as both the notification id and the request code, so each push
        // gets its own notification and its own PendingIntent. Two pushes in the same millisecond
        // share an id, and the second one replaces the first.
        int id = (int) System.currentTimeMillis();
        PushBuilder builder = PushBuilder.getBuilder(context);
        builder.setTitle(title);
        builder.setText(msg);
        builder.setWhen(System.currentTimeMillis());
        // FLAG_IMMUTABLE is required when targeting API 31 and above. UPDATE_CURRENT refreshes the
        // extras if the request code is reused.
        builder.setContentIntent(PendingIntent.getActivity(context, id, launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        builder.setChannelId(ChannelRegistry.CHANNEL_ID);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts the notification under the same id used for its PendingIntent.
        manager.notify(id, builder.build());
    }

    public static void setTokenReady() {
        tokenReady = true;
    }

    /** Keeps the push service's registration token. */
    public static void AddEndpointRecordToDB(String token) {
        // apply() writes in the background, so the token is readable in memory right away but may
        // not be on disk yet.
        Prefs.get(SUtils.getApplicationContext()).edit().putString("pn_endpoint", token).apply();
    }

    /** Stores what alarmPrefs collected. */
    public static void BackupDatabase() {
        // Does nothing until alarmPrefs exists and init has created its editor.
        if (alarmPrefs != null && alarmPrefs.editor != null) alarmPrefs.editor.commit();
    }
}
