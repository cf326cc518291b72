/*
 * Follows one match, then sends messages through Device and counts the notifications. A message
 * for another match and one sent while the Settings push switch is off must show nothing; only the
 * message sent after the switch is back on shows.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.DataServer;

/**
 * Only a followed match's messages show, and none while push is off in Settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {

	private DataServer server;

	@Before
	public void serve() throws Exception {
		server = Device.serve("stubs/feeds");
	}

	@After
	public void stop() {
		if (server != null) server.stop();
	}

	@Test
	public void noNotificationForAMatchNotFollowedNorWhilePushIsOff() throws Exception {
		Device device = new Device();
		device.launch();
		device.settle();
		assertTrue(Start.tap(device.top().getWindow().getDecorView(), "Live"));
		device.settle();
		device.top().findViewById(R.id.myGamesButton).performClick();
		device.settle();

		// e105 was never followed, so no notification shows.
		device.push("e105", "Goal in a match not followed", "e105");
		device.settle();
		assertEquals(0, device.notifications().size());

		// Settings is started directly on top of the main screen, and the first click on the push
		// switch turns push off.
		device.start(new Intent(App.getContext(), SettingsActivity.class));
		device.top().findViewById(R.id.settingsPushEnable).performClick();
		device.settle();
		device.push("e101", "Goal while push is off", "e101");
		device.settle();
		assertEquals(0, device.notifications().size());

		device.top().findViewById(R.id.settingsPushEnable).performClick();
		device.settle();
		device.push("e101", "Goal with push on", "e101");
		device.settle();
		assertEquals(1, device.notifications().size());
		// The single notification carries the last message, so neither earlier message was merely
		// delayed.
		assertEquals("Goal with push on", device.notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
