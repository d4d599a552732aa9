/*
 * Gives native code static entry points to drive the single PopUpsManager without holding Java
 * objects, and declares the native callbacks that go the other way. The order expected is
 * InitBridgeLibrary, then InitPopUps and SetLayout, then the show, hide and script calls, with
 * DestroyPopUp at the end. Show, hide and destroy go through CMPSDK.RunOnMainThread, while the
 * layout, script, progress and Back key calls go straight to the manager on the caller's thread.
 */
package com.solsatra.popupslib;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.solsatra.cmp.CMPSDK;

/**
 * The bridge between the engine and the popup pages: the engine drives PopUpsManager through the
 * static calls, and hears back through the native callbacks. The engine calls from its own thread:
 * the calls that change views run on the UI thread, and the engine waits for them.
 */
public class PopUpsBridgeClass {
    /** Attaches the popups to the activity and its root layout. */
    public static void InitBridgeLibrary(Activity activity, RelativeLayout layout) {
        // Must come before InitPopUps, which checks for the activity set here.
        PopUpsManager.GetInstance().attach(activity, layout);
    }

    /** @return true once the popup view component exists */
    public static boolean InitPopUps() {
        PopUpsManager manager = PopUpsManager.GetInstance();
        // With no activity, InitBridgeLibrary was never called, so the engine gets
        // E_BRIDGE_CLASS_NEVER_INIT and false before any view is built.
        if (manager.getActivity() == null) {
            OnErrorMessage(PopUpsManager.PopUpsError.E_BRIDGE_CLASS_NEVER_INIT.getValue());
            return false;
        }
        return manager.createViewComponent();
    }

    // Called by the engine

    /** Where the page shows: x and y are its offset, width and height its size. Call before the first show. */
    public static void SetLayout(int x, int y, int width, int height) {
        PopUpsManager.GetInstance().setLayout(x, y, width, height);
    }

    /** Loads the page at url and shows it once loaded. @return a PopUpsError value, 0 on success */
    public static int ShowPopUp(final String url) {
        // A one-slot array because a lambda can capture only effectively final locals; it carries
        // show's code out of the main-thread run.
        final int[] result = new int[1];
        CMPSDK.RunOnMainThread(() -> result[0] = PopUpsManager.GetInstance().show(true, url).getValue());
        // result[0] holds show's code only because RunOnMainThread waited for the lambda; before
        // that it is 0, the same as success.
        return result[0];
    }

    public static void HidePopUp() {
        // The method reference calls GetInstance() right away on the engine's thread; only hide
        // itself runs on the main thread.
        CMPSDK.RunOnMainThread(PopUpsManager.GetInstance()::hide);
    }

    /** Hands the Back key to the page. */
    public static boolean HandleBackKey() {
        // A static of PopUpsManager, not of the instance, and it runs on the caller's thread.
        return PopUpsManager.handleBackKey();
    }

    public static void ExecuteJavascript(String script) {
        // Not wrapped in RunOnMainThread, so the engine does not wait here.
        PopUpsManager.GetInstance().executeJavascript(script);
    }

    /** Runs the script; its result comes back through OnJavaScriptEvaluation with the same timeout. */
    public static void EvaluateJavascript(String script, long timeout) {
        PopUpsManager.GetInstance().evaluateJavascript(script, timeout);
    }

    public static void ShowProgress(String message, boolean show) {
        PopUpsManager.GetInstance().showProgress(message, show);
    }

    public static void DestroyPopUp() {
        // Like HidePopUp, this waits for the main thread, so the view is dealt with by the time
        // the engine's call returns.
        CMPSDK.RunOnMainThread(PopUpsManager.GetInstance()::destroyView);
    }

    // Calls into the engine
    public static native void OnErrorMessage(int code);
    public static native void OnViewState(int state);
    public static native void OnAssetTracking(String url);
    public static native void OnJavaScriptEvaluation(String result, long timeout);
    public static native void nativeOnScreenSizeChanged();
}
