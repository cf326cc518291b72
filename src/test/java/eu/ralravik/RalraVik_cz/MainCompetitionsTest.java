/*
 * Checks the competition list of the default sport and what its rows open, reading both the texts
 * on screen and the events held by the adapter of the topmost list.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertEquals;

import android.widget.Adapter;

import eu.ralravik.RalraVik_cz.data.EventEntity;

import java.util.ArrayList;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainCompetitionsTest extends MainScreen {

	/** Today's competitions with their live and today counts; a competition's matches; all matches. */
	@Test
	public void competitionsOfTheDayOpenTheirMatches() throws Exception {
		assertEquals("Football", title());
		contains("|Today|All Matches|2|9|ENG|Premier League|1|4|GER|DFB Cup|2|ESP|LaLiga|1|3|");

		tap("Premier League");
		assertEquals("Premier League", title());
		contains("|Finished|Kingsport|Eastfield Rovers|2|2|", "|Southport City|Millbrook|", "|Add to My Leagues|");
		assertEquals("[l11]", leagues());

		back();
		tap("All Matches");
		assertEquals("All Matches", title());
		assertEquals("[l11, l12, l13]", leagues());
	}

	/** The competitions of the events the open list holds. */
	private String leagues() {
		ArrayList<LsFragment> stack = activity().getListWrapperFragment().getCurrentFragments();
		// The last fragment of the wrapper's current stack is the list on top, and the cast
		// expects it to be an EventListFragment.
		Adapter adapter = ((EventListFragment) stack.get(stack.size() - 1)).getListAdapter();
		TreeSet<String> leagues = new TreeSet<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows that are not EventEntity are skipped. The TreeSet drops repeated ids and sorts
			// the rest, so the result is a stable string such as [l11, l12, l13] however many
			// matches each competition has.
			if (adapter.getItem(i) instanceof EventEntity) leagues.add(((EventEntity) adapter.getItem(i)).getLeague().getId());
		}
		return leagues.toString();
	}
}
