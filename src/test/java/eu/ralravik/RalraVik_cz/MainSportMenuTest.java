/*
 * Checks the sliding sport menu: its rows with per-sport counts, switching to another sport, that
 * sport's Live tab, and the Settings row opening SettingsActivity.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainSportMenuTest extends MainScreen {

	/**
	 * The sport menu (the SlidingMenu kind on this API level) opens from the bar's left button;
	 * another sport switches the whole screen to it, back on the first tab; its first row opens
	 * Settings.
	 */
	@Test
	public void anotherSportSwitchesTheScreenAndTheFirstRowOpensSettings() throws Exception {
		assertTrue(SportSlidingMenu.getInstance() instanceof SportSlidingMenu.SlidingMenuImpl);
		// Live is tapped first so the sport switch can be seen to return to the first tab.
		tap("Live");
		tap("#action_bar_left_button");
		contains("|Settings|Football|2|9|Tennis|2|6|");
		// Opening this kind of menu leaves touch input enabled.
		assertTrue(App.getInstance().getDialogManager().isTouchInputEnabled());

		tap("Tennis");
		assertEquals("Tennis", title());
		contains("|Today|All Matches|2|6|ATP|Harbour Open|1|3|WTA|Lakeside Cup|1|3|");
		// The menu closed on the switch, since its Settings row is no longer among the visible
		// texts.
		assertFalse(texts().contains("Settings"));
		tap("Live");
		contains("|Set 2|Marek J.|Olsen T.|1|0|3|2|", "|ATP - SINGLES|Harbour Open (World), hard|");

		tap("#action_bar_left_button");
		tap("Settings");
		assertTrue(device.top() instanceof SettingsActivity);
	}
}
