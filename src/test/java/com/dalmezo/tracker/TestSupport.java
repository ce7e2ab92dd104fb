package com.dalmezo.tracker;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmezo.server.TrackerServer;
import com.dalmezo.tracker.item.SocUitl;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the server replacement once, lets a test wait for what the socket's replies post to the
 * main thread, and clicks views by the word on them.
 */
public abstract class TestSupport {
	protected TrackerServer server;

	@Before
	public void startServer() throws Exception {
		server = TrackerServer.start();
	}

	/** The shared socket outlives each test: drop the listeners the test's screens left on it. */
	@After
	public void clearListeners() {
		socket().clearSocketListener();
	}

	static SocUitl socket() {
		SocUitl s = new SocUitl();
		s.initialSocket();
		return s;
	}

	/** What LoginActivity and MainActivity do for the screens after them. */
	static void connect(String uid) {
		MainActivity.UID = uid;
		socket().connect();
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}

	/** For a reply that is to change nothing: give it time to arrive, then run what it posted. */
	static void settle() throws InterruptedException {
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void awaitToast(String text) throws InterruptedException {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static void click(Activity a, String text) {
		View view = withText(a.getWindow().getDecorView(), text);
		assertNotNull(text, view);
		assertTrue(text, view.performClick());
	}

	/** Clicks the labelled view, then hands back the screen it started. */
	static Intent open(Activity a, String text) {
		click(a, text);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertNotNull(text, next);
		return next;
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(int button) {
		dialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}
}
