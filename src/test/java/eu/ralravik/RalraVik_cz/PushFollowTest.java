/*
 * Captures everything printed to System.out while the app runs against DataServer. It then reads
 * the lines DataServer prints when the app subscribes or unsubscribes a push token, so the test
 * sees what the server received.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.DataServer;

/**
 * Following a match (the star of its row) tells the push server, the stand-in, to send its
 * messages: the channel is the match's id; unfollowing it takes the channel back.
 */
@RunWith(RobolectricTestRunner.class)
public class PushFollowTest {

	private DataServer server;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private PrintStream out;

	@Before
	public void serve() throws Exception {
		out = System.out;
		// The replacement stream still writes every byte through to the saved System.out and
		// copies it into printed. It is installed before the server starts, so nothing the server
		// prints is missed.
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				out.write(b);
				// The buffer is locked because waitPrinted reads it while writes may arrive from
				// other threads.
				synchronized (printed) {
					printed.write(b);
				}
			}
		}, true));
		server = Device.serve("stubs/feeds");
	}

	@After
	public void stop() {
		if (server != null) server.stop();
		System.setOut(out);
	}

	@Test
	public void followingAMatchSubscribesItsChannelAndUnfollowingUnsubscribesIt() throws Exception {
		Device device = new Device();
		device.launch();
		device.settle();
		assertTrue(Start.tap(device.top().getWindow().getDecorView(), "Live"));
		device.settle();
		device.top().findViewById(R.id.myGamesButton).performClick();
		device.settle();
		String got = waitPrinted("DataServer: push android-subscribe token ");
		// The subscribe line carries the token and then the channel list, which must hold only
		// e101, the followed match.
		assertTrue(got, got.matches("standin-\\S+ channels \\[\"e101\"\\]"));
		device.top().findViewById(R.id.myGamesButton).performClick();
		device.settle();
		// The unsubscribe line must name the same token and channel as the subscribe line.
		assertEquals(got, waitPrinted("DataServer: push android-unsubscribe token "));
	}

	/** The rest of the line the stand-in printed after start, once it has. */
	private String waitPrinted(String start) throws Exception {
		// Polls 50 times at 100 ms intervals, about five seconds, before failing.
		for (int i = 0; i < 50; i++) {
			String all;
			synchronized (printed) {
				all = new String(printed.toByteArray(), "UTF-8");
			}
			int at = all.indexOf(start);
			// Only the first matching line counts, and only its text after the prefix up to the
			// newline.
			if (at >= 0) return all.substring(at + start.length()).split("\n")[0].trim();
			Thread.sleep(100);
		}
		throw new AssertionError("the stand-in did not print " + start);
	}
}
