/*
 * Shows a device's list of geofences and lets the user add, edit or delete them over the socket
 * held in a SocUitl. onCreate builds the list and then initSoc registers four event listeners and
 * requests the fence list. A reply with status "1" to an add, edit or delete posts a toast code to
 * handler and requests the list again, so the "fences" listener refills dataList on the UI thread.
 * The add and edit dialogs both inflate R.layout.addfence and rebind the shared fence* EditText
 * fields, which onClickChoosePoint reads and onActivityResult writes. onDestroy removes the same
 * listener instances.
 */
package com.dalmezo.tracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmezo.tracker.item.FenceItem;
import com.dalmezo.tracker.item.FontUtils;
import com.dalmezo.tracker.item.SocUitl;
import com.github.nkzawa.emitter.Emitter.Listener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FenceActivity extends Activity {

	/**
	 * These point at the EditTexts of whichever add or edit dialog was inflated last, so
	 * onActivityResult writes the chosen point into the dialog that is currently open.
	 */
	EditText fenceNameText;
	EditText fenceLongText;
	EditText fenceLatText;
	EditText fenceRadiusText;
	/**
	 * The adapter keeps this same list object, so it is changed only on the UI thread and each
	 * change is followed by notifyDataSetChanged.
	 */
	private List<FenceItem> dataList = new ArrayList<FenceItem>();

	/**
	 * Sent to FenceCenterChooseActivity as "isEdit": onClickAddFence sets it to false and the edit
	 * icon in a list row sets it to true.
	 */
	private Boolean isEditFence = false;
	private SocUitl msocket;
	private Listener getFenceListener;
	private Listener setFenceListener;
	private Listener addFenceListener;
	private Listener deleteFenceListener;
	/**
	 * Lets the Runnable posted from the "fences" callback read the array that the socket thread
	 * parsed.
	 */
	private JSONArray jaTMP;
	private List<FenceItem> dataListHistory;
	
	/**
	 * Runs on the main thread and shows the results of the socket requests
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				Toast.makeText(FenceActivity.this, "没有设置电子栅栏", Toast.LENGTH_SHORT)
					.show();
				break;
			case 1:
				adapter.notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(FenceActivity.this, "添加完毕", Toast.LENGTH_SHORT)
					.show();
				break;
			case 3:
				Toast.makeText(FenceActivity.this, "修改完毕", Toast.LENGTH_SHORT)
					.show();
				break;
			case 4:
				Toast.makeText(FenceActivity.this, "添加失败", Toast.LENGTH_SHORT)
					.show();
				break;
			case 5:
				Toast.makeText(FenceActivity.this, "修改失败", Toast.LENGTH_SHORT)
					.show();
				break;
			case 6:
				Toast.makeText(FenceActivity.this, "删除完毕", Toast.LENGTH_SHORT)
						.show();
				break;
			case 7:
				Toast.makeText(FenceActivity.this, "删除失败", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_fence);
		// initView runs before initSoc because the reply to getFence can arrive at any time and
		// its listener calls adapter.notifyDataSetChanged.
		initView();
		initSoc();
		
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"test.ttc");
		FontUtils.changeFont((ViewGroup) getWindow().getDecorView(), tf);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with request code 0, which onClickChoosePoint uses, changes anything;
		// every other result is ignored.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			

			case 0:
				// Missing extras become 0.0 for the coordinates and 100 for the radius; the radius
				// is a float widened to double, so the field shows "100.0".
				Double latitude=data.getDoubleExtra("latitude", 0.00);
				Double longitude=data.getDoubleExtra("longitude",0.00);
				Double radius=(double) data.getFloatExtra("radius",100.0f);
				Log.i("ywb", "lal"+latitude+"long"+longitude);
				Toast.makeText(this, "lal"+latitude+"long"+longitude, Toast.LENGTH_SHORT).show();
				fenceLongText.setText(""+longitude);
				fenceLatText.setText(""+latitude);
				fenceRadiusText.setText(radius+"");
				break;
			default:
				break;
			}
		}
	}
	private void initSoc() {
		msocket = new SocUitl();
		msocket.initialSocket();

		// Handles the reply to getFence. getJSONArray("fences") runs before the status check, so a
		// reply without that key throws, and the catch leaves the list unchanged.
		getFenceListener = new Listener() {

			@Override
			public void call(Object... args) {

				Log.i("test", args[0].toString());

				JSONObject object = (JSONObject) args[0];
				try {
					jaTMP = object.getJSONArray("fences");

					if (object.getString("status").equals("1")) {
						// The list is replaced in one Runnable, so the adapter never sees it half
						// filled.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								dataList.clear();
								dataList.addAll(FenceItem
										.getListFromJsonArray(jaTMP));
								adapter.notifyDataSetChanged();
							}
						});

					} else {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								dataList.clear();
								adapter.notifyDataSetChanged();
							}
						});
						handler.sendEmptyMessage(0);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
	

		// Handles the reply to editFence. Success re-requests the list so the row shows the saved
		// values. Any exception, such as a missing "status", is swallowed and no toast is shown.
		setFenceListener= new Listener(){
			
			@Override
			public void call(Object... args) {
				Log.i("test", args[0].toString());
				JSONObject object = (JSONObject) args[0];
				try {
					if (object.getString("status").equals("1")) {
						handler.sendEmptyMessage(3);
						msocket.getFence(MainActivity.UID);
						
					} else {
					    handler.sendEmptyMessage(5);		
					}
				} catch (Exception e) {

				}
				
				}
			};
	
		addFenceListener= new Listener(){
				
				@Override
				public void call(Object... args) {
					Log.i("test", args[0].toString());
					JSONObject object = (JSONObject) args[0];
					try {
						if (object.getString("status").equals("1")) {
							handler.sendEmptyMessage(2);
							msocket.getFence(MainActivity.UID);
							
						} else {
							handler.sendEmptyMessage(4);		
						}
					} catch (Exception e) {
	
					}
					
					}
		};
		deleteFenceListener= new Listener(){
			
			@Override
			public void call(Object... args) {
				Log.i("test", args[0].toString());
				JSONObject object = (JSONObject) args[0];
				try {
					if (object.getString("status").equals("1")) {
						handler.sendEmptyMessage(6);
						msocket.getFence(MainActivity.UID);
						
					} else {
						handler.sendEmptyMessage(7);		
					}
				} catch (Exception e) {

				}
				
			}
				

		};
		// Each listener is registered before getFence is sent, so its reply has a handler when it
		// arrives.
		msocket.socket.on("fences", getFenceListener);
		msocket.socket.on("editFenceResult", setFenceListener);
		msocket.socket.on("addFenceResult", addFenceListener);
		msocket.socket.on("deleteFenceResult", deleteFenceListener);
		msocket.getFence(MainActivity.UID);
	}

	/**
	 * Initialise view
	 */
	private void initView() {

		listView = (ListView) findViewById(R.id.listview);
		adapter = new MyAdapter(this, dataList);
		listView.setAdapter(adapter);

	}

	public void onClickBack(View v) {
		finish();

	}

	/**
	 * Sends the dialog's current text as String extras. The result comes back under the same keys
	 * as numbers and is handled in onActivityResult with request code 0.
	 */
	public void onClickChoosePoint(View v) {
		Intent intent=new Intent(this, FenceCenterChooseActivity.class);
		String latitude=fenceLatText.getText().toString();
		String longitude=fenceLongText.getText().toString();
		String radius=fenceRadiusText.getText().toString();
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		intent.putExtra("isEdit", isEditFence);
		intent.putExtra("radius", radius);
		startActivityForResult(intent, 0);
	}
	public void onClickDeleteFence(View v) {

	}

	
	
	public void onClickAddFence(View v) {
		final Builder builder;
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = null;

		// Marks the next point choice as belonging to a new fence.
		isEditFence = false;
	
			layout = inflater.inflate(R.layout.addfence, null);
			EditText fenceIDText = (EditText) layout
					.findViewById(R.id.addFenceID);
			fenceNameText = (EditText) layout.findViewById(R.id.addFenceName);
			fenceLongText = (EditText) layout
					.findViewById(R.id.addFenceLongitude);
			fenceLatText = (EditText) layout.findViewById(R.id.addFenceLatitude);
			fenceRadiusText = (EditText) layout
					.findViewById(R.id.addFenceRadius);
			TextView editConfirm =(TextView) layout.findViewById(R.id.confirmEdit);

		builder = new AlertDialog.Builder(this).setTitle("添加电子栅栏").setView(
				layout);

		final AlertDialog dialog = builder.create();
		dialog.show();
		// The confirm view lives inside the custom layout rather than being a dialog button, so it
		// closes the dialog itself with cancel. Latitude goes first: "31.2" and "121.5" give
		// "31.2,121.5", the order that the edit dialog splits.
		editConfirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				String did=MainActivity.UID;
				String fenceName=fenceNameText.getText().toString();
				String coordinate=fenceLatText.getText().toString()+","+fenceLongText.getText().toString();
				String radius=fenceRadiusText.getText().toString();
				msocket.addFence(did, fenceName, coordinate, radius);
				
				dialog.cancel();
				
			}
		});
		
	}


	ListView listView;
	MyAdapter adapter;
	
	/**
	 * 
	 * Adapter for the list of fences
	 * 
	 */
	public class MyAdapter extends BaseAdapter {

		private List<FenceItem> list;
		private Context mContext;
		private LayoutInflater mInflater;

		/**
		 * The adapter keeps a reference to the given list, not a copy, so changes to dataList show
		 * after notifyDataSetChanged.
		 */
		public MyAdapter(Context context, List<FenceItem> list) {
			this.mContext = context;
			mInflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public Object getItem(int position) {

			return list.get(position);
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A recycled row reuses the ViewHolder stored in its tag and skips the findViewById
			// lookups.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.fenceitem, null);
				viewHolder = new ViewHolder();
				viewHolder.fenceID = (TextView) convertView
						.findViewById(R.id.fenceID);
				viewHolder.fenceName = (TextView) convertView
						.findViewById(R.id.fenceName);
				viewHolder.fenceCenter = (TextView) convertView
						.findViewById(R.id.fenceCenter);
				viewHolder.fenceRadius = (TextView) convertView
						.findViewById(R.id.fenceRadius);
				viewHolder.fenceditImageView = (ImageView) convertView
						.findViewById(R.id.editFenceImag);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();

			}

			// The click listener is set again on every bind, so a recycled row edits the item now
			// at its position.
			final FenceItem item = list.get(position);
			viewHolder.fenceID.setText(item.getFenceId());
			viewHolder.fenceName.setText(item.getFenceName());
			viewHolder.fenceCenter.setText("("+item.getCoordinate()+")");
			viewHolder.fenceRadius.setText(item.getRadius());
			viewHolder.fenceditImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					final Builder builder;
					
					LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					isEditFence = true;
					// Same layout as the add dialog, with the delete view made visible and the
					// fields filled from the item.
					final View layout = inflater.inflate(R.layout.addfence, null);
					EditText fenceIDText = (EditText) layout
							.findViewById(R.id.addFenceID);
					final TextView deleteFenceView = (TextView) layout.findViewById(R.id.deleteEdit);
					deleteFenceView.setVisibility(View.VISIBLE);
					fenceNameText = (EditText)layout.findViewById(R.id.addFenceName);
					fenceLongText = (EditText) layout
							.findViewById(R.id.addFenceLongitude);
					fenceLatText = (EditText) layout
							.findViewById(R.id.addFenceLatitude);
					fenceRadiusText = (EditText)layout
							.findViewById(R.id.addFenceRadius);
					
					fenceNameText.setText(item.getFenceName());
					// coordinate is stored as "latitude,longitude"
					String[] tmp = item.getCoordinate().split(",");
					if(tmp.length>=2){
						fenceLatText.setText(tmp[0]);
						fenceLongText.setText(tmp[1]);
					}
					fenceRadiusText.setText(item.getRadius());
					TextView editConfirm =(TextView) layout.findViewById(R.id.confirmEdit);
					
				
				builder = new AlertDialog.Builder(FenceActivity.this).setTitle("修改电子栅栏").setView(
						layout);

				final AlertDialog dialog = builder.create();
				dialog.show();
				
				editConfirm.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The id comes from the bound item, not from the dialog's fenceIDText, so
						// the edit is sent for the fence whose row was tapped.
						String fenceId=item.getFenceId();
						String did=MainActivity.UID;
						String fenceName=fenceNameText.getText().toString();
						String coordinate=fenceLatText.getText().toString()+","+fenceLongText.getText().toString();
						String radius=fenceRadiusText.getText().toString();
						msocket.editFence(did,fenceId, fenceName, coordinate, radius);
						
						dialog.cancel();
						
					}
				});
				deleteFenceView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Deletion sends only the fence id. The reply goes to deleteFenceListener,
						// which re-requests the list on success.
						msocket.deleteFence(item.getFenceId());
						dialog.cancel();
					}
				});

			}

		});
			return convertView;

		}

		public class ViewHolder {

			public TextView fenceID;
			public TextView fenceName;
			public TextView fenceCenter;
			public TextView fenceRadius;
			public ImageView fenceditImageView;

		}

	}

	/**
	 * Returning false means no options menu is shown.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {

		return false;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Removes the exact listener instances passed to on() in initSoc, so later socket events no
	 * longer reach this activity.
	 */
	protected void onDestroy() {
		msocket.socket.off("fences", getFenceListener);
		msocket.socket.off("editFenceResult", setFenceListener);
		msocket.socket.off("addFenceResult", addFenceListener);
		msocket.socket.off("deleteFenceResult",deleteFenceListener);
		super.onDestroy();
	}

}
