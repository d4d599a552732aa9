/*
 * Sets up the accelerometer and, from API level R on, the hinge-angle sensor, then uses early
 * accelerometer readings to judge whether the device looks emulated. InitSensor opens a detection
 * window that turns both sensors on; a one-second timer closes the window if no verdict arrives
 * first. Two identical consecutive normalized readings mark an emulator, after which the
 * accelerometer is turned off. Hinge readings go to native code, and the On flags let pause and
 * resume drop and restore the live listeners.
 */
package com.solsatra.android.ANMP.GloftM5HM.PackageUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import plugins.NativePlugin;

public class SensorPlugin implements NativePlugin {

    private static SensorManager sensorManager;
    private static Sensor accelerometer;
    private static Sensor hingeSensor;
    private static SensorEventListener sensorListener;
    private static Activity activity;

    /**
     * Volatile because the sensor callback, the timer thread and IsEmulator's caller all share it;
     * it is true only while a detection window is open.
     */
    private static volatile boolean detectingEmulator = false;
    private static volatile boolean emulatorDetected = false;
    private static boolean accelerometerOn = false;
    private static boolean hingeAngleOn = false;
    /**
     * Holds the previous normalized reading and stays null until the first one arrives, so the
     * first reading alone can never trigger detection.
     */
    private static float[] lastAccelerometerValues;

    /**
     * Whatever the comparison gives, the window closes and the accelerometer turns off, so each
     * window makes at most one comparison.
     */
    public static void DetectEmulator(float[] current)
    {
        if(lastAccelerometerValues == null || current == null)
            return;
        if(Arrays.equals(lastAccelerometerValues, current))
            emulatorDetected = true;
        detectingEmulator = false;
        TurnOffAccelerometer();
    }

    public static void InitSensor()
    {
        // Must run after onPluginStart has stored the activity.
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensorListener = new SensorEventHandler();
            if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
                accelerometer = sensorManager
                        .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
            // The hinge-angle sensor type exists only from API level R; on older devices
            // hingeSensor stays null and the hinge methods skip it.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            {
                if(sensorManager.getDefaultSensor(Sensor.TYPE_HINGE_ANGLE) != null)
                {
                    hingeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_HINGE_ANGLE);
                }
            }
        }
        StartDetectEmulator();
    }

    /**
     * Blocks the caller, polling every 10 ms, until the window closes, which the timer bounds to
     * about one second after StartDetectEmulator; an interrupted sleep is ignored.
     */
    public static boolean IsEmulator()
    {
        while(detectingEmulator)
        {
            try 
            {
                Thread.sleep(10);
            }

            catch(Exception e){

            }

        }
        return emulatorDetected;
    }

    public static void OnAccelerometerValueChanged(SensorEvent sensorEvent)
    {
        float rawX = sensorEvent.values[0];
        float rawY = sensorEvent.values[1];
        float rawZ = sensorEvent.values[2];
        // Dividing by negative standard gravity gives units of g with flipped sign, so rawZ
        // 9.80665 becomes -1.0. Adding 0 turns -0.0 into 0.0, which matters because Arrays.equals
        // compares floats by bit pattern and would treat 0.0 and -0.0 as different.
        float[] normalizedValues = new float[]{
                rawX / -SensorManager.GRAVITY_EARTH + 0,
                rawY / -SensorManager.GRAVITY_EARTH + 0,
                rawZ / -SensorManager.GRAVITY_EARTH + 0
        };

        // Runs before lastAccelerometerValues is replaced, so the previous reading is compared
        // with this one.
        if(detectingEmulator)
            DetectEmulator(normalizedValues);

        lastAccelerometerValues = normalizedValues;
    }

    public static void OnHingeAngleValueChanged(SensorEvent sensorEvent)
    {
        JNIBridge.NativeOnHingeAngleValueChanged(sensorEvent.values[0]);
    }

    public static void RegisterAccelerometerListener()
    {
        sensorManager.registerListener(sensorListener, accelerometer,
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    public static void RegisterHingeAngleListener()
    {
        if(hingeSensor != null)
            sensorManager.registerListener(sensorListener, hingeSensor,
                        SensorManager.SENSOR_DELAY_NORMAL);
    }

    public static void StartDetectEmulator()
    {
        detectingEmulator = true;
        emulatorDetected = false;

        TurnOnAccelerometer();
        TurnOnHingeAngle();


        Timer timer = new Timer();
        TimerTask detectEmulatorTimeOutTask = new TimerTask() {
            @Override
            public void run() {
                // Does nothing if a comparison already closed the window; otherwise
                // emulatorDetected stays false, so a device that delivers fewer than two readings
                // within a second counts as not emulated.
                if(detectingEmulator) {
                    detectingEmulator = false;
                    TurnOffAccelerometer();
                }
                // The one-shot timer's thread ends once this has run.
                timer.cancel();
            }
        };
        timer.schedule(detectEmulatorTimeOutTask, 1000);

    }

    public static void TurnOffAccelerometer()
    {
        accelerometerOn = false;
        UnregisterAccelerometerListener();
    }

    public static void TurnOffHingeAngle()
    {
        hingeAngleOn = false;
        UnregisterHingeAngleListener();
    }

    public static void TurnOnAccelerometer()
    {
        accelerometerOn = true;
        RegisterAccelerometerListener();
    }

    public static void TurnOnHingeAngle()
    {
        hingeAngleOn = true;
        RegisterHingeAngleListener();
    }

    public static void UnregisterAccelerometerListener()
    {
        sensorManager.unregisterListener(sensorListener,
                accelerometer);
    }

    public static void UnregisterHingeAngleListener()
    {
        if(hingeSensor != null)
            sensorManager.unregisterListener(sensorListener,
                    hingeSensor);
    }

    @Override public void onPluginStart(Activity activity, ViewGroup vg) {
        SensorPlugin.activity = activity;
        InitSensor();
    }

    /**
     * Only the listeners are dropped; the On flags are kept so onPostNativeResume re-registers
     * exactly the sensors that were on.
     */
    @Override public void onPreNativePause() {
        if(accelerometerOn) UnregisterAccelerometerListener();
        if(hingeAngleOn) UnregisterHingeAngleListener();
    }

    @Override public void onPostNativePause() {
    }

    @Override public void onPreNativeResume() {
    }

    @Override public void onPostNativeResume() {
        if(accelerometerOn) RegisterAccelerometerListener();
        if(hingeAngleOn) RegisterHingeAngleListener();
    }

    @Override public boolean onActivityResult(int requestCode, int resultCode, Intent data) { return false; }
}
