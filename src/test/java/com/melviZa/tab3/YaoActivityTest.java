/*
 * Registers a shadow accelerometer with the sensor service, opens the 摇一摇 screen from Tab 4, and
 * feeds the sensor readings through the shadow's listeners. Readings close to gravity alone leave
 * the prompt text as it was. A strong jolt switches the text to success and leaves no sensor
 * listener registered.
 */
package com.melviZa.tab3;

import static com.melviZa.tab4.MeTest.openFromTab4;
import static com.melviZa.tab4.MeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.cynevo.melviZa.AppTestBase;
import com.cynevo.melviZa.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Tab 4's 摇一摇: the accelerometer is the device. */
public class YaoActivityTest extends AppTestBase {

	@Test
	public void aShakeIsNoticed() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The sensor is added before the screen opens, so it is already there when the screen
		// looks for an accelerometer.
		shadowOf(sensors).addSensor(accelerometer);
		YaoActivity yao = openFromTab4(R.id.tab2_yyy, YaoActivity.class);
		// Both readings carry about 9.8 on z, the pull of gravity on a phone lying still, and must
		// not count as a shake.
		for (float[] still : new float[][] {{0, 0, 9.8f}, {0.3f, 0.2f, 9.7f}}) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(still).build());
		}
		assertEquals("摇动手机试试", text(yao, R.id.yao_text));
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {18, 4, 2}).build());
		assertEquals("摇一摇成功啦！", text(yao, R.id.yao_text));
		// After a shake no listener is left, so the screen stops listening once it has succeeded.
		assertFalse(shadowOf(sensors).getListeners().iterator().hasNext());
	}
}
