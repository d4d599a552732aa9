/*
 * A Robolectric shadow that replaces JNIBridge's native methods in any test that lists it in its
 * @Config shadows. Each replacement appends a line of text to a shared static list instead of
 * entering the engine. The lists live as long as the class does, so a test clears calls before it
 * acts; Host.newProcess does this. The test then compares the list's toString with the calls it
 * expects, in order. The pause and resume entries also record, at the moment of the call, whether
 * the SensorManager shadow has any listener.
 */
package com.solsatra.android.ANMP.GloftM5HM;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorManager;
import android.view.Surface;

import com.solsatra.android.ANMP.GloftM5HM.PackageUtils.JNIBridge;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Test shadow of the engine's side: records which engine calls the Java code made (from any thread). */
@Implements(JNIBridge.class)
public class EngineRecorder {
    /**
     * This is a CopyOnWriteArrayList because engine calls can arrive from background threads while
     * the test thread reads the list. Each entry is the method name, followed for some methods by
     * selected arguments.
     */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    @Implementation
    protected static void NativeInit() { calls.add("NativeInit"); }

    @Implementation
    protected static void NativeSetActivityContainer(Activity activity) { calls.add("NativeSetActivityContainer"); }

    @Implementation
    protected static void NativeSurfaceChanged(Surface surface, int width, int height) {
        // The surface the Launcher gives records as "NativeSurfaceChanged 640x360".
        calls.add("NativeSurfaceChanged " + width + "x" + height);
    }

    @Implementation
    protected static void NativeSetDataUsing(String dataType) { calls.add("NativeSetDataUsing " + dataType); }

    @Implementation
    protected static void AssetPacksRefresh() { calls.add("AssetPacksRefresh"); }

    @Implementation
    protected static boolean NativeOnTouch(int action, int pointerId, float x, float y) {
        // The coordinates are cut to int, so a touch at x 12.7 and y 30.2 records as "12,30".
        // Returning true reports every touch as consumed.
        calls.add("NativeOnTouch " + action + " " + pointerId + " " + (int) x + "," + (int) y);
        return true;
    }

    @Implementation
    protected static boolean NativeOnKey(int action, int keyCode, int unicodeChar) {
        calls.add("NativeOnKey " + action + " " + keyCode);
        // This always returns false, so under this shadow the engine never reports a key as
        // handled.
        return false;
    }

    @Implementation
    protected static void SetConnectionType(int type) { calls.add("SetConnectionType " + type); }

    @Implementation
    protected static void SetWifiScannerResult(int status, String json) { calls.add("SetWifiScannerResult " + status + " " + json); }

    @Implementation
    protected static void NativeOnHingeAngleValueChanged(float angle) { calls.add("NativeOnHingeAngleValueChanged " + angle); }

    @Implementation
    protected static void SendSafetyNetResponseToServer(String token, String nonceInfo, String harmfulApps) {
        // Only the token is kept; nonceInfo and harmfulApps are dropped. A test therefore expects
        // exactly "SendSafetyNetResponseToServer token".
        calls.add("SendSafetyNetResponseToServer " + token);
    }

    @Implementation
    protected static void SendSafetyNetTrackingEvent(int errorCode, boolean reportEnabled, boolean trackingEnabled,
            int appsCheckStatus, String harmfulApps) {
        // Only errorCode and appsCheckStatus are kept. For example, error 1 with status 2 records
        // as "SendSafetyNetTrackingEvent 1 2".
        calls.add("SendSafetyNetTrackingEvent " + errorCode + " " + appsCheckStatus);
    }

    /** The engine's pause and resume, each with whether a sensor listener was registered at that moment. */
    public static final List<String> lifecycle = new CopyOnWriteArrayList<>();

    @Implementation
    protected static void NativeOnPause() { lifecycle.add("NativeOnPause, sensor " + sensorListening()); }

    @Implementation
    protected static void NativeOnResume() { lifecycle.add("NativeOnResume, sensor " + sensorListening()); }

    /**
     * The method asks the application's SensorManager shadow for its listeners. Any registered
     * listener, for any sensor, counts as "on".
     */
    static String sensorListening() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        return shadowOf(sensors).getListeners().isEmpty() ? "off" : "on";
    }
}
