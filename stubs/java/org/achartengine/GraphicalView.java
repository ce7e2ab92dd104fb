/*
 * Stand-in for the chart library's chart view. It keeps the dataset and settings it was given and
 * draws each value as a plain bar within the axis ranges, with no labels, grid or touch handling.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint();

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	public XYMultipleSeriesDataset getDataset() {
		return dataset;
	}

	public XYMultipleSeriesRenderer getRenderer() {
		return renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		double xSpan = renderer.getXAxisMax() - renderer.getXAxisMin();
		double ySpan = renderer.getYAxisMax() - renderer.getYAxisMin();
		if (xSpan <= 0 || ySpan <= 0) {
			return;
		}
		float barWidth = (float) (getWidth() / xSpan / 2);
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			paint.setColor(renderer.getSeriesRendererAt(s).getColor());
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = (float) ((series.getX(i) - renderer.getXAxisMin()) / xSpan * getWidth());
				float top = (float) ((1 - (series.getY(i) - renderer.getYAxisMin()) / ySpan) * getHeight());
				canvas.drawRect(x - barWidth / 2, top, x + barWidth / 2, getHeight(), paint);
			}
		}
		paint.setColor(renderer.getAxesColor());
		canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, paint);
	}
}
