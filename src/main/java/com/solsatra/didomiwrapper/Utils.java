/*
 * Runs tasks on the Android main thread and stores the activity used by the asynchronous path.
 * RunOnMainThread runs the task inline when already on the main thread; otherwise it posts a
 * SyncRunnable wrapper to the main looper and calls waitUntilDone on it. RunOnMainThreadAsync
 * instead hands the task to the stored activity's runOnUiThread.
 */
package com.solsatra.didomiwrapper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.solsatra.cmp.SyncRunnable;

class Utils {
    private static Activity activity;

    static Activity GetActivity() {
        return activity;
    }

    static void SetActivity(Activity activity) {
        Utils.activity = activity;
    }

    public static void RunOnMainThread(Runnable task) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            task.run();
        } else {
            SyncRunnable syncTask = new SyncRunnable(task);

            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(syncTask);

            syncTask.waitUntilDone();
        }
    }
    
    public static void RunOnMainThreadAsync(Runnable task) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            task.run();
        } else {
            Activity activity = GetActivity();
            // With no activity set through SetActivity, a task from another thread is dropped
            // silently.
            if(activity != null)
                activity.runOnUiThread(task);
        }
    }
}
