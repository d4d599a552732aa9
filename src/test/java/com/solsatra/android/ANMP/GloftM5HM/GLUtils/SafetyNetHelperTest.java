package com.solsatra.android.ANMP.GloftM5HM.GLUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.solsatra.android.ANMP.GloftM5HM.Host;
import com.solsatra.android.ANMP.GloftM5HM.EngineRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Integrity checks cannot be had here: each one fails and the failure reaches the engine. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineRecorder.class)
public class SafetyNetHelperTest {
    @Test
    public void unavailablePlayServicesReportATrackingEventAndNoToken() throws Exception {
        Host.newProcess();
        Host.launch();
        EngineRecorder.calls.clear();
        SafetyNetHelper.getInstance().start2();
        shadowOf(getMainLooper()).idle();
        // No usable Play services: error 1, apps check not attempted (2).
        assertEquals("[SendSafetyNetTrackingEvent 1 2]", EngineRecorder.calls.toString());
    }
}
