/*
 * Sends each sensor sample to SensorPlugin's static handler for its sensor type.
 */
package com.solsatra.android.ANMP.GloftM5HM.PackageUtils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/** SensorPlugin's listener: hands accelerometer and hinge angle samples to the plugin. */
public class SensorEventHandler implements SensorEventListener {
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only accelerometer and hinge-angle samples are passed on; every other sensor type is
        // ignored.
        int type = event.sensor.getType();
        if (type == Sensor.TYPE_ACCELEROMETER) {
            SensorPlugin.OnAccelerometerValueChanged(event);
        } else if (type == Sensor.TYPE_HINGE_ANGLE) {
            SensorPlugin.OnHingeAngleValueChanged(event);
        }
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
