/*
 * Stores the name, latest state, progress and retry flags of one asset pack download.
 */
package com.solsatra.android.ANMP.GloftM5HM.installer;

import com.google.android.play.core.assetpacks.AssetPackState;

/** One registered asset pack and how its download is going. */
class assetpackEntry {
	String packName;
	AssetPackState packState;
	long lastChangeMs;
	double lastBytes;
	boolean completed;
	boolean retryPending;
	boolean fetchRequested;
}
