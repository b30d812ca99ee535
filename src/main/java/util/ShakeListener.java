/*
 * Registration happens in the constructor at game rate, so readings arrive until stop(); with no
 * sensor service or no accelerometer nothing is registered and onShake never fires.
 */
package util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer from construction on and reports a shake: a change of acceleration
 * between two readings above a threshold. stop() unregisters.
 */
public class ShakeListener implements SensorEventListener {
	/** m/s², about 1.5 g between two readings. */
	private static final float THRESHOLD = 15f;
	private final SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	/**
	 * False until the first reading, so the jump from the zero start values is not taken as a
	 * shake.
	 */
	private boolean hasLast;
	private float lastX, lastY, lastZ;

	public interface OnShakeListener {
		void onShake();
	}

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensor != null) {
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float dx = x - lastX, dy = y - lastY, dz = z - lastZ;
		// Length of the change over all three axes: from (0, 9.8, 0) to (12, -1, 0) the change is
		// about 16.1, over the threshold.
		boolean shaken = hasLast && Math.sqrt(dx * dx + dy * dy + dz * dz) > THRESHOLD;
		// The last reading is kept even after a shake, so each reading is compared with its direct
		// predecessor.
		lastX = x;
		lastY = y;
		lastZ = z;
		hasLast = true;
		if (shaken && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
