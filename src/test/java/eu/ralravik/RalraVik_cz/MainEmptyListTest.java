/*
 * Checks the messages an empty day list and an empty Live list show for a sport picked from the
 * sport menu.
 */
package eu.ralravik.RalraVik_cz;

import java.time.LocalDate;
import java.time.ZoneOffset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainEmptyListTest extends MainScreen {

	/** A sport without matches today (f_3_0_0, its plan row only) shows the dates of its last and next matches. */
	@Test
	public void emptyListTellsTheLastAndNextMatchDates() throws Exception {
		tap("#action_bar_left_button");
		tap("Basketball");
		// This is today's UTC midnight in epoch seconds. The offsets put the matches 28.5 hours
		// before and 90 hours after it, scaled to milliseconds for Time.get, so the expected dates
		// move with the day the test runs.
		long midnight = LocalDate.now(ZoneOffset.UTC).atStartOfDay(ZoneOffset.UTC).toEpochSecond();
		contains("|Basketball|Today|No matches today.|Last match: " + Time.get((midnight - 102600) * 1000, Time.Formats.DATE)
				+ "|Next match: " + Time.get((midnight + 324000) * 1000, Time.Formats.DATE) + "|");
		tap("Live");
		contains("|No live matches right now.|");
	}
}
