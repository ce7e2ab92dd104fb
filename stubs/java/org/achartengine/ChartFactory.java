/*
 * Stand-in for the chart library's factory of chart views and chart intents.
 */
package org.achartengine;

import android.content.Context;
import android.content.Intent;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {
	public static final String DATASET = "dataset";
	public static final String RENDERER = "renderer";

	/**
	 * The type is ignored here, unlike the library, which stacks the series' bars for STACKED.
	 */
	public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, BarChart.Type type) {
		return new GraphicalView(context, dataset, renderer);
	}

	public static Intent getBarChartIntent(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, BarChart.Type type) {
		Intent intent = new Intent(context, GraphicalActivity.class);
		intent.putExtra(DATASET, dataset);
		intent.putExtra(RENDERER, renderer);
		return intent;
	}
}
