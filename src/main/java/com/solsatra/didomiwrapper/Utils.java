package com.solsatra.didomiwrapper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

class Utils {
    /**
     * A single shared reference. RunOnMainThreadAsync drops the task while it is null.
     */
    private static Activity activity;

    static Activity GetActivity() {
        return activity;
    }

    static void SetActivity(Activity activity) {
        Utils.activity = activity;
    }

    static class MainThreadTask implements Runnable {
        MainThreadTask(Runnable task) {
            this.task = task;
            done = false;
        }

        Runnable task;
        boolean done;

        /**
         * Blocks the calling thread, polling every 10 ms, until run() has finished the wrapped
         * task.
         */
        public void waitUntilDone() {
            while (!done) {
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void run() {
            task.run();
            done = true;
        }
    }

    public static void RunOnMainThread(Runnable task) {
        // On the main thread the task runs directly. Posting and then waiting would block the very
        // loop that has to run it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            task.run();
        } else {
            MainThreadTask task2 = new MainThreadTask(task);

            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(task2);

            task2.waitUntilDone();
        }
    }
    
    /**
     * Unlike RunOnMainThread, this returns without waiting. Off the main thread, nothing runs if
     * no activity has been set.
     */
    public static void RunOnMainThreadAsync(Runnable task) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            task.run();
        } else {
            Activity activity = GetActivity();
            if(activity != null)
                activity.runOnUiThread(task);
        }
    }
}
