/*
 * Opens a football match and taps the action bar share button. The first intent sent out of the
 * app must be a chooser wrapping a SEND intent with the match subject and text. The test then
 * scrolls to the summary's bookmaker row and taps an odd and the bet button, checking the
 * affiliate link each one opens.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The detail's share button sends the match text through a chooser; the summary's bookmaker row
 * and its odds buttons open the affiliate links, a button with its outcome (1, x, 2).
 */
@RunWith(RobolectricTestRunner.class)
public class DetailShareTest {

	private DetailScreen screen;

	@After
	public void close() {
		screen.close();
	}

	private String opened() {
		// device.outside collects intents sent out of the app. opened() removes the latest one and
		// returns its data string, so each check sees only the link from the tap just before it.
		return screen.device.outside.remove(screen.device.outside.size() - 1).getDataString();
	}

	@Test
	public void shareSendsTheMatchAndOddsOpenTheAffiliateLinks() throws Exception {
		screen = new DetailScreen("stubs/feeds").open(null, "Premier League", "Northbridge");

		screen.tap("#action_bar_share_button");
		// The chooser is the first intent sent out, because nothing else has left the app since
		// launch.
		Intent chooser = screen.device.outside.get(0);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Northbridge - Westhaven", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Northbridge - Westhaven 2 - 0\n\nMore info: http://www.example.com/?r=1:e101", send.getStringExtra(Intent.EXTRA_TEXT));

		String link = "http://127.0.0.1:18080/affiliate/";
		// Selecting the last position scrolls the bookmaker row into the laid-out list, so its
		// views can be found by text and by id.
		screen.list().setSelection(screen.list().getCount() - 1);
		screen.device.settle();
		screen.tap("1.85");
		assertEquals(link + "1/?from=android-detail&sport=1", opened());
		// The odds button is clicked through its id inside the first odd slot, not by text.
		screen.device.top().findViewById(R.id.fragment_event_detail_tab_summary_bookmaker_button_odd0)
				.findViewById(R.id.odds_button_custom_layout_button_oddsbutton).performClick();
		screen.device.settle();
		// The betslip link also carries the open event's start time and a stage type, read from
		// the app's detail event.
		String start = "&starttime=" + App.getInstance().getDetailEvent().getStartTime() + "&eventstagetype=2";
		assertEquals(link + "?from=android-betslip-detail&sport=1&match=e101&outcome=x" + start, opened());
		screen.tap("#odds_button_bet_custom_layout_button_bet");
		assertEquals(link + "1/?from=android-detail&sport=1", opened());
	}
}
