/*
 * Tests the screens reached from the PositionAndFence hub. The current position shows as one map
 * marker. A fence is added, edited and deleted through a dialog whose centre comes from a separate
 * chooser screen that returns its result.
 */
package com.dalmezo.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PositionAndFenceTest extends TestSupport {
	private static BaiduMap map(Activity a) {
		return ((MapView) a.findViewById(R.id.bmapView)).getMap();
	}

	@Test
	public void currentPositionIsMarkedWhereTheServerPutsIt() throws Exception {
		connect("860001");
		PositionAndFence hub = Robolectric.setupActivity(PositionAndFence.class);
		TrackActivity a = start(TrackActivity.class, open(hub, "宠物位置"));
		await(() -> map(a).getMarkers().size() == 1);
		HistoryActivityTest.assertNear(31.2400, 121.4900, map(a).getMarkers().get(0).getPosition());
		assertEquals(map(a).getMarkers().get(0).getPosition(), map(a).getMapStatus().getTarget());

		// Account 860002 has no position, so the track screen reports that instead of marking
		// anything.
		MainActivity.UID = "860002";
		Robolectric.setupActivity(TrackActivity.class);
		awaitToast("暂无宠物位置");
	}

	/** The fence dialog's choose-centre view, the chooser's tap and radius, and the result back. */
	private static void chooseCentre(FenceActivity fences, LatLng tap, String radius) {
		// The fence dialog must still be the latest dialog, since the choose-centre view is looked
		// up in it. The chooser is started for a result and must finish with RESULT_OK before its
		// intent is handed back to the fence screen.
		assertTrue(withText(form(), "在地图上选择中心").performClick());
		Intent request = shadowOf(fences).getNextStartedActivityForResult().intent;
		FenceCenterChooseActivity c = start(FenceCenterChooseActivity.class, request);
		// A null tap leaves the centre unchanged; the edit below checks that only the radius
		// moves.
		if (tap != null) {
			map(c).performMapClick(tap);
		}
		type(c.getWindow().getDecorView(), R.id.radiusEdit, radius);
		click(c, "确定");
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		shadowOf(fences).receiveResult(request, Activity.RESULT_OK, shadowOf(c).getResultIntent());
	}

	private static View form() {
		return dialog().getWindow().getDecorView();
	}

	/**
	 * Builds each adapter row again and matches on the fence name, returning the first match or
	 * null. That lets the tests wait for a row to appear or vanish.
	 */
	private static View row(FenceActivity a, String name) {
		for (int i = 0; i < a.adapter.getCount(); i++) {
			View row = a.adapter.getView(i, null, a.listView);
			if (text(row, R.id.fenceName).equals(name)) {
				return row;
			}
		}
		return null;
	}

	@Test
	public void fenceAddedEditedAndDeletedWithAChosenCentre() throws Exception {
		connect("860001");
		PositionAndFence hub = Robolectric.setupActivity(PositionAndFence.class);
		FenceActivity a = start(FenceActivity.class, open(hub, "电子围栏"));
		// The server's fence 家 shows the list has loaded.
		await(() -> row(a, "家") != null);

		click(a, "添加围栏");
		type(form(), R.id.addFenceName, "公园");
		chooseCentre(a, new LatLng(31.25, 121.5), "300");
		// The returned centre fills the dialog's latitude field.
		assertEquals("31.25", text(form(), R.id.addFenceLatitude));
		form().findViewById(R.id.confirmEdit).performClick();
		awaitToast("添加完毕");
		await(() -> row(a, "公园") != null);
		assertEquals("(31.25,121.5)", text(row(a, "公园"), R.id.fenceCenter));
		// The radius typed as 300 comes back shown as 300.0.
		assertEquals("300.0", text(row(a, "公园"), R.id.fenceRadius));

		row(a, "公园").findViewById(R.id.editFenceImag).performClick();
		// Editing an existing fence shows the delete button.
		assertEquals(View.VISIBLE, form().findViewById(R.id.deleteEdit).getVisibility());
		chooseCentre(a, null, "500");
		form().findViewById(R.id.confirmEdit).performClick();
		awaitToast("修改完毕");
		await(() -> text(row(a, "公园"), R.id.fenceRadius).equals("500.0"));
		assertEquals("(31.25,121.5)", text(row(a, "公园"), R.id.fenceCenter));

		row(a, "公园").findViewById(R.id.editFenceImag).performClick();
		form().findViewById(R.id.deleteEdit).performClick();
		awaitToast("删除完毕");
		await(() -> row(a, "公园") == null);
	}
}
