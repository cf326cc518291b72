/*
 * A driver rather than a check. It reads system properties, serves the feeds folder if one is
 * given, launches the app and plays the comma-separated taps one by one. After each step it
 * settles, saves a screenshot and prints the visible texts. A restart starts a new process, in
 * which Device.restarts tells steps how many restarts are done so it skips the taps before them.
 * tap is static and is shared with tests.
 */
package eu.ralravik.RalraVik_cz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as its user would, in Robolectric: the launcher activity of the manifest, then
 * every activity and service it starts (see Device). -Dtaps="text,back,..." taps the views showing those
 * texts in turn ("#id_name" the view of that id, "#id_name=text" types into it; "restart" starts
 * the app anew in a new process, "wait" lets one update interval pass; "push", "notification": see
 * push()); -Dqualifiers=... sets the device's (Robolectric's qualifiers, e.g. a tablet's). After each
 * step a PNG of the screen goes to target/screens/ (or -Dscreens=DIR) and the texts on screen are printed.
 * -Dfeeds=stubs/feeds serves that folder through the data server stand-in meanwhile. Run with: mvn test -Dtest=Start
 */
@RunWith(Device.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	private final Device device = new Device();
	/**
	 * Screenshot counter, written two digits wide. With restart as tap 3, the new process begins
	 * at step 5, the number that tap itself would have used, and tap 4 then gets 6, just as in one
	 * process.
	 */
	private int step;

	@Test
	public void run() throws Exception {
		File[] old = new File(System.getProperty("screens", "target/screens")).listFiles();
		// Old screenshots are deleted only in the first process, so a run with restarts keeps what
		// earlier processes wrote.
		for (int i = 0; old != null && i < old.length && Device.restarts() == 0; i++) old[i].delete();
		String feeds = System.getProperty("feeds");
		stubs.DataServer server = feeds == null ? null : Device.serve(feeds);
		try {
			steps();
		} finally {
			if (server != null) server.stop();
		}
	}

	private void steps() throws Exception {
		if (System.getProperty("qualifiers") != null) RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
		String[] taps = System.getProperty("taps", "").split(",");
		// after a restart this is the app's next process: the taps up to that restart are done
		int first = 0;
		// Counts the taps up to and including the last restart already done. With taps a,restart,b
		// and one restart, first ends at 2, on b.
		for (int restarts = Device.restarts(); restarts > 0; first++) {
			if (taps[first].trim().equals("restart")) restarts--;
		}
		if (first == 0) {
			// launch returns the launched activity, shown before settling; start is the screen
			// after settling.
			show(device.launch(), "launch");
			device.settle();
			show(device.top(), "start");
		} else {
			device.launch();
			device.settle();
			step = first + 1;
			show(device.top(), "restart");
		}
		for (int i = first; i < taps.length; i++) {
			String tap = taps[i];
			// Empty entries, such as those from an unset taps property or a trailing comma, are
			// skipped without a screenshot.
			if (tap.trim().isEmpty()) continue;
			// Steps are matched on trimmed text, so spaces after the commas are allowed; wait
			// idles the main looper for Config's update interval.
			if (tap.trim().equals("back")) device.top().onBackPressed();
			else if (tap.trim().equals("push")) push();
			else if (tap.trim().equals("notification")) tapNotification();
			else if (tap.trim().equals("wait")) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Config.getInt(Config.Keys.UPDATE_INTERVAL)));
			else if (tap.trim().equals("restart")) device.restart();
			else if (tap.trim().startsWith("#")) tapId(tap.trim().substring(1));
			else if (!tap(screen(), tap.trim())) System.out.println("!! nothing shows: " + tap);
			// Every step settles and gets a screenshot named after its trimmed text, even one that
			// found nothing.
			device.settle();
			show(device.top(), tap.trim());
		}
	}

	/**
	 * "push": the app gets the message -Dpush="channel,message,eventId" as from the push service;
	 * the notifications then shown are printed. "notification" taps the last one.
	 */
	private void push() throws Exception {
		String p = System.getProperty("push", "");
		// With fewer than two commas, the first and last comma share an index (-1 when there is
		// none), so the step only prints a note. Any commas beyond two stay in the message part.
		if (p.indexOf(',') == p.lastIndexOf(',')) {
			System.out.println("!! -Dpush=channel,message,eventId wanted");
			return;
		}
		device.push(p.substring(0, p.indexOf(',')), p.substring(p.indexOf(',') + 1, p.lastIndexOf(',')), p.substring(p.lastIndexOf(',') + 1));
		device.settle();
		for (android.app.Notification n : device.notifications()) {
			System.out.println("   notification: " + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
		}
	}

	private void tapNotification() throws Exception {
		if (!device.tapNotification()) System.out.println("!! no notification");
	}

	/** "#id_name": clicks the view of that id (an icon without text, a switch); "#id_name=text" types the text into it. */
	private void tapId(String name) {
		// For "name=abc" the text is abc and the id name is name; without an = the text stays null
		// and the view is only clicked.
		String text = name.contains("=") ? name.substring(name.indexOf('=') + 1) : null;
		name = text == null ? name : name.substring(0, name.indexOf('='));
		View v = screen().findViewById(App.getContext().getResources().getIdentifier(name, "id", App.getContext().getPackageName()));
		// A TextView given a text gets setText instead of a click; a text given for any other view
		// falls through to the click.
		if (v instanceof TextView && text != null) ((TextView) v).setText(text);
		else if (v == null || !v.isClickable()) System.out.println("!! nothing shows: #" + name);
		else v.performClick();
	}

	/** The dialog showing over the top activity, or null. */
	private Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// The dialog's context may be wrapped, so wrappers are peeled off until an Activity
		// appears. A dialog belonging to an activity no longer on top counts as none.
		Context c = d == null || !d.isShowing() ? null : d.getContext();
		while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
		return c != null && c == device.top() ? d : null;
	}

	/** What a tap reaches: the dialog showing, else the top activity. */
	private View screen() {
		return (dialog() != null ? dialog().getWindow() : device.top().getWindow()).getDecorView();
	}

	/** Taps the view showing that whole text (a list row, or the nearest clickable view around it); also used by tests. */
	static boolean tap(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return false;
		// Children are tried in order and the first match wins, so a text shown twice taps the
		// earlier view.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (tap(((ViewGroup) v).getChildAt(i), text)) return true;
			}
		} else if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
			// From the matching TextView upward, the first parent that is an AdapterView gets an
			// item click at that row's position; otherwise the first clickable view is clicked. If
			// neither is found, the result is false.
			for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
				if (c.getParent() instanceof AdapterView) {
					AdapterView<?> list = (AdapterView<?>) c.getParent();
					int pos = list.getPositionForView(c);
					return list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
				}
				if (c.isClickable()) return c.performClick();
			}
		}
		return false;
	}

	private void show(Activity a, String what) throws Exception {
		View root = a.getWindow().getDecorView();
		File dir = new File(System.getProperty("screens", "target/screens"));
		dir.mkdirs();
		// File names look like 03-EventListActivity.png; step counts every call, including those
		// that draw no picture.
		File png = new File(dir, String.format("%02d-%s.png", step++, a.getClass().getSimpleName()));
		// A window not yet laid out has zero size and gives no picture, but its texts are still
		// printed.
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			root.draw(canvas);
			if (dialog() != null) {
				View d = dialog().getWindow().getDecorView();
				// Centres the dialog by half the difference in sizes: a 1080 by 1920 screen and a
				// 900 by 600 dialog give offsets of 90 and 660.
				canvas.translate((root.getWidth() - d.getWidth()) / 2, (root.getHeight() - d.getHeight()) / 2);
				d.draw(canvas);
			}
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		System.out.println("== " + what + ": " + a.getClass().getSimpleName() + " -> " + png);
		texts(root);
		if (dialog() != null) {
			System.out.println("   -- dialog:");
			texts(dialog().getWindow().getDecorView());
		}
	}

	private void texts(View v) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("   " + ((TextView) v).getText());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i));
		}
	}
}
