/*
 * Checks that MainActivity's plugin host passes pause and resume to plugins in the right order
 * around the engine's NativeOnPause and NativeOnResume. startGame adds an accelerometer before
 * launch so SensorPlugin has one to use, then feeds the installer result to start the game.
 * EngineRecorder.lifecycle records each engine lifecycle call together with whether the sensor is
 * being listened to at that moment.
 */
package com.solsatra.android.ANMP.GloftM5HM;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.solsatra.android.ANMP.GloftM5HM.PackageUtils.SensorPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;

/** The plugins get MainActivity's pause and resume through the plugin host, around the engine's. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineRecorder.class)
public class PluginHostTest {
    private ActivityController<? extends Activity> controller;

    @Before
    public void startGame() throws Exception {
        Host.newProcess();
        Host.device();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        controller = Host.launch();
        MainActivity main = (MainActivity) controller.get();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_FIRST_USER, null);
    }

    @Test
    public void pauseAndResumeReachPluginsAroundTheEngine() {
        // The engine asks for the accelerometer once SensorPlugin's emulator check is over.
        SensorPlugin.IsEmulator();
        SensorPlugin.TurnOnAccelerometer();
        // Cleared so only the pause and resume entries remain.
        EngineRecorder.lifecycle.clear();
        controller.pause();
        controller.resume();
        // The sensor is off at both engine calls: the plugin stops it before NativeOnPause and
        // turns it back on only after NativeOnResume, so it is listening again at the end.
        assertEquals(Arrays.asList("NativeOnPause, sensor off", "NativeOnResume, sensor off"), EngineRecorder.lifecycle);
        assertEquals("on", EngineRecorder.sensorListening());
    }
}
