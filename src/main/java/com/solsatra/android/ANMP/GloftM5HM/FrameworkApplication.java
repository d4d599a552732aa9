/*
 * Gives SUtils the application context when the process starts, before any activity exists. It
 * also lets an activity register itself and get that context back.
 */
package com.solsatra.android.ANMP.GloftM5HM;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.solsatra.android.ANMP.GloftM5HM.GLUtils.SUtils;

/** The game's Application: gives SUtils the application context before any activity loads. */
public class FrameworkApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Must run first, since the SUtils methods that touch preferences, files or resources read
        // this stored context.
        SUtils.setApplicationContext(this);
    }

    /** Records the running activity for the shared utilities and returns the application context. */
    public static Context getContext(Activity activity) {
        SUtils.setActivity(activity);
        return SUtils.getApplicationContext();
    }
}
