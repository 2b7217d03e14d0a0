/*
 * Tracks device heading from the orientation sensor using static state. start registers one shared
 * listener at UI rate, the listener keeps the latest orientation event, getX reads its first
 * value, and stop unregisters. start must run before stop, which uses the manager that start sets.
 */
package com.syvivel.xmpplib.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorDir {

    private static SensorManager sensorManager;// 传感管理器
    private static final MySensorEventListener mySensorEventListener = new MySensorEventListener();

    private static SensorEvent sensorEvent = null;

    public static void start(Context activity) {
         sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);// 获取传感器管理对象
        Sensor sensor_orientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        sensorManager.registerListener(mySensorEventListener, sensor_orientation, SensorManager.SENSOR_DELAY_UI);// 注册方向传感器
    }

    public static void stop() {
        sensorManager.unregisterListener(mySensorEventListener);
    }

    static public float getX() {
        // For TYPE_ORIENTATION, values[0] is the azimuth in degrees; 0 is returned before any
        // event arrives.
        return sensorEvent != null ? sensorEvent.values[0] : 0;
    }

    public static final class MySensorEventListener implements SensorEventListener {
        private MySensorEventListener() {
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Only orientation events replace the stored event.
            if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                sensorEvent = event;
            }
        }
    }

}
