/*
 * Keeps a process-wide activity and view group and runs work on the Android main thread.
 * Initialize must run first: it stores both references and passes the activity's class loader to a
 * native method. Until then, every getter returns null. RunOnMainThread runs work inline when
 * called on the main thread, and otherwise posts it and blocks until it is done.
 * RunOnMainThreadAsync posts the work without waiting.
 */
package com.solsatra.cmp;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class CMPSDK
{
    private static Activity s_activity = null;
    private static ViewGroup s_viewGroup = null;

    public static Activity GetActivity()
    {
        return s_activity;
    }

    /**
     * A null activity makes the call throw, and the catch turns that into a null return;
     * GetContext does the same for a null view group.
     */
    public static Context GetApplicationContext()
    {
        try
        {
            return s_activity.getApplicationContext();
        }
        catch (Exception e)
        {
        }

        return null;
    }

    public static Context GetContext()
    {
        try
        {
            return s_viewGroup.getContext();
        }
        catch (Exception e)
        {
        }

        return null;
    }

    public static ViewGroup GetParentView()
    {
        return s_viewGroup;
    }

    public static void Initialize(Activity activity, ViewGroup viewGroup)
    {
        s_activity = activity;
        s_viewGroup = viewGroup;

        SetClassLoader();
    }

    public static void RunOnMainThread(Runnable runnable)
    {
        // Running inline on the main thread is required, because posting there and then waiting
        // would block the only thread that could run the work.
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            runnable.run();
        }
        else
        {
            SyncRunnable syncRunnable = new SyncRunnable(runnable);
            new Handler(Looper.getMainLooper()).post(syncRunnable);
            // Block the calling thread until the main thread has run it
            syncRunnable.waitUntilDone();
        }
    }

    public static void RunOnMainThreadAsync(Runnable runnable)
    {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            runnable.run();
        }
        else
        {
            // Returns at once, so the caller cannot rely on the runnable's effects right after
            // this call.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    private static void SetClassLoader()
    {
        try
        {
            // If the native library is missing, this throws UnsatisfiedLinkError, which is caught
            // and printed so Initialize still returns with both references stored.
            NativeSetClassLoader(s_activity.getClassLoader());
        }
        catch (UnsatisfiedLinkError | Exception e)
        {
            e.printStackTrace();
        }
    }

    private static native void NativeSetClassLoader(Object classLoader);
}
