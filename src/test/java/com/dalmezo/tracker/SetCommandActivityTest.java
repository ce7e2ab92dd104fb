/*
 * Tests the SMS command screen. Each button opens an SMS intent or sends one directly to the SIM
 * number stored for the account. The device password, passed in as the PWD extra, is placed inside
 * the command text. Changing that password changes it for later commands on this screen and in
 * settings.
 */
package com.dalmezo.tracker;

import static com.dalmezo.tracker.SettingActivityTest.assertSms;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ISmsImplBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetCommandActivityTest extends TestSupport {
	private static final String SIM = "13800000001";
	/**
	 * Created again by startWithStoredSim before each test.
	 */
	private SetCommandActivity a;

	@Before
	public void startWithStoredSim() {
		// the host has no SMS service; a phone's answers the subscription to send on
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISmsImplBase() {
			@Override
			public int getPreferredSmsSubscription() {
				return 1;
			}

			@Override
			public boolean isImsSmsSupportedForSubscriber(int subId) {
				return false;
			}
		});
		MainActivity.UID = "860001";
		Context app = RuntimeEnvironment.getApplication();
		// The screen reads the SIM from trackerSP under SIM followed by the account id.
		app.getSharedPreferences("trackerSP", Context.MODE_PRIVATE).edit().putString("SIM860001", SIM).commit();
		a = start(SetCommandActivity.class, new Intent(app, SetCommandActivity.class).putExtra("PWD", "0000"));
	}

	/**
	 * Fills both fields of the upload dialog; its negative button submits.
	 */
	private void uploadPara(String interval, String num) {
		click(a, "自动上传参数");
		View form = dialog().getWindow().getDecorView();
		type(form, R.id.upload_para_interval, interval);
		type(form, R.id.upload_para_num, num);
		press(AlertDialog.BUTTON_NEGATIVE);
	}

	@Test
	public void everyCommandGoesToTheStoredSimNumber() {
		// Commands take the form #code#password##; the two LED commands end with a single #.
		assertSms(open(a, "重置设备"), SIM, "#000#0000##");
		assertSms(open(a, "读取设置"), SIM, "#620#0000##");
		assertSms(open(a, "恢复出厂设置"), SIM, "#020#0000##");
		assertSms(open(a, "打开LED"), SIM, "#988#0000#");
		assertSms(open(a, "关闭LED"), SIM, "#989#0000#");
		// The test messages go to their own fixed number, not the stored SIM.
		assertSms(open(a, "测试短信一"), "10000000001", "from tester, 命令1");
		// This one sends through SmsManager instead of opening an intent.
		click(a, "测试短信二");
		assertEquals("10000000001", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());

		click(a, "修改设备密码");
		((EditText) shadowOf(dialog()).getView()).setText("9999");
		press(AlertDialog.BUTTON_NEGATIVE);
		// The new password comes before the old one in the change command.
		assertSms(shadowOf(a).getNextStartedActivity(), SIM, "#770#9999#0000##");

		// later commands, here and from settings, carry the new password
		click(a, "硬件状态");
		assertEquals(SIM, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("#630#9999##", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		assertEquals("9999", open(Robolectric.setupActivity(SettingActivity.class), "短信指令").getStringExtra("PWD"));
	}

	@Test
	public void uploadParametersAreCheckedForTheirRanges() {
		// The interval is refused at 0 and at 65536, the count at 21, and an empty count as an
		// invalid value. None of these starts an SMS.
		uploadPara("0", "5");
		assertEquals("采样间隔数值要在0~65535之间", ShadowToast.getTextOfLatestToast());
		uploadPara("65536", "5");
		assertEquals("采样间隔数值要在0~65535之间", ShadowToast.getTextOfLatestToast());
		uploadPara("60", "21");
		assertEquals("采样数量数值要在0~20之间", ShadowToast.getTextOfLatestToast());
		uploadPara("60", "");
		assertEquals("设置数值不合法", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(a).getNextStartedActivity());

		uploadPara("65535", "20");
		// 65535 and 20 are accepted. The command carries the interval, then the count, then the
		// password.
		assertSms(shadowOf(a).getNextStartedActivity(), SIM, "#730#65535#20#0000##");
	}
}
