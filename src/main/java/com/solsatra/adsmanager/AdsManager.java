/*
 * Stores the activity and parent view in static fields, and the ad classes post their work to that
 * view; while these are null, every post fails and the ad reports error 8888.
 */
package com.solsatra.adsmanager;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Holds the activity and the view that every ads provider works with; the plugin host hands them
 * over through AdsManagerPlugin.
 */
public class AdsManager {
	public static Activity mainActivity = null;
	public static ViewGroup parentViewGroup = null;

	public static void Init(Activity activity, ViewGroup parent) {
		mainActivity = activity;
		parentViewGroup = parent;
	}
}
