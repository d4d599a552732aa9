package com.solsatra.android.ANMP.GloftM5HM;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the maker's info-sending service, which is not part of this tree: it takes the
 * context the game hands it, logs it and sends nothing.
 */
public class SendInfo {
    public static void setContext(Context c) {
        Log.i("SendInfo", "context set: " + c.getClass().getName());
    }
}
