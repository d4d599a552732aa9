/*
 * Runs a subclass's onResult or onCancelled hook on the UI thread through SUtils.runOnUiThread,
 * choosing between them by the cancelled flag when the posted Runnable runs, and ignores any
 * exception a hook throws.
 */
package com.solsatra.android.ANMP.GloftM5HM.PushNotification;

import com.solsatra.android.ANMP.GloftM5HM.GLUtils.SUtils;

public abstract class AsyncTask {
    private boolean cancelled;

    protected void onResult(final Integer num) {
    }

    protected void onCancelled() {
    }

    private void dispatchResult(final Integer n) {
        SUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (cancelled) {
                        onCancelled();
                    } else {
                        onResult(n);
                    }
                } catch (Exception ex) {
                }
            }
        });
    }
}
