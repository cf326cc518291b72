/*
 * Works without launching the app. Events are built from list rows through ListRulesTest.parse,
 * and detail feeds are parsed straight into them with SimpleParser. The test then checks three
 * things: tab staleness by comparing loaded and announced signs, the summary text drawn by each
 * row's fillView, and rows bound into a view taken from another row.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import eu.ralravik.RalraVik_cz.data.EventEntity;
import eu.ralravik.RalraVik_cz.data.EventEntity.DetailTabs;
import eu.ralravik.RalraVik_cz.data.SportListEntity.Sports;
import eu.ralravik.RalraVik_cz.net.DetailUpdater.Feeds;
import eu.ralravik.RalraVik_cz.parser.SimpleParser;
import eu.ralravik.RalraVik_cz.view.CustomTabhost;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the detail rests on, on feeds parsed by the app's detail parser: which tab signs make
 * a tab stale (DetailUpdater then loads its feed again), the summary's incidents and results
 * of each sport as the summary filler draws them, and rows bound again as the list recycles them.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailRulesTest {

	/**
	 * Each event has one league and the fixed id e1. The extra cells are appended to the event row
	 * before its terminator.
	 */
	private static EventEntity event(Sports sport, String home, String away, String cells) {
		return ListRulesTest.parse(sport, "SA÷" + sport.getId() + "¬~", "LA÷l1¬LN÷League¬~",
				"EA÷e1¬EH÷" + home + "¬EI÷" + away + "¬" + cells + "~").getEvent("e1");
	}

	/** Parses a detail feed into the event, as DetailUpdater's parse task does. */
	private static void feed(EventEntity event, Feeds feed, String rows) {
		SimpleParser.parse(event, rows, feed);
	}

	/** The tabs whose loaded sign differs from the last sign announced. */
	private static String stale(EventEntity event) {
		// Only tabs the event has count. The names come out in DetailTabs declaration order,
		// space-separated. That is why the last test expects "STANDING COMMON" rather than the
		// order in which the tabs went stale.
		String s = "";
		for (DetailTabs tab : DetailTabs.values()) {
			if (event.getDetailTabs().contains(tab) && !event.getTabSign(tab).equals(event.getTabSignUpdate(tab))) s += tab + " ";
		}
		return s.trim();
	}

	/** The summary rows as the filler draws them, one line each. */
	private static String summary(EventEntity event) {
		// A null menu tab asks for every summary row.
		ArrayList<EventDetailTabFragment.TabListableInterface> rows = event.getDataForTab(DetailTabs.SUMMARY, null);
		// fillView is handed an adapter over the same rows, wrapped in FakeAdapter, which is the
		// shape it gets inside the list.
		FakeAdapter adapter = new FakeAdapter();
		adapter.setRealAdapter(new ArrayAdapter<Object>(App.getContext(), 0, new ArrayList<Object>(rows)));
		String s = "";
		for (int i = 0; i < rows.size(); i++) {
			// A null convertView and a new parent each time make every row inflate fresh.
			s += ListRulesTest.texts(rows.get(i).fillView(LayoutInflater.from(App.getContext()), null, new FrameLayout(App.getContext()), i, null, adapter, null, null)) + "\n";
		}
		return s;
	}

	@Test
	public void aTabGoesStaleWhenTheUpdateFeedAnnouncesAnotherSign() {
		EventEntity event = event(Sports.SOCCER, "A", "B", "");
		// The COMMON feed both lists the event's tabs and carries their signs. Right after it
		// loads, every loaded sign equals the announced one.
		feed(event, Feeds.COMMON, "DA÷SU¬DA÷ST¬DA÷OD¬DA÷TA¬~CA÷c1¬CD÷s1¬CE÷t1¬CI÷a1¬~");
		assertEquals("[SUMMARY, STATISTICS, ODDS, STANDING]", event.getSortedDetailTabs().toString());
		assertEquals("", stale(event));

		// The update feed changes two sign values, and the assertion shows which two tabs that
		// makes stale.
		feed(event, Feeds.UPDATE, "CA÷c1¬CD÷s2¬CE÷t1¬CI÷a2¬~");
		assertEquals("SUMMARY STANDING", stale(event));
		// Loading the summary feed takes its loaded sign up to the announced one, leaving only the
		// standings stale.
		feed(event, Feeds.SUMMARY, "AC÷1st Half¬IG÷0¬IH÷0¬~");
		assertEquals("STANDING", stale(event));

		// a new COMMON sign: COMMON loads again, and with it every tab
		feed(event, Feeds.UPDATE, "CA÷c2¬~");
		// Changing the first sign makes COMMON itself stale, alongside the tab that was already
		// stale.
		assertEquals("STANDING COMMON", stale(event));
		// Reloading COMMON with every current sign clears all staleness, including STANDING, whose
		// own feed was never loaded.
		feed(event, Feeds.COMMON, "DA÷SU¬DA÷ST¬DA÷OD¬DA÷TA¬~CA÷c2¬CD÷s2¬CE÷t1¬CI÷a2¬~");
		assertEquals("", stale(event));
	}

	@Test
	public void summaryIncidentsAndResultsPerSport() {
		EventEntity soccer = event(Sports.SOCCER, "Home FC", "Away FC", "ED÷3¬BA÷2¬GA÷2¬");
		feed(soccer, Feeds.SUMMARY, "AC÷1st Half¬IG÷1¬IH÷1¬~"
				+ "IA÷1¬IB÷10¬IE÷1¬IF÷Ash P.¬IE÷20¬IF÷Bell Q.¬IE÷21¬IF÷Cox R.¬~"
				+ "IA÷2¬IB÷30¬IE÷2¬IF÷Dale S.¬IK÷Own goal¬~"
				+ "IA÷2¬IB÷44¬IE÷4¬IF÷Eyre T.¬IE÷5¬~"
				+ "IA÷1¬IB÷45¬IE÷20¬IF÷Fry U.¬~" // an assist alone starts no row
				+ "AC÷2nd Half¬IG÷1¬IH÷1¬~"
				+ "IA÷1¬IB÷50¬IE÷3¬IF÷Gale V.¬IE÷24¬IK÷Penalty missed¬~"
				+ "IA÷2¬IB÷60¬IE÷6¬IF÷Hill W.¬IE÷22¬IF÷Ives X.¬~");
		// Expected football layout: assists follow the scorer in parentheses joined by " + ", and
		// a note sits in parentheses before or after the name. The 60' row puts its first name in
		// parentheses, and each period heading carries that period's score.
		assertEquals("1ST HALF|1 - 1\n10|Ash P.|(Bell Q. + Cox R.)\n30|(Own goal) Dale S.\n44|Eyre T.\n"
				+ "2ND HALF|1 - 1\n50|Gale V. (Penalty missed)\n60|(Hill W.)|Ives X.\n", summary(soccer));

		EventEntity hockey = event(Sports.HOCKEY, "Home HC", "Away HC", "ED÷2¬BA÷1¬GA÷0¬");
		feed(hockey, Feeds.SUMMARY, "AC÷1st Period¬IG÷1¬IH÷0¬~"
				+ "IA÷1¬IB÷5¬IE÷1¬IF÷Ash P.¬IE÷20¬IF÷Bell Q.¬IE÷21¬IF÷Cox R.¬~"
				+ "IA÷2¬IB÷9¬IE÷8¬IF÷Dale S.¬IL÷Tripping¬~"
				+ "IA÷2¬IB÷15¬IE÷11¬IF÷Eyre T.¬IL÷Abuse¬~");
		// Hockey shows assists without parentheses, and puts the penalty reason in parentheses
		// before the player.
		assertEquals("1ST PERIOD|1 - 0\n5|Ash P.|Bell Q. + Cox R.\n9|(Tripping) Dale S.\n15|(Abuse) Eyre T.\n", summary(hockey));

		EventEntity tennis = event(Sports.TENNIS, "Ash P.", "Bell Q.", "ED÷3¬BA÷2¬GA÷1¬BB÷6¬GB÷4¬BC÷3¬GC÷6¬BD÷7¬GD÷6¬OA÷1.50¬OC÷2.50¬OW÷1¬");
		feed(tennis, Feeds.SUMMARY, "");
		// With an empty summary feed, the tennis summary holds the score row (names, set columns
		// with a T column, winner) and one odds row.
		assertEquals("Ash P.|Bell Q.|1|2|3|T|6|3|7|2|4|6|6|1|Winner: Ash P.\n1|1.50|2|2.50\n", summary(tennis));
	}

	/** Binds the tab's last row (of its first menu tab, if any) into the view given, as the list recycles it. */
	private static View bindLast(EventEntity event, DetailTabs tab, View convertView) {
		// Takes the tab's menu, if it has one, and uses its first entry as the filter. Otherwise
		// it passes null for all rows, then binds only the last row at position 0.
		CustomTabhost.Menu menu = event.getMenuForTab(tab, null);
		ArrayList<EventDetailTabFragment.TabListableInterface> rows = event.getDataForTab(tab, menu == null || menu.getMenuTabs().isEmpty() ? null : menu.getMenuTabs().get(0));
		return rows.get(rows.size() - 1).fillView(LayoutInflater.from(App.getContext()), convertView, new FrameLayout(App.getContext()), 0, null, null, null, null);
	}

	@Test
	public void aRecycledBookmakerRowShowsTheHomeOddAgain() {
		EventEntity tennis = event(Sports.TENNIS, "Ash P.", "Bell Q.", "ED÷1¬OA÷1.50¬OC÷2.50¬");
		EventEntity soccer = event(Sports.SOCCER, "Home FC", "Away FC", "ED÷1¬OA÷1.85¬OB÷3.40¬OC÷4.20¬");
		feed(tennis, Feeds.SUMMARY, "");
		feed(soccer, Feeds.SUMMARY, "");
		// The football bookmaker row is bound into the view the tennis row produced. The expected
		// text includes the X column and all three odds, so none of them may be left hidden by the
		// tennis binding.
		assertEquals("1|1.85|X|3.40|2|4.20", ListRulesTest.texts(bindLast(soccer, DetailTabs.SUMMARY, bindLast(tennis, DetailTabs.SUMMARY, null))));
	}

	@Test
	public void aRecycledMatchHistoryRowShowsNoLeadOfTheRowBefore() {
		EventEntity led = event(Sports.TENNIS, "Ash P.", "Bell Q.", "ED÷2¬");
		EventEntity even = event(Sports.TENNIS, "Ash P.", "Bell Q.", "ED÷2¬");
		feed(led, Feeds.MATCH_HISTORY, "MA÷Set 1¬~MC÷1¬MD÷0¬ME÷1¬MF÷0¬MG÷1¬ML÷2¬MO÷15:0¬~");
		feed(even, Feeds.MATCH_HISTORY, "MA÷Set 1¬~MC÷1¬MD÷0¬ME÷1¬MF÷0¬MG÷1¬MO÷15:0¬~");
		View row = bindLast(led, DetailTabs.MATCH_HISTORY, null);
		// The led game shows a "+2" lead cell. Binding the even game into the same view must drop
		// it.
		assertEquals("+2|1|-|0|15:0", ListRulesTest.texts(row));
		assertEquals("1|-|0|15:0", ListRulesTest.texts(bindLast(even, DetailTabs.MATCH_HISTORY, row)));
	}
}
