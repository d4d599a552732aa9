package com.solsatra.cmp;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import plugin.PluginLifecycleListener;

/**
 * Only plugin start does work. It hands the activity and view to CMPSDK. Activity results are
 * never consumed.
 */
public class CMPSDKPlugin implements PluginLifecycleListener
{
    @Override
    public void onPluginStart(Activity activity, ViewGroup viewGroup)
    {
        CMPSDK.Initialize(activity, viewGroup);
    }

    @Override
    public void onPreNativeResume()
    {
    }

    @Override
    public void onPostNativeResume()
    {
    }

    @Override
    public void onPreNativePause()
    {
    }

    @Override
    public void onPostNativePause()
    {
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        return false;
    }
}
