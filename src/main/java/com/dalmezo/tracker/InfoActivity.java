/*
 * Shows the tracked device's latest status and lets the user change the device's SIM number and
 * the account password. A Timer copies MainActivity.mLocationData into the text views every 10
 * seconds, hopping to the UI thread to write them. SIM and password changes are sent over a
 * socket, and the server's replies arrive on two listeners registered in initialSock, which toast
 * the outcome. The SIM number is stored per user in shared preferences only after the server
 * accepts it. onDestroy stops the timer and detaches both listeners.
 */
package com.dalmezo.tracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmezo.tracker.item.FontUtils;
import com.dalmezo.tracker.item.LocationData;
import com.dalmezo.tracker.item.SocUitl;
import com.github.nkzawa.emitter.Emitter;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoActivity extends Activity{
	private TextView imeiTextView,timeTextView,coordinateTextView,speedTextView,directionTextView,
	batteryTextView,simTextView;
	/**
	 * One timer for the activity's life; it is cancelled in onDestroy and can't be scheduled again
	 * afterwards.
	 */
	private Timer timer = new Timer();
	private TimerTask task;
	private SocUitl msocket;
	private LocationData mLocation;
	/**
	 * Number typed in the SIM dialog, held until modifyPhoneNumListener learns whether the server
	 * accepted it.
	 */
	private String simTemp = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_info);
		initView();
		// The timer task only reads MainActivity.mLocationData, so it does not depend on the
		// socket created next.
		initTask();
		initialSock();
		Typeface t = Typeface.createFromAsset(this.getAssets(), "test.ttc"); 
		FontUtils.changeFont((ViewGroup) (this.getWindow().getDecorView()), t);
	}
	
	private void  initialSock(){
		msocket = new SocUitl();
		msocket.initialSocket();
		msocket.socket.on("modifyPswResult", modifyPwdListener);
		msocket.socket.on("modifyPhoneNumResult", modifyPhoneNumListener);
	}
	private void initTask(){
	        task = new TimerTask() {
	            public void run() {
	            	
	            	Log.i("test", "infoactivity:timertask:");
	               // Read on the timer thread; nothing is shown until MainActivity holds a
	               // location.
	               mLocation = MainActivity.mLocationData;
	               if (mLocation!=null){
	            	   runOnUiThread(new Runnable() {

	                       public void run() {
	                      	 // Checked again because the next tick may reassign mLocation before
	                      	 // this runnable runs on the UI thread.
	                      	 if (mLocation!=null){
									imeiTextView.setText(mLocation.getDeviceId());
				            	   timeTextView.setText(mLocation.getTime());
				            	   coordinateTextView.setText(mLocation.getCoordinate());
				            	   speedTextView.setText(mLocation.getSpeed());
				            	   directionTextView.setText(mLocation.getDirection());
				            	   batteryTextView.setText(mLocation.getBattery());
								}
	                       }

	            	   });
	               }
	            }

	         };
		// First run immediately, then every 10000 ms until the timer is cancelled.
		timer.schedule(task, 0, 10000);
	}

	private void initView(){
		imeiTextView = (TextView)findViewById(R.id.IMEITextView);
		timeTextView = (TextView)findViewById(R.id.timeTextView);
		coordinateTextView = (TextView)findViewById(R.id.coordinatTextView);
		speedTextView = (TextView)findViewById(R.id.speedTv);
		directionTextView = (TextView)findViewById(R.id.directionTV);
		batteryTextView= (TextView)findViewById(R.id.accelerateTaccelerate);
		simTextView = (TextView)findViewById(R.id.simNumer);
		// Shows the stored number, or the input-prompt string when none is stored.
		simTextView.setText(getFromSharedPre());
		// This value is replaced by the location's device id once the timer finds a location.
		imeiTextView.setText(LoginActivity.imei);
	}
	private String getFromSharedPre(){
		SharedPreferences sp = getSharedPreferences("trackerSP", MODE_PRIVATE);
		// The key is "SIM" followed by the UID, e.g. "SIM42" for UID 42, so each user keeps a
		// separate number; a missing key gives "".
		String s = sp.getString("SIM"+MainActivity.UID,"");
		if(s.equals("")){
			s = getResources().getString(R.string.string_input_sim);
		}
		return s;
	}
	private void setSharedPre(String s){
		SharedPreferences sp = getSharedPreferences("trackerSP", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("SIM"+MainActivity.UID,s);
		// commit writes synchronously, here on the UI thread since it is called from a
		// runOnUiThread runnable.
		editor.commit(); 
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
	public void onClickPetInfo(View v){
		Intent intent = new Intent(this, PetInfoActivity.class);
		startActivity(intent);
	}
	/**
	 * The number is held in simTemp until the server's reply. It is saved and displayed only in
	 * modifyPhoneNumListener, once the server accepts it.
	 */
	public void onClickAddSIM(View v){
		AlertDialog.Builder build = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.string_input_sim));
		final EditText editSimText = new EditText(this);
		build.setView(editSimText);
		build.create();
		build.setPositiveButton(getResources().getString(R.string.string_confirm), new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(InfoActivity.this,"已添加", Toast.LENGTH_SHORT).show();
				  String s = editSimText.getText().toString();
				  // The device id is the logged-in one, so no location needs to have arrived yet.
				  msocket.modifyPhoneNum(MainActivity.UID, s);
				  simTemp = s;
			}
		})
	    .show();
	}
	public void onClickModifyPwd(View v){
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);    
        View modifyPwd = inflater.inflate(R.layout.modify_pwd_layout, null);
        final EditText oldPWD = (EditText)modifyPwd.findViewById(R.id.oldPwd);
        final EditText newPWD = (EditText)modifyPwd.findViewById(R.id.newPwd);
        final EditText confirmPWD = (EditText)modifyPwd.findViewById(R.id.confirmPwd);

		AlertDialog.Builder build = new AlertDialog.Builder(this).setTitle("修改登录密码");
		build.setView(modifyPwd);
		build.setPositiveButton(getResources().getString(R.string.string_confirm), new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String oldPasswordString = oldPWD.getText().toString();
				String newPasswordString = newPWD.getText().toString();
				String confirmPasswordString = confirmPWD.getText().toString();
				// Only a matching confirmation is sent; two empty fields also match, so an empty
				// new password is sent as well. The result comes back on modifyPwdListener.
				if (confirmPasswordString.equals(newPasswordString)){
					msocket.modifyPsw(MainActivity.UID, oldPasswordString, newPasswordString);
				}else{
					Toast.makeText(InfoActivity.this,"两次输入新密码不一致", Toast.LENGTH_SHORT).show();
				}
				
			}
		})
	    .show();
		
	}
	public void onClickBack(View v){
		finish();
	}
	private Emitter.Listener modifyPwdListener = new Emitter.Listener() {
		String s = "原密码不正确";
        @Override
        public void call(final Object... args) {
            // Reset on every reply so an earlier success message can't show for a later failure;
            // any status other than "1" reads as a wrong old password. If the reply has no status,
            // the JSONException skips the toast.
            s = "原密码不正确";
            try {
				JSONObject object = (JSONObject)args[0];
				if (object.getString("status").equals("1"))
					s = "成功修改密码";
				
				// The listener runs on the socket's thread, so the toast is posted to the UI
				// thread.
				runOnUiThread(new Runnable() {

                    public void run() {
                    	Toast.makeText(InfoActivity.this, s, Toast.LENGTH_SHORT).show();
                    }

           	   });
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
    };
	private Emitter.Listener modifyPhoneNumListener = new Emitter.Listener() {
		String s = "设备通讯码修改失败";
        @Override
        public void call(final Object... args) {
            // Reset on every reply, as in the password listener; only status "1" counts as
            // success.
            s = "设备通讯码修改失败";
            try {
				JSONObject object = (JSONObject)args[0];
				final boolean changed = object.getString("status").equals("1");
				if (changed){
					s = "设备通讯码已修改";
				}
					
				  
				// Saving and display run on the UI thread because they touch a view; a number
				// the server refused is neither saved nor shown.
				runOnUiThread(new Runnable() {
                    public void run() {
                    	if (changed){
                    		setSharedPre(simTemp);
                    		simTextView.setText(simTemp);
                    	}
                    	Toast.makeText(InfoActivity.this,s, Toast.LENGTH_SHORT).show();
                    }
           	   });
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
    };
	@Override
	protected void onDestroy() {
		// Stops the polling so the task no longer posts updates for this activity.
		timer.cancel();
		// Each socket.on in initialialSock is matched here with the same listener object, so both
		// handlers are removed.
		msocket.socket.off("modifyPswResult", modifyPwdListener);
		msocket.socket.off("modifyPhoneNumResult", modifyPhoneNumListener);
		super.onDestroy();
	}
		
	
}
