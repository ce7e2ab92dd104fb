/*
 * Tests the three step charts of CountStepDeataisActivity. values reads each chart's first series
 * and checks that its bars stand at x = 1, 2, 3 and so on. The first test adds steps for today and
 * finds them in all three charts; the second reads fixed data for 860001 and a day with no steps.
 */
package com.dalmezo.tracker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CountStepDeataisActivityTest extends TestSupport {
	private static CountStepDeataisActivity open(String date) {
		return start(CountStepDeataisActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CountStepDeataisActivity.class).putExtra("dateString", date));
	}

	private static GraphicalView chart(CountStepDeataisActivity a, int id) {
		return (GraphicalView) ((LinearLayout) a.findViewById(id)).getChildAt(0);
	}

	private static double[] values(GraphicalView chart) {
		XYSeries series = chart.getDataset().getSeriesAt(0);
		double[] values = new double[series.getItemCount()];
		for (int i = 0; i < values.length; i++) {
			assertEquals(i + 1, series.getX(i), 0);
			values[i] = series.getY(i);
		}
		return values;
	}

	@Test
	public void dayWeekAndMonthChartsOfADate() throws Exception {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		server.addSteps("860004", today + " 07:00:00", 4321);
		connect("860004");
		CountStepDeataisActivity a = open(today);
		// Each chart appears only after its own reply, so the test waits for all three.
		await(() -> chart(a, R.id.chartDay) != null && chart(a, R.id.chartWeek) != null
				&& chart(a, R.id.chartMonth) != null);
		GraphicalView day = chart(a, R.id.chartDay);
		assertEquals("本日统计", day.getRenderer().getChartTitle());
		assertArrayEquals(new double[] { 4321 }, values(day), 0);
		// 4321 × 1.2 + 10 = 5195.2, the y top that showChart computes.
		assertEquals(4321 * 1.2 + 10, day.getRenderer().getYAxisMax(), 0.001);
		double[] week = values(chart(a, R.id.chartWeek));
		assertEquals(7, week.length);
		// (DAY_OF_WEEK + 5) % 7 maps Monday (2) to 0 and Sunday (1) to 6, so the week series
		// starts on Monday.
		assertEquals(4321, week[(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7], 0);
		double[] month = values(chart(a, R.id.chartMonth));
		assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), month.length);
		// The month chart has one bar per day of the current month, with today at index day − 1.
		assertEquals(4321, month[Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1], 0);
	}

	@Test
	public void hoursOfADayInOrderAndADayWithoutSteps() throws Exception {
		connect("860001");
		CountStepDeataisActivity a = open("2026-12-01");
		await(() -> chart(a, R.id.chartWeek) != null);
		// 2026-12-01 is a Tuesday, index 1 of a week that starts on Monday.
		assertArrayEquals(new double[] { 0, 3500, 2600, 0, 0, 0, 0 }, values(chart(a, R.id.chartWeek)), 0);
		// The day chart holds one bar per hour item the server returns, here two, in order.
		assertArrayEquals(new double[] { 2000, 1500 }, values(chart(a, R.id.chartDay)), 0);

		CountStepDeataisActivity empty = open("2026-11-01");
		// A day with no items shows the toast and leaves the day layout empty.
		awaitToast("没有步数数据");
		assertEquals(0, ((LinearLayout) empty.findViewById(R.id.chartDay)).getChildCount());
	}
}
