/*
 * Tests the password reset screen. The server checks the device id and owner phone first, and only
 * a match swaps the check layout for the new-password layout. Both password fields there must be
 * filled and equal.
 */
package com.dalmezo.tracker;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResetPwdActivityTest extends TestSupport {
	@Test
	public void ownerPhoneCheckThenNewPasswordTwice() throws Exception {
		socket().connect(); // LoginActivity, the screen before, connected it
		ResetPwdActivity a = Robolectric.setupActivity(ResetPwdActivity.class);
		View root = a.getWindow().getDecorView();
		click(a, "下一步");
		// Empty fields are refused without waiting for the server.
		assertEquals("输入的信息有误", ShadowToast.getTextOfLatestToast());

		type(root, R.id.imeiEdit, "860003");
		type(root, R.id.ownerPhoneEdit, "13900000003");
		click(a, "下一步");
		// The check's reply comes over the socket, so the test waits for the layouts to swap.
		await(() -> a.findViewById(R.id.ResetPwdLayout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.checkOwnerPhoneLayout).getVisibility());

		click(a, "提交");
		assertEquals("输入密码不能为空", ShadowToast.getTextOfLatestToast());
		type(root, R.id.resetNewPwdEdit, "111111");
		type(root, R.id.resetNewPwdRepeatEdit, "111112");
		click(a, "提交");
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		type(root, R.id.resetNewPwdRepeatEdit, "111111");
		click(a, "提交");
		awaitToast("成功重置密码");
	}

	@Test
	public void wrongOwnerPhoneKeepsTheCheck() throws Exception {
		socket().connect();
		ResetPwdActivity a = Robolectric.setupActivity(ResetPwdActivity.class);
		type(a.getWindow().getDecorView(), R.id.imeiEdit, "860003");
		type(a.getWindow().getDecorView(), R.id.ownerPhoneEdit, "13900000009");
		click(a, "下一步");
		// A refusal changes nothing to wait for, so settle gives the reply time and runs what it
		// posted before the layout is checked.
		settle();
		assertEquals(View.GONE, a.findViewById(R.id.ResetPwdLayout).getVisibility());
	}
}
