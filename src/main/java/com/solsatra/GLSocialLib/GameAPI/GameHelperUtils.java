/*
 * Turns sign-in result codes and connection error codes into readable text for logs. It also picks
 * a localized message from a resource array and logs a hint when sign-in reports the app as
 * misconfigured. All methods are stateless static helpers.
 */
package com.solsatra.GLSocialLib.GameAPI;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.solsatra.android.ANMP.GloftM5HM.R;

/** Names and messages for GameHelper's sign-in results. */
class GameHelperUtils {
    /** The activity result codes that sign-in screens answer with. */
    static String activityResponseCodeToString(int respCode) {
        switch (respCode) {
            case -1: return "RESULT_OK";
            case 0: return "RESULT_CANCELED";
            case 10001: return "RESULT_RECONNECT_REQUIRED";
            case 10002: return "RESULT_SIGN_IN_FAILED";
            case 10003: return "RESULT_LICENSE_FAILED";
            case 10004: return "RESULT_APP_MISCONFIGURED";
            case 10006: return "RESULT_NETWORK_FAILURE";
            // Any code not listed, such as 10005, falls through to this text with the number
            // appended, so the log still shows it.
            default: return "Unknown activity response code: " + respCode;
        }
    }

    static String errorCodeToString(int errorCode) {
        // Lets the Play services ConnectionResult format the code, so the text follows that
        // library's own naming.
        return new ConnectionResult(errorCode).toString();
    }

    /** 0: unknown error, 1: sign-in failed, 2: app misconfigured, 3: licence failed. */
    static String getString(Context context, int index) {
        // An index past the end of the resource array throws, so callers keep to the indexes
        // documented above.
        return context.getResources().getStringArray(R.array.gamehelper_messages)[index];
    }

    static void printMisconfiguredDebugInfo(Context context) {
        Log.w("GameHelper", "Sign-in says the app is misconfigured: check that package " + context.getPackageName()
                + " and its signing certificate are linked to the game, and that the server client id (R.string.n2) is the game's.");
    }
}
