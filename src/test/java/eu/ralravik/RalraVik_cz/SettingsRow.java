/*
 * Base for settings-row tests. Once per class, it tees System.out into a buffer and starts the
 * DataServer on the sample feeds; before each test, it launches the app and lets it settle. tap
 * and click always act on the showing dialog, or else the top activity, and settle afterwards.
 * mark and printedSince let a test read only what was printed after a given point.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowDialog;

import stubs.DataServer;

/**
 * What the tests of the settings rows share: the app launched on the sample feeds, the settings
 * screen opened as the user opens it (the first row of the sport menu), taps, the texts on screen
 * and what the data server stand-in printed. One row per test class: each class gets a fresh JVM.
 */
public abstract class SettingsRow {

	private static DataServer server;
	/**
	 * Every access locks on this buffer, because mark and printedSince read it while the tee is
	 * writing to it.
	 */
	private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	protected final Device device = new Device();

	@BeforeClass
	public static void serve() throws Exception {
		final PrintStream out = System.out;
		// Each byte still reaches the real console and is also copied into printed; the stream
		// flushes automatically.
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				out.write(b);
				synchronized (printed) {
					printed.write(b);
				}
			}
		}, true));
		server = Device.serve("stubs/feeds");
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	@Before
	public void launch() throws Exception {
		device.launch();
		device.settle();
	}

	protected void openSettings() throws Exception {
		// The left action bar button opens the sport menu, whose Settings row should lead to
		// SettingsActivity. The assertion stops a test that ended up anywhere else.
		device.top().findViewById(R.id.action_bar_left_button).performClick();
		device.settle();
		tap("Settings");
		assertTrue(device.top() instanceof SettingsActivity);
	}

	/** Taps the view showing the text, in the dialog showing or else in the top activity. */
	protected void tap(String text) throws Exception {
		assertTrue(text + " in " + texts(), Start.tap(screen(), text));
		device.settle();
	}

	protected void click(int id) throws Exception {
		screen().findViewById(id).performClick();
		device.settle();
	}

	protected String text(int id) {
		return ((TextView) screen().findViewById(id)).getText().toString();
	}

	private View screen() {
		Dialog d = ShadowDialog.getLatestDialog();
		// getLatestDialog can return a dialog that is no longer showing, so isShowing decides
		// between the dialog and the activity.
		return (d != null && d.isShowing() ? d.getWindow() : device.top().getWindow()).getDecorView();
	}

	/** The texts on screen in order, each followed by a bar. */
	protected String texts() {
		StringBuilder s = new StringBuilder("|");
		texts(screen(), s);
		return s.toString();
	}

	private static void texts(View v, StringBuilder s) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) s.append(((TextView) v).getText()).append('|');
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), s);
	}

	/** How much the stand-in has printed so far: a mark for printedSince. */
	protected static int mark() {
		synchronized (printed) {
			return printed.size();
		}
	}

	/** What was printed after mark, from the first line that starts so; waits up to 5 s for it, else "". */
	protected static String printedSince(int mark, String start) throws Exception {
		for (int i = 0; i < 50; i++) {
			String all;
			synchronized (printed) {
				all = new String(printed.toByteArray(), "UTF-8");
			}
			// When the output before the mark ended a line, the character at mark - 1 is that
			// newline, so only lines starting after the mark match. at + 1 drops the newline from
			// the result.
			int at = all.indexOf("\n" + start, mark - 1);
			if (at >= 0) return all.substring(at + 1);
			// 50 polls 100 ms apart make up the 5 seconds, because the server may print only after
			// the click has settled.
			Thread.sleep(100);
		}
		return "";
	}
}
