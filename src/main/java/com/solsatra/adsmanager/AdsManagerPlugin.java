/*
 * Connects the ads manager to the plugin lifecycle. On plugin start it passes the main activity
 * and parent view group to AdsManager.Init. It returns false for every activity result and ignores
 * the native pause and resume events.
 */
package com.solsatra.adsmanager;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import plugin.PluginEventListener;

public class AdsManagerPlugin implements PluginEventListener {
	@Override
	public void onPluginStart(Activity mainActivity, ViewGroup parentViewGroup) {
		AdsManager.Init(mainActivity, parentViewGroup);
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public void onPreNativePause() {

	}

	@Override
	public void onPreNativeResume() {
	}

	@Override
	public void onPostNativePause() {

	}

	@Override
	public void onPostNativeResume() {
	}
}
