/*
 * Walks the user through a two-step password reset over a Socket.IO connection. Step one sends the
 * typed IMEI to the server. It then compares the owner phone number in the "ownerPhoneNumber"
 * reply with the number the user typed, and on a match swaps the visible layout to the
 * new-password form. Step two checks that the two password fields agree and sends the stored IMEI
 * with the new password. The outcome arrives on "resetPswResult". Both listeners are registered in
 * onCreate and removed when the back button finishes the screen, and every reply is reported as a
 * toast.
 */
package com.dalmezo.tracker;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmezo.tracker.item.FontUtils;
import com.dalmezo.tracker.item.SocUitl;
import com.github.nkzawa.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdActivity extends Activity {
/**
 * checkOwnerPhoneLayout holds step one and resetPwdLayout holds step two; only a matching phone
 * reply hides the first and shows the second.
 */
private LinearLayout resetPwdLayout,checkOwnerPhoneLayout;	
private EditText imeiEditText,ownerPhoneNumberEditText,newPwdEditText,repeatPwdEditText;
private TextView nextStepTextView,submitTextView;
/**
 * imei is captured when step one is submitted and reused by onClickResetPwd, so the reset request
 * goes out for that value rather than whatever the IMEI field holds later.
 */
private String imei,phonenum,pwd,pwdRepeat;
private SocUitl msocket;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reset_pwd);
		
		Typeface tf = Typeface.createFromAsset(getAssets(), "test.ttc");
		FontUtils.changeFont((ViewGroup) (getWindow().getDecorView()), tf);
		
		// initView runs before initialSock so the view fields used by the socket listeners are set
		// before any reply can arrive.
		initView();
		initialSock();
	}
	private void initView()
	{
		imeiEditText=(EditText)findViewById(R.id.imeiEdit);
		ownerPhoneNumberEditText=(EditText)findViewById(R.id.ownerPhoneEdit);
		newPwdEditText=(EditText)findViewById(R.id.resetNewPwdEdit);
		repeatPwdEditText=(EditText)findViewById(R.id.resetNewPwdRepeatEdit);
		nextStepTextView=(TextView)findViewById(R.id.nextView);
		submitTextView=(TextView)findViewById(R.id.resetSubmit);
		resetPwdLayout=(LinearLayout)findViewById(R.id.ResetPwdLayout);
		checkOwnerPhoneLayout=(LinearLayout)findViewById(R.id.checkOwnerPhoneLayout);
		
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
	private void initialSock()
	{
		msocket=new SocUitl();
		msocket.initialSocket();
		// These event names must match what the server emits; onClickBack detaches the same
		// listener objects by name.
		msocket.socket.on("ownerPhoneNumber", getOwnerPhoneNumberListener);
		msocket.socket.on("resetPswResult", resetPwdListener);
	}
	public void onClickNextResetStep(View v)
	{
		imei=imeiEditText.getText().toString();
		phonenum=ownerPhoneNumberEditText.getText().toString();
		// Both fields must be non-empty, but only the IMEI is sent; the typed phone number is
		// compared locally when the reply arrives.
		if(imei!=null && phonenum!=null&&imei.length()>0&&phonenum.length()>0)
		{
			msocket.getOwnerPhoneNumber(imei);
		}
		else
		{
			Toast.makeText(getApplicationContext(), "输入的信息有误", Toast.LENGTH_SHORT).show();
		}		
	}
	public void onClickResetPwd(View v)
	{
		pwd=newPwdEditText.getText().toString();
		pwdRepeat=repeatPwdEditText.getText().toString();
		String s="";
		// An empty first password is reported before any mismatch check. With "abc" and "abd", the
		// mismatch message is shown and nothing is sent.
		if(pwd!=null && pwdRepeat!=null && pwd.length()>0)
		{
			if(pwd.equals(pwdRepeat))
			{
				msocket.resetPsw(imei,pwd);
			}
			else
			{
				s="两次密码输入不一致";
			}
		}
		else
		{
			s="输入密码不能为空";
		}
		// s stays empty when the request was sent, so no toast appears here; the result toast
		// comes from resetPwdListener.
		if(s.length()>0)
		{
			Toast.makeText(ResetPwdActivity.this, s, Toast.LENGTH_SHORT).show();
		}
	}
	public void onClickBack(View v)
	{
		// Detaching both listeners before finishing stops server replies from reaching this
		// activity after it is closed.
		msocket.socket.off("ownerPhoneNumber", getOwnerPhoneNumberListener);
		msocket.socket.off("resetPswResult", resetPwdListener);
		this.finish();
	}
	private Emitter.Listener getOwnerPhoneNumberListener=new Emitter.Listener() {
		// s starts as the failure text and is shown unless the status is "1" and the returned
		// number equals the typed one.
		String s="验证失败";
		@Override
		public void call(Object... arg0) {
			try {
				// The reply is read as a JSONObject in the first argument; a missing key throws
				// JSONException, which falls through to the failure toast below.
				if(((JSONObject)arg0[0]).getString("status").equals("1"))
				{					
					String num=((JSONObject)arg0[0]).getString("ownerPhoneNumber");
					String numInput=ownerPhoneNumberEditText.getText().toString();					
					if(num!=null && numInput!=null&&num.equals(numInput))
					{
						s="验证通过，请设置新密码";
						// Toasts and visibility changes are posted with runOnUiThread because the
						// listener may be called off the main thread.
						runOnUiThread(new Runnable()
						{
							public void run()
							{
								Toast.makeText(ResetPwdActivity.this, s, Toast.LENGTH_SHORT).show();
								checkOwnerPhoneLayout.setVisibility(View.GONE);
								resetPwdLayout.setVisibility(View.VISIBLE);
								
							}
						});						
						// Returning here skips the failure toast posted after the try block.
						return;
					}					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					Toast.makeText(ResetPwdActivity.this, s, Toast.LENGTH_SHORT).show();
				}
			});
		}
	};
	private Emitter.Listener resetPwdListener=new Emitter.Listener() {
		String s="修改失败";
		@Override
		public void call(Object... arg0) {
			// Resetting s on each call keeps an earlier success message from being shown for a
			// later failed reply.
			s="修改失败";
			try {
				if(((JSONObject)arg0[0]).getString("status").equals("1"))
				{
					s="成功重置密码";
				}
				
				// The toast is posted only when the status could be read; a JSONException is only
				// logged, with no message to the user.
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						Toast.makeText(ResetPwdActivity.this, s, Toast.LENGTH_SHORT).show();
					}
				});				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};			

}
