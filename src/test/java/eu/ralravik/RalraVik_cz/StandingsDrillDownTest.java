/*
 * Walks the Standings tab on the sample feeds through DetailScreen and reads the right pane back
 * as text. The first league has one stage and opens its table straight away. After two back
 * presses, the second league's stage list is followed through to a draw.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Adapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Standings tab, as its user goes through it: a country, a league, a stage when the league
 * has several, and the table (or draw) the standings feeds hold, in the right pane.
 */
@RunWith(RobolectricTestRunner.class)
public class StandingsDrillDownTest {

	private DetailScreen screen;

	@After
	public void close() {
		screen.close();
	}

	/** The standings pane's rows as its fillers draw them, one line each, texts joined by "|". */
	static String table(Device device) {
		// Expects EventListActivity on top with its right pane fragment already created; otherwise
		// the cast or getView fails.
		ListView list = (ListView) ((EventListActivity) device.top()).getRightPaneFragment().getView().findViewById(R.id.lvStandingTable);
		Adapter adapter = list.getAdapter();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing no convertView builds each row anew, so every adapter row is rendered, not
			// only the rows the list has on screen.
			s.append(ListRulesTest.texts(adapter.getView(i, null, list))).append('\n');
		}
		return s.toString();
	}

	@Test
	public void countryLeagueAndStageLeadToTheirTables() throws Exception {
		screen = new DetailScreen("stubs/feeds");
		screen.device.launch();
		screen.device.settle();
		screen.tap("Standings");
		screen.tap("England");
		// one stage: the league opens its table at once, with a tab per table the signs feed names
		screen.tap("Premier League");
		assertEquals("Table|Live table|Top Scorers\nPREMIER LEAGUE|MP|Goals|Pts\n1.|Kingsport|20|41:18|45\n"
				+ "2.|Northbridge|20|37:20|41\n3.|Southport City|20|30:22|35\n4.|Eastfield Rovers|20|28:27|30\n"
				+ "5.|Highgate Athletic|20|25:26|27\n6.|Westhaven|20|22:29|24\n7.|Riverside United|20|19:33|19\n"
				+ "8.|Millbrook|20|15:42|11\nPromotion - Champions League\nPromotion - Europa League\nRelegation\n",
				table(screen.device));
		screen.tap("Top Scorers");
		assertTrue(table(screen.device).startsWith("Table|Live table|Top Scorers\nPREMIER LEAGUE|Player|MP|Goals\n"
				+ "1.|Aaron Marsh (Kingsport)|20|14\n"));
		// The two back presses undo the league tap and the country tap, so Germany is tapped in
		// the same list England was.
		screen.device.top().onBackPressed();
		screen.device.settle();
		screen.device.top().onBackPressed();
		screen.device.settle();
		// two stages: the stage list comes first; a stage of standing info 2 is a draw
		screen.tap("Germany");
		screen.tap("DFB Cup");
		screen.tap("Main round");
		assertEquals("QUARTER-FINALS|Result\nNordstadt (pen.) - Bergheim 04|1:1\nRheinau - Waldkirch SV|-\n"
				+ "SEMI-FINALS|Result\nNordstadt - Rheinau / Waldkirch SV|-\nFINAL|Result\nWinner SF 1 - Winner SF 2|-\n",
				table(screen.device));
	}
}
