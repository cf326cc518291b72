/*
 * Toggles the odds switch in Settings twice, returning to the list each time, and checks that the
 * list's odds follow the switch.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsOddsInListTest extends SettingsRow {

	/** The list shown before Settings follows the switch when the user comes back (onActivityResult). */
	@Test
	public void theListShowsOddsOnceTheSwitchIsOnAndHidesThemOnceItIsOff() throws Exception {
		tap("Live");
		assertFalse(texts().contains("|1.85|"));
		for (boolean on : new boolean[] {true, false}) {
			openSettings();
			click(R.id.settingsOddsEnable);
			device.top().onBackPressed();
			device.settle();
			assertTrue(device.top() instanceof EventListActivity);
			// The match row is always present. Only the odds triple depends on "on", which is true
			// after the first click and false after the second.
			assertTrue(texts(), texts().contains("|Northbridge|Westhaven|1|1|0|") && texts().contains("|1.85|3.40|4.20|") == on);
		}
	}
}
