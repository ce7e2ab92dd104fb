/*
 * Asks the server for the current location of the device logged in as MainActivity.UID and marks
 * it on a Baidu map. The listener is registered before the request is sent. It parses the reply
 * off the UI thread and hands markOnMap, on the UI thread, either the location or null for a
 * refused or malformed reply. markOnMap clears the old overlays, converts the coordinate from GPS
 * and centres the map on it. onDestroy unregisters the same listener.
 */
package com.dalmezo.tracker;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.dalmezo.tracker.item.FontUtils;
import com.dalmezo.tracker.item.LocationData;
import com.dalmezo.tracker.item.SocUitl;
import com.github.nkzawa.emitter.Emitter;

import org.json.JSONObject;

/**
 * 宠物位置: the pet's latest location marked on the map.
 */
public class TrackActivity extends Activity {
	BaiduMap mBaiduMap;
	private SocUitl msocket;

	private Emitter.Listener currentLocListener = new Emitter.Listener() {
		@Override
		public void call(Object... args) {
			// location stays null unless the status is "1" and parsing succeeds; markOnMap then
			// throws on the null, and its catch shows the no-location toast.
			LocationData location = null;
			try {
				JSONObject object = (JSONObject) args[0];
				if (object.getString("status").equals("1")) {
					location = new LocationData(object.getJSONObject("currentLoc"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The anonymous Runnable can only capture a final variable, hence this copy.
			final LocationData current = location;
			runOnUiThread(new Runnable() {
				public void run() {
					markOnMap(current);
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK is initialised before setContentView inflates the layout that holds the
		// MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_track);
		Typeface tf = Typeface.createFromAsset(getAssets(), "test.ttc");
		FontUtils.changeFont((ViewGroup) getWindow().getDecorView(), tf);
		mBaiduMap = ((MapView) findViewById(R.id.bmapView)).getMap();

		msocket = new SocUitl();
		msocket.initialSocket();
		msocket.socket.on("currentLoc", currentLocListener);
		msocket.getCurrentLoc(MainActivity.UID);
	}

	/**
	 * coordinate is "latitude,longitude" in GPS terms, converted to the map's before drawing.
	 */
	private void markOnMap(LocationData location) {
		// Clearing first leaves at most the newest marker, and an empty map when the new location
		// cannot be drawn.
		mBaiduMap.clear();
		try {
			// A coordinate without a comma or with a non-numeric part throws, and this is handled
			// the same way as a null location.
			String[] para = location.getCoordinate().split(",");
			CoordinateConverter converter = new CoordinateConverter();
			converter.from(CoordinateConverter.CoordType.GPS);
			converter.coord(new LatLng(Double.valueOf(para[0]), Double.valueOf(para[1])));
			LatLng point = converter.convert();
			// zIndex 9 draws the marker above overlays with a lower z; draggable false keeps it
			// fixed where it was placed.
			mBaiduMap.addOverlay(new MarkerOptions().position(point)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.iconstep)).zIndex(9).draggable(false));
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, 16));
		} catch (Exception e) {
			Toast.makeText(this, "暂无宠物位置", Toast.LENGTH_SHORT).show();
		}
	}

	public void onClickBack(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		msocket.socket.off("currentLoc", currentLocListener);
		super.onDestroy();
	}
}
