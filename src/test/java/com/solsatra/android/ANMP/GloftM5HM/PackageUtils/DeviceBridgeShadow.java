package com.solsatra.android.ANMP.GloftM5HM.PackageUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records the device reports that reach the engine. */
@Implements(JNIBridge.class)
public class DeviceBridgeShadow {
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    @Implementation
    protected static void SetConnectionType(int type) {
        calls.add("SetConnectionType " + type);
    }

    @Implementation
    protected static void SetWifiScannerResult(int status, String json) {
        calls.add("SetWifiScannerResult " + status + " " + json);
    }

    @Implementation
    protected static void NativeOnHingeAngleValueChanged(float angle) {
        calls.add("NativeOnHingeAngleValueChanged " + angle);
    }

    @Implementation
    protected static void SendSafetyNetResponseToServer(String token, String nonceInfo, String harmfulApps) {
        calls.add("SendSafetyNetResponseToServer " + token);
    }

    @Implementation
    protected static void SendSafetyNetTrackingEvent(int errorCode, boolean reportEnabled, boolean trackingEnabled,
            int appsCheckStatus, String harmfulApps) {
        calls.add("SendSafetyNetTrackingEvent " + errorCode + " " + appsCheckStatus);
    }
}
