/*
 * Keeps the activity on which the consent UI is shown, runs tasks on the main thread, and checks
 * whether a class is present.
 */
package com.solsatra.didomilib;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

/** The activity that DidomiLib shows the consent UI on, and its thread helpers. */
class Utils {
    private static AppCompatActivity activity;

    static AppCompatActivity GetActivity() {
        return activity;
    }

    static void SetActivity(AppCompatActivity activity) {
        Utils.activity = activity;
    }

    /** Runs at once on the main thread; otherwise posts to the activity, and drops the task without one. */
    static void RunOnMainThreadAsync(Runnable task) {
        // On the main thread the task runs synchronously, before this method returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            task.run();
        } else if (activity != null) {
            // From any other thread the task is queued to the activity; with no activity set it is
            // silently dropped.
            activity.runOnUiThread(task);
        }
    }

    static boolean ClassExists(String className) {
        try {
            // Class.forName also initializes the class when it is found.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
