package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The head-to-head tab of a football match: a menu (overall, home, away), the last matches of each side and their mutual ones.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailH2HTabTest {

	private DetailScreen screen;

	@After
	public void close() {
		screen.close();
	}

	@Test
	public void tabShowsItsFeed() throws Exception {
		screen = new DetailScreen("stubs/feeds").open(null, "Premier League", "Northbridge");
		screen.tap("H2H");
		assertEquals("Overall|Northbridge - Home|Westhaven - Away\n"
				+ "LAST MATCHES: NORTHBRIDGE\n"
				+ "08.12.2026|PL|Northbridge|Kingsport|3:1|W\n"
				+ "01.12.2026|PL|Eastfield Rovers|Northbridge|1:1|D\n"
				+ "24.11.2026|FAC|Northbridge|Millbrook|2:1 (1:1)|W\n"
				+ "LAST MATCHES: WESTHAVEN\n"
				+ "08.12.2026|PL|Westhaven|Southport City|0:2|L\n"
				+ "01.12.2026|PL|Riverside United|Westhaven|1:2|W\n"
				+ "HEAD-TO-HEAD MATCHES\n"
				+ "18.06.2026|PL|Westhaven|Northbridge|2:0\n"
				+ "15.12.2025|PL|Northbridge|Westhaven|1:1\n", screen.rows());
		screen.tap("Westhaven - Away");
		assertEquals("Overall|Northbridge - Home|Westhaven - Away\n"
				+ "LAST MATCHES: WESTHAVEN\n"
				+ "01.12.2026|PL|Riverside United|Westhaven|1:2|W\n"
				+ "No more away matches of Westhaven this season.\n", screen.rows());
	}
}
