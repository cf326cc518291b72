/*
 * Launches the app against the feed folder and lets settle() run the list updater. It then checks
 * the list it produced: league order and events, the sport and status of single events, one
 * rendered row and the event count. After a sport switch it checks that the same list object now
 * holds only that sport's leagues. The server starts before and stops after each test, so the feed
 * port is free for the next one.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import eu.ralravik.RalraVik_cz.data.EventEntity;
import eu.ralravik.RalraVik_cz.data.EventListEntity;
import eu.ralravik.RalraVik_cz.data.LeagueEntity;
import eu.ralravik.RalraVik_cz.data.SportListEntity.Sports;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.DataServer;

/**
 * The LIST updater, started at launch, fills the event list with today's list feed of the sport
 * from the stand-in; a sport change starts it again with the other sport's feed.
 */
@RunWith(RobolectricTestRunner.class)
public class EventListFeedTest {

	private DataServer server;

	@Before
	public void serve() throws Exception {
		server = Device.serve("stubs/feeds");
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Leagues in list order, each with its events in feed order. */
	private static String leagues(EventListEntity list) {
		StringBuilder s = new StringBuilder();
		// getSortedLeagues gives list order, so the string checks the sorting as well as the
		// content.
		for (LeagueEntity league : list.getSortedLeagues()) {
			s.append(league.getModel().countryName).append(": ").append(league.getModel().leagueName);
			for (EventEntity event : league.getModel().events) s.append(' ').append(event.getId());
			s.append('\n');
		}
		return s.toString();
	}

	@Test
	public void launchLoadsTodaysListAndASportChangeLoadsTheOthers() throws Exception {
		Device device = new Device();
		device.launch();
		device.settle();

		// Kept as one reference: after the sport change the same instance is checked again, which
		// shows the list is refilled in place.
		EventListEntity list = App.getInstance().getActualEventList();
		assertTrue(list.isFilled());
		assertEquals("England: Premier League e101 e102 e103 e104\nGermany: DFB Cup e108 e109\n"
				+ "Spain: LaLiga e105 e106 e107\n", leagues(list));
		EventEntity live = list.getEvent("e101");
		assertEquals(Sports.SOCCER, live.getSport());
		assertTrue(live.isLive());
		assertTrue(list.getEvent("e103").isScheduled());
		assertEquals("Finished|Kingsport|Eastfield Rovers|2|2", ListRulesTest.row(list.getEvent("e102")));
		// Nine events: 4 + 2 + 3 from the three leagues listed above.
		assertEquals(9, list.getSortedEvents().size());

		App.getInstance().setSportId(Sports.TENNIS.getId());
		device.settle();
		assertEquals("ATP - SINGLES: Harbour Open (World), hard e201 e202 e203\n"
				+ "WTA - SINGLES: Lakeside Cup (World), clay e204 e205 e206\n", leagues(list));
		assertEquals(Sports.TENNIS, list.getEvent("e204").getSport());
		// A football event no longer resolves, so the refill dropped the previous sport's events.
		assertNull(list.getEvent("e101"));
	}
}
