package com.solsatra.cmp;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solsatra.didomiwrapper.DidomiWrapperEventListener;

import io.didomi.sdk.Didomi;
import plugin.PluginLifecycleListener;

/**
 * Only plugin start does work. It hands the activity and view to CMPSDK and lets the consent
 * events reach native code. Activity results are never consumed.
 */
public class CMPSDKPlugin implements PluginLifecycleListener
{
    @Override
    public void onPluginStart(Activity activity, ViewGroup viewGroup)
    {
        CMPSDK.Initialize(activity, viewGroup);
        Didomi.getInstance().addEventListener(new DidomiWrapperEventListener());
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
