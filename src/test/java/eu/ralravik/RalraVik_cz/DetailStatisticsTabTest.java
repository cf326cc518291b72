/*
 * Opens a match's detail from the feed folder, switches to its statistics tab and checks the rows
 * shown for the whole match and for one half. It then taps the period menu row itself and reads
 * the first data row straight from the tab fragment's adapter. Rows are compared as '|'-joined
 * texts, one line per list row.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import eu.ralravik.RalraVik_cz.view.CustomTabhost;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The statistics tab of a football match: a menu per period, a row per statistic.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailStatisticsTabTest {

	private DetailScreen screen;

	@After
	public void close() {
		screen.close();
	}

	@Test
	public void tabShowsItsFeed() throws Exception {
		screen = new DetailScreen("stubs/feeds").open(null, "Premier League", "Northbridge");
		screen.tap("STATISTICS");
		assertEquals("Match|1st Half|2nd Half\n"
				+ "58%|Ball Possession|42%\n"
				+ "14|Goal Attempts|6\n"
				+ "7|Shots on Goal|2\n"
				+ "6|Corner Kicks|3\n"
				+ "9|Fouls|13\n"
				+ "0|Yellow Cards|1\n"
				+ "0|Red Cards|1\n", screen.rows());
		screen.tap("2nd Half");
		assertEquals("Match|1st Half|2nd Half\n"
				+ "61%|Ball Possession|39%\n"
				+ "8|Goal Attempts|2\n"
				+ "4|Corner Kicks|1\n", screen.rows());

		// a tap on the menu row beside its titles, and the data rows counted from the first
		ListView list = screen.list();
		// Scans forward to the first MenuTabListable item, because any rows above the menu shift
		// its position.
		int menuRow = 0;
		while (!(list.getItemAtPosition(menuRow) instanceof CustomTabhost.TabsHelper.MenuTabListable)) menuRow++;
		assertTrue(list.performItemClick(null, menuRow, menuRow));
		FragmentActivity activity = (FragmentActivity) screen.device.top();
		// After the tap, position 0 of fakeAdapter must still be the first 2nd Half statistic, so
		// the menu tap changed neither the chosen period nor where data rows start.
		assertEquals("61%|Ball Possession|39%", ListRulesTest.texts(tab(activity.getSupportFragmentManager().getFragments()).fakeAdapter.getView(0, null, list)));
	}

	/**
	 * Depth-first search for the first EventDetailTabFragment, descending into each fragment's
	 * child fragments; it returns null when there is none at any depth.
	 */
	private static EventDetailTabFragment tab(List<Fragment> fragments) {
		for (Fragment f : fragments) {
			EventDetailTabFragment tab = f instanceof EventDetailTabFragment ? (EventDetailTabFragment) f : tab(f.getChildFragmentManager().getFragments());
			if (tab != null) return tab;
		}
		return null;
	}
}
