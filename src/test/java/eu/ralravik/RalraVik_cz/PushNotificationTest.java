/*
 * Follows a match through the UI, then delivers a push message through Device and checks the
 * notification it raises and where tapping it leads. A second test delivers a message before any
 * activity is launched.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;

import eu.ralravik.RalraVik_cz.push.Push;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.DataServer;

/**
 * A push message for a followed match shows a notification; tapping it opens the match's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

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
	public void aMessageForAFollowedMatchShowsANotificationWhoseTapOpensTheMatch() throws Exception {
		Device device = new Device();
		device.launch();
		device.settle();
		assertTrue(Start.tap(device.top().getWindow().getDecorView(), "Live"));
		device.settle();
		device.top().findViewById(R.id.myGamesButton).performClick();
		device.settle();

		// The message is sent on channel e101, the live match whose star was just tapped.
		device.push("e101", "Goal! Northbridge 2:0", "e101");
		device.settle();
		assertEquals(1, device.notifications().size());
		Notification n = device.notifications().get(0);
		assertEquals("RalraVik", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Goal! Northbridge 2:0", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		assertTrue(device.tapNotification());
		device.settle();
		EventListActivity main = (EventListActivity) device.top();
		// Tapping opens a second EventListActivity, at index 1 of the activities Device tracks.
		assertEquals(1, device.activities.indexOf(main));
		assertTrue(main.getRightPaneFragment() instanceof EventDetailFragment);
		assertEquals("e101", ((EventDetailFragment) main.getRightPaneFragment()).detailId);
	}

	/** A message before any screen has started (no token stored yet): the token got is kept. */
	@Test
	public void aMessageBeforeAnyScreenKeepsTheTokenItRegisters() throws Exception {
		// a new process: no screen has started Push yet
		Field started = Push.class.getDeclaredField("sharedInstance");
		started.setAccessible(true);
		started.set(null, null);
		Device device = new Device();
		device.push("DEBUG", "Hello", null);
		device.settle();
		assertEquals(1, device.notifications().size());
		// The token is read from the preferences file and key the app keeps it under.
		String token = App.getContext().getSharedPreferences("pushUserStorrage", 0).getString("TOKEN_KEY", "");
		assertTrue(token, token.startsWith("standin-"));
	}
}
