/*
 * Stand-in for the chart library's chart activity: it shows the chart handed in its intent.
 */
package org.achartengine;

import android.app.Activity;
import android.os.Bundle;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraphicalActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		XYMultipleSeriesRenderer renderer = (XYMultipleSeriesRenderer) getIntent()
				.getSerializableExtra(ChartFactory.RENDERER);
		setTitle(renderer.getChartTitle());
		setContentView(new GraphicalView(this, (XYMultipleSeriesDataset) getIntent()
				.getSerializableExtra(ChartFactory.DATASET), renderer));
	}
}
