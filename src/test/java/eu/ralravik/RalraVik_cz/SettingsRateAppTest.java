/*
 * Checks that the "Rate this app" settings row sends out exactly one ACTION_VIEW intent aimed at
 * this package's store page, read from the intents Device collects in outside.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsRateAppTest extends SettingsRow {

	@Test
	public void rateThisAppOpensTheStorePageOfThisApp() throws Exception {
		openSettings();
		tap("Rate this app");
		assertEquals(1, device.outside.size());
		Intent store = device.outside.get(0);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=eu.ralravik.RalraVik_cz", store.getDataString());
	}
}
