package com.solsatra.android.ANMP.GloftM5HM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solsatra.android.ANMP.GloftM5HM.installer.GameInstaller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Dual-screen devices (the display-mask feature): MainActivity hands over to MainActivityMSDuo. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineRecorder.class)
public class MainActivityMSDuoTest {
    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        MainActivityMSDuo.instance2 = null;
        Host.device();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature("com.microsoft.device.display.displaymask", true);
    }

    @Test
    public void mainActivityHandsOverAndTheDuoActivityStartsTheGameAfterTheInstaller() throws Exception {
        Activity main = Host.launch().get();
        assertTrue(main.isFinishing());
        Intent handOver = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivityMSDuo.class.getName(), handOver.getComponent().getClassName());

        MainActivityMSDuo duo = Host.start(Robolectric.buildActivity(MainActivityMSDuo.class, handOver)).get();
        ShadowActivity.IntentForResult request = shadowOf(duo).getNextStartedActivityForResult();
        assertEquals(GameInstaller.class.getName(), request.intent.getComponent().getClassName());
        assertFalse(duo.isGameRunning());

        shadowOf(duo).receiveResult(request.intent, Activity.RESULT_FIRST_USER, null);
        assertTrue(duo.isGameRunning());
        assertTrue(EngineRecorder.calls.contains("NativeInit"));
    }
}
