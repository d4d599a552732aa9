/*
 * Chooses the notification icon resource from the push settings in SimplifiedAndroidUtils.
 */
package com.solsatra.android.ANMP.GloftM5HM.GLUtils.PushBuilders;

import android.content.Context;

import com.solsatra.android.ANMP.GloftM5HM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftM5HM.PushNotification.SimplifiedAndroidUtils;
import com.solsatra.android.ANMP.GloftM5HM.R;

/** The notifications' look. */
public class PushTheme {
    /** The large icon: the push's custom drawable when the app has it, else the push icon. */
    public static int getIcon() {
        if (SimplifiedAndroidUtils.useCustomIcon && SimplifiedAndroidUtils.customIconName != null) {
            Context context = SUtils.getApplicationContext();
            // getIdentifier returns 0 when no drawable of that name exists, so a missing or
            // misspelt name falls back to the default icon.
            int id = context.getResources().getIdentifier(SimplifiedAndroidUtils.customIconName, "drawable", context.getPackageName());
            if (id != 0) return id;
        }
        return R.drawable.push_small_icon;
    }
}
