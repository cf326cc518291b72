/*
 * Opens a tennis match from the sport menu and checks its match history tab. The latest set is
 * selected first, then the first set after tapping its menu entry. Games are listed latest first,
 * each with the game score and the point sequence marked with BP or SP.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The match history tab of a tennis match: a menu per set, a row per game with server, lost serve and points.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailMatchHistoryTabTest {

	private DetailScreen screen;

	@After
	public void close() {
		screen.close();
	}

	@Test
	public void tabShowsItsFeed() throws Exception {
		screen = new DetailScreen("stubs/feeds").open("Tennis", "Harbour Open", "Marek J.");
		screen.tap("MATCH HISTORY");
		// The "Lost serve" cell appears before or after the game score depending on which side's
		// service game it was.
		assertEquals("Set 2|Set 1\n"
				+ "Lost serve|3|-|2|0:15, 15:15, 15:30, 15:40 BP\n"
				+ "3|-|1|Lost serve|0:15, 15:15, 30:15, 40:15 BP\n"
				+ "2|-|1|15:0, 30:0, 30:15, 40:15\n"
				+ "1|-|1|0:15, 15:15, 15:30, 15:40\n"
				+ "1|-|0|15:0, 30:0, 40:0\n", screen.rows());
		screen.tap("Set 1");
		assertEquals("Set 2|Set 1\n"
				+ "6|-|4|Lost serve|15:0, 15:15, 30:15, 40:15 BP SP\n"
				+ "5|-|4|15:0, 30:0, 30:15, 40:15\n"
				+ "4|-|4|0:15, 0:30, 0:40\n"
				+ "Lost serve|4|-|3|0:15, 15:15, 15:30, 15:40 BP\n"
				+ "4|-|2|0:15, 0:30, 15:30, 15:40\n"
				+ "4|-|1|15:0, 30:0, 40:0\n"
				+ "3|-|1|Lost serve|0:15, 15:15, 30:15, 40:15 BP\n"
				+ "2|-|1|15:0, 15:15, 30:15, 40:15\n"
				+ "1|-|1|0:15, 15:15, 15:30, 15:40\n"
				+ "1|-|0|15:0, 30:0, 40:0\n", screen.rows());
	}
}
