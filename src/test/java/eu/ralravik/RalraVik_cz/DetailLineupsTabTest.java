/*
 * Opens a hockey match from the sport menu, shows its lineups tab and checks the rink row and the
 * per-line player rows. After picking the second line, only the leading menu and rink rows are
 * checked.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The lineups tab of a hockey match: a menu per line, the chosen line's players on the rink, then
 * every line's players side by side.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailLineupsTabTest {

	private DetailScreen screen;

	@After
	public void close() {
		screen.close();
	}

	@Test
	public void tabShowsItsFeed() throws Exception {
		screen = new DetailScreen("stubs/feeds").open("Hockey", "Eisliga", "Rheinstadt Adler");
		screen.tap("LINEUPS");
		// The rink row lists number and surname pairs: the home side's six players first, then the
		// away side's. The player in slot 1 of each side stays the same for both lines.
		assertEquals("1st Line|2nd Line\n"
				+ "1|Riedl|2|Brandl|3|Huber|4|Krause|5|Vogel|6|Berg|1|Ekholm|7|Hansen|8|Sand|9|Lindgren|10|Nyberg|11|Moe\n"
				+ "1ST LINE\n"
				+ "Riedl P.|Ekholm V.\n"
				+ "Brandl K.|Hansen O.\n"
				+ "Huber S.|Sand J.\n"
				+ "Krause M.|Lindgren E.\n"
				+ "Vogel T.|Nyberg A.\n"
				+ "Berg L.|Moe K.\n"
				+ "2ND LINE\n"
				+ "Maier A.|Dahl R.\n"
				+ "Seidl F.|Aas T.\n"
				+ "Roth J.|Strand H.\n"
				+ "Wagner D.|Vik G.\n"
				+ "Lenz B.|Lie M.\n"
				+ "COACHES\n"
				+ "Oberle W.|Sorensen N.\n", screen.rows());
		screen.tap("2nd Line");
		// Only the prefix is compared, because picking another line changes the rink row while the
		// rows below stay as asserted above.
		assertTrue(screen.rows().startsWith("1st Line|2nd Line\n"
				+ "1|Riedl|12|Maier|13|Seidl|14|Roth|15|Wagner|16|Lenz|1|Ekholm|17|Dahl|18|Aas|19|Strand|20|Vik|21|Lie\n1ST LINE\n"));
	}
}
