/*
 * Keeps the game's activity in a static field for the billing code to use. Every lifecycle hook is
 * empty.
 */
package com.solsatra.android.ANMP.GloftM5HM.iab;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import plugins.ActivityPlugin;

/** Holds the game's activity, on which billing connects and the purchase flow opens. */
public class InAppBillingPlugin implements ActivityPlugin {
    private static Activity activity;

    public static Activity getActivityContext() {
        return activity;
    }

    @Override
    public void onPluginStart(Activity activity, ViewGroup parent) {
        // A static field, so the most recently started activity replaces any earlier one for all
        // billing calls.
        InAppBillingPlugin.activity = activity;
    }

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
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Never claims a result, so PluginSystem passes every result on to the plugins after this
        // one.
        return false;
    }
}
