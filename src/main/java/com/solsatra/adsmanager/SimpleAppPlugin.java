package com.solsatra.adsmanager;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import plugins.ActivityPlugin;

public class SimpleAppPlugin implements ActivityPlugin {
    private static String TAG = "AdsManager";

    @Override
    public void onPreNativePause() {

    }

    @Override
    public void onPostNativePause() {

    }

    @Override
    public void onPreNativeResume() {

    }

    @Override
    public void onPostNativeResume() {

    }

    @Override
    public void onPluginStart(Activity activity, ViewGroup parent) {
        // This container is attached and made the parent view before native startup begins.
        final RelativeLayout vg = new RelativeLayout(activity);

        // -1 is MATCH_PARENT in both directions, so the container fills the parent.
        vg.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        parent.addView(vg);

        HideSystemUI(vg);

        AndroidSimpleApp.SetParentView(vg);
        NativeOnStart();
    }


    void HideSystemUI( View v ) {
        v.setSystemUiVisibility(0x0F06);
    }

    /**
     * Implemented in native code and called only after the parent view is set.
     */
    public static native void NativeOnStart();

    /** Called when an activity you launched exits, giving you the requestCode
     *  you started it with, the resultCode it returned, and any additional
     *  data from it.
     *
     *  @param requestCode The integer request code originally supplied to
     *                     startActivityForResult(), allowing you to identify who this
     *                     result came from.
     *  @param resultCode The integer result code returned by the child activity
     *                    through its setResult().
     *  @param data An Intent, which can return result data to the caller
     *               (various data can be attached to Intent "extras").
     */

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false leaves the result unconsumed.
        return false;
    }

}
