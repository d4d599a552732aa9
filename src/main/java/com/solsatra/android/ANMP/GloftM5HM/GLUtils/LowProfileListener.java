/*
 * Hides the status and navigation bars with sticky immersive flags on the activity's decor view,
 * and reapplies them after volume or menu key presses.
 */
package com.solsatra.android.ANMP.GloftM5HM.GLUtils;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

/** Keeps the game full screen: hides the system bars, and hides them again after keys that show them. */
public class LowProfileListener {
    /**
     * The LAYOUT flags keep the content sized to the full screen, so the layout does not jump when
     * the bars reappear.
     */
    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public static void ActivateImmersiveMode(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
    }

    public static void onKeyDown(Activity activity, int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_MENU) {
            ActivateImmersiveMode(activity);
        }
    }
}
