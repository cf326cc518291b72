/*
 * Opens a Premier League match from the feed folder and checks three things as '|'-joined texts:
 * the header with its tab titles, and the summary rows. It then checks that no loading dialog is
 * left showing.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Tapping a football match opens its detail: the header, the tabs its COMMON feed names, and the
 * summary (periods, goals, cards, substitutions, the bookmaker row, TV) from its summary feed.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailSummaryTabTest {

	private DetailScreen screen;

	@After
	public void close() {
		screen.close();
	}

	@Test
	public void matchOpensWithHeaderTabsAndSummary() throws Exception {
		screen = new DetailScreen("stubs/feeds").open(null, "Premier League", "Northbridge");

		String header = screen.header();
		assertTrue(header, header.startsWith("ENGLAND|Premier League|Northbridge|"));
		// The clock is matched only to minutes 60 to 69 with any seconds, so the check holds
		// whichever moment in that range the header shows.
		assertTrue(header, header.matches(".*\\|2\\|-\\|0\\|2nd Half 6\\d:\\d\\d'\\|Westhaven\\|"
				+ "SUMMARY\\|STATISTICS\\|LINEUPS\\|LIVE COMMENTARY\\|ODDS\\|H2H\\|STANDINGS"));
		assertEquals("1ST HALF|1 - 0\n23|Hale R.|(Moreno D.)\n38|Keane P.\n"
				+ "2ND HALF|1 - 0\n46|(Brooks T.)|Walsh C.\n52|Lutz M.\n61|Moreno D. (Penalty)\n"
				+ "1|1.85|X|3.40|2|4.20|BET LIVE\nTV CHANNELS\nSport One, Stream Plus\n", screen.rows());
		// Read after the rows are checked, so the summary has loaded before the dialog state is
		// looked at.
		assertFalse(App.getInstance().getDialogManager().isVisible(EventListActivity.DialogManager.Types.LOADING));
	}
}
