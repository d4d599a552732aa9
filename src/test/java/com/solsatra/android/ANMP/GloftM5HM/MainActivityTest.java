/*
 * Robolectric tests of MainActivity as the manifest launches it. It asks GameInstaller for a
 * result and creates a SurfaceView. When the voice library's native init fails, it shows the
 * unofficial warning popup and starts nothing. It consumes the menu key before the game runs. It
 * forwards every pointer of a multi-touch gesture to the engine. Each case begins with
 * Host.newProcess and Host.device, and cases that need a running game first feed the installer
 * request the result RESULT_FIRST_USER.
 */
package com.solsatra.android.ANMP.GloftM5HM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.vivox.sdk.JniHelpers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** The engine's native library cannot be loaded. */
    @Implements(JniHelpers.class)
    public static class FailingVoiceInit {
        /**
         * Replaces JniHelpers.init with a version that always throws UnsatisfiedLinkError, as a
         * missing native library would, so MainActivity's failure path runs.
         */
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

        // The manifest's application class is FrameworkApplication, and the launched activity is
        // MainActivity.
        assertTrue(RuntimeEnvironment.getApplication() instanceof FrameworkApplication);
        assertTrue(activity instanceof MainActivity);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.solsatra.android.ANMP.GloftM5HM.installer.GameInstaller", request.intent.getComponent().getClassName());
        // The installer is started for a result with request code 100.
        assertEquals(100, request.requestCode);
        // The game surface is created before the installer has answered.
        assertTrue(Host.find(activity.getWindow().getDecorView(), SurfaceView.class) != null);
    }

    /** On a phone screen, where the popup is short: the icon, the text and OK all show inside it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w915dp-h412dp-land-xxhdpi", shadows = FailingVoiceInit.class)
    public void failingEngineLibraryShowsTheUnofficialWarningAndNoGame() throws Exception {
        // Native graphics and a short landscape phone screen of 915 by 412 dp at xxhdpi give real
        // measured sizes, so the check on where OK sits means something.
        Activity activity = Host.launch().get();

        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        String text = ((TextView) popup.findViewById(R.id.popup_text)).getText().toString();
        assertTrue(text.startsWith(activity.getString(R.string.unofficial_warn_text)));
        View ok = popup.findViewById(R.id.popup_ok_button);
        int[] at = new int[2];
        ok.getLocationInWindow(at);
        // OK's bottom edge, in window coordinates, must not be below the bottom of the popup's
        // decor view; otherwise the button would be cut off.
        assertTrue("OK inside the popup", at[1] + ok.getHeight() <= popup.getWindow().getDecorView().getHeight());
        // On this path no surface exists, no installer request is made and the game does not run.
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

    /** An event with the pointers ids[i] at (x[i], 100 * (i + 1)). */
    private static MotionEvent touch(int action, int[] ids, int... x) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ids.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = ids[i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x[i];
            coords[i].y = 100 * (i + 1);
        }
        // Uses the pointer count ids.length, a precision of 1 on both axes and no meta, button or
        // edge flags.
        return MotionEvent.obtain(0, 0, action, ids.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    @Config(shadows = EngineRecorder.class)
    public void everyFingerOfATwoFingerMoveReachesTheEngine() throws Exception {
        Activity activity = Host.launch().get();
        // The installer result starts the game, and the calls list is cleared afterwards so it
        // holds only touch calls.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_FIRST_USER, null);
        EngineRecorder.calls.clear();

        int[] both = {0, 1};
        activity.onTouchEvent(touch(MotionEvent.ACTION_DOWN, new int[]{0}, 10));
        // The pointer index 1 is shifted into the action: 5 | (1 << 8) = 261, a second finger
        // going down.
        activity.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), both, 10, 50));
        activity.onTouchEvent(touch(MotionEvent.ACTION_MOVE, both, 20, 60));
        activity.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), both, 20, 60));
        activity.onTouchEvent(touch(MotionEvent.ACTION_UP, new int[]{0}, 20));

        // Each call reads action, pointer id, then x,y. The action is masked, so 261 is recorded
        // as 5. The MOVE gives one call per finger (ids 0 and 1). POINTER_UP gives a call only for
        // the finger leaving (id 1), and UP is 1 for id 0.
        assertEquals(Arrays.asList("NativeOnTouch 0 0 10,100", "NativeOnTouch 5 1 50,200",
                "NativeOnTouch 2 0 20,100", "NativeOnTouch 2 1 60,200",
                "NativeOnTouch 6 1 60,200", "NativeOnTouch 1 0 20,100"), EngineRecorder.calls);
    }
}
