/*
 * Reports game relaunches to Tracking through the activity plugin lifecycle. onPluginStart sets
 * started, onPostNativeResume skips reporting while it is set, and every resume then clears it, so
 * each resume after the first one following a start is reported.
 */
package com.solsatra.android.ANMP.GloftM5HM.GLUtils;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import plugin.ActivityPlugin;

public class TrackingPlugin implements ActivityPlugin{

	public boolean started = false;
	
	@Override
	public void onPreNativePause() {

	}

	@Override
	public void onPreNativeResume() {

	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public void onPluginStart(Activity activity, ViewGroup parentViewGroup) {
		started = true;
	}

	@Override
	public void onPostNativePause() {

	}

	@Override
	public void onPostNativeResume() {
		// The first resume right after start is not counted as a relaunch
		if( !started )
    	{
    		Tracking.setFlag(17);
    		Tracking.onLaunchGame(2);
    	}
    	started = false;	
	}

}
