/*
 * Tests the track-history screen: an empty query first, then a chosen time range whose track
 * points become map markers, with the camera on the first marker and every marker gone once the
 * screen is destroyed.
 */
package com.dalmezo.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest extends TestSupport {
	/**
	 * Opens the picker dialog behind the given time field and sets day and time. DatePicker months
	 * count from zero, so 11 gives December 1, shown as 2026-12-01. The negative button is what
	 * applies the choice on this dialog.
	 */
	private static void setTime(HistoryActivity a, int id, int hour, int minute) {
		a.findViewById(id).performClick();
		AlertDialog d = dialog();
		((DatePicker) d.findViewById(R.id.datePicker)).updateDate(2026, 11, 1);
		((TimePicker) d.findViewById(R.id.timePicker)).setHour(hour);
		((TimePicker) d.findViewById(R.id.timePicker)).setMinute(minute);
		press(AlertDialog.BUTTON_NEGATIVE);
	}

	/** The map's markers land near the GPS point, shifted by the map's coordinate offset. */
	static void assertNear(double latitude, double longitude, LatLng point) {
		// A tolerance of 0.02 degrees allows for that offset.
		assertEquals(latitude, point.latitude, 0.02);
		assertEquals(longitude, point.longitude, 0.02);
	}

	@Test
	public void chosenRangeMarksEachDistinctPointOnce() throws Exception {
		connect("860001");
		ActivityController<HistoryActivity> c = Robolectric.buildActivity(HistoryActivity.class).setup();
		HistoryActivity a = c.get();
		BaiduMap map = ((MapView) a.findViewById(R.id.bmapView)).getMap();
		click(a, "查询轨迹");
		// Before a range is chosen, the query finds nothing and says so.
		awaitToast(a.getString(R.string.string_toast_history_empty));

		setTime(a, R.id.startTime, 7, 0);
		assertTrue(text(a, R.id.startTime).startsWith("2026-12-01 07:00:"));
		setTime(a, R.id.endTime, 9, 0);
		click(a, "查询轨迹");
		// The 07:00 to 09:00 range gives two markers.
		await(() -> map.getMarkers().size() == 2);
		assertNear(31.2304, 121.4737, map.getMarkers().get(0).getPosition());
		assertNear(31.2310, 121.4750, map.getMarkers().get(1).getPosition());
		// The map centres on the first marker, at zoom level 14.
		assertEquals(map.getMarkers().get(0).getPosition(), map.getMapStatus().getTarget());
		assertEquals(14, map.getMapStatus().getZoom(), 0);

		// closing the screen releases the map
		c.pause().stop().destroy();
		assertTrue(map.getMarkers().isEmpty());
	}
}
