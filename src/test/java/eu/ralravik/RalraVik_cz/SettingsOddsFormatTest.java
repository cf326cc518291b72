/*
 * Switches odds to the fractional format in Settings and checks that every place showing odds
 * follows: the live list, the detail's bookmaker row and its ODDS tab.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A tall screen, so that the detail's summary list lays out its rows down to the bookmaker row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SettingsOddsFormatTest extends SettingsRow {

	@Test
	public void theChosenFormatShowsInTheListTheBookmakerRowAndTheOddsTab() throws Exception {
		// Odds in the list are set directly, so the format is the only setting changed through the
		// UI.
		Settings.setBool(Settings.Keys.ODDS_IN_LIST, true);
		tap("Live");
		openSettings();
		assertEquals("Decimal (2.50)", text(R.id.settingsOddsFormatText));
		tap("Odds format");
		tap("Fractional");
		assertEquals("Fractional (3/2)", text(R.id.settingsOddsFormatText));
		device.top().onBackPressed();
		device.settle();
		// The decimal odds 1.85, 3.40 and 4.20 must be gone, with their fractions 17/20, 12/5 and
		// 16/5 shown in their place.
		assertTrue(texts(), texts().contains("|1.85|3.40|4.20|") == false && texts().contains("|17/20|12/5|16/5|"));
		tap("Northbridge");
		assertTrue(texts(), texts().contains("|1|17/20|X|12/5|2|16/5|"));
		tap("ODDS");
		assertTrue(texts(), texts().contains("|4/5|5/2|333/100|"));
	}
}
