/*
 * Sends the social library's messages to the Android log under one shared tag, at debug, info or
 * error level.
 */
package com.solsatra.GLSocialLib;

import android.util.Log;

/** The social library's log, by level. */
public class ConsoleAndroidGLSocialLib {
    private static final String TAG = "GLSocialLib";

    public static void Log_Debug(String message) {
        Log.d(TAG, message);
    }

    public static void Log_Info(String message) {
        Log.i(TAG, message);
    }

    public static void Log_Major_Error(String message) {
        Log.e(TAG, message);
    }
}
