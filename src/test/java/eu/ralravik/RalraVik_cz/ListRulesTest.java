/*
 * Builds event lists straight from feed text with the app's EventListParser and reads them back
 * through sorting, rendered list rows and the odds formatter. texts() flattens any view into its
 * visible texts joined by '|', and row() renders an event as the Matches tab does. The other tests
 * in this package reuse both. Settings such as odds-in-list and the odds format are set at the
 * start of each test that depends on them.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import eu.ralravik.RalraVik_cz.data.EventEntity;
import eu.ralravik.RalraVik_cz.data.EventListEntity;
import eu.ralravik.RalraVik_cz.data.EventResultType;
import eu.ralravik.RalraVik_cz.data.SportListEntity.Sports;
import eu.ralravik.RalraVik_cz.net.EventListUpdater;
import eu.ralravik.RalraVik_cz.parser.EventListParser;
import eu.ralravik.RalraVik_cz.parser.SimpleParser;
import eu.ralravik.RalraVik_cz.utils.OddsFormater;
import eu.ralravik.RalraVik_cz.utils.TabTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the event lists rest on, on lists parsed by the app's list parser: the order of the
 * events (My Leagues first), the results each sport's row shows, and the odds formats.
 */
@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {

	/** Parses a full list feed (rows joined by the app) into a new list, for the sport asked. */
	static EventListEntity parse(Sports sport, String... rows) {
		// Each call starts from a new, empty list, so lists from different calls never mix.
		EventListEntity list = new EventListEntity();
		EventListParser parser = new EventListParser();
		parser.setEventList(list, sport);
		// The strings are joined before parsing, so one record may be split across them, as a
		// tennis row below is mid-record.
		SimpleParser.parse(parser, String.join("", rows), EventListUpdater.Feeds.FULL);
		return list;
	}

	/** The texts a view shows, in order, joined by "|". */
	static String texts(View v) {
		// A hidden view counts as empty together with all its children, so hidden parts of a
		// recycled row show nothing.
		if (v.getVisibility() != View.VISIBLE) return "";
		String s = v instanceof TextView ? ((TextView) v).getText().toString().trim() : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String child = texts(((ViewGroup) v).getChildAt(i));
			// Empty parts are skipped so no doubled or leading separator appears: 'A', '' and 'B'
			// join as 'A|B'.
			s = s.isEmpty() ? child : child.isEmpty() ? s : s + "|" + child;
		}
		return s;
	}

	/** The event's row as the Matches tab shows it. */
	static String row(EventEntity event) {
		FrameLayout parent = new FrameLayout(App.getContext());
		// The null second argument means no earlier view is recycled; the golf test passes one
		// instead.
		return texts(event.fillView(LayoutInflater.from(App.getContext()), null, parent, false, TabTypes.MATCHES));
	}

	private static String order(EventListEntity list) {
		StringBuilder s = new StringBuilder();
		// getSortedEvents gives untyped items, hence the cast; ids are joined with spaces in
		// sorted order.
		for (Object item : list.getSortedEvents()) s.append(((EventEntity) item).getId()).append(' ');
		return s.toString().trim();
	}

	@Test
	public void eventsSortByCountryLeagueAndTimeWithMyLeaguesFirst() {
		EventListEntity list = parse(Sports.SOCCER,
				"LA÷la¬LN÷Premier League¬LT÷tA¬LX÷England¬~",
				"EA÷a2¬EB÷1700002000¬ED÷1¬~EA÷a1¬EB÷1700001000¬EG÷2¬ED÷1¬~EA÷a3¬EB÷1700001000¬EG÷1¬ED÷1¬~",
				"LA÷lb¬LN÷DFB Cup¬LT÷tB¬LX÷Germany¬~EA÷b1¬EB÷1700000500¬ED÷1¬~",
				"LA÷lc¬LN÷Bundesliga¬LT÷tC¬LX÷Germany¬~EA÷c1¬EB÷1700003000¬ED÷1¬~");
		// a3 comes before a1 at the same start time, and a2 starts later. England comes before
		// Germany. Within Germany, Bundesliga's c1 comes before DFB Cup's b1 even though b1 starts
		// earlier.
		assertEquals("a3 a1 a2 c1 b1", order(list));

		// The toggle makes tB one of My Leagues, so b1 moves ahead of every country; the second
		// toggle removes it and the plain order returns.
		MyLeagues.toggle(1, "tB");
		assertEquals("b1 a3 a1 a2 c1", order(list));
		MyLeagues.toggle(1, "tB");
		assertEquals("a3 a1 a2 c1 b1", order(list));

		// a key that begins another sorts before it, wherever the feed puts it
		list = parse(Sports.SOCCER, "LA÷la¬LN÷Premier League¬LT÷tA¬LX÷England¬~",
				"EA÷d10¬EB÷1700001000¬EG÷10¬ED÷1¬~EA÷d1¬EB÷1700001000¬EG÷1¬ED÷1¬~");
		assertEquals("d1 d10", order(list));
	}

	@Test
	public void eachSportsRowShowsItsOwnResults() {
		// Odds are hidden so the rows show only results.
		Settings.setBool(Settings.Keys.ODDS_IN_LIST, false);
		EventListEntity list = parse(Sports.SOCCER,
				"LA÷l1¬LN÷Cup¬~EA÷s1¬EB÷1700000000¬ED÷3¬EE÷3¬EH÷Home¬EI÷Away¬BA÷2¬GA÷1¬BB÷1¬GB÷1¬~",
				"SA÷2¬~LA÷l2¬LN÷Open¬~EA÷t1¬EB÷1700000000¬ED÷2¬EE÷18¬EH÷Marek J.¬EI÷Olsen T.¬EJ÷1",
				"¬BA÷1¬GA÷0¬BB÷6¬GB÷4¬BC÷3¬GC÷2¬BH÷3¬GH÷2¬BG÷30¬GG÷15¬~");
		// football: the score; tennis while live: sets won, games in the set, points
		assertEquals("Finished|Home|Away|2|1", row(list.getEvent("s1")));
		assertEquals("Set 2|Marek J.|Olsen T.|1|0|3|2|30|15", row(list.getEvent("t1")));
		// Aussie rules' goals.behinds get their points
		assertEquals("10.8 (68)", EventResultType.formatScore("10.8", Sports.AUSSIE_RULES));
		// Any other sport leaves the same text as it is.
		assertEquals("10.8", EventResultType.formatScore("10.8", Sports.SOCCER));
	}

	@Test
	public void aLiveMinuteWithoutAStageStartCountsFromTheMatchStart() {
		Settings.setBool(Settings.Keys.ODDS_IN_LIST, false);
		// The extra 10 seconds keep the elapsed time past 70 whole minutes, so a clock tick during
		// the test cannot change the minute shown.
		EventListEntity list = parse(Sports.SOCCER, "LA÷l1¬LN÷Cup¬~EA÷s1¬EB÷" + (Time.now() - 70 * 60 - 10)
				+ "¬ED÷2¬EE÷13¬EH÷Home¬EI÷Away¬BA÷1¬GA÷0¬~");
		// 70 minutes since the kick-off, less the 15 minute break
		assertEquals("55'|Home|Away|1|0", row(list.getEvent("s1")));
	}

	@Test
	public void aRecycledGolfRowShowsNoHoleOfThePlayerBefore() {
		EventListEntity list = parse(Sports.GOLF, "SA÷" + Sports.GOLF.getId() + "¬~LA÷l1¬LN÷Open¬LD÷0¬~",
				"EA÷g1¬EB÷1700000000¬ED÷2¬EH÷Ash P.¬PA÷1¬PE÷7¬PF÷3¬~EA÷g2¬EB÷1700000000¬ED÷2¬EH÷Bell Q.¬PA÷2¬~");
		FrameLayout parent = new FrameLayout(App.getContext());
		View row = list.getEvent("g1").fillView(LayoutInflater.from(App.getContext()), null, parent, false, TabTypes.MATCHES);
		assertEquals("7", texts(row.findViewById(R.id.player_hole)));
		// g1's view is refilled for g2, which has no hole, so the hole field must be cleared or
		// hidden rather than still showing 7.
		row = list.getEvent("g2").fillView(LayoutInflater.from(App.getContext()), row, parent, false, TabTypes.MATCHES);
		assertEquals("", texts(row.findViewById(R.id.player_hole)));
	}

	@Test
	public void oddsShowInTheFormatChosen() {
		// Odds must show in the rows for this test.
		Settings.setBool(Settings.Keys.ODDS_IN_LIST, true);
		EventListEntity list = parse(Sports.SOCCER,
				"LA÷l1¬LN÷Cup¬~EA÷e1¬EB÷1700000000¬ED÷1¬EH÷Home¬EI÷Away¬OA÷1.60¬OB÷3.90¬OC÷5.50¬~",
				"EA÷e2¬EB÷1700000000¬ED÷1¬EH÷Home2¬EI÷Away2¬OA÷2.10¬OB÷¬OC÷1¬~",
				"SA÷2¬~LA÷l2¬LN÷Open¬~EA÷t1¬EB÷1700000000¬ED÷1¬EH÷A¬EI÷B¬OA÷1.30¬OC÷3.40¬~");
		EventEntity e1 = list.getEvent("e1");
		// The formats come in this order, and 'eu' is the stored format before any change.
		assertEquals("[EU, UK, US]", OddsFormater.Format.getSortedFormats().toString());
		assertEquals("eu", Settings.getString(Settings.Keys.ODDS_FORMAT));
		assertEquals("1.60|3.90|5.50", odds(e1));
		// no odd (empty or 1) shows the placeholder
		assertEquals("2.10|-|-", odds(list.getEvent("e2")));
		// tennis has no draw
		assertEquals("|1.30|3.40", odds(list.getEvent("t1")));

		Settings.setString(Settings.Keys.ODDS_FORMAT, "uk");
		App.loadOddsFormat();
		// Fractions show the profit per stake: 1.60 gives 0.60 = 3/5, 3.90 gives 29/10 and 5.50
		// gives 9/2.
		assertEquals("3/5|29/10|9/2", odds(e1));
		Settings.setString(Settings.Keys.ODDS_FORMAT, "us");
		App.loadOddsFormat();
		// Below 2.00 the American odd is negative: -100 / 0.60 = -166.7 shows as -167. Above it
		// the odd is +100 times the profit: 2.90 gives +290 and 4.50 gives +450.
		assertEquals("-167|+290|+450", odds(e1));
		// A placeholder passes through unchanged.
		assertEquals("-", OddsFormater.getFormatedOdd("-"));
		assertEquals("Decimal (2.50)", OddsFormater.Format.EU.getNameWithExample());
	}

	/** The odds of the event's row as it shows them: 1, X, 2. */
	private static String odds(EventEntity event) {
		View row = event.fillView(LayoutInflater.from(App.getContext()), null, new FrameLayout(App.getContext()), false, TabTypes.MATCHES);
		// The draw is event_odd0, read between the other two, so a row with no draw reads
		// '|1.30|3.40'.
		return texts(row.findViewById(R.id.event_odd1)) + "|" + texts(row.findViewById(R.id.event_odd0)) + "|" + texts(row.findViewById(R.id.event_odd2));
	}
}
