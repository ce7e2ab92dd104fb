package com.dalmezo.tracker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.dalmezo.tracker.item.FontUtils;

/**
 * 选择围栏中心: a tap on the map picks the fence's centre, which the ring at the middle of the map
 * marks; confirming hands the centre and the radius back to FenceActivity.
 */
public class FenceCenterChooseActivity extends Activity {
	BaiduMap mBaiduMap;
	private EditText radiusEdit;
	private LatLng center;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_fence_center_choose);
		Typeface tf = Typeface.createFromAsset(getAssets(), "test.ttc");
		FontUtils.changeFont((ViewGroup) getWindow().getDecorView(), tf);
		radiusEdit = (EditText) findViewById(R.id.radiusEdit);
		radiusEdit.setText(getIntent().getStringExtra("radius"));
		mBaiduMap = ((MapView) findViewById(R.id.bmapView)).getMap();
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng point) {
				center = point;
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, 16));
			}
		});
		// The dialog's texts are empty for a new fence. A fence's centre is kept as it was picked,
		// in the map's coordinates, so it is shown as it is.
		try {
			center = new LatLng(Double.parseDouble(getIntent().getStringExtra("latitude")),
					Double.parseDouble(getIntent().getStringExtra("longitude")));
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(center, 16));
		} catch (Exception e) {
		}
	}

	public void onClickConfirm(View v) {
		float radius;
		try {
			radius = Float.parseFloat(radiusEdit.getText().toString());
		} catch (NumberFormatException e) {
			Toast.makeText(this, "请输入半径", Toast.LENGTH_SHORT).show();
			return;
		}
		if (center == null) {
			Toast.makeText(this, "请在地图上点选中心", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent data = new Intent();
		data.putExtra("latitude", center.latitude);
		data.putExtra("longitude", center.longitude);
		data.putExtra("radius", radius);
		setResult(RESULT_OK, data);
		finish();
	}

	public void onClickBack(View v) {
		finish();
	}
}
