/*
 * Gathers what the web view code shares: the context and parent view, both read from
 * GLAds.parentView; running work on the main thread, either waiting for it or not; and changing
 * the activity's requested orientation so it can be put back later. SetOrientation and
 * RestoreOrientation work as a pair through savedOrientation.
 */
package com.solsatra.glads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.solsatra.cmp.SyncRunnable;

/**
 * The main thread, the parent view and the screen orientation for the web views.
 */
class Utils {
	/** The orientation the activity asked for before the first SetOrientation; -2 when none is kept. */
	private static int savedOrientation = -2;

	static Context GetContext() {
		// Throws NullPointerException if setParentView has not been called yet, because
		// GetParentView is then null.
		return GetParentView().getContext();
	}

	static ViewGroup GetParentView() {
		return GLAds.parentView;
	}

	/** Runs task on the main thread and returns when it is done. */
	static void RunOnMainThread(final Runnable task) {
		// On the main thread the task runs inline, because posting it and then waiting would block
		// the very thread that has to run it.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
			return;
		}
		// SyncRunnable wraps the task so the caller can block in waitUntilDone until the main
		// thread has run it.
		SyncRunnable sync = new SyncRunnable(task);
		new Handler(Looper.getMainLooper()).post(sync);
		sync.waitUntilDone();
	}

	/** Runs task on the main thread without waiting for it. */
	static void RunOnMainThreadAsync(Runnable task) {
		if (Looper.myLooper() == Looper.getMainLooper())
			task.run();
		else
			new Handler(Looper.getMainLooper()).post(task);
	}

	/** orient is an ActivityInfo.SCREEN_ORIENTATION_* value. */
	static void SetOrientation(int orient) {
		Activity activity = GLAdsPlugin.activity;
		if (activity == null)
			return;
		// Only the first call since the last restore saves the orientation, so repeated calls
		// still restore the activity's own choice: portrait, then SetOrientation to landscape,
		// then to sensor, still restores portrait.
		if (savedOrientation == -2)
			savedOrientation = activity.getRequestedOrientation();
		activity.setRequestedOrientation(orient);
	}

	static void RestoreOrientation() {
		Activity activity = GLAdsPlugin.activity;
		if (activity == null || savedOrientation == -2)
			return;
		activity.setRequestedOrientation(savedOrientation);
		// Back to -2 so the next SetOrientation saves afresh, and a second RestoreOrientation does
		// nothing.
		savedOrientation = -2;
	}
}
