/*
 * Drives a launched app the way a user would. The constructor starts a feed server on a folder.
 * open() taps through the sport menu, competition and match. tap() finds views by text or id.
 * rows() renders every adapter position of the open tab's list into one string, and close() stops
 * the server.
 */
package eu.ralravik.RalraVik_cz;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import stubs.DataServer;

/**
 * A match detail as its user opens it: the app launched on a feed folder served by the stand-in,
 * then the sport (from the sport menu), the competition and the match tapped. rows() reads the
 * open tab as its filler draws each row, also the rows off screen.
 */
class DetailScreen {

	final Device device = new Device();
	final DataServer server;

	DetailScreen(String feeds) throws Exception {
		// The server is running from construction on, and each test must call close() to stop it.
		server = Device.serve(feeds);
	}

	/** Opens the match; sport null stays on the default sport, match null stays on the list. */
	DetailScreen open(String sport, String league, String match) throws Exception {
		device.launch();
		device.settle();
		if (sport != null) {
			// The action bar's left button opens the sport menu, where the sport is then tapped by
			// name.
			tap("#action_bar_left_button");
			tap(sport);
		}
		tap(league);
		if (match != null) tap(match);
		return this;
	}

	/** Taps the view showing the text ("#name": the view of that id) and lets the app settle. */
	void tap(String text) throws Exception {
		View root = device.top().getWindow().getDecorView();
		if (text.startsWith("#")) {
			// "#name" is resolved as an id in the app's package. An unknown name yields no view,
			// and that raises an AssertionError, as does a view whose performClick runs no
			// listener.
			View v = root.findViewById(App.getContext().getResources().getIdentifier(text.substring(1), "id", App.getContext().getPackageName()));
			if (v == null || !v.performClick()) throw new AssertionError("nothing to tap: " + text);
		} else if (!tap(root, text)) {
			throw new AssertionError("nothing shows " + text);
		}
		device.settle();
	}

	private static boolean tap(View v, String text) {
		// Subtrees that are not VISIBLE are skipped, so hidden text can never be tapped.
		if (v.getVisibility() != View.VISIBLE) return false;
		// Children are searched before the view itself, depth first, so the first matching text
		// view in layout order is tapped.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (tap(((ViewGroup) v).getChildAt(i), text)) return true;
		}
		// The text must match exactly after trimming. For example, "Set 1" matches " Set 1 " but
		// not "Set 10".
		if (!(v instanceof TextView) || !text.equals(((TextView) v).getText().toString().trim())) return false;
		// Walks up from the text view. The first ancestor that is a direct child of an AdapterView
		// gets an item click; otherwise the first clickable ancestor performs a click.
		for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
			if (c.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) c.getParent();
				int pos = list.getPositionForView(c);
				// Going through performItemClick runs the list's item click listener with the
				// row's position and id, which performClick on the row would not reach.
				return list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
			}
			if (c.isClickable()) return c.performClick();
		}
		return false;
	}

	/** The texts of the detail header: league row, names, score, stage and the tab titles. */
	String header() {
		return ListRulesTest.texts(device.top().findViewById(R.id.fragment_event_detail_group));
	}

	/** The list of the open tab. */
	ListView list() {
		return (ListView) device.top().findViewById(R.id.event_detail_tabcontent).findViewById(R.id.list);
	}

	/** The open tab's rows, one line each, its texts joined by "|"; empty rows left out. */
	String rows() {
		ListView list = list();
		Adapter adapter = list.getAdapter();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each position is drawn with a null convertView, so rows scrolled off screen are read
			// too and no views are reused.
			String row = ListRulesTest.texts(adapter.getView(i, null, list));
			if (!row.isEmpty()) s.append(row).append('\n');
		}
		return s.toString();
	}

	void close() {
		server.stop();
	}
}
