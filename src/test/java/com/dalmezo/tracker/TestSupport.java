package com.dalmezo.tracker;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalmezo.server.TrackerServer;
import com.dalmezo.tracker.item.SocUitl;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

/**
 * Starts the server replacement once, and lets a test wait for what the socket's replies post to
 * the main thread.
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

	/** What MainActivity does for the screens after it: connect the shared socket. */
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
}
