/*
 * Opens a football match, checks the Standings tab's table rows and that the match's teams are the
 * selected rows, then switches to the live table. It goes back twice to the competition list,
 * opens a cup match and checks its Draw tab rows and the marked draw entry.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eu.ralravik.RalraVik_cz.data.EventStandingModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A match's Standings tab shows the tables of its competition stage as the match's feeds hold
 * them, its teams marked; a cup match's Draw tab shows the draw.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailStandingTabsTest {

	private DetailScreen screen;

	@After
	public void close() {
		screen.close();
	}

	/** The rows of the open match's tables marked as its own. */
	private static String marked() {
		String s = "";
		// Walks the detail event's standing rows unfiltered. Only Team rows with the selected flag
		// count, and each name is followed by a space.
		for (Object row : App.getInstance().getDetailEvent().getStandingEntity().getDataList(null)) {
			if (row instanceof EventStandingModel.Team && ((EventStandingModel.Team) row).selected) s += ((EventStandingModel.Team) row).teamName + " ";
		}
		return s;
	}

	@Test
	public void standingsAndDrawTabsShowTheMatchsTables() throws Exception {
		screen = new DetailScreen("stubs/feeds").open(null, "Premier League", "Northbridge");
		screen.tap("STANDINGS");
		assertTrue(screen.rows().startsWith("Table|Live table|Top Scorers\nPREMIER LEAGUE|MP|Goals|Pts\n"
				+ "1.|Kingsport|20|41:18|45\n2.|Northbridge|20|37:20|41\n"));
		// Both teams of the match are marked, in table order.
		assertEquals("Northbridge Westhaven ", marked());
		screen.tap("Live table");
		assertTrue(screen.rows().contains("\n2.|Northbridge|2:0|21|39:20|44\n"));
		// Two back presses leave the match and then the competition, returning to the list where
		// the cup competition can be tapped.
		screen.device.top().onBackPressed();
		screen.device.settle();
		screen.device.top().onBackPressed();
		screen.device.settle();
		screen.tap("DFB Cup");
		screen.tap("Nordstadt");
		screen.tap("DRAW");
		assertEquals("QUARTER-FINALS|Result\nNordstadt (pen.) - Bergheim 04|1:1\nRheinau - Waldkirch SV|-\n"
				+ "SEMI-FINALS|Result\nNordstadt - Rheinau / Waldkirch SV|-\nFINAL|Result\nWinner SF 1 - Winner SF 2|-\n",
				screen.rows());
		// In the draw one entry holds both sides, so the marked name is the whole pairing as shown
		// in its row.
		assertEquals("Nordstadt (pen.) - Bergheim 04 ", marked());
	}
}
