/*
 * Lets the user pick a start and end time, asks the server over a socket for the device's location
 * history in that range, and draws each distinct point as a marker on a map. onClickHistoryShow
 * sends the request. The historyLoc listener fills dataList on the socket's thread and then posts
 * message 1 or 2 to handler. Handler runs on the main thread and either calls markHistotyOnMap or
 * shows an empty-history toast. onClickSetTime edits the two time labels, and the labels' text is
 * what the request sends. The map view follows the activity's resume, pause and destroy calls.
 */
package com.dalmezo.tracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.dalmezo.tracker.item.FontUtils;
import com.dalmezo.tracker.item.LocationData;
import com.dalmezo.tracker.item.SocUitl;
import com.github.nkzawa.emitter.Emitter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends Activity {
	/**
	 * Marker icon, loaded once in mapInit and reused for every point drawn.
	 */
	BitmapDescriptor bdA;
	MapView mMapView;
	BaiduMap mBaiduMap;
	private TextView startTextView,endTextView;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private String startTime,endTime;
	private String dateString = "";
	private String timeString = "";
	/**
	 * Hold the time dialog's current picks; month is kept 1-based here, unlike the picker's
	 * 0-based month.
	 */
	int year,month,day,hour,minute,second;
	/**
	 * Which label the open time dialog writes to: 1 is the start label, 2 the end label, any other
	 * value neither.
	 */
	int type = 0;
    private SocUitl msocket;
    //所有历史数据列表
    private ArrayList<LocationData> dataList = new ArrayList<LocationData>();
	//去重后的数据列表，用于标记
	List<String> historyList = new ArrayList<String>();
	
	/**
	 * Built while the activity is constructed on the main thread, so its messages run there; this
	 * is how socket replies reach the map and toasts. Message 1 means history arrived, 2 means the
	 * reply's status was not "1".
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what){
			case 1:
				markHistotyOnMap();
				break;
			case 2:
				Toast.makeText(HistoryActivity.this, getResources().getString(R.string.string_toast_history_empty), Toast.LENGTH_SHORT).show();
				break;
			default:
				
			}
			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK is initialized before setContentView inflates the layout that holds the map
		// view.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.fragment_history);
		Typeface t = Typeface.createFromAsset(this.getAssets(), "test.ttc"); 
		// Applies the asset font to every view under the window's root view.
		FontUtils.changeFont((ViewGroup) (this.getWindow().getDecorView()), t);

		initSock();
		initView();
		initListener();
		mapInit();
	}
	
	/**
	 * Rebuilds all markers from dataList, skipping coordinate strings already drawn: for points A,
	 * B, A only two markers appear. The camera moves to zoom 14 on entry 0, which can never be a
	 * duplicate, so it is always drawn and centred on.
	 */
	protected synchronized void markHistotyOnMap(){
		// historyList is cleared together with the map so duplicates are judged only within the
		// current reply.
		mBaiduMap.clear();
		historyList.clear();
		for (int i=0;i<dataList.size();i++){
			LocationData mLocationData = dataList.get(i);
			String coordinateString = mLocationData.getCoordinate();
			if (!historyList.contains(coordinateString)){
				//coordinate:latitude,longtitude
				String[] para = mLocationData.getCoordinate().split(",");
				double latitude = Double.valueOf(para[0]);
				double longtitude = Double.valueOf(para[1]);
				LatLng llNew = new LatLng(latitude,longtitude);
				llNew = gpsToBd(llNew);
				OverlayOptions ooA = new MarkerOptions().position(llNew).icon(bdA)
						.zIndex(9).draggable(false);
				mBaiduMap.addOverlay(ooA);
				historyList.add(coordinateString);
				//仅以第一个点作为显示的位置
				if (i==0){
					MapStatusUpdate u = MapStatusUpdateFactory
							.newLatLngZoom(llNew, 14);
					mBaiduMap.animateMapStatus(u); 
				}
				
			}
			
		}
	}
	
	private void initSock(){
		msocket = new SocUitl();
		msocket.initialSocket();
		historyListener = new Emitter.Listener(){
			@Override
			public void call(Object... args) {
				Log.i("test", "history:"+args[0].toString());
				JSONObject object = (JSONObject)args[0];
				// A reply whose status can't be read keeps "0" and is handled like an empty
				// history.
				String status = "0";
				try {
					status = object.getString("status");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// If a JSONException hits mid-array, entries already added stay in dataList and
				// message 1 is still sent, so those points are drawn.
				if (status.equals("1")){
					
					try {
						JSONArray  ja = object.getJSONArray("historyLoc");
						for (int i=0;i<ja.length();i++){
							JSONObject jo = ja.getJSONObject(i);
							dataList.add(new LocationData(jo));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(1);
				}else{
					handler.sendEmptyMessage(2);
				}
			}
		};

		// Replies are not tied to a request, so each reply appends to whatever dataList holds;
		// onClickHistoryShow clears it before asking again.
		msocket.socket.on("historyLoc", historyListener);
	}
	private Emitter.Listener historyListener;
	private void mapInit(){
		mMapView = (MapView) this.findViewById(R.id.bmapView);  
		//得到地图  
		mBaiduMap = mMapView.getMap(); 

		bdA = BitmapDescriptorFactory.fromResource(R.drawable.iconstep);
	}
	
	/**
	 * Converts a raw GPS coordinate into the coordinate system the map draws in, building a fresh
	 * converter per point.
	 */
	private LatLng gpsToBd(LatLng sourceLatLng){
		//坐标转换 
		CoordinateConverter converter  = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.GPS);
		// sourceLatLng待转换坐标 
		converter.coord(sourceLatLng);
		LatLng desLatLng = converter.convert(); 
		return desLatLng;
	}
	private void initListener() {

	}

	private void initView() {
		startTextView = (TextView)findViewById(R.id.startTime);
		endTextView = (TextView)findViewById(R.id.endTime);
		Date now=new Date();
		// Both labels start at the current time in the same pattern the dialog writes, so an
		// untouched range covers a single instant.
		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = dateFormat.format(now);
		startTime = time;
		endTime = time;
		startTextView.setText(time);
		endTextView.setText(time);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void onClickBack(View v){
		finish();
	}
	public void onClickHistoryShow(View v){
		// Clearing before the request keeps old markers and points from mixing with the next
		// reply.
		mBaiduMap.clear();
		dataList.clear();
		if (msocket != null){
			String startTimeString = startTextView.getText().toString();
			String  endTimeString= endTextView.getText().toString();
			// The range comes from the labels' text, not from startTime/endTime, which only
			// initView sets.
			msocket.getHistoryLoc(MainActivity.UID, startTimeString, endTimeString);
		}
	}
	public void onClickSetTime(View v){
		switch (v.getId()) {
		case R.id.startTime:
			type = 1;
			break;
	    case R.id.endTime:
	    	type = 2;
	    	break;
		default:
			break;
		}
		// Each call inflates a new picker layout and resets year through second to now, so the
		// dialog never opens on an earlier pick.
		AlertDialog.Builder build = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.history_set_time));
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);    
        View setView = inflater.inflate(R.layout.time_set_view, null);    
        build.setView(setView);
        datePicker = (DatePicker)setView.findViewById(R.id.datePicker);
        timePicker = (TimePicker)setView.findViewById(R.id.timePicker);
        Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH)+1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		// The time picker has no seconds, so second keeps the value read here when the dialog
		// opened.
		second = calendar.get(Calendar.SECOND);
		// The picker takes a 0-based month, hence month-1; the listener adds 1 back when storing.
		datePicker.init(year, month-1, day, new DatePicker.OnDateChangedListener() {
			
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				HistoryActivity.this.year = year;
				HistoryActivity.this.month = monthOfYear+1;
				HistoryActivity.this.day = dayOfMonth;
				
			}
		});
		timePicker.setIs24HourView(true);
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				HistoryActivity.this.hour = hourOfDay;
				HistoryActivity.this.minute = minute;
			}
		});
		
		// The confirm label sits on the negative button and cancel on the positive one; only this
		// handler writes a label. Month 3 and day 7 become "03-07", and hour 9, minute 5, second 2
		// become "09:05:02".
		build.setNegativeButton(getResources().getString(R.string.string_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                    	dateString =String.format("%d-%02d-%02d", year,month,day);
                    	timeString = String.format("%02d:%02d:%02d", hour,minute,second);
                    	switch (type) {
						case 1:
							startTextView.setText(dateString+" "+timeString);
							break;
						case 2:
							endTextView.setText(dateString+" "+timeString);
							break;
						default:
							break;
						}
                    }
                });
		build.setPositiveButton(getResources().getString(R.string.string_cancel), new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				
			}
		});
        build.setCancelable(true);
		build.create().show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map view is forwarded each activity lifecycle call it needs: resume, pause and
		// destroy.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Detaches the listener so that later replies do not post to a finished activity, and
		// releases the map.
		msocket.socket.off("historyLoc", historyListener);
		mMapView.onDestroy();
		super.onDestroy();
	}

	
}
