/*
 * Shared helpers for the ads code. They log under one tag with file and method prefixes, run tasks
 * on a view's UI thread with exceptions caught, and keep a list of free placements for each ad
 * kind. The placement list is synchronized, so callers on different threads can pop and push.
 */
package com.solsatra.adsmanager;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Logging, posting to the UI thread and placement bookkeeping shared by the ads providers.
 */
public class JavaUtils {
	private static final String TAG = "AdsManager";

	/** Layout of a LevelPlay banner inside its container. */
	public static ViewGroup.LayoutParams bannerLayoutParams = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	public static void AdsManagerLogInfo(String file, String method, String message) {
		// Example: AdsManagerLogInfo("A.java", "m", "x") logs "A.java m: x".
		Log.i(TAG, file + " " + method + ": " + message);
	}

	public static void AdsManagerLogWarning(String file, String method, String message) {
		Log.w(TAG, file + " " + method + ": " + message);
	}

	public static void AdsManagerLogError(String file, String method, String message) {
		Log.e(TAG, file + " " + method + ": " + message);
	}

	public static void LogException(String file, String method, Exception e) {
		Log.e(TAG, file + " " + method + ": " + e, e);
	}

	public static void PostAndLogException(View view, Runnable task) {
		PostAndLogException(view, task, null);
	}

	/**
	 * Posts task to the view's UI thread and logs whatever it throws. When the task cannot be
	 * posted, onFail runs instead.
	 */
	public static void PostAndLogException(View view, final Runnable task, Runnable onFail) {
		Runnable logged = new Runnable() {
			public void run() {
				try {
					task.run();
				} catch (Exception e) {
					LogException("JavaUtils.java", "PostAndLogException", e);
				}
			}
		};
		// onFail runs when there is no view or when post returns false; an exception thrown inside
		// task is caught by the wrapper and never reaches onFail.
		if ((view == null || !view.post(logged)) && onFail != null)
			onFail.run();
	}

	/**
	 * The placements of one ad kind that are free to load. A placement is popped while its ad is
	 * in use and pushed back when the ad is gone.
	 */
	public static class PlacementState {
		private final List<String> free = new ArrayList<String>();

		public PlacementState(String[] placements) {
			if (placements != null)
				free.addAll(Arrays.asList(placements));
		}

		/** Takes the first free non-empty placement; "" when none is left. */
		public synchronized String PopValidPlacement() {
			// Nulls and empty strings are dropped from the list for good; for ["", "a", "b"], the
			// first call returns "a" and leaves ["b"].
			while (!free.isEmpty()) {
				String placement = free.remove(0);
				if (placement != null && !placement.isEmpty())
					return placement;
			}
			return "";
		}

		public synchronized void PushPlacement(String placement) {
			// Duplicates are ignored, and a returned placement goes to the end, so free placements
			// are handed out in rotation.
			if (!free.contains(placement))
				free.add(placement);
		}
	}
}
