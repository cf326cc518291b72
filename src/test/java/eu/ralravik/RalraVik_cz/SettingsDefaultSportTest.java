/*
 * Device.restarts() tells the first pass, which picks Tennis and restarts the app, from the pass
 * after the restart, which checks that the new process starts on Tennis.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(Device.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsDefaultSportTest extends SettingsRow {

	/** The sport chosen holds on the app's next process, whose sport menu lists the sports. */
	@Test
	public void theNextStartOpensOnTheChosenSport() throws Exception {
		if (Device.restarts() == 0) {
			openSettings();
			assertEquals("Football", text(R.id.settingsDefaultSportText));
			tap("Default sport");
			tap("Tennis");
			assertEquals("Tennis", text(R.id.settingsDefaultSportText));
			// The sport id still reads 1 before the restart, and only the next process starts with
			// 2.
			assertEquals(1, App.getInstance().getSportId());
			device.restart();
		}
		assertEquals(2, App.getInstance().getSportId());
		assertTrue(texts(), texts().startsWith("|Tennis|Today|All Matches|"));
		device.top().findViewById(R.id.action_bar_left_button).performClick();
		device.settle();
		// Football must still be offered in the sport menu of the new process.
		assertTrue(texts(), texts().contains("|Football|"));
	}
}
