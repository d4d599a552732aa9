/*
 * Runs a billing step on a new background thread each time it is launched, always with the bundle
 * given at construction.
 */
package com.solsatra.android.ANMP.GloftM5HM.iab;

import android.content.Context;
import android.os.Bundle;

/** A billing step that runs off the main thread; the same task may be launched again. */
public abstract class IABAsyncTask {
    protected final Bundle taskBundle;

    public IABAsyncTask(Bundle bundle) {
        taskBundle = bundle;
    }

    protected abstract Integer runTask(Bundle args);

    public void launch(Context context) {
        // Each launch starts a new thread with the same bundle. The Integer result is dropped, and
        // the context is not used.
        new Thread(() -> runTask(taskBundle), "IABAsyncTask").start();
    }
}
