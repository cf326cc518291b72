/*
 * Opens a football match on the default sport, switches to the H2H tab and compares every row with
 * the feed. It then picks the away menu entry and checks that only that side's away matches
 * remain, followed by the empty-season message. Expected dates come from day(), so they follow the
 * clock in UTC rather than fixed text.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertEquals;

import java.time.LocalDate;
import java.time.ZoneOffset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The head-to-head tab of a football match: a menu (overall, home, away), the last matches of each side and their mutual ones.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailH2HTabTest {

	private DetailScreen screen;

	/** The date of a match the feed dates @T-N@, N whole days before today (UTC). */
	private static String day(int days) {
		// Takes midnight UTC of the day N days back, converts its epoch seconds to milliseconds
		// and formats it with the app's DATE format. day(0) is today's midnight.
		return Time.get(LocalDate.now(ZoneOffset.UTC).minusDays(days).atStartOfDay(ZoneOffset.UTC).toEpochSecond() * 1000, Time.Formats.DATE);
	}

	@After
	public void close() {
		// Stops the feed server after each test so the next test can start its own.
		screen.close();
	}

	@Test
	public void tabShowsItsFeed() throws Exception {
		screen = new DetailScreen("stubs/feeds").open(null, "Premier League", "Northbridge");
		screen.tap("H2H");
		assertEquals("Overall|Northbridge - Home|Westhaven - Away\n"
				+ "LAST MATCHES: NORTHBRIDGE\n"
				+ day(7) + "|PL|Northbridge|Kingsport|3:1|W\n"
				+ day(14) + "|PL|Eastfield Rovers|Northbridge|1:1|D\n"
				+ day(21) + "|FAC|Northbridge|Millbrook|2:1 (1:1)|W\n"
				+ "LAST MATCHES: WESTHAVEN\n"
				+ day(7) + "|PL|Westhaven|Southport City|0:2|L\n"
				+ day(14) + "|PL|Riverside United|Westhaven|1:2|W\n"
				+ "HEAD-TO-HEAD MATCHES\n"
				+ day(180) + "|PL|Westhaven|Northbridge|2:0\n"
				+ day(365) + "|PL|Northbridge|Westhaven|1:1\n", screen.rows());
		// The menu row stays in place after the switch. Both sections below it are replaced by the
		// away filter's rows.
		screen.tap("Westhaven - Away");
		assertEquals("Overall|Northbridge - Home|Westhaven - Away\n"
				+ "LAST MATCHES: WESTHAVEN\n"
				+ day(14) + "|PL|Riverside United|Westhaven|1:2|W\n"
				+ "No more away matches of Westhaven this season.\n", screen.rows());
	}
}
