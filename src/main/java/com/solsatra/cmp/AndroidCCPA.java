/*
 * Shows a consent notice page in a WebView above the app's parent view and forwards page events to
 * native code, tagged with the handle given at construction. ShowNotice and HideNotice run their
 * work on the main thread through CMPSDK. The WebView is centred in a ConstraintLayout inside a
 * transparent FrameLayout that takes all touches, so the app behind cannot be used while the
 * notice is up.
 */
package com.solsatra.cmp;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

public class AndroidCCPA {

	/**
	 * Opaque handle passed back unchanged to each native callback.
	 */
	long m_parent = 0;
	WebView			m_webView	= null;
	ConstraintLayout m_layout = null;
	FrameLayout		m_frameLayout= null;

	public AndroidCCPA(long p_parent) {
		m_parent = p_parent;
	}

	/**
	 * A view added to a ViewGroup needs that group's LayoutParams type, so the type is matched to
	 * the parent; AbsoluteLayout gets the parent's current pixel size at 0,0. Any other parent
	 * gives null, setLayoutParams(null) then throws, and ShowNotice turns that into a teardown.
	 */
	private ViewGroup.LayoutParams GetLayoutParams() {
		View parentView = CMPSDK.GetParentView();
		if (parentView instanceof RelativeLayout) {
			return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		} else if (parentView instanceof FrameLayout) {
			return new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		} else if (parentView instanceof AbsoluteLayout) {
			return new AbsoluteLayout.LayoutParams(parentView.getWidth(), parentView.getHeight(), 0, 0);
		} else if (parentView instanceof ConstraintLayout) {
			return new ConstraintLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		}
		return null;
	}

	private void SetupUI()
	{
		m_webView = new WebView(CMPSDK.GetContext());
		m_webView.setId(View.generateViewId());

		m_webView.getSettings().setJavaScriptEnabled(true);
		m_webView.getSettings().setDefaultTextEncodingName("UTF-8");
		// Pages loaded from file URLs get no access to other origins or other files.
		m_webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		m_webView.getSettings().setAllowFileAccessFromFileURLs(false);
		m_webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		m_webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

		m_webView.setWebChromeClient(new WebChromeClient());

		m_webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				try {
					// Each native call is wrapped, so an unloaded library (UnsatisfiedLinkError)
					// or an exception only logs a stack trace instead of escaping the WebView
					// callback.
					NativeOnFinishLoad(m_parent);
				} catch (UnsatisfiedLinkError | Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					// Native code vets each URL: false blocks the navigation by returning true
					// here. Otherwise, or if the native call fails, the default handling applies.
					if (!NativeShouldOpenURL(m_parent, url)) {
						return true;
					}
				} catch (UnsatisfiedLinkError | Exception e) {
					e.printStackTrace();
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				try {
					NativeOnFailedLoad(m_parent, description + " - " + failingUrl);
				} catch (UnsatisfiedLinkError | Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// The default handling cancels the load on a certificate error.
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
				super.onRenderProcessGone(view, detail);
				try {
					NativeOnWebViewCrashed(m_parent);
				} catch (UnsatisfiedLinkError | Exception e) {
					e.printStackTrace();
				}
				// Returning true tells WebView the loss of the render process was handled, so the
				// app process is not killed with it; the dead WebView is torn down and destroyed.
				TearDownUI();
				return true;
			}
		});

		m_layout = new ConstraintLayout(CMPSDK.GetContext());
		m_layout.setId(View.generateViewId());
		m_layout.setLayoutParams(GetLayoutParams());
		m_layout.addView(m_webView);

		ConstraintSet constraintSet = new ConstraintSet();
		// The notice takes 80% of the layout's width and 90% of its height, centred both ways.
		constraintSet.constrainPercentWidth(m_webView.getId(), 0.8f);
		constraintSet.constrainPercentHeight(m_webView.getId(), 0.9f);
		constraintSet.centerHorizontally(m_webView.getId(), m_layout.getId());
		constraintSet.centerVertically(m_webView.getId(), m_layout.getId());
		constraintSet.applyTo(m_layout);

		m_frameLayout = new FrameLayout(CMPSDK.GetContext());
		m_frameLayout.setId(View.generateViewId());
		m_frameLayout.setLayoutParams(GetLayoutParams());
		m_frameLayout.setBackgroundColor(Color.TRANSPARENT);

		// Trap touch events for the whole screen
		m_frameLayout.setClickable(true);
		m_frameLayout.setFocusable(true);
		m_frameLayout.setFocusableInTouchMode(true);

		m_frameLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				//Do nothing basically eat the event
				return true;
			}
		});
		m_frameLayout.addView(m_layout);

		CMPSDK.GetParentView().addView(m_frameLayout);
	}

	/**
	 * Empties from the inside out and nulls each field, so a second call, or a call after a
	 * partial SetupUI, acts only on what exists. The WebView first gets a plain WebViewClient, so
	 * the handlers above no longer call native code while it stops and is destroyed.
	 */
	private void TearDownUI() {
		if (m_webView != null)
		{
			if (m_layout != null) {
				m_layout.removeView(m_webView);
			}
			m_webView.setWebViewClient(new WebViewClient());
			m_webView.stopLoading();
			m_webView.destroy();
			m_webView = null;
		}
		if (m_layout != null) {
			if (m_frameLayout != null) {
				m_frameLayout.removeView(m_layout);
			}
			m_layout = null;
		}
		if (m_frameLayout != null) {
			CMPSDK.GetParentView().removeView(m_frameLayout);
			m_frameLayout = null;
		}
	}

	public void HideNotice()
	{
		// Views may only be changed on the main thread; errors during teardown are discarded.
		CMPSDK.RunOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					TearDownUI();
				} catch (Exception e) {	}
			}
		});
	}

	public void Release() {
		HideNotice();
	}

	public void ShowNotice(final String p_url) {
		CMPSDK.RunOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					// While a notice is shown, a new URL is ignored.
					if (m_webView == null) {
						SetupUI();
						m_webView.loadUrl(p_url);
					}
				} catch (Exception e) {
					TearDownUI();
				}
			}
		});
	}

	/**
	 * Bound to native code at run time; if the library is not loaded, each call throws
	 * UnsatisfiedLinkError, which the callbacks catch.
	 */
	native static void NativeOnWebViewCrashed(long parent);
	native static boolean NativeShouldOpenURL(long parent, String url);
	native static void NativeOnFinishLoad(long parent);
	native static void NativeOnFailedLoad(long parent, String error);
}
