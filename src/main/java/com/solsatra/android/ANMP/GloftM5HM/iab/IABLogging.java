/*
 * Writes purchase messages to logcat under one tag, mapping a numeric level to a log priority.
 */
package com.solsatra.android.ANMP.GloftM5HM.iab;

import android.util.Log;

/** The purchase log: level 1 error, 2 warning, 3 info, others debug; type is the kind of message. */
public class IABLogging {
    private static final IABLogging instance = new IABLogging();

    public static IABLogging getInstance() {
        return instance;
    }

    public void log(int level, int type, String message) {
        // Any level other than 1, 2 or 3 (0 or 5, for instance) logs at DEBUG.
        int priority = level == 1 ? Log.ERROR : level == 2 ? Log.WARN : level == 3 ? Log.INFO : Log.DEBUG;
        // For example, type 4 with "ok" prints "[4] ok".
        Log.println(priority, "InAppBilling", "[" + type + "] " + message);
    }
}
