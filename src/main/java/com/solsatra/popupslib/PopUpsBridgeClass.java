package com.solsatra.popupslib;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * The bridge between the engine and the popup pages: the engine drives PopUpsManager through the
 * static calls, and hears back through the native callbacks.
 */
public class PopUpsBridgeClass {
    /** Attaches the popups to the activity and its root layout. */
    public static void InitBridgeLibrary(Activity activity, RelativeLayout layout) {
        PopUpsManager.GetInstance().attach(activity, layout);
    }

    /** @return true once the popup view component exists */
    public static boolean InitPopUps() {
        PopUpsManager manager = PopUpsManager.GetInstance();
        if (manager.getActivity() == null) {
            OnErrorMessage(PopUpsManager.PopUpsError.E_BRIDGE_CLASS_NEVER_INIT.getValue());
            return false;
        }
        return manager.createViewComponent();
    }

    // Calls into the engine
    public static native void OnErrorMessage(int code);
    public static native void OnViewState(int state);
    public static native void OnAssetTracking(String url);
    public static native void OnJavaScriptEvaluation(String result, long timeout);
    public static native void nativeOnScreenSizeChanged();
}
