/*
 * Drives the day calendar of the main screen. A competition is opened first so the tab holds a
 * second screen, which lets the test see that picking another day drops back to a single screen,
 * and that picking Today brings the competition list back.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainCalendarTest extends MainScreen {

	/**
	 * The calendar opens from its button; another day reloads the lists for that day (an empty
	 * feed: the empty-list message) and goes back to the first tab's first screen.
	 */
	@Test
	public void anotherDayReloadsTheListsFromTheFirstScreen() throws Exception {
		String tomorrow = LsFragmentActivity.getDayTitle(1);
		tap("Premier League");
		tap("#action_bar_calendar_button");
		contains("|" + LsFragmentActivity.getDayTitle(-1) + "|Today|" + tomorrow + "|");

		tap(tomorrow);
		assertFalse(EventListActivity.CalendarMenu.getInstance().isOpened());
		assertEquals(1, App.getInstance().getDay());
		// Only one fragment is left on the tab's stack, so the Premier League screen opened before
		// the day change was dropped.
		assertEquals(1, activity().getListWrapperFragment().getCurrentFragments().size());
		assertEquals("Football", title());
		contains("|" + tomorrow + "|No matches on this day.|");

		tap("#action_bar_calendar_button");
		tap("Today");
		contains("|Today|All Matches|2|9|ENG|Premier League|");
		assertEquals(0, App.getInstance().getDay());
	}
}
