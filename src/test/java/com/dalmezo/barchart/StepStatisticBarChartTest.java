/*
 * Opens the demo chart that StepStatisticBarChart.execute builds in AChartEngine's
 * GraphicalActivity under Robolectric. It checks that the content's first child is a GraphicalView
 * whose first series holds twelve bars at x = 1 to 12, the first worth 14230, with the y axis
 * reaching 24000.
 */
package com.dalmezo.barchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StepStatisticBarChartTest {
	@Test
	public void demoIntentShowsTwelveMonthsOfBars() {
		Intent intent = new StepStatisticBarChart().execute(RuntimeEnvironment.getApplication());
		ViewGroup content = Robolectric.buildActivity(org.achartengine.GraphicalActivity.class, intent).setup().get()
				.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof GraphicalView);
		GraphicalView chart = (GraphicalView) content.getChildAt(0);
		XYSeries series = chart.getDataset().getSeriesAt(0);
		assertEquals(12, series.getItemCount());
		assertEquals(1, series.getX(0), 0);
		assertEquals(14230, series.getY(0), 0);
		assertEquals(12, series.getX(11), 0);
		assertEquals(24000, chart.getRenderer().getYAxisMax(), 0);
		// An x maximum of 12.5 leaves half a unit beyond the last bar at x = 12.
		assertEquals(12.5, chart.getRenderer().getXAxisMax(), 0);
	}
}
