/*
 * Declares the static native entry points through which the Java side drives the C++ engine,
 * grouped into start-up and lifecycle, surfaces and display changes, input, device state, and
 * integrity reports. Every method is implemented in the native library, so any call made before
 * that library is loaded throws UnsatisfiedLinkError. Callers only pass values in, and the engine
 * reacts to each call.
 */
package com.solsatra.android.ANMP.GloftM5HM.PackageUtils;

import android.app.Activity;
import android.view.Surface;

/** The calls into the C++ engine. */
public class JNIBridge {
    // Activity and engine start
    public static native void NativeSetActivity(Activity activity);
    public static native void NativeSetActivityContainer(Activity activity);
    public static native void NativeInit();
    public static native void NativeOnPause();
    public static native void NativeOnResume();
    /**
     * Reports the engine's ASTC detection result as a boolean; the Java side does no check of its
     * own.
     */
    public static native boolean NativeASTCDetect();
    public static native void NativeSetDataUsing(String dataType);
    public static native void AssetPacksRefresh();

    // Surfaces and screen
    public static native void NativeSurfaceChanged(Surface surface, int width, int height);
    public static native void NativeExtraSurfaceChanged(Surface surface);
    public static native void NativeExtraSurfaceDestroyed(Surface surface);
    public static native void NativeOnPresentationDisplayDismissed(Surface surface);
    public static native void NativeResizeScreen(boolean delayed);
    public static native void NativeOnDisplayRotation(int rotation);
    /**
     * The argument order is previous mode, seconds played, then current mode. All three are ints,
     * so swapping two of them still compiles but sends the engine the wrong values.
     */
    public static native void NativeTriggerFold(int previousMode, int secondsPlayed, int currentMode);
    public static native void NativeOnHingeAngleValueChanged(float angle);
    public static native void NativeUpdatePopupDefaultPosition();
    public static native void NativeRefreshTutorial();

    // Input
    public static native boolean NativeOnKey(int action, int keyCode, int unicodeChar);
    /**
     * The argument order differs from NativeOnTouch, with source in second place rather than a
     * pointer id, although both take the same types.
     */
    public static native boolean NativeOnGenericMotion(int action, int source, float x, float y);
    public static native boolean NativeOnTouch(int action, int pointerId, float x, float y);
    public static native void NativeHidenKeyboard();

    // Device state
    public static native void NativeUserMusicIsPlaying(boolean playing);
    public static native void NotifyTrimMemory(int level);
    public static native void NativeOnThermalStatusChanged(int status);
    public static native void NativeDisableChat();
    public static native void SetConnectionType(int type);
    public static native void SetWifiScannerResult(int status, String json);

    // Integrity reports
    public static native void SendSafetyNetResponseToServer(String token, String nonceInfo, String harmfulApps);
    /**
     * Five positional arguments, two of them booleans, so the two flags must be passed in this
     * exact order.
     */
    public static native void SendSafetyNetTrackingEvent(int errorCode, boolean reportEnabled, boolean trackingEnabled,
            int appsCheckStatus, String harmfulApps);
}
