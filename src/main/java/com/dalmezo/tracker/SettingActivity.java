/*
 * Settings hub that opens the SMS command, scanner, account and info screens, and can itself send
 * the device reset command. It reads the user's device SIM number once in onCreate and refreshes
 * the device password from shared preferences on every onResume, then hands that password to
 * SetCommandActivity as the "PWD" extra. The sent and delivered receivers are registered in
 * onCreate and unregistered in onDestroy. SendSMS1 hands the text to a messaging app, so those
 * receivers report only on messages sent through the PendingIntents.
 */
package com.dalmezo.tracker;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dalmezo.tracker.item.FontUtils;
import com.zxing.activity.CaptureActivity;

public class SettingActivity extends Activity {
	/**
	 * pwdCurrent starts at "0000" and stays at its last value when no "PWD"+UID entry is stored.
	 */
	private String phoneNumber="10000000000",pwdCurrent="0000",imei="@";
	private PendingIntent sendIntent,backIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		Typeface tf = Typeface.createFromAsset(getAssets(), "test.ttc");
		FontUtils.changeFont((ViewGroup) (getWindow().getDecorView()), tf);
		
		initData();
		setPendingIntent();
	}
	private void initData()
	{
		SharedPreferences preferences = getSharedPreferences("trackerSP", MODE_PRIVATE); //私有数据
		String s=preferences.getString("SIM"+MainActivity.UID, "");
		phoneNumber=s;
		imei=LoginActivity.imei;
	}
	@Override
	protected void onResume() {
		// onResume also runs on each return from SetCommandActivity, so a password changed there
		// is picked up before the next command or launch.
		super.onResume();
		// 短信指令界面修改设备密码后存于"PWD"+UID，未修改过则仍为出厂密码
		pwdCurrent=getSharedPreferences("trackerSP", MODE_PRIVATE).getString("PWD"+MainActivity.UID, pwdCurrent);
	}
	public void setPendingIntent()
	{
		String SENT_SMS_ACTION="SENT_SMS_ACTION";
		Intent sentIntent = new Intent(SENT_SMS_ACTION);
		// Same action strings and request code as in SetCommandActivity; the receivers below must
		// match these actions.
		sendIntent =PendingIntent.getBroadcast(this, 0, sentIntent,0);

		String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
		Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
		backIntent= PendingIntent.getBroadcast(this, 0, deliverIntent, 0);

		registerReceiver(receiverForMsg, new IntentFilter(SENT_SMS_ACTION));
		registerReceiver(receiverForMsg2, new IntentFilter(DELIVERED_SMS_ACTION));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	public void onClickBack(View v)
	{
		this.finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiverForMsg);
		unregisterReceiver(receiverForMsg2);
	}
	
	public void onClickSetCommands(View v)
	{
		Intent intent=new Intent(SettingActivity.this,SetCommandActivity.class);
		// SetCommandActivity reads this through getStringExtra("PWD") and uses it at the end of
		// every command it builds.
		intent.putExtra("PWD", pwdCurrent);
		startActivity(intent);
	}
	public void onClickScanAndAccount(View v)
	{
		Intent intent=new Intent(SettingActivity.this,ScanAndAccount.class);
		startActivity(intent);
		
	}
	public void onClickInfo(View v)
	{	
		Intent intent=new Intent(SettingActivity.this,InfoActivity.class);
		startActivity(intent);		
		
	}
	public void onClickScan(View v)
	{
		Intent intent = new Intent(SettingActivity.this, CaptureActivity.class);
		// Opens the scanner with request code 0, the same code ScanAndAccount uses.
		startActivityForResult(intent, 0);
	}
	public void onClickAccountInfo(View v)
	{
		Intent intent = new Intent(SettingActivity.this, AccountInfo.class);
		startActivity(intent);
	}
	
	public void onClickResetDevices(View v)
	{
		// With no stored password this sends "#000#0000##" to the saved SIM number.
		String ss="#000#"+pwdCurrent+"##";
		SendSMS1(phoneNumber, ss);
	}
	
	public void SendSMS1(String phoneNumber,String message){
		Uri uri = Uri.parse("smsto:"+phoneNumber);

		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.putExtra("sms_body", message);
		startActivity(it);
	}
	private BroadcastReceiver receiverForMsg=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context _context, Intent _intent) {
			String s="";
			Toast.makeText(SettingActivity.this, getResultCode()+"", Toast.LENGTH_SHORT).show();
			// Codes not listed leave s empty, so the second toast reads only "!".
			switch(getResultCode())
			{
			case Activity.RESULT_OK:
				s="命令发送成功";
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				s="RESULT_ERROR_GENERIC_FAILURE";
				break;
			case SmsManager.RESULT_ERROR_NO_SERVICE:
				s="RESULT_ERROR_NO_SERVICE";
				break;
			case SmsManager.RESULT_ERROR_NULL_PDU:
				s="RESULT_ERROR_NULL_PDU";
				break;
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				s="RESULT_ERROR_RADIO_OFF";
				break;
			}
			Toast.makeText(SettingActivity.this, s+"!", Toast.LENGTH_SHORT).show();
			
		}
	};
	private BroadcastReceiver receiverForMsg2=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context _context, Intent _intent) {
			// Shows the result code of each delivery report broadcast.
			Toast.makeText(SettingActivity.this, getResultCode()+"：短信已接受", Toast.LENGTH_SHORT).show();			
		}
	};
	
}
