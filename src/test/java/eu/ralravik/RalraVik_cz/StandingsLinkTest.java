/*
 * From the home list, taps a competition and then its standings link, and checks the table and the
 * live table in the right pane. It then taps the My Leagues action bar button twice, checking that
 * isTopLeague(1, "1_tpl11") turns true and then false again.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A competition's match list links to its standings, which open in the right pane with the tables
 * of the competition's stage; the My Leagues star there adds and removes the competition.
 */
@RunWith(RobolectricTestRunner.class)
public class StandingsLinkTest {

	private DetailScreen screen;

	@After
	public void close() {
		screen.close();
	}

	@Test
	public void competitionLinkOpensItsStandingsAndTheStarTogglesMyLeagues() throws Exception {
		screen = new DetailScreen("stubs/feeds");
		screen.device.launch();
		screen.device.settle();
		screen.tap("Premier League");
		screen.tap("Show live standings");
		assertTrue(StandingsDrillDownTest.table(screen.device).startsWith("Table|Live table|Top Scorers\n"
				+ "PREMIER LEAGUE|MP|Goals|Pts\n1.|Kingsport|20|41:18|45\n2.|Northbridge|20|37:20|41\n"));
		// the live table: running score, matches, goals and points of the teams playing
		screen.tap("Live table");
		String live = StandingsDrillDownTest.table(screen.device);
		// Against the first table, Northbridge shows 2:0, 21 matches, 39:20 and 44 points, up from
		// 41. Westhaven shows 0:2, 21 matches, 22:31 and stays on 24 points.
		assertTrue(live, live.contains("\n2.|Northbridge|2:0|21|39:20|44\n") && live.contains("\n6.|Westhaven|0:2|21|22:31|24\n"));

		assertFalse(MyLeagues.isTopLeague(1, "1_tpl11"));
		screen.tap("#action_bar_myleagues_button");
		assertTrue(MyLeagues.isTopLeague(1, "1_tpl11"));
		screen.tap("#action_bar_myleagues_button");
		assertFalse(MyLeagues.isTopLeague(1, "1_tpl11"));
	}
}
