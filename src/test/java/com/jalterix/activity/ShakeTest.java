/*
 * Sends an accelerometer reading to the listener that ShopActivity registers with Robolectric's
 * sensor manager shadow, and checks what happens. It does this signed out, then as a new user with
 * a courier record on the mine tab, then on the home tab. The sensor is added to the shadow before
 * the activity is built. Each shake resets the activity's last shake time, so the two-second gap
 * between shakes never swallows a test reading.
 */
package com.jalterix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.RadioButton;

import com.jalterix.R;
import com.jalterix.entity.Express;
import com.jalterix.express.ExpressTestBase;
import com.jalterix.util.HttpUtil;
import com.jalterix.view.expressView.ExpressActivity;
import com.jalterix.view.expressView.ReceiveActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** Shaking the phone on the home or mine tab opens the express screen that fits the user. */
public class ShakeTest extends ExpressTestBase {

	@Test
	public void shakeOpensTheExpressScreenByRole() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		signOut();
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
		// The five tab fragments exist only after the categories have loaded, and the tab buttons
		// need them.
		waitFor("categories", () -> shop.fragments.size() == 5);

		shake(shop, sensors, accelerometer);
		waitFor("sign-in hint", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		// Signed out, a shake only shows a toast and starts nothing.
		assertNull(shadowOf(shop).getNextStartedActivity());

		newUser();
		Express courier = new Express();
		courier.setName("钱师傅");
		courier.setTelephone("13633334444");
		// Registers the new user as a courier on the stub server, so the shake from the mine tab
		// opens the courier home.
		assertTrue(new JSONObject(HttpUtil.addExpress(courier)).getBoolean("success"));
		((RadioButton) shop.findViewById(R.id.tabMine)).setChecked(true);
		shake(shop, sensors, accelerometer);
		assertEquals(ExpressActivity.class.getName(), waitForStart(shop).getComponent().getClassName());

		((RadioButton) shop.findViewById(R.id.tabHome)).setChecked(true);
		shake(shop, sensors, accelerometer);
		Intent receive = waitForStart(shop);
		assertEquals(ReceiveActivity.class.getName(), receive.getComponent().getClassName());
		// From the home tab the shake opens the receive screen with flag 1000, the mode the screen
		// reads from its Intent flags.
		assertEquals(1000, receive.getFlags());
	}

	/** One strong reading (more than 19 m/s² on an axis), more than two seconds after the last one. */
	private static void shake(ShopActivity shop, SensorManager sensors, Sensor accelerometer) {
		// Zeroing lastShakeTime places the last shake long enough ago, so every call counts as a
		// new shake.
		shop.lastShakeTime = 0;
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { 3f, 24f, 9.8f }).build());
		// The condition is already true, so this idles the looper once, letting the listener's
		// posted work run.
		waitFor("shake handled", () -> true);
	}
}
