package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsDefaultSportTest extends SettingsRow {

	@Test
	public void theNextStartOpensOnTheChosenSport() throws Exception {
		openSettings();
		assertEquals("Football", text(R.id.settingsDefaultSportText));
		tap("Default sport");
		tap("Tennis");
		assertEquals("Tennis", text(R.id.settingsDefaultSportText));
		assertEquals(1, App.getInstance().getSportId());
		device.restart();
		device.settle();
		assertEquals(2, App.getInstance().getSportId());
		assertTrue(texts(), texts().startsWith("|Tennis|Today|All Matches|"));
	}
}
