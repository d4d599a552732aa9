/*
 * Keeps one shared parent view and builds the list of web views from its direct children on every
 * call, so a web view is paused or resumed only while it is attached there. pause and
 * onPreNativePause handle media and timers apart so they can run at different points of the game's
 * pause, and resume restores both.
 */
package com.solsatra.glads;

import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the view that the engine's web views are shown in, and pauses and resumes those web views
 * with the game.
 */
public class GLAds {
	/**
	 * Set by setParentView; while it is null, the web view list is empty and every call here does
	 * nothing.
	 */
	static ViewGroup parentView = null;

	public static void setParentView(ViewGroup view) {
		parentView = view;
	}

	/** Stops the pages' media while the game is paused. */
	public static void pause() {
		for (WebView webView : webViews())
			webView.onPause();
	}

	/** Stops the JavaScript timers of the web views (they are shared by all) before the engine pauses. */
	public static void onPreNativePause() {
		for (WebView webView : webViews())
			webView.pauseTimers();
	}

	public static void resume() {
		for (WebView webView : webViews()) {
			webView.onResume();
			// onPreNativePause stops the timers, so resume has to restart them alongside onResume.
			webView.resumeTimers();
		}
	}

	/**
	 * Only direct children that are WebViews are collected, so nested ones are missed; a fresh
	 * list on each call picks up views added or removed since the last one.
	 */
	private static List<WebView> webViews() {
		List<WebView> list = new ArrayList<WebView>();
		for (int i = 0; parentView != null && i < parentView.getChildCount(); i++)
			if (parentView.getChildAt(i) instanceof WebView)
				list.add((WebView) parentView.getChildAt(i));
		return list;
	}
}
