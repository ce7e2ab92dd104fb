/*
 * Checks ControlSoc's static command client. After initialSocket and startWatchThread, each
 * command's answer reaches the given Handler as msg.what: 1 for the known device and 0 for the
 * unknown 999999. When the server drops the client, getSocket turns null and the next command
 * connects again.
 */
package com.dalmezo.tracker;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalmezo.tracker.item.ControlSoc;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ControlSocTest extends TestSupport {
	@Test
	public void commandServerAnswersReachTheCallersHandler() throws Exception {
		final List<Integer> answers = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answers.add(msg.what);
			}
		};
		ControlSoc.initialSocket();
		ControlSoc.startWatchThread(handler);
		ControlSoc.ledOpen("860001");
		// Each answer is awaited before the next command is sent, so the answers list follows the
		// order of sending.
		await(() -> answers.size() == 1);
		ControlSoc.gpsClose("999999");
		await(() -> answers.size() == 2);
		assertEquals(1, (int) answers.get(0));
		assertEquals(0, (int) answers.get(1));

		// the server closes the connection: it is let go, and the next command connects again
		server.dropCommandClients();
		await(() -> ControlSoc.getSocket() == null);
		ControlSoc.ledClose("860001");
		await(() -> answers.size() == 3);
		assertEquals(1, (int) answers.get(2));
	}
}
