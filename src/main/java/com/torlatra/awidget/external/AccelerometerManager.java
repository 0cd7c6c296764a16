/*
 * Keeps the accelerometer connection in static state. setKernel must come first, because
 * startListening and isAvailable get the sensor service through the stored kernel, and
 * startListening uses it without a null check. startListening registers the one shared
 * AccelerometerListener for the first accelerometer sensor and publishes the shake callback. That
 * listener reads the callback and the threshold and minInterval values on every sensor event.
 * stopListening clears the flag and unregisters, and isAvailable caches whether any accelerometer
 * exists.
 */
package com.torlatra.awidget.external;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.torlatra.awidget.Kernel;

import java.util.List;

public class AccelerometerManager {

    private static SensorManager sensorManager = null;
    private static Sensor accelerometer = null;
    private static Kernel kernel = null;
    /**
     * Package-visible so the sensor listener can read it on each event; it is assigned only when
     * an accelerometer sensor is found.
     */
    static ShakeListener listener = null;

    // sensitivity for detecting a shake event
    static float threshold = 5f;

    // minimum gap between the sensor event timestamps of the last detected
    // shake and the current one before another shake is reported
    static int minInterval = 1000;

    // Is the accelerometer sensor listener registered with the sensor manager
    private static boolean listening = false;

    /**
     * One instance for the life of the class, so stopListening unregisters exactly the object that
     * startListening registered.
     */
    private static SensorEventListener sensorListener = new AccelerometerListener();

    public static void setKernel(Kernel k) {
        kernel = k;
    }

    public static void startListening(ShakeListener shakeListener) {
        Kernel.debugLog("AccelerometerManager: startListening.1");
        sensorManager = (SensorManager)kernel.getSystemService(Context.SENSOR_SERVICE);

        if (sensorManager != null) {
            // Register Sensor to Listener
            List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
            // With no accelerometer nothing is registered, and listening and listener keep
            // whatever values they had before.
            if (sensors.size() > 0) {
                accelerometer = sensors.get(0);
                // registerListener reports false when registration fails, and that result becomes
                // the listening flag.
                listening = sensorManager.registerListener(sensorListener, accelerometer,
                        SensorManager.SENSOR_DELAY_GAME);
                listener = shakeListener;
                Kernel.debugLog("AccelerometerManager: startListening.2");
            }
        }
    }

    public static boolean isListening() {
        Kernel.debugLog("AccelerometerManager: isListening:" + listening);
        return listening;
    }

    public static void stopListening() {
        Kernel.debugLog("AccelerometerManager: stopListening.1");
        // Cleared before unregistering, so isListening reports false even if unregistering throws.
        listening = false;

        try {
            if (sensorManager != null && sensorListener != null) {
                Kernel.debugLog("AccelerometerManager: stopListening.2");
                // Unregister Sensor
                sensorManager.unregisterListener(sensorListener);
            }

        }
        catch (Exception e) {
            Kernel.logException(e);
        }
    }
    
    /**
     * A boxed Boolean gives three states, where null means the sensor list has not been checked
     * yet.
     */
    private static volatile Boolean available;
    
    public static boolean isAvailable() {
        if (available == null && kernel != null) {
            sensorManager = (SensorManager) kernel.getSystemService(Context.SENSOR_SERVICE);
            if(sensorManager != null) {
                available = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() > 0;
            }
        }
        
        // Reached when the kernel or the sensor service was null; false is then cached, so later
        // calls return it without querying again.
        if (available == null) {
            available = Boolean.valueOf(false);
        }
        return available.booleanValue();
    }
}
