package com.solsatra.android.ANMP.GloftM5HM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib;
import com.solsatra.android.ANMP.GloftM5HM.PackageUtils.JNIBridge;
import com.solsatra.android.ANMP.GloftM5HM.PackageUtils.PermissionPlugin;
import com.solsatra.android.ANMP.GloftM5HM.PackageUtils.SensorPlugin;
import com.solsatra.glads.GLAdsPlugin;

import core.LifecycleHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The plugins get MainActivity's start, pause, resume and activity results through the plugin host. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PluginHostTest.Engine.class, PluginHostTest.GameApi.class})
public class PluginHostTest {
    static final List<String> calls = new ArrayList<>();

    /** The engine: records its pause and resume, and whether a plugin's sensor was listening then. */
    @Implements(JNIBridge.class)
    public static class Engine {
        @Implementation protected static void NativeOnPause() { calls.add("engine pause, sensor " + listening()); }
        @Implementation protected static void NativeOnResume() { calls.add("engine resume, sensor " + listening()); }
    }

    @Implements(GameAPIAndroidGLSocialLib.class)
    public static class GameApi {
        @Implementation protected static void nativeGameAPIComplete() { calls.add("play games complete"); }
    }

    private static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    private static String listening() {
        return shadowOf(sensors()).getListeners().isEmpty() ? "off" : "on";
    }

    private ActivityController<? extends Activity> controller;
    private MainActivity main;

    @Before
    public void startGame() throws Exception {
        Host.newProcess();
        Host.device();
        calls.clear();
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        controller = Host.launch();
        main = (MainActivity) controller.get();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_FIRST_USER, null);
    }

    @Test
    public void gameStartHandsEachPluginTheActivityOnce() {
        assertTrue(main.isGameRunning());
        assertSame(main, GLAdsPlugin.activity);
        LifecycleHandler handler = ReflectionHelpers.getField(main, "lifecycleHandler");
        Object host = ReflectionHelpers.getField(handler, "pluginSystem");
        assertEquals(14, ((List<?>) ReflectionHelpers.getField(host, "plugins")).size());
    }

    @Test
    public void pauseAndResumeReachPluginsAroundTheEngine() {
        SensorPlugin.TurnOnAccelerometer();
        controller.pause();
        controller.resume();
        assertEquals(Arrays.asList("engine pause, sensor off", "engine resume, sensor off"), calls);
        assertEquals("on", listening());
    }

    @Test
    public void activityResultReachesOnlyThePluginThatOwnsIt() {
        main.onActivityResult(700, 1, null);
        assertEquals(1, (int) ReflectionHelpers.getStaticField(PermissionPlugin.class, "systemResult"));
        assertTrue(calls.isEmpty());

        main.onActivityResult(1002, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("play games complete"), calls);
    }
}
