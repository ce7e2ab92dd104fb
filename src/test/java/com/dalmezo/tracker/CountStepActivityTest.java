/*
 * Tests CountStepActivity's day view: showDay sets the date to the day after, clicks back one day
 * and waits for the distance to appear. The expected numbers follow from the stated data: 3500 ×
 * 0.5 = 1750 distance, 3500 × 0.08 = 280 calories, and a 5000 goal gives a ring of 3500 / 5000 ×
 * 360 = 252 degrees.
 */
package com.dalmezo.tracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ImageView;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountStepActivityTest extends TestSupport {
	/** Opens the count on the day before 'dayAfter' and waits for its distance to show. */
	static CountStepActivity showDay(String uid, String dayAfter, final String distance) throws Exception {
		connect(uid);
		final CountStepActivity a = Robolectric.setupActivity(CountStepActivity.class);
		// dateLong is set after setup, so the day shown comes only from the 前一天 click that
		// follows.
		a.dateLong = new SimpleDateFormat("yyyy-MM-dd").parse(dayAfter).getTime();
		click(a, "前一天");
		await(() -> distance.equals(text(a, R.id.distanceView)));
		return a;
	}

	private static int ringPicture(CountStepActivity a) {
		return shadowOf(((ImageView) a.findViewById(R.id.ringPic)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void stepsDistanceCaloriesAndRingFromThePetInfo() throws Exception {
		// 860001 walked 3500 steps on 2026-12-01; its pet info gives step length 0.5, calories 0.08
		CountStepActivity a = showDay("860001", "2026-12-02", "1750");
		assertEquals("2026-12-01", text(a, R.id.dateView));
		assertEquals("3500", text(a, R.id.stepCountTextView));
		assertEquals("280", text(a, R.id.calView));
		assertEquals("目标:5000步", text(a, R.id.goalStepTextView));
		assertEquals(3500f / 5000 * 360, a.mRingView.getDegree(), 0.01);
		assertEquals(R.drawable.ring11, ringPicture(a));
	}

	@Test
	public void goalIsStoredAndRedrawsTheRing() throws Exception {
		CountStepActivity a = showDay("860001", "2026-12-02", "1750");
		click(a, "设置目标");
		AlertDialog d = dialog();
		((EditText) shadowOf(d).getView()).setText("0");
		// The negative button confirms the goal; a goal of 0 leaves 5000 on the ring.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("5000 | 0", text(a, R.id.ringStart_tv));

		click(a, "设置目标");
		((EditText) shadowOf(dialog()).getView()).setText("7000");
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("7000 | 0", text(a, R.id.ringStart_tv));
		assertEquals("3500", text(a, R.id.ringThird_tv));
		// With a goal of 7000, the ring's third label is half of it, 3500.
		assertEquals(R.drawable.ring8, ringPicture(a));
		assertEquals(7000, a.getSharedPreferences("trackerSP", Context.MODE_PRIVATE).getInt("GOAL", 0));

		// The statistics screen receives the day on display as yyyy-MM-dd.
		assertEquals("2026-12-01", open(a, "步数统计").getStringExtra("dateString"));
	}
}
