package com.solsatra.android.ANMP.GloftM5HM.GLUtils;

import android.util.Log;

/**
 * Stand-in for the maker's tracking service, which is not part of this tree: it sends nothing
 * and only logs the flags and launch events the game reports.
 */
public class Tracking {
    private static final String TAG = "Tracking";

    public static void setFlag(int flag) {
        Log.i(TAG, "setFlag " + flag);
    }

    public static void onLaunchGame(int launchType) {
        Log.i(TAG, "onLaunchGame " + launchType);
    }
}
