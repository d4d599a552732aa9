/*
 * Opens the push notifications' private preferences file and reads the player's enabled setting
 * from it.
 */
package com.solsatra.android.ANMP.GloftM5HM.PushNotification;

import android.content.Context;
import android.content.SharedPreferences;

/** The push notifications' own preferences: the enabled setting, background image, service host. */
public class Prefs {
    public static final String NAME = "pn_prefs";

    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** Whether the player lets pushes show; on until it is turned off. */
    public static boolean isEnabled(Context context) {
        // Reads true whenever the key has never been written.
        return get(context).getBoolean("pn_enabled", true);
    }
}
