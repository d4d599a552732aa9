package com.solsatra.olplatform;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.webkit.WebView;

/**
 * Static helpers that read state through the activity given to SetActivity. Only
 * GetApplicationUsedMemory and GetWebViewUserAgent check for a null activity; the other methods
 * need it set first.
 */
public class OLPJNIUtils {

    /**
     *
     * Method used for getting the music stream volume
     * @return the volume as a percentage of the maximum
     */
    public static int GetSoundVolume()
    {
        AudioManager audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Avoids dividing by zero. Integer division truncates: volume 7 of max 15 gives 700 / 15 =
        // 46.
        if (max != 0)
        {
            return (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100) / max;
        }
        else
        {
            return 0;
        }
    }

    /**
     *
     * Method used for setting the activity
     * @param activity activity
     *
     */
    public static void SetActivity(Activity activity)
    {
        OLPJNIUtils.activity = activity;
    }

    /**
     *
     * Method used for sending to system the music pause command
     */
    public static void PauseUserMusic()
    {
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        activity.sendBroadcast(intent);
    }

    /**
     *
     * Method used for getting the package name of the application
     */
    public static String getPackageName()
    {
        return activity.getApplicationContext().getPackageName();
    }

    /**
     *
     * Method used for getting the memory in use (total minus available)
     */
    public static float GetApplicationUsedMemory()
    {
        if (activity == null)
            return 0;

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        // Device-wide figure in bytes (total RAM minus what the system reports available),
        // returned as a float.
        return memoryInfo.totalMem - memoryInfo.availMem;
    }

    public static String GetWebViewUserAgent()
    {
        if (activity == null)
            return "";

        // An empty string means the agent has not been read yet, so a failed read is retried on
        // the next call.
        if (!userAgent.isEmpty())
            return userAgent;

        // Called from the UI thread, the task runs at once and this call returns the new value.
        // From another thread it is queued, so this call may return the empty value and later
        // calls return the cached one.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Falls back to an empty value if the WebView can't be created.
                    userAgent = new WebView(activity).getSettings().getUserAgentString();
                } catch (Exception ex) {
                    userAgent = "";
                }
            }});
        return userAgent;
    }

    private static Activity activity = null;
    private static String userAgent = "";
}
