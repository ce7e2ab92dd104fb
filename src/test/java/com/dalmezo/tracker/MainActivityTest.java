/*
 * Checks that MainActivity fetches the device's latest location over its own connection and that
 * each menu entry starts its screen. The five guide entries all open the same category screen,
 * with guide1 to guide5 as the category extra.
 */
package com.dalmezo.tracker;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends TestSupport {
	@Test
	public void keepsTheLatestLocationAndOpensEverySection() throws Exception {
		socket().socket.close(); // as LoginActivity leaves it
		MainActivity.UID = "860001";
		MainActivity.mLocationData = null;
		// With the socket closed beforehand, the location seen below can only come through
		// MainActivity's own connect.
		MainActivity a = Robolectric.setupActivity(MainActivity.class);
		await(() -> MainActivity.mLocationData != null);
		assertEquals("31.2400,121.4900", MainActivity.mLocationData.getCoordinate());
		assertEquals("85", MainActivity.mLocationData.getBattery());

		assertEquals(PetRecord.class.getName(), open(a, "宠物记录").getComponent().getClassName());
		assertEquals(PositionAndFence.class.getName(), open(a, "位置与围栏").getComponent().getClassName());
		assertEquals(SettingActivity.class.getName(), open(a, "设置").getComponent().getClassName());
		int[] titles = { R.string.guide_1, R.string.guide_2, R.string.guide_3, R.string.guide_4, R.string.guide_5 };
		for (int i = 0; i < titles.length; i++) {
			Intent guide = open(a, a.getString(titles[i]));
			assertEquals(CategoryActivity.class.getName(), guide.getComponent().getClassName());
			// Title index i maps to category guide(i + 1), so guide_1 gives guide1.
			assertEquals("guide" + (i + 1), guide.getStringExtra("category"));
		}
	}
}
