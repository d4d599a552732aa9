/*
 * SensorPlugin listens to the accelerometer and hinge sensors on the shadow SensorManager. setUp
 * registers both sensors before onPluginStart so the plugin finds them. IsEmulator turns true when
 * two accelerometer samples in a row are equal and false when they differ. Hinge angles reach the
 * engine as NativeOnHingeAngleValueChanged, recorded by EngineRecorder.
 */
package com.solsatra.android.ANMP.GloftM5HM.PackageUtils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.solsatra.android.ANMP.GloftM5HM.EngineRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineRecorder.class)
public class SensorPluginTest {
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor hinge;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        hinge = ShadowSensor.newInstance(Sensor.TYPE_HINGE_ANGLE);
        shadowOf(sensorManager).addSensor(accelerometer);
        shadowOf(sensorManager).addSensor(hinge);
        new SensorPlugin().onPluginStart(activity, null);
    }

    /**
     * Delivers one event with the given values to every listener registered with the sensor
     * manager.
     */
    private void send(Sensor sensor, float... values) {
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
    }

    // The plugin keeps the last sample across starts, so each case ends on the same sample B.
    @Test
    public void repeatedAccelerometerSamplesMarkAnEmulator() {
        // The same sample twice in a row marks an emulator.
        send(accelerometer, 0f, 0f, 9.81f);
        send(accelerometer, 0f, 0f, 9.81f);
        assertTrue(SensorPlugin.IsEmulator());
    }

    @Test
    public void changingAccelerometerSamplesMarkARealDevice() {
        // A different sample before B marks a real device.
        send(accelerometer, 0.1f, 0.2f, 9.7f);
        send(accelerometer, 0f, 0f, 9.81f);
        assertFalse(SensorPlugin.IsEmulator());
    }

    @Test
    public void hingeAngleReachesTheEngine() {
        // The float 90f is recorded as "90.0" by Java's float-to-string conversion.
        send(hinge, 90f);
        assertTrue(EngineRecorder.calls.contains("NativeOnHingeAngleValueChanged 90.0"));
    }
}
