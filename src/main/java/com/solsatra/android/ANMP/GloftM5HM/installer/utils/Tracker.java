package com.solsatra.android.ANMP.GloftM5HM.installer.utils;

import android.util.Log;

/** Tracking of the installer's steps. No tracking service is part of this build: events go to the log. */
public class Tracker {
	public static void sendInstallerTrackingOptions(int step, int action, boolean videoLayout, boolean completed, String label) {
		Log.i("InstallerTracker", "step " + step + " action " + action + " videoLayout " + videoLayout + " completed " + completed + " " + label);
	}
}
