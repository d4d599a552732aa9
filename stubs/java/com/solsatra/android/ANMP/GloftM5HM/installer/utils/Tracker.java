package com.solsatra.android.ANMP.GloftM5HM.installer.utils;

import android.util.Log;

/** Stand-in for the maker's installer tracking, which is not part of this tree: it logs each step and sends nothing. */
public class Tracker {
	public static void sendInstallerTrackingOptions(int step, int action, boolean videoLayout, boolean completed, String label) {
		Log.i("InstallerTracker", "step " + step + " action " + action + " videoLayout " + videoLayout + " completed " + completed + " " + label);
	}
}
