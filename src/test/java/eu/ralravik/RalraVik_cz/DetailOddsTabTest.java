/*
 * Opens a football match, shows the odds tab and checks one row of three odds per bookmaker under
 * the FULL TIME heading. The test does this first for the default 1X2 entry, then after switching
 * to Double Chance.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The odds tab of a football match: a menu per bet type, a row per bookmaker with its odds.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailOddsTabTest {

	private DetailScreen screen;

	@After
	public void close() {
		screen.close();
	}

	@Test
	public void tabShowsItsFeed() throws Exception {
		screen = new DetailScreen("stubs/feeds").open(null, "Premier League", "Northbridge");
		screen.tap("ODDS");
		assertEquals("1X2|Double Chance\n"
				+ "FULL TIME\n"
				+ "1.85|3.40|4.20\n"
				+ "1.80|3.50|4.33\n"
				+ "1.83|3.45|4.10\n", screen.rows());
		// Switching the bet type keeps the menu and heading rows and replaces the bookmaker rows.
		// Here one bookmaker fewer has odds for this bet type.
		screen.tap("Double Chance");
		assertEquals("1X2|Double Chance\n"
				+ "FULL TIME\n"
				+ "1.22|1.30|1.95\n"
				+ "1.20|1.29|2.00\n", screen.rows());
	}
}
