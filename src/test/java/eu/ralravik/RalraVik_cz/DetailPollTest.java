/*
 * Copies the feed folder to a temporary directory and opens a football match served from it. It
 * then registers a detail callback that records each finished feed. Each poll() advances the main
 * looper by one update interval. The test rewrites the update and summary feeds between polls and
 * checks which feeds load and what the summary tab shows.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import eu.ralravik.RalraVik_cz.net.DetailUpdater;
import eu.ralravik.RalraVik_cz.net.Updater;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * While a detail is open its update feed is polled with the last signature: the stand-in answers
 * "no change" while the feed is the same, and a changed feed that announces another summary sign
 * makes DetailUpdater load the summary again, which the open tab then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailPollTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	private DetailScreen screen;
	/**
	 * Feeds reported by onFeedDone since the last poll() call. poll() clears the list before each
	 * interval.
	 */
	private final List<DetailUpdater.Feeds> done = new ArrayList<DetailUpdater.Feeds>();

	@After
	public void close() {
		screen.close();
	}

	private void write(String feed, String text) throws Exception {
		Files.write(new File(dir.getRoot(), feed).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** Waits one update interval, as the open detail does, and returns the feeds then loaded. */
	private String poll() throws Exception {
		done.clear();
		// Idling the main looper for the configured interval fires the scheduled update poll.
		// settle() then lets the loads it triggers finish before the list is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Config.getInt(Config.Keys.UPDATE_INTERVAL)));
		screen.device.settle();
		return done.toString();
	}

	@Test
	public void changedUpdateFeedReloadsTheTabWhoseSignChanged() throws Exception {
		// The copy lets the test rewrite feeds without touching the shared folder other tests
		// read.
		for (File f : new File("stubs/feeds").listFiles()) {
			if (f.isFile()) Files.copy(f.toPath(), new File(dir.getRoot(), f.getName()).toPath());
		}
		// The update feed is written before the detail opens, so the first poll announces the
		// signs that were loaded with the detail.
		write("g_1_e101", "CA÷c1¬CD÷su1¬CE÷st1¬CG÷li1¬LC÷lc1¬CI÷ta1¬~");
		screen = new DetailScreen(dir.getRoot().getPath()).open(null, "Premier League", "Northbridge");
		Updater.getInstance(Updater.Strategy.DETAIL).addCallbacks(new DetailUpdater.Callbacks() {
			@Override
			public void onFeedDone(DetailUpdater.Feeds feed) {
				done.add(feed);
			}

			@Override
			public String getIdentityKey() {
				return "DetailPollTest";
			}
		});

		assertEquals("[UPDATE]", poll()); // the same signs as loaded
		assertEquals("[UPDATE]", poll()); // "no change"

		String summary = new String(Files.readAllBytes(new File(dir.getRoot(), "df_su_1_e101").toPath()), StandardCharsets.UTF_8);
		// Inserts one more incident row before the first TV row of the summary feed.
		write("df_su_1_e101", summary.replace("TV÷", "IA÷1¬IB÷70¬IE÷1¬IF÷Cole M.¬~\nTV÷"));
		// Only the CD value changes, from su1 to su2. The next poll is expected to reload SUMMARY
		// and nothing else.
		write("g_1_e101", "CA÷c1¬CD÷su2¬CE÷st1¬CG÷li1¬LC÷lc1¬CI÷ta1¬~");
		assertEquals("[UPDATE, SUMMARY]", poll());
		// The rows are passed as the assertion message so a failure shows what the tab drew.
		assertTrue(screen.rows(), screen.rows().contains("\n61|Moreno D. (Penalty)\n70|Cole M.\n"));
		// Once the summary is reloaded, its sign matches the announced one again, so the next poll
		// loads only UPDATE.
		assertEquals("[UPDATE]", poll());
	}
}
