package com.dalmezo.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends TestSupport {
	@Test
	public void startComesUpWithItsViews() {
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		assertNotNull(a.findViewById(R.id.uidText));
		assertNotNull(a.findViewById(R.id.loginButton));
		assertEquals(View.GONE, a.findViewById(R.id.listview).getVisibility());
	}

	@Test
	public void firstLoginLeadsToFirstConfig() throws Exception {
		final LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		((EditText) a.findViewById(R.id.uidText)).setText("860001");
		((EditText) a.findViewById(R.id.pwdText)).setText("123456");
		a.findViewById(R.id.loginButton).performClick();
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(FirstConfig.class.getName(), next.getComponent().getClassName());
		assertEquals("860001", MainActivity.UID);
	}
}
