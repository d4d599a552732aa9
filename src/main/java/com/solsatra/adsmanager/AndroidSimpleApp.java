/*
 * Holds one static reference to the simple app's container view; SetParentView replaces any
 * earlier one.
 */
package com.solsatra.adsmanager;

import android.view.ViewGroup;

/**
 * Keeps the full-screen container that SimpleAppPlugin makes for the engine's simple app.
 */
public class AndroidSimpleApp {
	static ViewGroup parentView = null;

	public static void SetParentView(ViewGroup view) {
		parentView = view;
	}
}
