/*
 * Wraps one WebView on behalf of a native object whose handle, parent, is passed back on every JNI
 * callback. The constructor builds the WebView hidden and adds it to Utils' parent view. Commands
 * are marshalled through Utils' main-thread helpers, and most of them return early once webView is
 * null, the released or crashed state. Callbacks such as OnFinishLoad, onTouch and button clicks
 * forward to Native* methods. Overlay image buttons are tracked by id in buttons, and full-screen
 * presentation sets the orientation through Utils, with Utils.RestoreOrientation called on close
 * or release.
 */
package com.solsatra.glads;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.HashMap;

public class AndroidWebView implements View.OnTouchListener {
    /**
     * Never read or changed in Java apart from being passed as the first argument of each Native*
     * call.
     */
    long parent;
    /**
     * Null before StartWebView's task runs and after Release or OnWebViewCrashed; methods test it
     * so that they do nothing on a dead view.
     */
    WebView webView;
    /**
     * Last value given to SetOrientation; it is only stored here.
     */
    int orientation;
    /**
     * Set by PresentFullScreen and cleared by CloseFullScreen, so orientation is restored at most
     * once per presentation.
     */
    boolean isPresentingFullScreen = false;
    boolean isReleased = false;
    /**
     * Maps each buttonId to its ImageButton for later moves or removal; AddButton with a repeated
     * id overwrites the entry.
     */
    HashMap<Integer, ImageButton> buttons;

    public AndroidWebView(long parent) {
        this.webView = null;
        this.orientation = 0;
        this.parent = parent;
        buttons = new HashMap<Integer, ImageButton>();
        StartWebView();
    }

    void AddButton(final byte[] pngBuffer, final int x, final int y, final int width, final int height, final int buttonId) {
        Utils.RunOnMainThread(new Runnable() {
            public void run() {
                if (webView == null)
                    return;
                ImageButton button = new ImageButton(Utils.GetContext());
                // The id set here is what onClick reads back with getId, so native code receives
                // the caller's buttonId.
                button.setId(buttonId);
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        NativeButtonClicked(parent, view.getId());
                    }
                });

                button.setBackgroundColor(Color.TRANSPARENT);
                button.setScaleType(ImageView.ScaleType.CENTER_CROP);
                button.setPadding(0, 0, 0, 0);
                // Undecodable bytes make decodeByteArray return null, which leaves the button
                // without an image.
                button.setImageBitmap(BitmapFactory.decodeByteArray(pngBuffer, 0, pngBuffer.length));

                buttons.put(buttonId, button);
                // AbsoluteLayout params apply because WebView extends AbsoluteLayout; they place
                // the button at x, y inside the WebView.
                webView.addView(button, new AbsoluteLayout.LayoutParams(width, height, x, y));
            }
        });
    }

    public void BringToFront() {
        Utils.RunOnMainThread(new Runnable() {
            public void run() {
                if (webView == null)
                    return;
                webView.bringToFront();
            }
        });
    }

    void ClearCacheAndCookies() {
        Utils.RunOnMainThread(new Runnable() {
            public void run() {
                if (webView == null)
                    return;
                webView.clearCache(true);
                webView.clearHistory();
                CookieManager.getInstance().removeAllCookies(null);
                // With a null callback, removeAllCookies gives no completion notice.
                CookieManager.getInstance().flush();//force immediately
            }
        });
    }

    /**
     * The flag and the lock make Release and DismissFullScreen restore orientation only once
     * between them.
     */
    synchronized void CloseFullScreen() {
        if (!isPresentingFullScreen)
            return;
        isPresentingFullScreen = false;
        Utils.RestoreOrientation();
    }

    public void DismissFullScreen() {
        Utils.RunOnMainThread(new Runnable() {
            public void run() {
                CloseFullScreen();
            }
        });
    }

    /**
     * Returns full-size params matching the parent's layout class, and null for any other parent
     * type.
     */
    public ViewGroup.LayoutParams GetLayoutParams() {
        ViewGroup parent = Utils.GetParentView();
        ViewGroup.LayoutParams layouts = null;
        if (parent instanceof RelativeLayout) {
            layouts = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (parent instanceof FrameLayout) {
            layouts = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (parent instanceof AbsoluteLayout) {
            // Size is read at call time, so a parent that has not been laid out yet yields 0 by 0.
            layouts = new AbsoluteLayout.LayoutParams(parent.getWidth(), parent.getHeight(), 0, 0);
        }
        return layouts;
    }

    public WebView GetWebView() {
        return webView;
    }

    public boolean IsParentViewHardwareAccelerated() {
        return Utils.GetParentView().isHardwareAccelerated();
    }

    public void LoadHTMLFile(final String fileName) {
        Utils.RunOnMainThread(new Runnable() {
            public void run() {
                if (webView == null)
                    return;
                webView.loadUrl("file://" + fileName);
            }
        });
    }

    public void LoadHTMLString(final String htmlString, final String baseURL) {
        Utils.RunOnMainThread(new Runnable() {
            public void run() {
                if (webView == null)
                    return;
                // baseURL resolves relative links in htmlString; the history URL is left null.
                webView.loadDataWithBaseURL(baseURL, htmlString, "text/html", "UTF-8", null);
            }
        });
    }

    public void LoadURL(final String url) {
        Utils.RunOnMainThread(new Runnable() {
            public void run() {
                if (webView == null)
                    return;
                webView.loadUrl(url);
            }
        });
    }

    public void OnCreateWindow(final long windowHandle, final String url) {
        if (webView == null)
            return;
        NativeOnCreateWindow(parent, windowHandle, url);
    }

    public void OnFailedLoad(String url) {
        if (webView == null)
            return;
        NativeOnFailedLoad(parent, url);
    }

    public void OnFinishLoad() {
        if (webView == null)
            return;
        NativeOnFinishLoad(parent);
    }

    public void OnWebViewCrashed() {
        if (webView == null)
            return;

        // The WebView is detached and dropped before native code is notified, so commands sent in
        // response hit the null guard.
        Utils.GetParentView().removeView(webView);
        webView = null;
        NativeOnWebViewCrashed(parent);
    }

    public void PresentFullScreen(final int orient) {
        Utils.RunOnMainThread(new Runnable() {
            public void run() {
                if (webView == null)
                    return;
                // Order of steps: full-size params, bring to front, orientation, then show, so the
                // view appears already covering the parent.
                isPresentingFullScreen = true;
                webView.setLayoutParams(GetLayoutParams());
                webView.bringToFront();
                // Goes through the public SetOrientation, which also records orient in
                // orientation.
                SetOrientation(orient);
                webView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void Release() {
        Utils.RunOnMainThread(new Runnable() {
            public void run() {
                // Full-screen state is closed before the null check, so orientation is restored
                // even after a crash has already nulled webView.
                CloseFullScreen();
                if (webView == null)
                    return;

                // Plain clients replace PageClient and ChromeClient, which hold this object, so
                // the dying view stops calling back into it.
                webView.setWebViewClient(new WebViewClient());
                webView.setWebChromeClient(new WebChromeClient());

                Utils.GetParentView().removeView(webView);
                final WebView oldWebView = webView;//make the local variable final and keep it as reference
                // Posted on the parent view, so the blank load and destroy run later on its
                // handler while oldWebView keeps the instance reachable.
                Utils.GetParentView().postDelayed(new Runnable() {
                    public void run() {
                        oldWebView.loadUrl("about:blank");
                        oldWebView.destroy();
                    }
                }, 3000);//blank and destroy the old webview after a 3 second delay
                webView = null;//make sure that no one can access the webview instance in mean time to release
            }
        });
    }

    void RemoveButton(final int buttonId) {
        Utils.RunOnMainThread(new Runnable() {
            public void run() {
                if (webView == null)
                    return;
                // The button is detached from the WebView, but its entry in buttons is kept.
                ImageButton view = buttons.get(buttonId);
                if (view != null)
                    webView.removeView(view);
            }
        });
    }

    public void RunJavaScript(final String script) {
        // Uses RunOnMainThreadAsync, unlike the other commands here, which use RunOnMainThread.
        Utils.RunOnMainThreadAsync(new Runnable() {
            public void run() {
                if (webView == null)
                    return;
                // The script runs through a javascript: URL and returns no result: "f()" loads
                // "javascript:f()".
                webView.loadUrl("javascript:" + script);
            }
        });
    }

    public void SetBounds(final int x, final int y, final int width, final int height) {
        Utils.RunOnMainThread(new Runnable() {
            public void run() {
                if (webView == null)
                    return;
                // This overload places a width by height box at offset x, y rather than stretching
                // the view to the parent.
                webView.setLayoutParams(GetLayoutParams(x, y, width, height));
            }
        });
    }

    void SetButtonBounds(final int buttonId, final int x, final int y, final int width, final int height) {
        Utils.RunOnMainThread(new Runnable() {
            public void run() {
                // An unknown buttonId is ignored.
                ImageButton view = buttons.get(buttonId);
                if (view != null)
                    view.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, x, y));
            }
        });
    }

    public void SetInitialScale(final int scale) {
        Utils.RunOnMainThread(new Runnable() {
            public void run() {
                if (webView == null)
                    return;
                // scale is a percentage for WebView.setInitialScale, where 0 means the default
                // scale.
                webView.setInitialScale(scale);
            }
        });
    }

    public void SetOrientation(int orient) {
        orientation = orient;
        Utils.SetOrientation(orient);
    }

    public void SetUseWideViewPort(final boolean value) {
        Utils.RunOnMainThread(new Runnable() {
            public void run() {
                if (webView == null)
                    return;
                webView.getSettings().setUseWideViewPort(value);
            }
        });
    }


    void SetUserAgent(final String value) {
        Utils.RunOnMainThread(new Runnable() {
            public void run() {
                if (webView == null)
                    return;
                webView.getSettings().setUserAgentString(value);
            }
        });
    }

    public void SetVisible(final boolean value) {
        Utils.RunOnMainThread(new Runnable() {
            public void run() {
                if (webView == null)
                    return;
                // GONE rather than INVISIBLE, so the hidden view takes no layout space.
                webView.setVisibility(value ? View.VISIBLE : View.GONE);
            }
        });
    }

    public boolean ShouldOpenURL(String url) {
        if (webView == null)
            return false;
        // After release every URL is refused without asking native code.
        return NativeShouldOpenURL(parent, url);
    }

    public void StartWebView() {
        final AndroidWebView self = this;
        Utils.RunOnMainThread(new Runnable() {
            public void run() {
                // The view is fully configured before addView and starts GONE until
                // PresentFullScreen or SetVisible shows it.
                webView = new WebView(Utils.GetContext());
                webView.setScrollContainer(false);
                webView.setVerticalScrollBarEnabled(false);
                webView.setHorizontalScrollBarEnabled(false);
                webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebViewClient(new PageClient(self));
                webView.setWebChromeClient(new ChromeClient(self));
                webView.setVisibility(View.GONE);
                webView.setBackgroundColor(Color.TRANSPARENT);

                // LOAD_NO_CACHE makes loads ignore the cache and fetch from the network.
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.getSettings().setSupportZoom(false);
                webView.getSettings().setDefaultTextEncodingName("UTF-8");
                // Together with the next line, this lets page scripts open new windows through the
                // WebChromeClient instead of navigating the current view.
                webView.getSettings().setSupportMultipleWindows(true);
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                // File pages, which LoadHTMLFile loads with JavaScript on, cannot read other files
                // or other origins.
                webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
                webView.getSettings().setAllowFileAccessFromFileURLs(false);
                // Compatibility mode lets an HTTPS page load some insecure content, such as
                // images.
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
                //setup to receive events
                webView.setOnTouchListener(self);
                // Full-size params at first; SetBounds and PresentFullScreen replace them later.
                webView.setLayoutParams(GetLayoutParams());
                Utils.GetParentView().addView(webView);
            }
        });
    }

    /**
     * Returns false, so the WebView still handles the touch itself and native code is only
     * notified.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (webView == null)
            return false;

        NativeOnTouch(parent);
        return false;
    }

    public static native void NativeButtonClicked(long parent, int buttonId);

    public static native void NativeOnCreateWindow(long parent, long windowHandle, String url);

    public static native void NativeOnFailedLoad(long parent, String url);

    public static native void NativeOnFinishLoad(long parent);

    public static native void NativeOnJavaScriptEvaluated(long parent, String result, int length);

    public static native void NativeOnTouch(long parent);

    public static native void NativeOnWebViewCrashed(long parent);

    public static native boolean NativeShouldOpenURL(long parent, String url);

    /**
     * Trace for a RelativeLayout parent: (10, 20, 300, 250) gives a 300 by 250 box aligned to the
     * top-left, with a left margin of 10 and a top margin of 20. A FrameLayout gets the same size
     * and margins, and any other parent type returns null.
     */
    public ViewGroup.LayoutParams GetLayoutParams(int x, int y, int width, int height) {
        ViewGroup parent = Utils.GetParentView();
        ViewGroup.LayoutParams layouts = null;
        if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams clayouts = new RelativeLayout.LayoutParams(width, height);
            clayouts.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            clayouts.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            clayouts.setMargins(x, y, 0, 0);
            layouts = clayouts;
        } else if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams clayouts = new FrameLayout.LayoutParams(width, height);
            clayouts.setMargins(x, y, 0, 0);
            layouts = clayouts;
        } else if (parent instanceof AbsoluteLayout) {
            layouts = new AbsoluteLayout.LayoutParams(width, height, x, y);
        }
        return layouts;
    }
}
