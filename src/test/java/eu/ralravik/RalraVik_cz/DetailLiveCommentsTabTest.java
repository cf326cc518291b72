/*
 * Opens a football match, shows the live commentary tab and compares all rows with the feed text.
 * Each row is a minute cell and a comment. The expected order runs from the latest minute down,
 * with added time written as "45+2'".
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The live commentary tab of a football match: one row per comment, newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailLiveCommentsTabTest {

	private DetailScreen screen;

	@After
	public void close() {
		screen.close();
	}

	@Test
	public void tabShowsItsFeed() throws Exception {
		screen = new DetailScreen("stubs/feeds").open(null, "Premier League", "Northbridge");
		screen.tap("LIVE COMMENTARY");
		// Two comments share the 46' minute, and their expected order is the one the tab must keep
		// for equal minutes.
		assertEquals("61'|Goal! Moreno D. sends the keeper the wrong way from the spot. Northbridge 2, Westhaven 0.\n"
				+ "60'|Penalty to Northbridge: Cole M. is brought down in the box.\n"
				+ "52'|Red card: Lutz M. (Westhaven) for a last-man foul.\n"
				+ "46'|Substitution, Westhaven: Walsh C. comes on for Brooks T.\n"
				+ "46'|The second half is under way.\n"
				+ "45+2'|Half time: Northbridge 1, Westhaven 0.\n"
				+ "38'|Yellow card: Keane P. (Westhaven) for a late tackle.\n"
				+ "31'|Corner to Westhaven, headed clear by Okafor E.\n"
				+ "23'|Goal! Hale R. finishes low into the corner after a cut-back from Moreno D. Northbridge 1, Westhaven 0.\n"
				+ "1'|Kick-off at Northbridge Park.\n", screen.rows());
	}
}
