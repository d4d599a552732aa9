/*
 * Stores in static fields the activity and view given at start, for the other ads utilities; a
 * second Initialize replaces both.
 */
package com.solsatra.adsutils;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Keeps the activity and view that the plugin host hands to the ads utilities at start.
 */
public class AdsUtils {
	static Activity activity = null;
	static ViewGroup parentView = null;

	public static void Initialize(Activity mainActivity, ViewGroup viewGroup) {
		activity = mainActivity;
		parentView = viewGroup;
	}
}
