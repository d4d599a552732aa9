/*
 * Plugin receiver that forwards host events to GLAds: on start it gives the container view to
 * GLAds and AndroidDevice and stores the activity; pause, resume and pre-native-pause go to GLAds.
 */
package com.solsatra.glads;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

public class GLAdsPlugin implements com.solsatra.android.ANMP.GloftM5HM.PackageUtils.PluginSystem.PluginEventReceiver {
	// Activity handed over when the plugin starts
	public static Activity activity = null;
	
	public GLAdsPlugin() {
	}
	
	@Override
	public void onPluginStart(Activity parentActivity, ViewGroup v) {
		GLAds.setParentView(v);
		AndroidDevice.SetContainer(v);
		// The field is static, so it is null until onPluginStart runs and holds the latest
		// activity after that.
		activity = parentActivity;
	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public void onPause() {
        GLAds.pause();
	}

	@Override
	public void onResume() {
        GLAds.resume();
	}

	@Override
	public void onPreNativePause() {
        GLAds.onPreNativePause();
	}

	@Override
	public void onPostNativePause() {
	}
}
