/*
 * Tests the device-information screen. It shows the last location MainActivity fetched and stores
 * a SIM number per account once the server accepts it. A password change is refused on the spot
 * for a mismatched repeat, and by the server for a wrong old password.
 */
package com.dalmezo.tracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest extends TestSupport {
	@Test
	public void latestLocationSimNumberPasswordAndPetInfo() throws Exception {
		MainActivity.UID = "860001";
		MainActivity.mLocationData = null;
		// MainActivity is started first and the test waits until its fetch fills
		// MainActivity.mLocationData, which the info screen then shows.
		Robolectric.setupActivity(MainActivity.class);
		await(() -> MainActivity.mLocationData != null);
		ActivityController<InfoActivity> c = Robolectric.buildActivity(InfoActivity.class).setup();
		InfoActivity a = c.get();
		await(() -> "31.2400,121.4900".equals(text(a, R.id.coordinatTextView)));
		assertEquals("860001", text(a, R.id.IMEITextView));
		assertEquals("09:10:00", text(a, R.id.timeTextView));
		assertEquals("85", text(a, R.id.accelerateTaccelerate));
		// No SIM is stored yet, so the field shows the prompt string.
		assertEquals(a.getString(R.string.string_input_sim), text(a, R.id.simNumer));

		addSim(a, "13800000011");
		awaitToast("设备通讯码已修改");
		assertEquals("13800000011", text(a, R.id.simNumer));
		// The number is kept in trackerSP under SIM followed by the device id.
		assertEquals("13800000011", a.getSharedPreferences("trackerSP", 0).getString("SIM860001", ""));

		click(a, "修改登录密码");
		View form = dialog().getWindow().getDecorView();
		type(form, R.id.oldPwd, "000000");
		type(form, R.id.newPwd, "123456");
		type(form, R.id.confirmPwd, "654321");
		press(AlertDialog.BUTTON_POSITIVE);
		// The mismatched repeat is caught before anything is sent, so the toast is already there
		// without waiting.
		assertEquals("两次输入新密码不一致", ShadowToast.getTextOfLatestToast());
		// The first call changes 123456 to 123456 and succeeds; the second gives a wrong old
		// password and is refused.
		password(a, "123456");
		awaitToast("成功修改密码");
		password(a, "000000");
		awaitToast("原密码不正确");

		assertEquals(PetInfoActivity.class.getName(), open(a, "宠物信息").getComponent().getClassName());
		c.destroy();
	}

	/** Changes the password to what it is now, 123456, given the old one. */
	private static void password(InfoActivity a, String old) {
		click(a, "修改登录密码");
		View form = dialog().getWindow().getDecorView();
		type(form, R.id.oldPwd, old);
		type(form, R.id.newPwd, "123456");
		type(form, R.id.confirmPwd, "123456");
		press(AlertDialog.BUTTON_POSITIVE);
	}

	/**
	 * The SIM dialog's view is the EditText itself; its positive button submits the number.
	 */
	private static void addSim(InfoActivity a, String number) {
		click(a, "添加SIM卡号");
		((EditText) shadowOf(dialog()).getView()).setText(number);
		press(AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void simNumberBeforeAnyLocationAndOneTheServerRefuses() throws Exception {
		connect("860001");
		MainActivity.mLocationData = null;
		// A SIM can be set while no location has been loaded.
		InfoActivity a = Robolectric.setupActivity(InfoActivity.class);
		addSim(a, "13800000012");
		awaitToast("设备通讯码已修改");
		assertEquals("13800000012", text(a, R.id.simNumer));

		MainActivity.UID = "999999";
		// The server does not know this device id: the change fails, the field keeps its prompt
		// and nothing is stored for it.
		InfoActivity unknown = Robolectric.setupActivity(InfoActivity.class);
		addSim(unknown, "13800000013");
		awaitToast("设备通讯码修改失败");
		assertEquals(a.getString(R.string.string_input_sim), text(unknown, R.id.simNumer));
		assertEquals("", a.getSharedPreferences("trackerSP", 0).getString("SIM999999", ""));
	}
}
