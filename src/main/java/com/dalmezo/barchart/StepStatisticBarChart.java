/*
 * Builds stacked bar charts with achartengine using helpers inherited from AbstractDemoChart.
 * execute returns an Intent that opens a fixed twelve-value demo chart, while the three
 * getBarChartView methods return embeddable GraphicalViews for caller-supplied series. Each call
 * builds a fresh renderer from the colors, applies titles and bounds through setChartSettings,
 * tunes labels, grid and touch behaviour, then hands renderer and dataset to ChartFactory.
 */
package com.dalmezo.barchart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class StepStatisticBarChart extends AbstractDemoChart {

	public StepStatisticBarChart() {
	}

	/**
	 * Returns the chart name.
	 * 
	 * @return the chart name
	 */
	public String getName() {
		return "Sales stacked bar chart";
	}

	/**
	 * Returns the chart description.
	 * 
	 * @return the chart description
	 */
	public String getDesc() {
		return "The monthly sales for the last 2 years (stacked bar chart)";
	}

	/**
	 * Executes the chart demo.
	 * 
	 * @param context
	 *            the context
	 * @return the built intent
	 */
	public Intent execute(Context context) {

		String[] titles = new String[] { "2008"};
		List<double[]> values = new ArrayList<double[]>();
		// One series of twelve values under one title; with a single series the STACKED type draws
		// plain bars.
		values.add(new double[] { 14230, 12300, 14240, 15244, 15900,19200, 22030,  21200, 19500, 15500, 12600, 14000 });

		int[] colors = new int[] { Color.BLUE};
		XYMultipleSeriesRenderer renderer = buildBarRenderer(colors);
		// The 0 to 24000 pair sits above the largest value here, 22030.
		setChartSettings(renderer, "chart title", "X description",
				"X description", 0.5, 12.5, 0, 24000, Color.GRAY, Color.LTGRAY);
		// Index 0 assumes colors holds at least one entry.
		renderer.getSeriesRendererAt(0).setDisplayChartValues(true);
		renderer.setXLabels(12);
		renderer.setYLabels(10);
		renderer.setXLabelsAlign(Paint.Align.LEFT);
		renderer.setYLabelsAlign(Paint.Align.LEFT);
		// Zoom works on the Y axis only, by a factor of 1.1 per step.
		renderer.setZoomEnabled(false, true);
		renderer.setZoomRate(1.1f);
		renderer.setBarSpacing(0.5f);
		return ChartFactory.getBarChartIntent(context, buildBarDataset(titles, values),
				renderer, BarChart.Type.STACKED);
	}
	/**
	 * MaxY is passed straight through as the upper value bound, with no check against the data.
	 */
	public GraphicalView getBarChartView1(Context context, String[] titles, List<double[]> values, int[] colors,double MaxY) {
		XYMultipleSeriesRenderer renderer = buildBarRenderer(colors);
		setChartSettings(renderer, "本周统计", "时间", "步数",
				0,8, 0, MaxY, Color.BLACK, Color.RED);
		renderer.getSeriesRendererAt(0).setDisplayChartValues(true);
		renderer.setXLabels(10);
		renderer.setYLabels(10);
		renderer.setXLabelsAlign(Paint.Align.LEFT);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setPanEnabled(false, false);
		renderer.setZoomEnabled(false, false);
		renderer.setBarSpacing(0.2f);
		// Alpha 0 makes the margins transparent, so whatever lies behind the view shows through.
		renderer.setMarginsColor(Color.argb(0, 255, 255, 255));
		renderer.setAxesColor(Color.BLACK);
		// This later call replaces the 10 set above, so 8 Y labels are used.
		renderer.setYLabels(8);
		renderer.setShowGridX(true);
		renderer.setShowGridY(true);
		renderer.setGridColor(Color.GRAY);
		renderer.setYLabelsColor(0, Color.BLACK);
		renderer.setXLabelsColor(Color.BLACK);
		return ChartFactory.getBarChartView(context, buildBarDataset(titles, values), renderer, BarChart.Type.STACKED);
	}

	/**
	 * Same setup as the first view but over 0 to 15 with 16 X labels, a light grey grid and only
	 * the X grid flag on.
	 */
	public GraphicalView getBarChartView2(Context context, String[] titles, List<double[]> values, int[] colors,double MaxY) {
		XYMultipleSeriesRenderer renderer = buildBarRenderer(colors);
		setChartSettings(renderer, "本日统计", "时间", "步数",
				0,15, 0, MaxY, Color.BLACK, Color.RED);
		renderer.getSeriesRendererAt(0).setDisplayChartValues(true);
		renderer.setXLabels(16); 
		renderer.setYLabels(8);
		renderer.setXLabelsAlign(Paint.Align.LEFT);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setPanEnabled(false, false);
		renderer.setZoomEnabled(false, false);
		renderer.setBarSpacing(0.2f);
		renderer.setMarginsColor(Color.argb(0, 255, 255, 255));
		renderer.setAxesColor(Color.BLACK);
		renderer.setShowGridX(true);
		renderer.setShowGridY(false);
		renderer.setGridColor(Color.LTGRAY);
		renderer.setYLabelsColor(0, Color.BLACK);
		renderer.setXLabelsColor(Color.BLACK);
		return ChartFactory.getBarChartView(context, buildBarDataset(titles, values), renderer, BarChart.Type.STACKED);
	}
	/**
	 * Spans 0 to 31 with 31 X labels and, unlike the other two views, allows horizontal panning;
	 * zoom stays off.
	 */
	public GraphicalView getBarChartView3(Context context, String[] titles, List<double[]> values, int[] colors,double MaxY) {
		XYMultipleSeriesRenderer renderer = buildBarRenderer(colors);
		setChartSettings(renderer, "本月统计", "时间", "步数",
				0,31, 0, MaxY, Color.BLACK, Color.RED);
		renderer.getSeriesRendererAt(0).setDisplayChartValues(true);
		renderer.setXLabels(31); 
		renderer.setYLabels(8);
		renderer.setXLabelsAlign(Paint.Align.LEFT);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setPanEnabled(true, false);
		renderer.setZoomEnabled(false, false);
		renderer.setBarSpacing(0.2f);
		renderer.setMarginsColor(Color.argb(0, 255, 255, 255));
		renderer.setShowGridX(false);
		renderer.setShowGridY(true);
		renderer.setGridColor(Color.LTGRAY);
		renderer.setYLabelsColor(0, Color.BLACK);
		renderer.setXLabelsColor(Color.BLACK);
		return ChartFactory.getBarChartView(context, buildBarDataset(titles, values), renderer, BarChart.Type.STACKED);
	}
}
