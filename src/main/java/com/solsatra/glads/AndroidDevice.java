/*
 * Stores the container view, set through SetContainer, in a package-visible static field.
 */
package com.solsatra.glads;

import android.view.ViewGroup;

/**
 * Keeps the container view that the plugin host hands to the web views' device side.
 */
public class AndroidDevice {
	static ViewGroup container = null;

	public static void SetContainer(ViewGroup view) {
		container = view;
	}
}
