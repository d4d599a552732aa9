package com.solsatra.android.ANMP.GloftM5HM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.SurfaceView;
import android.widget.TextView;

import com.vivox.sdk.JniHelpers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** The engine's native library cannot be loaded. */
    @Implements(JniHelpers.class)
    public static class FailingVoiceInit {
        @Implementation
        protected static boolean init(Context context, Object options, String[] libraries) {
            throw new UnsatisfiedLinkError("no MC5 in java.library.path");
        }
    }

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        Host.device();
    }

    @Test
    public void startsFromTheManifestAndAsksForTheInstaller() throws Exception {
        Activity activity = Host.launch().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof FrameworkApplication);
        assertTrue(activity instanceof MainActivity);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.solsatra.android.ANMP.GloftM5HM.installer.GameInstaller", request.intent.getComponent().getClassName());
        assertEquals(100, request.requestCode);
        assertTrue(Host.find(activity.getWindow().getDecorView(), SurfaceView.class) != null);
    }

    @Test
    @Config(shadows = FailingVoiceInit.class)
    public void failingEngineLibraryShowsTheUnofficialWarningAndNoGame() throws Exception {
        Activity activity = Host.launch().get();

        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        String text = ((TextView) popup.findViewById(R.id.popup_text)).getText().toString();
        assertTrue(text.startsWith(activity.getString(R.string.unofficial_warn_text)));
        assertNull(Host.find(activity.getWindow().getDecorView(), SurfaceView.class));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(((MainActivity) activity).isGameRunning());
    }

    @Test
    public void menuKeyIsConsumedBeforeTheGameRuns() throws Exception {
        Activity activity = Host.launch().get();

        assertTrue(activity.onKeyDown(android.view.KeyEvent.KEYCODE_MENU,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MENU)));
        assertFalse(((MainActivity) activity).isGameRunning());
    }
}
