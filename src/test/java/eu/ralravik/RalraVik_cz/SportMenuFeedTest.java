/*
 * Launches the app on the sample feeds and writes out the sport list the menu feed produced. Each
 * sport appears in sorted order as section/id, menu name, and live/today event counts. A fresh
 * DataServer is started and stopped around each test.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertEquals;

import eu.ralravik.RalraVik_cz.data.SportEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.DataServer;

/**
 * The sport menu starts the SPORT_LIST updater, which fills the sport list from the menu feed.
 */
@RunWith(RobolectricTestRunner.class)
public class SportMenuFeedTest {

	private DataServer server;

	@Before
	public void serve() throws Exception {
		server = Device.serve("stubs/feeds");
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void menuLoadsTheSportsOfTheMenuFeed() throws Exception {
		Device device = new Device();
		device.launch();
		device.settle();

		StringBuilder s = new StringBuilder();
		// The expected string fixes the order: sports with an empty section come first, then those
		// under More sports, where ids 13, 12 and 7 show the order is not by id.
		for (SportEntity sport : App.getInstance().getSportList().getSortedSports()) {
			s.append(sport.getListSection()).append('/').append(sport.getId()).append(' ').append(sport.getMenuName())
					.append(' ').append(sport.getModel().getLiveEventsCount()).append('/').append(sport.getModel().getTodayEventsCount()).append('\n');
		}
		// soccer's empty name in the feed gives the app's own
		assertEquals("/1 Football 2/9\n/2 Tennis 2/6\n/3 Basketball 0/0\n/4 Hockey 1/3\n"
				+ "More sports/13 Golf 0/0\nMore sports/12 Cricket 0/0\nMore sports/7 Volleyball 0/0\n", s.toString());
	}
}
