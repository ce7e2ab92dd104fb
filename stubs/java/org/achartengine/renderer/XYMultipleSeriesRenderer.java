/*
 * Stand-in for the chart library's chart settings. It keeps what it is set to; the stand-in
 * GraphicalView draws with the series colours and the axis ranges.
 */
package org.achartengine.renderer;

import android.graphics.Paint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer implements Serializable {
	private final List<SimpleSeriesRenderer> seriesRenderers = new ArrayList<SimpleSeriesRenderer>();
	/**
	 * Titles, label, margin and grid colours, label counts and alignment, zoom, pan, bar spacing
	 * and grid flags are only stored here and never read, unlike the library, whose chart is drawn
	 * with them.
	 */
	private String chartTitle, xTitle, yTitle;
	private double xAxisMin, xAxisMax, yAxisMin, yAxisMax, barSpacing;
	private int axesColor, labelsColor, marginsColor, gridColor, xLabelsColor, xLabels, yLabels;
	private int[] yLabelsColor = new int[1];
	private Paint.Align xLabelsAlign, yLabelsAlign;
	private boolean[] zoomEnabled = new boolean[2], panEnabled = new boolean[2];
	private boolean showGridX, showGridY;
	private float zoomRate;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) { seriesRenderers.add(renderer); }
	public SimpleSeriesRenderer getSeriesRendererAt(int index) { return seriesRenderers.get(index); }
	public void setChartTitle(String title) { chartTitle = title; }
	public String getChartTitle() { return chartTitle; }
	public void setXTitle(String title) { xTitle = title; }
	public void setYTitle(String title) { yTitle = title; }
	public void setXAxisMin(double min) { xAxisMin = min; }
	public double getXAxisMin() { return xAxisMin; }
	public void setXAxisMax(double max) { xAxisMax = max; }
	public double getXAxisMax() { return xAxisMax; }
	public void setYAxisMin(double min) { yAxisMin = min; }
	public double getYAxisMin() { return yAxisMin; }
	public void setYAxisMax(double max) { yAxisMax = max; }
	public double getYAxisMax() { return yAxisMax; }
	public void setAxesColor(int color) { axesColor = color; }
	public int getAxesColor() { return axesColor; }
	public void setLabelsColor(int color) { labelsColor = color; }
	public void setMarginsColor(int color) { marginsColor = color; }
	public void setGridColor(int color) { gridColor = color; }
	public void setXLabelsColor(int color) { xLabelsColor = color; }
	public void setYLabelsColor(int scale, int color) { yLabelsColor[scale] = color; }
	public void setXLabels(int count) { xLabels = count; }
	public void setYLabels(int count) { yLabels = count; }
	public void setXLabelsAlign(Paint.Align align) { xLabelsAlign = align; }
	public void setYLabelsAlign(Paint.Align align) { yLabelsAlign = align; }
	public void setZoomEnabled(boolean x, boolean y) { zoomEnabled = new boolean[] { x, y }; }
	public void setZoomRate(float rate) { zoomRate = rate; }
	public void setPanEnabled(boolean x, boolean y) { panEnabled = new boolean[] { x, y }; }
	public void setBarSpacing(double spacing) { barSpacing = spacing; }
	public void setShowGridX(boolean show) { showGridX = show; }
	public void setShowGridY(boolean show) { showGridY = show; }
}
