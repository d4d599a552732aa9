/*
 * Exercises the static GL2JNILib services that the engine calls once MainActivity is running.
 * setUp gives every test a freshly launched MainActivity. It drains the intents that the launch
 * itself started, so the next started activity is always the one the call under test produced. The
 * sharing calls are checked by unwrapping the chooser intent they start. The dialog calls are
 * checked through ShadowAlertDialog after the main looper has run its due tasks.
 */
package com.solsatra.android.ANMP.GloftM5HM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.solsatra.android.ANMP.GloftM5HM.GLUtils.SUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/** The engine's GL2JNILib services, reached through the activity that MainActivity hands them at start. */
@RunWith(RobolectricTestRunner.class)
public class GL2JNILibTest {
    /**
     * The controller is kept so that a test can recreate the activity and get the new instance.
     */
    private ActivityController<?> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        Host.device();
        controller = Host.launch();
        main = (MainActivity) controller.get();
        // The launch records its installer request in both the for-result list and the plain list,
        // so both are drained.
        shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).getNextStartedActivity();
    }

    /**
     * The method takes the next started activity, requires it to be a chooser, and returns the
     * intent wrapped in EXTRA_INTENT. Every share call must be followed by exactly one
     * sharedIntent call, or the next read gets the wrong chooser.
     */
    private Intent sharedIntent() {
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void clipboardAndSharingReachTheSystem() throws Exception {
        GL2JNILib.CopyToClipboard("code-42");
        // idle(0) runs the main-looper tasks that are already due without moving the clock. The
        // clipboard is read only after that.
        Host.idle(0);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        GL2JNILib.ShareInviteLink("https://invite.example/abc");
        assertEquals("https://invite.example/abc", sharedIntent().getStringExtra(Intent.EXTRA_TEXT));

        // ShareImage takes a name relative to SUtils.getSDFolder(), so the file is written there
        // first. The stream it shares is a content Uri under the app's FileProvider authority.
        File shot = new File(SUtils.getSDFolder(), "shot.jpg");
        Files.write(shot.toPath(), new byte[]{1, 2, 3});
        GL2JNILib.ShareImage("shot.jpg", "look");
        Intent image = sharedIntent();
        Uri stream = image.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.solsatra.android.ANMP.GloftM5HM.fileprovider", stream.getAuthority());
        assertEquals("look", image.getStringExtra(Intent.EXTRA_TEXT));

        GL2JNILib.SendReferralEmail("Join me", "Play with me");
        Intent mail = sharedIntent();
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Join me", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is checked with contains, so the mail text may wrap the given message in more
        // text.
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Play with me"));
    }

    @Test
    public void geolocationPopupRecordsTheAnswerAndOpensSettings() {
        // The counter goes from 0 to 1 after one click on the positive button.
        assertEquals(0, GL2JNILib.getShowLocationSettingsTimes());
        GL2JNILib.showGeolocationEnablePopup();
        Host.idle(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(main.getString(R.string.location_settings_message), shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(0);
        // The positive answer opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(1, GL2JNILib.getShowLocationSettingsTimes());
    }

    @Test
    public void aRecreatedActivityServesTheEngine() {
        // recreate destroys the activity and creates a new MainActivity instance. The dialog must
        // sit on that new instance and not on the destroyed one.
        MainActivity recreated = (MainActivity) controller.recreate().get();
        GL2JNILib.showGeolocationEnablePopup();
        Host.idle(0);
        // The dialog's context wraps the activity, so getBaseContext is called once to reach the
        // activity itself.
        assertSame(recreated, ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
    }

    @Test
    public void deviceQueriesAnswerFromTheRunningApp() {
        // The process text must name the app's own package.
        assertTrue(GL2JNILib.getStrProcess().contains(main.getPackageName()));
    }
}
