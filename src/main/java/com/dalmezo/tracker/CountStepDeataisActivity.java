/*
 * Shows three bar charts of the logged-in device's steps: the given date by hour, its week by day
 * and the current month by day. onCreate registers one listener per socket event before it emits
 * the three requests, so a quick reply still has a listener. Each listener parses its reply off
 * the UI thread and passes the items to showChart on the UI thread. showChart then picks the
 * layout and the chart builder by event name. onDestroy removes the same listener objects it
 * registered.
 */
package com.dalmezo.tracker;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalmezo.barchart.StepStatisticBarChart;
import com.dalmezo.tracker.item.FontUtils;
import com.dalmezo.tracker.item.SocUitl;
import com.dalmezo.tracker.item.StepItem;
import com.github.nkzawa.emitter.Emitter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 步数统计: the steps of the day by hour, of its week by day and of the current month by day.
 */
public class CountStepDeataisActivity extends Activity {
	private SocUitl msocket;
	private StepStatisticBarChart chart = new StepStatisticBarChart();
	private LinearLayout dayLayout, weekLayout, monthLayout;
	/**
	 * Each listener is kept in a field so that onDestroy can pass the same instance to off; the
	 * string given to StepsListener is both the socket event name and the key of the reply's
	 * array.
	 */
	private Emitter.Listener hourStepsListener = new StepsListener("hourSteps");
	private Emitter.Listener weekStepsListener = new StepsListener("weekSteps");
	private Emitter.Listener monthStepsListener = new StepsListener("currentMonthSteps");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_count_step_details);
		Typeface tf = Typeface.createFromAsset(getAssets(), "test.ttc");
		FontUtils.changeFont((ViewGroup) getWindow().getDecorView(), tf);
		dayLayout = (LinearLayout) findViewById(R.id.chartDay);
		weekLayout = (LinearLayout) findViewById(R.id.chartWeek);
		monthLayout = (LinearLayout) findViewById(R.id.chartMonth);

		// dateString goes to the hour and week requests only; the month request takes just the
		// uid.
		String dateString = getIntent().getStringExtra("dateString");
		msocket = new SocUitl();
		msocket.initialSocket();
		msocket.socket.on("hourSteps", hourStepsListener);
		msocket.socket.on("weekSteps", weekStepsListener);
		msocket.socket.on("currentMonthSteps", monthStepsListener);
		msocket.getHourSteps(MainActivity.UID, dateString);
		msocket.getWeekSteps(MainActivity.UID, dateString);
		msocket.getCurrentMonthSteps(MainActivity.UID);
	}

	/**
	 * Reads the reply's list of {date, step} under the event's own name and puts it into that
	 * event's chart as one series; the top of the y axis leaves a fifth of room above the largest
	 * value.
	 */
	private class StepsListener implements Emitter.Listener {
		private final String event;

		StepsListener(String event) {
			this.event = event;
		}

		@Override
		public void call(Object... args) {
			// items stays empty when the status is not "1" or parsing fails, and showChart then
			// shows a toast in place of a chart.
			final List<StepItem> items = new ArrayList<StepItem>();
			try {
				// A reply whose first argument is not a JSONObject throws here and is caught
				// below, which leaves items empty.
				JSONObject object = (JSONObject) args[0];
				if (object.getString("status").equals("1")) {
					JSONArray ja = object.getJSONArray(event);
					for (int i = 0; i < ja.length(); i++) {
						items.add(new StepItem(ja.getJSONObject(i)));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Android lets only the UI thread change views, and socket callbacks do not run on it.
			runOnUiThread(new Runnable() {
				public void run() {
					showChart(event, items);
				}
			});
		}
	}

	private void showChart(String event, List<StepItem> items) {
		if (items.isEmpty()) {
			Toast.makeText(this, "没有步数数据", Toast.LENGTH_SHORT).show();
			return;
		}
		double[] steps = new double[items.size()];
		double max = 0;
		// Bars take their x positions from list order, so they appear in the order the server sent
		// the items.
		for (int i = 0; i < steps.length; i++) {
			steps[i] = Double.parseDouble(items.get(i).steps);
			max = Math.max(max, steps[i]);
		}
		List<double[]> values = new ArrayList<double[]>();
		values.add(steps);
		String[] titles = new String[] { "步数" };
		int[] colors = new int[] { Color.rgb(50, 205, 255) };
		// Example: a largest value of 4321 gives a top of 4321 × 1.2 + 10 = 5195.2; a list of
		// zeros still gets a top of 10.
		double maxY = max * 1.2 + 10;
		LinearLayout layout;
		View view;
		if (event.equals("hourSteps")) {
			layout = dayLayout;
			view = chart.getBarChartView2(this, titles, values, colors, maxY);
		} else if (event.equals("weekSteps")) {
			layout = weekLayout;
			view = chart.getBarChartView1(this, titles, values, colors, maxY);
		} else {
			layout = monthLayout;
			view = chart.getBarChartView3(this, titles, values, colors, maxY);
		}
		// Removing the old views first keeps exactly one chart in a layout when a reply comes more
		// than once.
		layout.removeAllViews();
		layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	public void onClickBack(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		msocket.socket.off("hourSteps", hourStepsListener);
		msocket.socket.off("weekSteps", weekStepsListener);
		msocket.socket.off("currentMonthSteps", monthStepsListener);
		super.onDestroy();
	}
}
