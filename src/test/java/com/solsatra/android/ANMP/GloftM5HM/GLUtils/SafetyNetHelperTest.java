/*
 * Tests the two paths through SafetyNetHelper. Without Play services installed, start2 sends the
 * engine a tracking event and no token. With PlayServicesAnswers shadowing SafetyNetClient,
 * attestation and the Verify Apps check may finish in either order, and the token still reaches
 * the engine exactly once. instrumentedPackages lets Robolectric shadow the SafetyNet classes, and
 * EngineRecorder captures the engine calls. The send runs on another thread, so the tests poll
 * through sent().
 */
package com.solsatra.android.ANMP.GloftM5HM.GLUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.solsatra.android.ANMP.GloftM5HM.Host;
import com.solsatra.android.ANMP.GloftM5HM.EngineRecorder;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.safetynet.SafetyNetClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Integrity checks cannot be had here: the stand-in fails each one; PlayServicesAnswers answers as Play services would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EngineRecorder.class, SafetyNetHelperTest.PlayServicesAnswers.class},
        instrumentedPackages = "com.google.android.gms.safetynet")
public class SafetyNetHelperTest {
    /** What Play services would answer: a token, and with appsOn, Verify Apps on and no harmful apps. */
    @Implements(SafetyNetClient.class)
    public static class PlayServicesAnswers {
        /**
         * This static flag is shared by every SafetyNetClient instance, so each test sets it
         * before acting.
         */
        static boolean appsOn;

        @Implementation
        protected Task<SafetyNetApi.AttestationResponse> attest(byte[] nonce, String apiKey) {
            // Tasks.forResult returns a task that is already complete; success listeners attached
            // to it run when the main looper is idled.
            return Tasks.forResult(() -> "token");
        }

        @Implementation
        protected Task<SafetyNetApi.VerifyAppsUserResponse> isVerifyAppsEnabled() {
            // When appsOn is false the task fails, which is the failing apps check the first
            // attestation test needs.
            return appsOn ? Tasks.forResult(() -> true) : Tasks.forException(new Exception("no Verify Apps"));
        }

        @Implementation
        protected Task<SafetyNetApi.HarmfulAppsResponse> listHarmfulApps() {
            return Tasks.forResult(Collections::emptyList);
        }
    }

    @Test
    public void unavailablePlayServicesReportATrackingEventAndNoToken() throws Exception {
        // Host.device() is not called here, so the Play services package is absent. That absence
        // is the case this test covers.
        Host.newProcess();
        Host.launch();
        // The launch can record engine calls of its own, so the list is cleared to leave only the
        // helper's calls.
        EngineRecorder.calls.clear();
        SafetyNetHelper.getInstance().start2();
        shadowOf(getMainLooper()).idle();
        // No usable Play services: error 1, apps check not attempted (2).
        assertEquals("[SendSafetyNetTrackingEvent 1 2]", EngineRecorder.calls.toString());
    }

    /** Engine calls once the send thread has run, or after two seconds. */
    private static String sent() throws InterruptedException {
        // The loop polls every 50 ms, up to 40 times, until any call arrives. On a timeout it
        // returns "[]", which then shows in the failed assertion.
        for (int i = 0; i < 40 && EngineRecorder.calls.isEmpty(); i++) Thread.sleep(50);
        return EngineRecorder.calls.toString();
    }

    @Test
    public void attestationIsSentWhenTheAppsCheckFailsAfterIt() throws Exception {
        EngineRecorder.calls.clear();
        PlayServicesAnswers.appsOn = false;
        SafetyNetHelper helper = new SafetyNetHelper();
        // Setting ready directly skips start2. The helper here is a new instance, not the one
        // getInstance returns.
        helper.ready = true;
        helper.requestAttestation();
        shadowOf(getMainLooper()).idle();
        // The apps check fails after the token is already in hand, and the token must still be
        // sent.
        helper.checkVerifyAppsEnabled();
        shadowOf(getMainLooper()).idle();
        assertEquals("[SendSafetyNetResponseToServer token]", sent());
    }

    @Test
    public void appsFetchedBeforeAttestationWaitForTheToken() throws Exception {
        EngineRecorder.calls.clear();
        PlayServicesAnswers.appsOn = true;
        SafetyNetHelper helper = new SafetyNetHelper();
        helper.ready = true;
        helper.checkVerifyAppsEnabled();
        shadowOf(getMainLooper()).idle();
        // This waits up to two seconds, so any send started by the apps check alone would already
        // be recorded. The single entry asserted below rules that out.
        sent(); // a send begun now would run before the token comes
        helper.requestAttestation();
        shadowOf(getMainLooper()).idle();
        assertEquals("[SendSafetyNetResponseToServer token]", sent());
    }
}
