/*
 * Tests the settings screen: each entry starts its screen, and the device reset SMS goes to the
 * SIM number the account screen stored once the server took it. assertSms here is also used by the
 * command screen tests.
 */
package com.dalmezo.tracker;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.SharedPreferences;

import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends TestSupport {
	/**
	 * Checks an SMS compose intent: ACTION_SENDTO, an smsto: URI with the number, and the text in
	 * the sms_body extra.
	 */
	static void assertSms(Intent sms, String number, String body) {
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:" + number, sms.getDataString());
		assertEquals(body, sms.getStringExtra("sms_body"));
	}

	@Test
	public void deviceResetGoesToTheSimNumberTheAccountStored() throws Exception {
		connect("860001");
		AccountInfo account = Robolectric.setupActivity(AccountInfo.class);
		type(account.getWindow().getDecorView(), R.id.newPhoneNum, "13812345678");
		click(account, "修改设备SIM卡号");
		SharedPreferences sp = account.getSharedPreferences("trackerSP", 0);
		// The number is stored once the server's reply arrives, so the test waits for it in
		// trackerSP under SIM followed by the account id.
		await(() -> "13812345678".equals(sp.getString("SIM860001", "")));

		SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
		assertSms(open(a, "重置设备"), "13812345678", "#000#0000##");
	}

	@Test
	public void eachEntryOpensItsScreen() {
		SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
		Intent commands = open(a, "短信指令");
		assertEquals(SetCommandActivity.class.getName(), commands.getComponent().getClassName());
		// With no change made, the device password passed on is 0000.
		assertEquals("0000", commands.getStringExtra("PWD"));
		assertEquals(ScanAndAccount.class.getName(), open(a, "扫描与账户").getComponent().getClassName());
		assertEquals(InfoActivity.class.getName(), open(a, "设备信息").getComponent().getClassName());
		assertEquals(CaptureActivity.class.getName(), open(a, "扫描二维码").getComponent().getClassName());
		assertEquals(AccountInfo.class.getName(), open(a, "账户信息").getComponent().getClassName());

		// The ScanAndAccount screen offers two of the same entries, which open the same screens.
		ScanAndAccount scan = Robolectric.setupActivity(ScanAndAccount.class);
		assertEquals(CaptureActivity.class.getName(), open(scan, "扫描二维码").getComponent().getClassName());
		assertEquals(AccountInfo.class.getName(), open(scan, "账户信息").getComponent().getClassName());
	}
}
