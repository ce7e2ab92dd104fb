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
		Robolectric.setupActivity(MainActivity.class);
		await(() -> MainActivity.mLocationData != null);
		ActivityController<InfoActivity> c = Robolectric.buildActivity(InfoActivity.class).setup();
		InfoActivity a = c.get();
		await(() -> "31.2400,121.4900".equals(text(a, R.id.coordinatTextView)));
		assertEquals("860001", text(a, R.id.IMEITextView));
		assertEquals("09:10:00", text(a, R.id.timeTextView));
		assertEquals("85", text(a, R.id.accelerateTaccelerate));
		assertEquals(a.getString(R.string.string_input_sim), text(a, R.id.simNumer));

		click(a, "添加SIM卡号");
		((EditText) shadowOf(dialog()).getView()).setText("13800000011");
		press(AlertDialog.BUTTON_POSITIVE);
		awaitToast("设备通讯码已修改");
		assertEquals("13800000011", text(a, R.id.simNumer));
		assertEquals("13800000011", a.getSharedPreferences("trackerSP", 0).getString("SIM860001", ""));

		click(a, "修改登录密码");
		View form = dialog().getWindow().getDecorView();
		type(form, R.id.oldPwd, "000000");
		type(form, R.id.newPwd, "123456");
		type(form, R.id.confirmPwd, "654321");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("两次输入新密码不一致", ShadowToast.getTextOfLatestToast());
		click(a, "修改登录密码");
		form = dialog().getWindow().getDecorView();
		type(form, R.id.oldPwd, "000000");
		type(form, R.id.newPwd, "123456");
		type(form, R.id.confirmPwd, "123456");
		press(AlertDialog.BUTTON_POSITIVE);
		awaitToast("原密码不正确");

		assertEquals(PetInfoActivity.class.getName(), open(a, "宠物信息").getComponent().getClassName());
		c.destroy();
	}
}
