/*
 * PermissionPlugin.requestCameraPermission blocks until the user answers, so each request runs on
 * the single-thread engine executor while the test thread pumps the main looper in waitFor, where
 * the plugin's dialogs appear. The flow runs like this: explanation dialog, positive click, then
 * MainActivity starts PermissionActivity for result with code 700. answerSystemPrompt builds that
 * activity, answers its request 701 and hands its result code back to MainActivity, which releases
 * the blocked call. Refusal then shows a second dialog, and the never-ask-again choice is kept in
 * SUtils preferences. setUp starts the game so that the plugin host has already started the plugin
 * with MainActivity.
 */
package com.solsatra.android.ANMP.GloftM5HM.PackageUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import com.solsatra.android.ANMP.GloftM5HM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftM5HM.Host;
import com.solsatra.android.ANMP.GloftM5HM.R;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The blocking permission flow, run off the UI thread as the engine runs it. */
@RunWith(RobolectricTestRunner.class)
public class PermissionPluginTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    /**
     * One thread keeps requests in order, as the engine makes them; shutdownNow in tearDown
     * interrupts any call still blocked when a case fails.
     */
    private final ExecutorService engine = Executors.newSingleThreadExecutor();
    private Activity activity;

    /** The game runs: MainActivity's plugin host has started the plugin with it. */
    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        Host.device();
        activity = Host.launch().get();
        // The installer result starts the game and with it the plugin host.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_FIRST_USER, null);
    }

    @After
    public void tearDown() {
        engine.shutdownNow();
    }

    /**
     * Returns a Future, so the test thread stays free to drive the UI while the request blocks.
     */
    private Future<Integer> request(final boolean isOptional) {
        return engine.submit(new Callable<Integer>() {
            @Override
            public Integer call() {
                return PermissionPlugin.requestCameraPermission(isOptional);
            }
        });
    }

    /**
     * Polls for about 5 s (500 rounds of 10 ms), idling the main looper each round so that work
     * the engine thread posted gets run.
     */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            if (condition.call()) return;
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /**
     * Skips previous, so a dialog that was already handled is not taken for the new one; null
     * accepts any showing dialog.
     */
    private AlertDialog awaitNewDialog(final AlertDialog previous) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d != previous && d.isShowing();
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Answers the request the plugin started, through PermissionActivity and MainActivity's result. */
    private void answerSystemPrompt(boolean grant, boolean rationale) throws Exception {
        final ShadowActivity shadow = shadowOf(activity);
        // A one-element array, so the anonymous Callable can hand the started request back.
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadow.getNextStartedActivityForResult();
                return started[0] != null;
            }
        });
        // The plugin must have started PermissionActivity for result with code 700.
        assertEquals(700, started[0].requestCode);
        // The grant is applied before the result is delivered, so later permission checks agree
        // with it. Rationale false after a refusal leads to the never-ask-again path, as the last
        // test shows.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, rationale);
        ActivityController<PermissionActivity> prompt =
                Robolectric.buildActivity(PermissionActivity.class, started[0].intent).setup();
        // 701 is the request PermissionActivity answers; 0 and -1 are Android's granted and denied
        // codes.
        prompt.get().onRequestPermissionsResult(701, new String[]{CAMERA},
                new int[]{grant ? 0 : -1});
        // PermissionActivity's own result code is passed unchanged to MainActivity's result
        // handling.
        int resultCode = shadowOf(prompt.get()).getResultCode();
        shadow.receiveResult(started[0].intent, resultCode, null);
    }

    private void click(AlertDialog dialog, int which) {
        Button button = dialog.getButton(which);
        button.performClick();
        // Idling runs whatever the click handler posted, such as dismissing the dialog or
        // releasing the engine thread.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void grantedAfterTheExplanationReturnsOne() throws Exception {
        Future<Integer> result = request(false);
        AlertDialog explanation = awaitNewDialog(null);
        click(explanation, DialogInterface.BUTTON_POSITIVE);
        answerSystemPrompt(true, false);
        // A grant returns 1, and the 5 s limit turns a hang into a failure.
        assertEquals(1, (int) result.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void refusedOffersRetryThenCancelReturnsZero() throws Exception {
        Future<Integer> result = request(false);
        click(awaitNewDialog(null), DialogInterface.BUTTON_POSITIVE);
        // Refused while a rationale may still be shown, so the refusal dialog offers Retry.
        answerSystemPrompt(false, true);
        AlertDialog refused = awaitNewDialog(null);
        assertEquals(activity.getString(R.string.permissionButtonRetry),
                refused.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(refused, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, (int) result.get());
        // Cancel stores 0 under "neverAskingFor_" + CAMERA in the "permissions" preferences; the
        // default of -1 would show that nothing was written.
        assertEquals(0, SUtils.getPreferenceInt("neverAskingFor_" + CAMERA, -1, "permissions"));

        // The engine's own message waits for its answer, though Cancel above left a choice.
        Future<?> message = engine.submit(new Runnable() {
            @Override
            public void run() {
                PermissionPlugin.showPermissionsMessage(R.string.cameraPermissionTitle, R.string.cameraPermissionDeniedMessage, false);
            }
        });
        AlertDialog shown = awaitNewDialog(refused);
        // The message blocks the engine thread until the dialog is answered, even after an earlier
        // Cancel.
        assertFalse(message.isDone());
        click(shown, DialogInterface.BUTTON_POSITIVE);
        message.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void interruptedSystemPromptClosesWithRefusal() {
        Intent intent = new Intent().putExtra("permissionType", CAMERA);
        PermissionActivity prompt = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        // Empty arrays, as an interrupted prompt delivers them, make PermissionActivity finish
        // with result code 2.
        prompt.onRequestPermissionsResult(701, new String[0], new int[0]);
        assertTrue(prompt.isFinishing());
        assertEquals(2, shadowOf(prompt).getResultCode());
    }

    @Test
    public void neverAskAgainOpensSettingsAndLaterRequestsAskNoMore() throws Exception {
        Future<Integer> result = request(false);
        click(awaitNewDialog(null), DialogInterface.BUTTON_POSITIVE);
        // Refused with no rationale, so the refusal dialog's positive button leads to the app's
        // details settings.
        answerSystemPrompt(false, false);
        AlertDialog refused = awaitNewDialog(null);
        click(refused, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, (int) result.get());
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS",
                shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(PermissionPlugin.IsNeverAskAgainTicked(CAMERA));

        // A required permission shows the permanently-denied message; an optional one stays quiet.
        result = request(false);
        click(awaitNewDialog(refused), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, (int) result.get());
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // An optional request returns 0 at once, and the latest dialog stays the same, so nothing
        // new was shown.
        assertEquals(0, (int) request(true).get(5, TimeUnit.SECONDS));
        assertEquals(shown, ShadowAlertDialog.getLatestAlertDialog());
    }
}
