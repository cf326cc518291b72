/*
 * Moves between the Matches and Live tabs of the football screen and checks that each tab keeps
 * its own stack of screens. The check is repeated after the wrapper fragment's view is torn down
 * and built again.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends MainScreen {

	/** The Live tab shows only the live matches; each tab keeps its own back stack. */
	@Test
	public void liveTabAndEachTabsOwnBackStack() throws Exception {
		tap("Premier League");
		tap("Live");
		assertEquals("Football", title());
		contains("|Live|66'|Northbridge|Westhaven|", "|ENGLAND|Premier League|26'|Costa Blanca|", "|SPAIN|LaLiga|");
		// Kingsport's match is finished, so it must not appear on Live.
		assertFalse(texts().contains("Kingsport"));

		tap("Matches");
		assertEquals("Premier League", title());
		contains("|Kingsport|Eastfield Rovers|");
		back();
		contains("|All Matches|2|9|ENG|Premier League|");
		tap("Live");
		contains("|26'|Costa Blanca|");

		// the tabs' view made anew while the wrapper stays: detached and attached again
		FragmentManager fm = activity().getSupportFragmentManager();
		fm.beginTransaction().detach(activity().getListWrapperFragment()).commitNow();
		fm.beginTransaction().attach(activity().getListWrapperFragment()).commitNow();
		device.settle();
		tap("Matches");
		// After the detach and attach, the Matches tab still shows the competition list it had
		// before.
		contains("|All Matches|2|9|ENG|Premier League|");
	}
}
