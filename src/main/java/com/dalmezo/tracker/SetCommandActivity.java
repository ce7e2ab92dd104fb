/*
 * Builds '#'-delimited text commands for a tracker device and sends them by SMS to the SIM number
 * saved for the current user. Most commands end with the device password pwdCurrent, which the
 * launching screen passes in as the "PWD" extra. SendSMS1 opens the messaging app with the text
 * filled in. SendSMS2 sends directly through SmsManager with sent and delivered PendingIntents,
 * whose broadcasts two receivers turn into toasts. The receivers are registered in onCreate and
 * unregistered in onDestroy. Changing the password also saves the new one under "PWD"+UID so later
 * commands and SettingActivity use it.
 */
package com.dalmezo.tracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.List;

public class SetCommandActivity extends Activity {
	/**
	 * These initial values are overwritten by initData; pwdCurrent becomes null when the intent
	 * carries no "PWD" extra.
	 */
	private String phoneNumber="10000000000",pwdCurrent="0000",imei="@";
	private PendingIntent sendIntent,backIntent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_set_command);
		initData();
		setPendingIntent();
	}
	private void initData()
	{
		SharedPreferences preferences = getSharedPreferences("trackerSP", MODE_PRIVATE); //私有数据
		// The key is "SIM" plus MainActivity.UID, so each user has their own device number; when
		// none is saved the number is the empty string.
		String s=preferences.getString("SIM"+MainActivity.UID, "");
		phoneNumber=s;
		imei=LoginActivity.imei;
		pwdCurrent=this.getIntent().getStringExtra("PWD");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps any options menu from being shown on this screen.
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
	public void onClickSendMessage1(View v)
	{
		SendSMS1("10000000001", "from tester, 命令1");
	}
	public void onClickSendMessage2(View v)
	{
		SendSMS2("10000000001", "from tester, 命令2");
	}
	/**
	 * ACTION_SENDTO with an smsto: URI hands the text to a messaging app as sms_body, and the user
	 * sends it there; the PendingIntents and receivers of this class play no part.
	 */
	public void SendSMS1(String phoneNumber,String message){
		Uri uri = Uri.parse("smsto:"+phoneNumber);

		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.putExtra("sms_body", message);
		startActivity(it);
	}
	public void SendSMS2(String phoneNumber,String message){
		android.telephony.SmsManager smsManager = android.telephony.SmsManager.getDefault();
		// Each part returned by divideMessage is sent with the same sent and delivered intents, so
		// the receivers and the "发送" toast fire once per part.
		List<String> divideContents = smsManager.divideMessage(message); //因为一条短信有字数限制，因此要将长短信拆分
		for (String text : divideContents) {
			smsManager.sendTextMessage(phoneNumber, null, text, sendIntent, backIntent);
			Toast.makeText(SetCommandActivity.this, "发送", Toast.LENGTH_LONG).show();
		}
	}
	public void setPendingIntent()
	{
		// These action strings must equal the ones in the IntentFilters registered below, or the
		// receivers never see the broadcasts.
		String SENT_SMS_ACTION="SENT_SMS_ACTION";
		Intent sentIntent = new Intent(SENT_SMS_ACTION);
		// Both PendingIntents use request code 0, but their different actions keep them distinct.
		sendIntent =PendingIntent.getBroadcast(SetCommandActivity.this, 0, sentIntent,0);

		String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
		Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
		backIntent= PendingIntent.getBroadcast(SetCommandActivity.this, 0, deliverIntent, 0);

		// Each registration here is paired with an unregisterReceiver in onDestroy.
		registerReceiver(receiverForMsg, new IntentFilter(SENT_SMS_ACTION));
		registerReceiver(receiverForMsg2, new IntentFilter(DELIVERED_SMS_ACTION));
	}
	private BroadcastReceiver receiverForMsg=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context _context, Intent _intent) {
			String s="";
			// The raw result code is shown first, then its name from the switch below.
			Toast.makeText(SetCommandActivity.this, getResultCode()+"", Toast.LENGTH_SHORT).show();
			// A result code not listed leaves s empty, so the second toast shows only "!".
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
			Toast.makeText(SetCommandActivity.this, s+"!", Toast.LENGTH_SHORT).show();
			
		}
	};
	private BroadcastReceiver receiverForMsg2=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context _context, Intent _intent) {
			// Fires for each delivery report from SendSMS2 and shows its result code.
			Toast.makeText(SetCommandActivity.this, getResultCode()+"：短信已接受", Toast.LENGTH_SHORT).show();			
		}
	};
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
	
	//	#770#pwdNew#pwdOld##
	public void onClickChangePwd(View v)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);//创建对话框
		final EditText input = new EditText(this);		
		builder.setTitle(getResources().getString(R.string.string_input_pwd))//设置对话框显示的内容
		.setView(input)		
		.setNegativeButton(getResources().getString(R.string.string_yes), new AlertDialog.OnClickListener() {//添加确定按钮
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				String pwd=input.getText().toString();
				// With new password "1234" and current "0000", this builds "#770#1234#0000##".
				String ss="#770#"+pwd+"#"+pwdCurrent+"##";
				SendSMS1(phoneNumber, ss);
				// 之后的命令带新密码
				pwdCurrent=pwd;
				// The saved value is what SettingActivity reads in onResume and passes back here
				// as "PWD" on the next launch.
				getSharedPreferences("trackerSP", MODE_PRIVATE).edit().putString("PWD"+MainActivity.UID, pwd).commit();
				arg0.cancel();
			}
		}).setNeutralButton(getResources().getString(R.string.string_cancel), new DialogInterface.OnClickListener() {//添加返回按钮
			
			@Override
			public void onClick(DialogInterface dialog, int which) {//响应事件
				dialog.cancel();
			}
		});
		builder.show();//在按键响应事件中显示此对话框
	}
	
	public void onClickResetDevices(View v)
	{
		// With password "0000" this sends "#000#0000##".
		String ss="#000#"+pwdCurrent+"##";
		SendSMS1(phoneNumber, ss);
	}
	public void onClickReadSet(View v)
	{
		String ss="#620#"+pwdCurrent+"##";
		SendSMS1(phoneNumber, ss);
	}
	public void onClickRecovery(View v)
	{
		String ss="#020#"+pwdCurrent+"##";
		SendSMS1(phoneNumber, ss);
	}
	public void onClickHardwareState(View v)
	{
		String ss="#630#"+pwdCurrent+"##";
		// This command goes through SendSMS2, so it is sent directly and triggers the sent and
		// delivered receivers.
		SendSMS2(phoneNumber, ss);
	}
	public void onClickOpenLed(View v)
	{
		// The two LED commands end with a single '#', unlike the "##" ending of the others.
		String ss="#988#"+pwdCurrent+"#";
		SendSMS1(phoneNumber, ss);
	}
	public void onClickCloseLed(View v)
	{
		String ss="#989#"+pwdCurrent+"#";
		SendSMS1(phoneNumber, ss);
	}
	public void onClickAutoUploadParaSet(View v)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);//创建对话框        
		LayoutInflater li=this.getLayoutInflater();
		View lv=li.inflate(R.layout.uploadpara, null);
		final EditText intervalEditText=(EditText)lv.findViewById(R.id.upload_para_interval);
		final EditText numEditText=(EditText)lv.findViewById(R.id.upload_para_num);
		builder.setTitle(getResources().getString(R.string.string_set_parameter))//设置对话框显示的内容
		.setView(lv)
		.setNegativeButton(getResources().getString(R.string.string_confirm), new AlertDialog.OnClickListener() {//添加确定按钮
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				int value=0,value_num=0;
				try{
					String interval=intervalEditText.getText().toString();
					// parseInt throws on empty or non-numeric text, and the catch below shows the
					// generic invalid-value toast.
					value=Integer.parseInt(interval);
					// Accepted ranges are 1..65535 for the interval and 1..20 for the count. For
					// example, interval "30", count "5" and password "0000" give
					// "#730#30#5#0000##".
					if(value>0&& value<=65535)
					{
						String num=numEditText.getText().toString();
						value_num=Integer.parseInt(num);
						if(value_num>0 && value_num<=20)
						{
							// The typed strings are sent as entered, so "030" passes the check and
							// is sent as "030".
							String ss="#730#"+interval+"#"+num+"#"+pwdCurrent+"##";
							SendSMS1(phoneNumber, ss);
							arg0.cancel();						
						}
						else
						{
							Toast.makeText(SetCommandActivity.this, "采样数量数值要在0~20之间", Toast.LENGTH_SHORT).show();						
						}
					}
					else
					{
						Toast.makeText(SetCommandActivity.this, "采样间隔数值要在0~65535之间", Toast.LENGTH_SHORT).show();					
					}
				}  
				catch(Exception ex){  
					Toast.makeText(SetCommandActivity.this, "设置数值不合法", Toast.LENGTH_SHORT).show();					
				}      
				
			}
		}).setNeutralButton(getResources().getString(R.string.string_cancel), new DialogInterface.OnClickListener() {//添加返回按钮
			
			@Override
			public void onClick(DialogInterface dialog, int which) {//响应事件
				dialog.cancel();
			}
		});
		builder.show();//在按键响应事件中显示此对话框
	}
	
}
