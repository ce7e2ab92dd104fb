/*
 * Tests the login screen: empty fields and a wrong password, the remember box that logs in by
 * itself on the next start, and the account list kept in shared preferences. A pick from that list
 * fills both fields, and the back key hides the list.
 */
package com.dalmezo.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends TestSupport {
	/**
	 * Starts a fresh login screen with both fields filled but the button not pressed, so each test
	 * chooses how to submit.
	 */
	private LoginActivity login(String uid, String pwd) {
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		type(a.getWindow().getDecorView(), R.id.uidText, uid);
		type(a.getWindow().getDecorView(), R.id.pwdText, pwd);
		return a;
	}

	/**
	 * Waits until the activity has started another one, then takes that intent off the queue and
	 * returns its class name.
	 */
	private static String awaitNext(final Activity a) throws InterruptedException {
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void startComesUpWithItsViews() {
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		assertNotNull(a.findViewById(R.id.uidText));
		assertNotNull(a.findViewById(R.id.pwdText));
		assertEquals("登录", text(a, R.id.loginButton));
		// The saved-account list stays hidden until asked for.
		assertEquals(View.GONE, a.findViewById(R.id.listview).getVisibility());
	}

	@Test
	public void emptyFieldsAskAndWrongPasswordIsRefused() throws Exception {
		LoginActivity a = login("860001", "");
		click(a, "登录");
		// An empty password is stopped before sending, with a dialog rather than a toast.
		assertEquals("密码或用户名不能为空!", shadowOf(dialog()).getTitle());
		// A second login screen sends the bad password. The first screen, which never submitted,
		// must still have started nothing.
		login("860001", "bad").findViewById(R.id.loginButton).performClick();
		awaitToast("登录失败");
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void rememberedAccountLogsInByItselfAfterTheFirstConfiguration() throws Exception {
		LoginActivity a = login("860001", "123456");
		// Ticking this box is what makes the next start log in by itself.
		a.findViewById(R.id.autoLoginBox).performClick();
		click(a, "登录");
		assertEquals(FirstConfig.class.getName(), awaitNext(a));
		// A successful login leaves the account in MainActivity's static fields for later screens.
		assertEquals("860001", MainActivity.UID);
		assertEquals("123456", MainActivity.PWD);

		LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
		assertEquals("860001", text(again, R.id.uidText));
		assertEquals("123456", text(again, R.id.pwdText));
		// This time the remembered account skips the setup screen and goes straight to
		// MainActivity.
		assertEquals(MainActivity.class.getName(), awaitNext(again));
	}

	@Test
	public void savedAccountIsPickedFromTheList() {
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		click(a, "选择账号");
		// With nothing stored, the list has no accounts to offer.
		assertEquals("没有其他账号", ShadowToast.getTextOfLatestToast());

		// What a kept login leaves: the account list, and its password where the list reads it.
		Context app = RuntimeEnvironment.getApplication();
		// Accounts are kept as one comma-separated string. 860004 is at position 1, the row
		// clicked below.
		app.getSharedPreferences("tracker", Context.MODE_PRIVATE).edit().putString("account", "860001,860004,").commit();
		app.getSharedPreferences("trackerSP", Context.MODE_PRIVATE).edit().putString("pwd_860004", "222222").commit();
		a = Robolectric.setupActivity(LoginActivity.class);
		ListView list = (ListView) a.findViewById(R.id.listview);
		click(a, "选择账号");
		assertEquals(View.VISIBLE, list.getVisibility());
		// Picking a row fills both fields and closes the list.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		assertEquals("860004", text(a, R.id.uidText));
		assertEquals("222222", text(a, R.id.pwdText));
		assertEquals(View.GONE, list.getVisibility());

		click(a, "选择账号");
		// Back while the list is open closes the list instead of leaving the screen.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(false, a.isFinishing());
	}
}
