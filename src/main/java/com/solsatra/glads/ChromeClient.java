/*
 * Catches windows that a page opens and, instead of showing them, reports the first URL each one
 * tries to load to the owning AndroidWebView, along with a number for that window. The new WebView
 * is only given a client here and is not added to any layout, so the new window's page is never
 * loaded.
 */
package com.solsatra.glads;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands a window that the page opens (window.open, target=_blank) to the engine: the new window's
 * first URL goes to AndroidWebView.OnCreateWindow instead of being shown.
 */
class ChromeClient extends WebChromeClient {
	/**
	 * The engine-side view that hears about new windows; set once by the constructor.
	 */
	private final AndroidWebView owner;

	ChromeClient(AndroidWebView owner) {
		this.owner = owner;
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
		// A bare WebView to take the new window; it needs only a context, so it borrows the
		// opener's.
		final WebView window = new WebView(view.getContext());
		window.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView w, WebResourceRequest request) {
				// The window's identity hash serves as its id for the engine; returning true keeps
				// the window from loading the URL itself.
				owner.OnCreateWindow(System.identityHashCode(window), request.getUrl().toString());
				return true;
			}
		});
		((WebView.WebViewTransport) resultMsg.obj).setWebView(window);
		resultMsg.sendToTarget();
		return true;
	}
}
