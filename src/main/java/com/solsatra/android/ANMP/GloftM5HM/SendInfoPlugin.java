/*
 * Plugin receiver whose only work is to hand the host activity to SendInfo as its context when the
 * plugin starts; every other lifecycle callback is empty.
 */
package com.solsatra.android.ANMP.GloftM5HM;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

public class SendInfoPlugin
    implements com.solsatra.android.ANMP.GloftM5HM.PackageUtils.PluginSystem.PluginEventReceiver{

    public SendInfoPlugin()
    {
    }

    @Override
    public void onPluginStart(Activity activity, ViewGroup viewgroup)
    {
        SendInfo.setContext(activity);
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // This callback always returns false, so this plugin never claims any activity result.
        return false;
    }

    @Override
    public void onPause()
    {
    }

    @Override
    public void onResume()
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
}
