/*
 * Fills a TabHost with one tab per TabTypes constant, ordered by each constant's tab position.
 * Each tab gets an inflated indicator with a translated title and a count label that starts
 * hidden. Tab contents are empty placeholder views, so switching tabs only changes the host's
 * current tag. The My Games count label is kept in a field, so setMyGamesCount can later show or
 * hide a number on that tab alone.
 */
package eu.ralravik.RalraVik_cz.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import eu.ralravik.RalraVik_cz.R;
import eu.ralravik.RalraVik_cz.Translate;
import eu.ralravik.RalraVik_cz.utils.TabTypes;

/**
 * Builds the four main tabs of the list wrapper, one per TabTypes in position order. A tab's id
 * is its TabTypes tab string; its content is empty, because the fragments put the lists into the
 * wrapper's own container. The My Games tab shows the number of followed games.
 */
public class TabsHelper {

	private final TabHost tabHost;
	private TextView myGamesCount;

	public TabsHelper(Activity activity, TabHost tabHost, int selectedTabPos) {
		this.tabHost = tabHost;
		LayoutInflater inflater = LayoutInflater.from(activity);

		// Indexing by getTabPosition() orders the tabs by position, not by declaration order. This
		// needs positions 0 to n-1 with no repeats. A larger position overflows the array, and a
		// repeated one leaves a slot null.
		TabTypes[] types = new TabTypes[TabTypes.values().length];
		for (TabTypes type : TabTypes.values()) {
			types[type.getTabPosition()] = type;
		}

		for (TabTypes type : types) {
			View indicator = inflater.inflate(R.layout.list_wrapper_tab_indicator, tabHost.getTabWidget(), false);
			((TextView) indicator.findViewById(R.id.list_wrapper_tab_title)).setText(getTitle(type));
			TextView count = (TextView) indicator.findViewById(R.id.list_wrapper_tab_count);
			count.setVisibility(View.GONE);
			if (type == TabTypes.MYGAMES) {
				myGamesCount = count;
			}
			// The indicator's selected state is set here for the tab at selectedTabPos, before any
			// tab switch happens.
			indicator.setSelected(type.getTabPosition() == selectedTabPos);

			// The tab string is the tag TabHost uses to name and later look up this tab.
			TabHost.TabSpec spec = tabHost.newTabSpec(type.getTabString());
			spec.setIndicator(indicator);
			spec.setContent(new TabHost.TabContentFactory() {
				@Override
				public View createTabContent(String tag) {
					// Every call returns a fresh, empty View built on the host's context. No
					// content is kept per tab.
					return new View(TabsHelper.this.tabHost.getContext());
				}
			});
			tabHost.addTab(spec);
		}
	}

	/**
	 * Shows the count on the My Games tab; 0 hides it.
	 */
	public void setMyGamesCount(int count) {
		// The field stays null when no TabTypes constant is MYGAMES, and then the call does
		// nothing.
		if (myGamesCount == null) {
			return;
		}
		// Zero and negative counts both clear the text and hide the label. For example, 3 shows
		// "3", while 0 or -1 shows nothing.
		if (count > 0) {
			myGamesCount.setText(String.valueOf(count));
			myGamesCount.setVisibility(View.VISIBLE);
		} else {
			myGamesCount.setText("");
			myGamesCount.setVisibility(View.GONE);
		}
	}

	private static String getTitle(TabTypes type) {
		switch (type) {
			case LIVE_MATCHES:
				return Translate.get("TRANS_PORTABLE_TAB_LIVE");
			case MYGAMES:
				return Translate.get("TRANS_PORTABLE_TOOLBAR_MYGAMES");
			case TABLES:
				return Translate.get("TRANS_PORTABLE_SECTION_STANDINGS_TITLE");
			case MATCHES:
			// Any type not named above also gets the matches title.
			default:
				return Translate.get("TRANS_PORTABLE_TAB_MATCHES");
		}
	}
}
