/*
 * Robolectric tests for AndroidWebView as driven through GLAdsPlugin. Each test starts the plugin
 * on an activity's content view, then builds an AndroidWebView with a numeric id and checks three
 * things: its WebView sits in that view, it loads what it is given, and it follows the plugin's
 * pause and resume. The nested shadow replaces the static NativeOnFinishLoad with a recorder, so a
 * finished page shows up as a "finish <id>" entry instead of reaching the engine.
 */
package com.solsatra.glads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidWebViewTest.ShadowEngine.class)
public class AndroidWebViewTest {
	/** Records what the web view reports to the engine. */
	@Implements(AndroidWebView.class)
	public static class ShadowEngine {
		/**
		 * Static so that the shadow's static method and the test share it. reset runs after plugin
		 * start, so only calls made by the test itself are seen.
		 */
		static final List<String> calls = new ArrayList<String>();

		public static void reset() {
			calls.clear();
		}

		@Implementation
		protected static void NativeOnFinishLoad(long parent) {
			calls.add("finish " + parent);
		}
	}

	private ViewGroup root;
	private GLAdsPlugin plugin = new GLAdsPlugin();

	@Before
	public void startPlugin() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		root = activity.findViewById(android.R.id.content);
		plugin.onPluginStart(activity, root);
		ShadowEngine.reset();
	}

	@Test
	public void loadsHtmlAndReportsFinish() {
		AndroidWebView view = new AndroidWebView(7);
		view.LoadHTMLString("<p>offer</p>", "https://ads.example/");
		WebView webView = view.GetWebView();
		assertSame(root, webView.getParent());
		ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(webView).getLastLoadDataWithBaseURL();
		assertEquals("<p>offer</p>", loaded.data);
		assertEquals("https://ads.example/", loaded.baseUrl);

		// The browser engine tells the page's client that the page is done.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, loaded.baseUrl);
		// The 7 given to the constructor comes back as the parent argument, which gives "finish
		// 7".
		assertEquals(Arrays.asList("finish 7"), ShadowEngine.calls);
	}

	@Test
	public void pausesAndResumesWithTheGame() {
		WebView webView = new AndroidWebView(9).GetWebView();
		plugin.onPause();
		assertTrue(shadowOf(webView).wasOnPauseCalled());
		// Resume comes from onPreNativeResume, and it reaches the view made earlier even though
		// that view was never passed to the plugin.
		plugin.onPreNativeResume();
		assertTrue(shadowOf(webView).wasOnResumeCalled());
	}

	@Test
	public void runsJavaScriptInThePage() {
		AndroidWebView view = new AndroidWebView(8);
		view.RunJavaScript("start()");
		// The script goes through loadUrl with a javascript: prefix, so the shadow's last loaded
		// URL holds it.
		assertEquals("javascript:start()", shadowOf(view.GetWebView()).getLastLoadedUrl());
	}
}
