/*
 * Runs in a large landscape configuration, where the main activity reports two panes. It checks
 * that a tapped match fills the right pane while the left list stays visible.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w960dp-h600dp-land")
public class MainTwoPaneTest extends MainScreen {

	/** On a tablet a match opens in the right pane, beside the list it was tapped in. */
	@Test
	public void aMatchOpensBesideTheList() throws Exception {
		assertTrue(activity().isTwoPane());
		tap("Premier League");
		tap("Northbridge");
		assertTrue(activity().findViewById(R.id.right_pane).findViewById(R.id.fragment_event_detail_group).isShown());
		assertTrue(activity().findViewById(R.id.left_pane).isShown());
		// The list's texts and the detail's tabs are on screen at the same time.
		contains("|Finished|Kingsport|Eastfield Rovers|", "|Southport City|Millbrook|", "|2nd Half ", "|SUMMARY|STATISTICS|");
	}
}
