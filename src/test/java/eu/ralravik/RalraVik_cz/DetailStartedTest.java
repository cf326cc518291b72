/*
 * Registers a detail callback while the tennis competition list is open, then opens a match. The
 * callback records each distinct finished feed and the started event. The test asserts that
 * started comes only after COMMON and all five tab feeds, and that the loading dialog is hidden by
 * then.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import eu.ralravik.RalraVik_cz.net.DetailUpdater;
import eu.ralravik.RalraVik_cz.net.Updater;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A detail counts as started (and its loading dialog goes) once COMMON and the feed of every tab
 * are loaded, not before: a tennis match has five tab feeds and no standings.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailStartedTest {

	private DetailScreen screen;

	@After
	public void close() {
		screen.close();
	}

	@Test
	public void startedOnceEveryTabFeedIsLoaded() throws Exception {
		final List<String> seen = new ArrayList<String>();
		// A null match keeps the app on the competition list, so the callback is registered before
		// the detail starts loading.
		screen = new DetailScreen("stubs/feeds").open("Tennis", "Harbour Open", null);
		Updater.getInstance(Updater.Strategy.DETAIL).addCallbacks(new DetailUpdater.Callbacks() {
			@Override
			public void onFeedDone(DetailUpdater.Feeds feed) {
				// Feed names are recorded once each, so a reloaded feed does not change the count.
				// "started" is always added.
				if (!seen.contains(feed.name())) seen.add(feed.name());
			}

			@Override
			public void onUpdaterStarted() {
				seen.add("started");
			}

			@Override
			public String getIdentityKey() {
				return "DetailStartedTest";
			}
		});
		screen.tap("Marek J.");

		// Six feed names plus "started" make seven entries, and "started" being last shows it came
		// after every feed.
		assertEquals(7, seen.size());
		assertEquals("started", seen.get(6));
		assertTrue(seen.containsAll(Arrays.asList("COMMON", "SUMMARY", "STATISTICS", "MATCH_HISTORY", "ODDS", "HEAD2HEAD")));
		assertFalse(App.getInstance().getDialogManager().isVisible(EventListActivity.DialogManager.Types.LOADING));
	}

}
