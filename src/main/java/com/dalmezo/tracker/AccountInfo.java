/*
 * Account screen for the device whose id is MainActivity.UID: it shows that id, loads and changes
 * the owner's phone number, and changes the device's SIM number and the password, each change
 * going out as a request on a SocUitl socket. onCreate builds the views, registers four reply
 * listeners and then asks for the owner number, and onDestroy removes those same four listeners.
 * Each listener reads "status" from the first reply argument, where "1" means success, chooses a
 * toast text and posts its view work through runOnUiThread. The values the user submitted are held
 * in simTemp and ownerNumTemp until the matching reply decides whether they are shown or stored.
 */
package com.dalmezo.tracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmezo.tracker.item.FontUtils;
import com.dalmezo.tracker.item.SocUitl;
import com.github.nkzawa.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfo extends Activity {
	TextView imeiTextView;
	TextView phoneTextView;
	EditText newPhoneNumEditText;
	EditText oldPwdEditText;
	EditText newPwdEditText;
	EditText newPwdTwiceEditText;
	private SocUitl msocket;
	private String simTemp="";
	private String ownerNumTemp="";
	/**
	 * Handles "modifyPswResult". The field s outlives each call, so it is reset first; otherwise a
	 * success text from an earlier reply would be shown for a later failure.
	 */
	private Emitter.Listener modifyPwdListener = new Emitter.Listener(){
		String s="原密码不正确";
		@Override
		public void call(Object... arg0) {
			s="原密码不正确";
			try {
				if (((JSONObject) arg0[0]).getString("status").equals("1")) {
					s = "成功修改密码";
				}
                AccountInfo.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	Toast.makeText(AccountInfo.this, s,Toast.LENGTH_SHORT).show();
                    }
                });
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Handles "modifyPhoneNumResult", which answers onClickModifySim; s is reset on every reply
	 * for the same reason as in modifyPwdListener.
	 */
	private Emitter.Listener modifyPhoneNumListener = new Emitter.Listener(){
		String s="设备通讯码修改失败";
		@Override
		public void call(Object... arg0) {
			s="设备通讯码修改失败";
			try {
				// Kept final so the Runnable below can capture it.
				final boolean changed = ((JSONObject) arg0[0]).getString("status").equals("1");
				if (changed) {
					s = "设备通讯码已修改";
				}
                AccountInfo.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	// Once the server accepts it, the number last submitted in onClickModifySim
                    	// is stored under the same "SIM"+UID key that getFromSharedPre reads.
                    	if (changed) {
                    		setSharedPre(simTemp);
                    	}
                    	Toast.makeText(AccountInfo.this, s,Toast.LENGTH_SHORT).show();
                    }
                });
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Handles "modifyOwnerPhoneNumResult", which answers the dialog in
	 * onClickChangeOwnerPhoneNumber.
	 */
	private Emitter.Listener modifyOwnerPhoneNumListener = new Emitter.Listener(){
		String s="主人联系方式修改失败";
		@Override
		public void call(Object... arg0) {
			s="主人联系方式修改失败";
			try {
				final boolean changed = ((JSONObject) arg0[0]).getString("status").equals("1");
				if (changed) {
					s = "主人联系方式已修改";
				}
                AccountInfo.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	// ownerNumTemp was set in the dialog before the request was sent, so once
                    	// the server accepts it this shows the number the user entered.
                    	if (changed) {
                    		phoneTextView.setText(ownerNumTemp);
                    	}
                    	Toast.makeText(AccountInfo.this, s,Toast.LENGTH_SHORT).show();
                    }
                });
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Answers the request sent from onCreate. When status is not "1", ownerNumTemp keeps its
	 * current value, initially "", and that value is shown.
	 */
	private Emitter.Listener getOwnerPhoneNumberListener = new Emitter.Listener(){
		@Override
		public void call(Object... arg0) {
			try {
				if (((JSONObject) arg0[0]).getString("status").equals("1")) {
					ownerNumTemp = ((JSONObject) arg0[0]).getString("ownerPhoneNumber");
				}
                AccountInfo.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	phoneTextView.setText(ownerNumTemp);
                    }
                });
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_info);
		initView();
		// The font file is read from the app assets and applied to every view under the window's
		// decor view.
		Typeface tf=Typeface.createFromAsset(getAssets(), "test.ttc");
        FontUtils.changeFont((ViewGroup)getWindow().getDecorView(), tf);
        // The listeners must be registered before the request goes out, so the "ownerPhoneNumber"
        // reply finds getOwnerPhoneNumberListener attached.
        initialSock();
        msocket.getOwnerPhoneNumber(MainActivity.UID);
	}

	private void initView(){
		imeiTextView=(TextView)findViewById(R.id.account_imei);
		phoneTextView=(TextView)findViewById(R.id.account_phone);
		newPhoneNumEditText=(EditText)findViewById(R.id.newPhoneNum);
		oldPwdEditText=(EditText)findViewById(R.id.oldPwd);
		newPwdEditText=(EditText)findViewById(R.id.newPwd);
		newPwdTwiceEditText=(EditText)findViewById(R.id.newpwdTwice);
		imeiTextView.setText(MainActivity.UID);
	}


	/**
	 * A new SocUitl is created for each instance of this screen; onDestroy must detach the same
	 * event and listener pairs that are registered here.
	 */
	private void initialSock(){
		msocket=new SocUitl();
		msocket.initialSocket();
		msocket.socket.on("modifyPswResult", modifyPwdListener);
		msocket.socket.on("modifyPhoneNumResult", modifyPhoneNumListener);
		msocket.socket.on("modifyOwnerPhoneNumResult", modifyOwnerPhoneNumListener);
		msocket.socket.on("ownerPhoneNumber", getOwnerPhoneNumberListener);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public void onClickBack(View v){
		finish();
	}

	/**
	 * The old password is checked locally against MainActivity.PWD, so a request is sent only when
	 * it matches and both new entries are equal; modifyPwdListener then reports the server's
	 * answer.
	 */
	public void onClickConfirm(View v){
    	String oldPwdString=oldPwdEditText.getText().toString();
    	String newPwdString=newPwdEditText.getText().toString();
    	String newPwdTwiceString=newPwdTwiceEditText.getText().toString();
    	if(oldPwdString==null)
    		Toast.makeText(this, "请填写初始密码", Toast.LENGTH_SHORT).show();
    	else if(!oldPwdString.equals(MainActivity.PWD))
    		Toast.makeText(this, "密码不正确", Toast.LENGTH_SHORT).show();
    	else if(newPwdString==null|| newPwdTwiceString==null||!newPwdString.equals(newPwdTwiceString))
    		Toast.makeText(this, "两次输入新密码不同", Toast.LENGTH_SHORT).show();
    	else{
    		msocket.modifyPsw(MainActivity.UID, oldPwdString, newPwdString);
    	}
    }
	/**
	 * Returns the SIM number saved for the current UID in the private "trackerSP" preferences, or
	 * "" when none has been saved.
	 */
	private String getFromSharedPre(){    	
    	SharedPreferences sp=  getSharedPreferences("trackerSP", MODE_PRIVATE);
    	String s = sp.getString("SIM"+MainActivity.UID,"");
    	return s;
    }
    
    /**
     * commit writes synchronously, and the value is stored per device under "SIM"+UID.
     */
    private void setSharedPre(String s){
    	SharedPreferences sp=  getSharedPreferences("trackerSP", MODE_PRIVATE);
    	SharedPreferences.Editor editor = sp.edit();
    	editor.putString("SIM"+MainActivity.UID, s);
    	editor.commit();    	
    }

	@Override
	protected void onDestroy() {
		// Listeners are detached before super.onDestroy so that replies arriving later do not
		// touch this finished activity.
		msocket.socket.off("modifyPswResult", modifyPwdListener);
		msocket.socket.off("modifyPhoneNumResult", modifyPhoneNumListener);
		msocket.socket.off("modifyOwnerPhoneNumResult", modifyOwnerPhoneNumListener);
		msocket.socket.off("ownerPhoneNumber", getOwnerPhoneNumberListener);
		super.onDestroy();
	}

	public void onClickChangeOwnerPhoneNumber(View v){
    	final EditText inputEditText=new EditText(this);
    	inputEditText.setInputType(InputType.TYPE_CLASS_PHONE);
    	AlertDialog.Builder builder=new AlertDialog.Builder(this);
    	builder.setTitle("输入主人手机号");
    	builder.setView(inputEditText);
    	builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String s=inputEditText.getText().toString();
				// Only an input of exactly 11 characters is sent; a 10-digit entry, for example,
				// only shows a toast.
				if(s==null||s.length()!=11)
					Toast.makeText(getApplicationContext(), "输入正确的手机号", Toast.LENGTH_SHORT).show();
				else{
					// Stored before sending so that modifyOwnerPhoneNumListener can show it once
					// the server accepts the change.
					ownerNumTemp=s;
					msocket.modifyOwnerPhoneNum(MainActivity.UID, s);
				}				
			}
		});
    	builder.show();
    }

	public void onClickModifySim(View v){
    	String simString=newPhoneNumEditText.getText().toString();
    	// Uses the same exactly-11-characters rule as the owner number dialog.
    	if(simString==null||simString.length()!=11)
    		Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
    	else{
    		msocket.modifyPhoneNum(MainActivity.UID, simString);
    		// The reply listener stores simTemp on the UI thread when the server accepts it.
    		simTemp=simString;
    	}
    }
    
}
