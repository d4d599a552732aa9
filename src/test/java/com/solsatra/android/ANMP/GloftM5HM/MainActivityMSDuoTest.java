/*
 * Robolectric tests for the hand-over on a dual-screen device: with the display-mask system
 * feature present, MainActivity finishes and starts MainActivityMSDuo, which then asks for the
 * installer, starts the game, shows a one-screen alert, lays out two surfaces in span mode and
 * passes engine queries and back presses through. Before each case, setUp resets the process with
 * Host.newProcess and clears the static instance2 and spanEnabled fields, because statics outlive
 * a single case. startDuo drives the hand-over, then calls Host.idle so that posted UI work has
 * run before any assertion. EngineRecorder stands in for the native calls and lists them in calls.
 */
package com.solsatra.android.ANMP.GloftM5HM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.WindowInsets;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsatra.android.ANMP.GloftM5HM.GLUtils.CutoutHelper;
import com.solsatra.android.ANMP.GloftM5HM.installer.GameInstaller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;

import java.util.ArrayList;
import java.util.List;

/** Dual-screen devices (the display-mask feature): MainActivity hands over to MainActivityMSDuo. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineRecorder.class)
public class MainActivityMSDuoTest {
    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        // Both are statics, so without this reset a duo activity or span state left by an earlier
        // case would carry into this one.
        MainActivityMSDuo.instance2 = null;
        MainActivityMSDuo.spanEnabled = false;
        Host.device();
        // The feature is set after Host.device and before any launch, so MainActivity sees it at
        // start and hands over instead of running the game itself.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature("com.microsoft.device.display.displaymask", true);
    }

    @Test
    public void mainActivityHandsOverAndTheDuoActivityStartsTheGameAfterTheInstaller() throws Exception {
        Activity main = Host.launch().get();
        // MainActivity finishes itself once it has started the duo activity, so only one game
        // activity is left.
        assertTrue(main.isFinishing());
        Intent handOver = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivityMSDuo.class.getName(), handOver.getComponent().getClassName());

        // The duo activity is built from the hand-over intent, so it receives exactly what
        // MainActivity put into it.
        MainActivityMSDuo duo = Host.start(Robolectric.buildActivity(MainActivityMSDuo.class, handOver)).get();
        ShadowActivity.IntentForResult request = shadowOf(duo).getNextStartedActivityForResult();
        assertEquals(GameInstaller.class.getName(), request.intent.getComponent().getClassName());
        // The game does not run until the installer's result comes back.
        assertFalse(duo.isGameRunning());

        // RESULT_FIRST_USER from the installer starts the game, and the recorded NativeInit shows
        // that the engine was initialised.
        shadowOf(duo).receiveResult(request.intent, Activity.RESULT_FIRST_USER, null);
        assertTrue(duo.isGameRunning());
        assertTrue(EngineRecorder.calls.contains("NativeInit"));
    }

    private static MainActivityMSDuo startDuo() throws Exception {
        Intent handOver = shadowOf(Host.launch().get()).getNextStartedActivity();
        MainActivityMSDuo duo = Host.start(Robolectric.buildActivity(MainActivityMSDuo.class, handOver)).get();
        // Host.idle lets posted work run, such as showing the alert that alertText reads.
        Host.idle(100);
        return duo;
    }

    /**
     * Returns the alert's text only while the latest dialog is showing; null means no alert is up,
     * so tests can assert that it is absent.
     */
    private static String alertText() {
        Dialog alert = ShadowDialog.getLatestDialog();
        if (alert == null || !alert.isShowing()) return null;
        return ((TextView) alert.findViewById(R.id.surface_duo_alert_content)).getText().toString();
    }

    @Test
    public void alertOnOneScreenInPortraitFollowsTheGameLanguage() throws Exception {
        MainActivityMSDuo duo = startDuo();
        // On a single screen in portrait with the default game language, the alert is in English.
        assertEquals(duo.getString(R.string.surface_duo_alert_content_en), alertText());

        // Changing the game language rewrites the alert that is already showing; no new start is
        // needed.
        duo.setGameLanguage("FR");
        assertEquals(duo.getString(R.string.surface_duo_alert_content_fr), alertText());
    }

    @Test
    @Config(qualifiers = "w2784dp-h1800dp-mdpi")
    public void noAlertWhenSpannedOverBothScreens() throws Exception {
        // The window is 2784 dp wide and 1800 dp high at rotation 0, a size that counts as
        // spanned, so no alert is shown.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_0);
        startDuo();
        assertNull(alertText());
    }

    @Test
    @Config(qualifiers = "w1800dp-h2784dp-mdpi")
    public void spanModeGivesTheGameTheBottomScreenAndTheExtraSurfaceTheTop() throws Exception {
        // The window is 1800 by 2784 dp at rotation 90; at mdpi, dp and px are equal, so the
        // heights below are in pixels too.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        MainActivityMSDuo duo = startDuo();
        duo.setSpanMode(true, false);
        Host.idle(100);

        List<SurfaceView> surfaces = new ArrayList<>();
        collect(duo.getWindow().getDecorView(), surfaces);
        // Span mode must leave exactly two surfaces in the view tree: the game's plain SurfaceView
        // and one extra surface of a SurfaceView subclass.
        assertEquals(2, surfaces.size());
        for (SurfaceView surface : surfaces) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surface.getLayoutParams();
            assertEquals(View.VISIBLE, surface.getVisibility());
            // Each surface takes half of the 2784 height minus 84: (2784 - 84) / 2 = 1350.
            assertEquals((2784 - 84) / 2, params.height);
            // The surface whose class is exactly SurfaceView is the game's and must be aligned to
            // the bottom; the subclass must be aligned to the top.
            int edge = surface.getClass() == SurfaceView.class ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP;
            assertEquals(RelativeLayout.TRUE, params.getRule(edge));
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void menuKeyIsConsumedBeforeTheGameRuns() throws Exception {
        MainActivityMSDuo duo = startDuo();
        assertTrue(duo.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertFalse(duo.isGameRunning());
    }

    @Test
    @Config(qualifiers = "land")
    public void engineQueriesAndBackReachTheDuoActivity() throws Exception {
        MainActivityMSDuo duo = startDuo();
        // The rotation changes after start, and applyAutoRotate(true) must make the engine's
        // static MainActivity.GetRotation report the new value.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        duo.applyAutoRotate(true);
        assertEquals(Surface.ROTATION_270, MainActivity.GetRotation());

        // The cutout has an 80 px inset at the top over x 400 to 600. It is sent to the first
        // child of the content view, which is where the activity reads insets, and CutoutHelper
        // must then report a cutout.
        DisplayCutout notch = new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(400, 0, 600, 80), null, null);
        ViewGroup root = (ViewGroup) ((ViewGroup) duo.findViewById(android.R.id.content)).getChildAt(0);
        root.dispatchApplyWindowInsets(new WindowInsets.Builder().setDisplayCutout(notch).build());
        assertTrue(CutoutHelper.DeviceHasCutout());

        // The game is started before back is pressed, so the press has an engine to reach; it is
        // recorded as NativeOnKey 0 with KEYCODE_BACK.
        ShadowActivity.IntentForResult request = shadowOf(duo).getNextStartedActivityForResult();
        shadowOf(duo).receiveResult(request.intent, Activity.RESULT_FIRST_USER, null);
        duo.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(EngineRecorder.calls.contains("NativeOnKey 0 " + KeyEvent.KEYCODE_BACK));
    }

    /**
     * Walks the view tree depth first and collects every SurfaceView, subclasses included.
     */
    private static void collect(View view, List<SurfaceView> out) {
        if (view instanceof SurfaceView) out.add((SurfaceView) view);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }
}
