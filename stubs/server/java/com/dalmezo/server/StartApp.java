/*
 * The start: the server replacement on loopback with its data, then the app's launcher screen,
 * LoginActivity, opened in its host (Robolectric), printing what it holds; then it logs in with
 * the demo account and prints the screen that follows. Run: mvn -q test -Dtest=StartApp
 */
package com.dalmezo.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmezo.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		TrackerServer.main(new String[0]);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.dalmezo.tracker");
		Activity login = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		print(login);

		((TextView) login.findViewById(R.id.uidText)).setText("860001");
		((TextView) login.findViewById(R.id.pwdText)).setText("123456");
		System.out.println("logging in as 860001 ...");
		login.findViewById(R.id.loginButton).performClick();
		for (int i = 0; i < 100 && shadowOf(login).peekNextStartedActivity() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Intent next = shadowOf(login).getNextStartedActivity();
		print(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get());
	}

	private static void print(Activity a) {
		System.out.println("== " + a.getClass().getSimpleName());
		print(a.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView t = (TextView) view;
			String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + " " : "";
			System.out.println(indent + view.getClass().getSimpleName() + " " + id + "\"" + t.getText() + "\""
					+ (t.getHint() != null ? " (" + t.getHint() + ")" : ""));
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}
}
