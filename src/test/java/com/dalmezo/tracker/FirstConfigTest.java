/*
 * Drives a first login through the pet-info setup screen and on to the main screen, and checks
 * that the saved pet name survives a fresh load from the server.
 */
package com.dalmezo.tracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstConfigTest extends TestSupport {
	@Test
	public void firstLoginSavesThePetInfoThenGoesOnToTheMainScreen() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login.getWindow().getDecorView(), R.id.uidText, "860002");
		type(login.getWindow().getDecorView(), R.id.pwdText, "654321");
		click(login, "登录");
		// Login answers over the socket on another thread, so the test waits until it has started
		// its next screen before reading it.
		await(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(FirstConfig.class.getName(), next.getComponent().getClassName());

		// login closed the shared socket: only FirstConfig's own connect gets these replies
		FirstConfig a = start(FirstConfig.class, next);
		awaitToast("信息还未设置");
		// The device id field is filled from the account that just logged in.
		assertEquals("860002", text(a, R.id.deviceIdEdit));
		type(a.getWindow().getDecorView(), R.id.petNameEdit, "咪咪");
		click(a, "保存");
		awaitToast("宠物信息更改成功!");

		PetInfoActivity reload = Robolectric.setupActivity(PetInfoActivity.class);
		// A new pet-info screen fetches its data again, so seeing the name here shows the save
		// reached the server and not just the field.
		await(() -> "咪咪".equals(((EditText) reload.findViewById(R.id.petNameEdit)).getText().toString()));

		click(a, "返回");
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
