/*
 * Runs the LIST updater against a temporary feed folder served on the device port and checks the
 * event row across poll intervals. These include a local edit that the next poll must not undo and
 * a changed update file that must arrive. A second test drives DownloadService directly against a
 * bare socket that answers one connection. Two requests for one URL can both get a reply only if
 * the service shares that single fetch. Results are read through a rendered row and through a
 * local broadcast receiver.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import eu.ralravik.RalraVik_cz.data.EventListEntity;
import eu.ralravik.RalraVik_cz.data.SportListEntity.Sports;
import eu.ralravik.RalraVik_cz.net.DownloadService;
import eu.ralravik.RalraVik_cz.net.EventListUpdater;
import eu.ralravik.RalraVik_cz.net.Updater;
import eu.ralravik.RalraVik_cz.parser.EventListParser;
import eu.ralravik.RalraVik_cz.parser.SimpleParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.DataServer;

/**
 * The signature rule between the LIST updater and the stand-in: the update feed, polled with the
 * sign of the last reply, comes once; while the app's sign matches it the answer is "no change";
 * a changed feed has a new sign and comes again. A feed asked again while it loads is fetched once,
 * and its reply comes to each caller with that caller's ident.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedSignTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private DataServer server;
	private final Device device = new Device();

	@After
	public void stop() {
		if (server != null) server.stop();
	}

	/**
	 * Written as UTF-8 so the separator characters reach the server byte for byte.
	 */
	private static void write(File dir, String feed, String text) throws Exception {
		Files.write(new File(dir, feed).toPath(), text.getBytes("UTF-8"));
	}

	/** One poll interval passes. */
	private void poll() throws Exception {
		// Advances the main looper's clock by the configured update interval so the updater's
		// delayed poll comes due; settle() then runs the fetch and parse it starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Config.getInt(Config.Keys.UPDATE_INTERVAL)));
		device.settle();
	}

	private static String row() {
		return ListRulesTest.row(App.getInstance().getActualEventList().getEvent("e1"));
	}

	@Test
	public void anUpdateComesOnceUntilItsFeedChanges() throws Exception {
		File dir = tmp.newFolder();
		write(dir, "f_1_0_0", "LA÷l1¬LN÷Cup¬~\nEA÷e1¬EB÷@NOW-9000@¬ED÷3¬EE÷3¬EH÷Home¬EI÷Away¬BA÷0¬GA÷0¬~\n");
		write(dir, "u_1_0_0", "EA÷e1¬BA÷1¬~");
		server = Device.serve(dir.getPath());

		// Started directly; no activity is needed for the updater to fill the list.
		Updater.getInstance(Updater.Strategy.LIST).start();
		device.settle();
		// After the first settle only the full feed has been applied; the update feed arrives with
		// the first poll.
		assertEquals("Finished|Home|Away|0|0", row());
		poll();
		assertEquals("Finished|Home|Away|1|0", row());

		// The app's own copy changes; the next poll sends the sign of the update it had, so
		// nothing comes to overwrite it.
		EventListEntity list = App.getInstance().getActualEventList();
		// A separate parser on the same list applies an update as if it came from the feed,
		// without touching the sign the updater keeps.
		EventListParser parser = new EventListParser();
		parser.setEventList(list, Sports.SOCCER);
		SimpleParser.parse(parser, "EA÷e1¬BA÷5¬~", EventListUpdater.Feeds.UPDATE);
		// The poll sends the sign of the unchanged update file, so the reply is "no change" and
		// the local 5 stays.
		poll();
		assertEquals("Finished|Home|Away|5|0", row());

		// Rewriting the file gives it a new sign, so the next poll brings it even though the app's
		// sign is the same as before.
		write(dir, "u_1_0_0", "EA÷e1¬BA÷2¬GA÷3¬~");
		poll();
		assertEquals("Finished|Home|Away|2|3", row());
	}

	/** Two callers of one feed, the second asking while it loads, get the reply each with its own ident. */
	@Test
	public void aSharedReplyCarriesEachCallersIdent() throws Exception {
		// The receiver fills this list in delivery order.
		final List<String> idents = new ArrayList<String>();
		LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				idents.add(intent.getStringExtra(DownloadService.REQUEST_IDENT));
			}
		}, new IntentFilter("FeedSignTest"));
		// Port 0 lets the system pick a free port. The socket accepts a single connection, so a
		// second fetch of the same URL would never be answered.
		ServerSocket feed = new ServerSocket(0);
		// The subclass only widens access so the test can call onHandleIntent itself.
		Service service = new Service();
		// Both requests are handed in before the socket has accepted, so B arrives while A's fetch
		// is still loading.
		for (String ident : new String[]{"A", "B"}) {
			service.onHandleIntent(new Intent().putExtra(DownloadService.URL, "http://127.0.0.1:" + feed.getLocalPort() + "/f_1_0_0")
					.putExtra(DownloadService.RECEIVER_FILTER, "FeedSignTest").putExtra(DownloadService.REQUEST_IDENT, ident));
		}
		Socket asked = feed.accept();
		BufferedReader request = new BufferedReader(new InputStreamReader(asked.getInputStream()));
		// Reads the request lines up to the blank line that ends the headers, before replying.
		while (!request.readLine().isEmpty()) {
		}
		// A bare HTTP/1.0 reply; closing the socket marks the end of the body.
		asked.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\nEA÷e1¬~".getBytes("UTF-8"));
		asked.close();
		feed.close();
		// settle() lets the download's background work finish and delivers the broadcasts on the
		// main looper.
		device.settle();
		// A then B: the single reply goes to the callers in the order they asked, each with its
		// own ident.
		assertEquals(Arrays.asList("A", "B"), idents);
	}

	private static class Service extends DownloadService {
		@Override
		public void onHandleIntent(Intent intent) {
			super.onHandleIntent(intent);
		}
	}
}
