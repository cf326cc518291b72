/*
 * Checks the push switch on the settings screen. Tapping "Live" and then the My Games button makes
 * game e101 followed, so the "on" request has to list it as channel e101. The switch is then
 * clicked off and on, and the DataServer's printed output is read from a mark taken just before
 * each click.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsPushTest extends SettingsRow {

	/** Off: the push server keeps the token without the followed games; on: gets them all again. */
	@Test
	public void theSwitchUnsubscribesTheFollowedGamesAndSubscribesThemAgain() throws Exception {
		tap("Live");
		click(R.id.myGamesButton);
		openSettings();
		// Marking here keeps earlier push lines out of printedSince, such as the one printed when
		// the game was followed, so only this click's request is checked.
		int mark = mark();
		click(R.id.settingsPushEnable);
		assertFalse(Settings.getBool(Settings.Keys.PUSH_ENABLED));
		String off = printedSince(mark, "DataServer: push ");
		assertTrue(off, off.startsWith("DataServer: push android-subscribe-token token ") && !off.contains("channels"));
		mark = mark();
		click(R.id.settingsPushEnable);
		assertTrue(Settings.getBool(Settings.Keys.PUSH_ENABLED));
		String on = printedSince(mark, "DataServer: push ");
		assertTrue(on, on.startsWith("DataServer: push android-subscribe-all token ") && on.contains(" channels [\"e101\"]"));
	}
}
