/*
 * Runs the installer flow from a freshly launched MainActivity, which starts GameInstaller for a
 * result. The test builds that installer from the captured intent and drives the intro video, the
 * pack download and the mobile-data prompt. Host prepares a new process, a device and a directory
 * of asset packs, and Host.idle advances time and runs posted work between steps. The
 * "assetpacks.dir" property says where packs are read, and "assetpacks.mobileData" turns on the
 * mobile-data prompt; tearDown clears both so no test leaks them into the next. EngineRecorder
 * records native calls so a test can check that the engine was started.
 */
package com.solsatra.android.ANMP.GloftM5HM.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.VideoView;

import com.solsatra.android.ANMP.GloftM5HM.EngineRecorder;
import com.solsatra.android.ANMP.GloftM5HM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftM5HM.Host;
import com.solsatra.android.ANMP.GloftM5HM.InstallerVideo;
import com.solsatra.android.ANMP.GloftM5HM.MainActivity;
import com.solsatra.android.ANMP.GloftM5HM.PackageUtils.AndroidUtils;
import com.solsatra.android.ANMP.GloftM5HM.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineRecorder.class)
public class GameInstallerTest {
    private File packs;
    private MainActivity main;
    private ShadowActivity.IntentForResult request;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        Host.device();
        packs = Host.packs();
        // The installer reads packs from this path. A test may override it before startInstaller,
        // as the back-key test does with a path named none inside packs.
        System.setProperty("assetpacks.dir", packs.getAbsolutePath());
    }

    @After
    public void tearDown() {
        System.clearProperty("assetpacks.dir");
        System.clearProperty("assetpacks.mobileData");
    }

    private GameInstaller startInstaller() throws Exception {
        main = (MainActivity) Host.launch().get();
        // The for-result request is kept so its intent can build the installer and its result can
        // later be handed back to main.
        request = shadowOf(main).getNextStartedActivityForResult();
        // Drains the plain started-activity queue as well; its entry is not checked.
        shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(GameInstaller.class, request.intent).setup().get();
    }

    /**
     * Returns the first dialog that is still showing and contains a view with this id, or null.
     * Dismissed dialogs stay in ShadowDialog's list, which is why isShowing is checked.
     */
    private static Dialog shownDialogWith(int viewId) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) return dialog;
        }
        return null;
    }

    @Test
    public void packsPresentStartTheGameWithConvertedSaves() throws Exception {
        // An old data file: after the installer finishes it must be deleted and listed by its name
        // without the extension under trashData in aData.json.
        File trash = new File(AndroidUtils.RetrieveDataPath(), "old_data.gla2");
        Files.write(trash.toPath(), new byte[]{1});
        GameInstaller installer = startInstaller();
        Host.idle(2000);
        InstallerVideo.finishVideo(false);

        assertTrue(installer.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(installer).getResultCode());
        // Hands the installer's result back to main as the system would, which lets the game start
        // and NativeInit be recorded.
        shadowOf(main).receiveResult(request.intent, shadowOf(installer).getResultCode(), null);
        assertTrue(main.isGameRunning());
        assertTrue(EngineRecorder.calls.contains("NativeInit"));
        assertEquals("{\"trashData\":[{\"name\":\"old_data\"}]}",
                SUtils.ReadFile(AndroidUtils.RetrieveSavePath() + "/aData.json"));
        assertFalse(trash.exists());
    }

    @Test
    public void failedPackDownloadIsRetried() throws Exception {
        // Moving pack 4 out of the directory makes its download fail, and moving it back lets the
        // retry succeed within the next idle period.
        File pack4 = new File(packs, "assetPack_HighSlow4");
        File aside = new File(packs.getParentFile(), packs.getName() + "-pack4");
        assertTrue(pack4.renameTo(aside));
        GameInstaller installer = startInstaller();
        InstallerVideo.finishVideo(false);
        Host.idle(2000);
        assertFalse(installer.isFinishing());
        // Null means the file in that pack cannot be resolved yet.
        assertNull(AssetsManagerPlugin.getAbsoluteFileAssetPath("assetPack_HighSlow4", "data4.bin"));

        assertTrue(aside.renameTo(pack4));
        Host.idle(5000);
        assertNotNull(AssetsManagerPlugin.getAbsoluteFileAssetPath("assetPack_HighSlow4", "data4.bin"));
        assertTrue(installer.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(installer).getResultCode());
    }

    /** Presses the button with that text on the screen in front, where the player sees the prompt. */
    private static void press(Activity front, int text) {
        // Buttons are found by their label text, not by id, and the first match is clicked.
        ArrayList<View> buttons = new ArrayList<>();
        front.getWindow().getDecorView().findViewsWithText(buttons, front.getString(text), View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
    }

    @Test
    public void mobileDataDeclinedWaitsAndAcceptedDownloads() throws Exception {
        // Turns on the mobile-data case, so the installer asks before downloading.
        System.setProperty("assetpacks.mobileData", "true");
        GameInstaller installer = startInstaller();
        InstallerVideo.finishVideo(false);
        Host.idle(1000);
        // The prompt is a separate activity in front of the installer, not a dialog inside it.
        Activity prompt = Host.inFront();
        assertTrue(AssetsManagerPlugin.isWifiConfirmationShown());
        press(prompt, android.R.string.cancel);
        Host.idle(2000);
        assertTrue(prompt.isFinishing());
        assertFalse(AssetsManagerPlugin.isWifiConfirmationShown());
        assertEquals(View.VISIBLE, installer.findViewById(R.id.wifi_confirmation_declined).getVisibility());
        assertFalse(installer.isFinishing());

        // After ten more seconds of idle time a new prompt is in front. Accepting it hides the
        // declined message, shows the accepted one and lets the installer finish.
        Host.idle(10000);
        prompt = Host.inFront();
        press(prompt, android.R.string.ok);
        Host.idle(2000);
        assertEquals(View.VISIBLE, installer.findViewById(R.id.wifi_confirmation_accepted).getVisibility());
        assertEquals(View.GONE, installer.findViewById(R.id.wifi_confirmation_declined).getVisibility());
        assertTrue(installer.isFinishing());
    }

    /** The intro video cannot be opened. */
    @Implements(VideoView.class)
    public static class FailingVideoPath extends ShadowVideoView {
        @Implementation
        @Override
        protected void setVideoPath(String path) {
            throw new IllegalStateException("no intro video");
        }
    }

    @Test
    @Config(shadows = FailingVideoPath.class)
    public void introVideoThatCannotOpenGoesOnToTheProgressScreen() throws Exception {
        startInstaller();
        // The failure marks the video as finished at once, and no dialog holding the video view is
        // left showing.
        assertTrue(GameInstaller.isFinishVideo);
        assertNull(shownDialogWith(R.id.video_view));
    }

    @Test
    public void mobileDataAnswerAfterTheInstallerIsGoneIsKept() throws Exception {
        System.setProperty("assetpacks.mobileData", "true");
        GameInstaller installer = startInstaller();
        Host.idle(1000);
        Activity prompt = Host.inFront();
        // onDestroy is called directly while the prompt stays in front. The answer given
        // afterwards must still be stored in AssetsManagerPlugin.wifiAccepted.
        installer.onDestroy(); // Android reclaims the installer behind the prompt
        press(prompt, android.R.string.ok);
        Host.idle(2000);
        assertTrue(AssetsManagerPlugin.wifiAccepted);
    }

    @Test
    public void backDuringTheIntroVideoShowsTheBackWarning() throws Exception {
        System.setProperty("assetpacks.dir", new File(packs, "none").getAbsolutePath());
        GameInstaller installer = startInstaller();
        Dialog video = shownDialogWith(R.id.video_view);

        // Back arrives as a key-up on the video dialog. The video dialog stays showing and
        // unfinished while the back-warning dialog opens, and the installer keeps running.
        video.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(video.isShowing());
        assertFalse(GameInstaller.isFinishVideo);
        assertNotNull(shownDialogWith(R.id.installer_dialog_text));
        assertFalse(installer.isFinishing());
    }

    @Test
    public void minimizeDialogCloseKeepsTheInstallerAndMinimizeGoesHome() throws Exception {
        GameInstaller installer = startInstaller();
        // showBackWarning is static and acts on the running installer. Close dismisses the dialog
        // without starting anything; minimize dismisses it and starts an activity with the home
        // category.
        GameInstaller.showBackWarning();
        shownDialogWith(R.id.installer_close).findViewById(R.id.installer_close).performClick();
        assertNull(shownDialogWith(R.id.installer_dialog_text));
        assertNull(shadowOf(installer).getNextStartedActivity());

        GameInstaller.showBackWarning();
        shownDialogWith(R.id.installer_minimize).findViewById(R.id.installer_minimize).performClick();
        assertNull(shownDialogWith(R.id.installer_dialog_text));
        Intent home = shadowOf(installer).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
