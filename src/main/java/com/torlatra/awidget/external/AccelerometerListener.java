package com.torlatra.awidget.external;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Compares each reading with the previous one and reports a shake when any axis jumps more than
 * the threshold.
 */
final class AccelerometerListener implements SensorEventListener {
    private long timestamp = 0L;
    private long lastEventTime = 0L;
    private long lastShakeTime = 0L;

    private float currentX = 0f;
    private float currentY = 0f;
    private float currentZ = 0f;
    private float lastX = 0f;
    private float lastY = 0f;
    private float lastZ = 0f;
    private float shakeLevel = 0f;
    
    
    // This method will be called when the sensor changes value.
    public void onSensorChanged(SensorEvent event) {
        // Read once per event, so events are ignored until a listener is set.
        final ShakeListener listener = AccelerometerManager.listener;
        if(event == null) return;
        if(listener == null) return;
        
        // A zero lastEventTime serves as the marker for having no previous reading.
        timestamp = event.timestamp;
        
        currentX = event.values[0];
        currentY = event.values[1];
        currentZ = event.values[2];
 

        // If this is the first set of event data, remember it and ignore the event
        //   for now.
        if (lastEventTime == 0)
        {
             // The first reading only seeds the baseline; it can never report a shake.
             lastEventTime = timestamp;
             lastShakeTime = timestamp;
             lastX = currentX;
             lastY = currentY;
             lastZ = currentZ;
             
        }
        else // Got one previous event to compare...
        {
            // find the maximum difference of the axes since last checked
            float maxDelta = Math.max( Math.max(
            (Math.abs(currentX - lastX)), (Math.abs(currentY - lastY))),
            (Math.abs(currentZ - lastZ))); 
            
            // The delta is between consecutive readings, not from rest.
            if ( maxDelta > AccelerometerManager.threshold )
            {
                // ensure that one overall motion/shake doesn't 
                // trigger a quick succession of multiple events.
                if ((timestamp - lastShakeTime) >= AccelerometerManager.minInterval)
                {   
                    shakeLevel = maxDelta;
                    listener.onShake(shakeLevel);
                }
                // Updated even when the report is suppressed, so continuous shaking stays quiet
                // until a gap of minInterval.
                lastShakeTime = timestamp;
            }
  
           lastX = currentX;
           lastY = currentY;
           lastZ = currentZ;

           // Each reading becomes the baseline for the next.
           lastEventTime = timestamp;
         
        
       }
    }
 
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
       
    }
}
