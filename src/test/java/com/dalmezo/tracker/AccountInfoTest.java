/*
 * Drives AccountInfo under Robolectric after TestSupport.connect. The helpers fill the three
 * password fields and press the change button, or open the owner-phone dialog, type into it and
 * press OK. The tests cover the local checks that answer at once, the changes the server accepts,
 * and the toasts, the unchanged number and the empty preferences when it refuses.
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoTest extends TestSupport {
	/**
	 * Each call makes one full attempt: old, new and repeated password are typed, and then the
	 * button is clicked.
	 */
	private static void password(AccountInfo a, String old, String newPwd, String twice) {
		View root = a.getWindow().getDecorView();
		type(root, R.id.oldPwd, old);
		type(root, R.id.newPwd, newPwd);
		type(root, R.id.newpwdTwice, twice);
		click(a, "修改密码");
	}

	private static void ownerPhone(AccountInfo a, String number) {
		click(a, "修改主人手机号");
		((EditText) shadowOf(dialog()).getView()).setText(number);
		press(AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void passwordIsCheckedLocallyFirstThenChanged() throws Exception {
		connect("860001");
		MainActivity.PWD = "123456";
		AccountInfo a = Robolectric.setupActivity(AccountInfo.class);
		assertEquals("860001", text(a, R.id.account_imei));
		password(a, "000000", "123456", "123456");
		// The old password is compared with MainActivity.PWD, and this toast is read without
		// waiting; the next attempt gets past that check and fails on the two new entries
		// differing.
		assertEquals("密码不正确", ShadowToast.getTextOfLatestToast());
		password(a, "123456", "123456", "123457");
		assertEquals("两次输入新密码不同", ShadowToast.getTextOfLatestToast());
		password(a, "123456", "123456", "123456");
		awaitToast("成功修改密码");
	}

	@Test
	public void simAndOwnerNumbersNeedElevenDigits() throws Exception {
		connect("860001");
		AccountInfo a = Robolectric.setupActivity(AccountInfo.class);
		// Waits for the stored owner number, which starts with 139, to load, so that the load
		// cannot overwrite the checks that follow.
		await(() -> text(a, R.id.account_phone).startsWith("139"));

		type(a.getWindow().getDecorView(), R.id.newPhoneNum, "1381234567");
		click(a, "修改设备SIM卡号");
		// 1381234567 has only ten digits; both buttons refuse it, each with its own toast text.
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		ownerPhone(a, "1391234567");
		assertEquals("输入正确的手机号", ShadowToast.getTextOfLatestToast());
		ownerPhone(a, "13912345678");
		awaitToast("主人联系方式已修改");
		assertEquals("13912345678", text(a, R.id.account_phone));
		// A fresh screen loads the number again, which shows that the change was stored and not
		// just shown.
		AccountInfo again = Robolectric.setupActivity(AccountInfo.class);
		await(() -> "13912345678".equals(text(again, R.id.account_phone)));
	}

	@Test
	public void refusedChangesAreReportedAndNeitherKeptNorShown() throws Exception {
		// the app keeps the login password, so a second change from the same screen passes the
		// local check and the server refuses it
		connect("860004");
		MainActivity.PWD = "222222";
		AccountInfo a = Robolectric.setupActivity(AccountInfo.class);
		password(a, "222222", "222223", "222223");
		awaitToast("成功修改密码");
		password(a, "222222", "222224", "222224");
		awaitToast("原密码不正确");

		// a device the server does not know: it refuses both numbers
		MainActivity.UID = "999999";
		AccountInfo unknown = Robolectric.setupActivity(AccountInfo.class);
		settle();
		type(unknown.getWindow().getDecorView(), R.id.newPhoneNum, "13812345678");
		click(unknown, "修改设备SIM卡号");
		awaitToast("设备通讯码修改失败");
		// A refused SIM change must leave no SIM999999 entry in trackerSP, so the read returns the
		// empty default.
		assertEquals("", unknown.getSharedPreferences("trackerSP", 0).getString("SIM999999", ""));
		ownerPhone(unknown, "13912345678");
		awaitToast("主人联系方式修改失败");
		assertEquals("", text(unknown, R.id.account_phone));
	}
}
