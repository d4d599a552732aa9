/*
 * Sends exception reports to the Android error log. Init does nothing, and ForceCrashJava throws
 * an unchecked exception to end the app.
 */
package com.solsatra.android.ANMP.GloftM5HM.GLUtils;

import android.app.Activity;
import android.util.Log;

/**
 * Crash reporting. The crash-reporting service is not part of this build: reports go to the log.
 */
public class CrashlyticsUtils {
    private static final String TAG = "CrashlyticsUtils";

    public static void Init(Activity activity) {
    }

    public static void LogException(String message) {
        Log.e(TAG, message);
    }

    /** The QA hook FORCE_CRASH_JAVA: crashes the app on purpose. */
    public static void ForceCrashJava() {
        // Unless a caller catches it, this uncaught exception ends the process.
        throw new RuntimeException("Forced Java crash (FORCE_CRASH_JAVA)");
    }
}
