/*
 * Relays the page events of one WebView to its AndroidWebView owner: finished loads, failed
 * main-frame loads, the engine's veto on navigation, and renderer crashes. Every callback hands
 * over either a plain URL string or nothing, so the owner never sees WebView objects.
 */
package com.solsatra.glads;

import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Tells an AndroidWebView when its page has loaded or failed, asks it before the page navigates,
 * and reports a crashed renderer.
 */
class PageClient extends WebViewClient {
	private final AndroidWebView owner;

	PageClient(AndroidWebView owner) {
		this.owner = owner;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		owner.OnFinishLoad();
	}

	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		// Errors for subresources such as images or scripts are dropped; only a failed main page
		// counts as a failed load.
		if (request.isForMainFrame())
			owner.OnFailedLoad(request.getUrl().toString());
	}

	/** The engine decides whether the page may go to url; when it may not, the load is dropped. */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		// When ShouldOpenURL returns true, this returns false and WebView loads the URL; when it
		// returns false, true tells WebView the load is handled, so nothing is loaded.
		return !owner.ShouldOpenURL(request.getUrl().toString());
	}

	@Override
	public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
		owner.OnWebViewCrashed();
		// Returning true tells WebView the crash is handled, so the app survives the renderer, but
		// the crashed WebView cannot be used again.
		return true;
	}
}
