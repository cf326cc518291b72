/*
 * Adds LaLiga to My Leagues from the footer row of its matches, checks that the competition list
 * moves it to the top, then removes it and checks that the earlier order returns.
 */
package eu.ralravik.RalraVik_cz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMyLeaguesTest extends MainScreen {

	/** The footer row of a competition's matches adds it to My Leagues, which sort first, and removes it. */
	@Test
	public void myLeaguesSortFirstUntilRemoved() throws Exception {
		tap("LaLiga");
		tap("Add to My Leagues");
		contains("|Remove from My Leagues|");
		back();
		contains("|All Matches|2|9|ESP|LaLiga|1|3|ENG|Premier League|1|4|GER|DFB Cup|2|");

		tap("LaLiga");
		tap("Remove from My Leagues");
		contains("|Add to My Leagues|");
		back();
		contains("|All Matches|2|9|ENG|Premier League|1|4|GER|DFB Cup|2|ESP|LaLiga|1|3|");
	}
}
