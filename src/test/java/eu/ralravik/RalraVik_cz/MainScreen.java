/*
 * Each test launches the app once and reads the screen back as one bar-separated string.
 * Subclasses tap by visible text or by "#id" and assert on substrings of that string.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowDialog;

import stubs.DataServer;

/**
 * What the tests of the main screen share: the app launched on the sample feeds served by the
 * stand-in, taps as the start command taps, and the texts on screen. One test per class: each
 * class gets a fresh JVM, since the app keeps its state in statics.
 */
public abstract class MainScreen {

	/**
	 * The field is static because JUnit's class hooks are static. One server serves the test of a
	 * subclass and is stopped after it.
	 */
	private static DataServer server;
	protected final Device device = new Device();

	@BeforeClass
	public static void serve() throws Exception {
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

	protected EventListActivity activity() {
		return (EventListActivity) device.top();
	}

	/** Taps the view showing the text ("#name": clicks the view of that id), then lets the app settle. */
	protected void tap(String text) throws Exception {
		if (text.startsWith("#")) {
			// The id name after "#" is looked up in the app's resources. The assertion fails when
			// the view is missing or hidden, or when performClick returns false because no click
			// listener ran.
			View v = screen().findViewById(App.getContext().getResources().getIdentifier(text.substring(1), "id", App.getContext().getPackageName()));
			assertTrue(text, v != null && v.isShown() && v.performClick());
		} else {
			// The failure message carries the whole screen text, to show what was there instead.
			assertTrue(text + " in " + texts(), Start.tap(screen(), text));
		}
		// Every tap settles the device, so the next check sees the screen the tap led to.
		device.settle();
	}

	protected void back() throws Exception {
		device.top().onBackPressed();
		device.settle();
	}

	/** The dialog showing, else the top activity. */
	protected View screen() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dialog that was shown and then dismissed is ignored, and the top activity's window is
		// read instead.
		return (d != null && d.isShowing() ? d.getWindow() : device.top().getWindow()).getDecorView();
	}

	/** The texts on screen in order, each between bars. */
	protected String texts() {
		StringBuilder s = new StringBuilder("|");
		texts(screen(), s);
		return s.toString();
	}

	private static void texts(View v, StringBuilder s) {
		// Views that are not VISIBLE are left out together with everything under them, so hidden
		// texts never match.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) s.append(((TextView) v).getText()).append('|');
		// The walk is depth-first in child order, so the string follows the nesting of the layout,
		// for example "|Today|All Matches|2|9|".
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), s);
	}

	protected String title() {
		return ((TextView) device.top().findViewById(R.id.action_bar_title)).getText().toString();
	}

	protected void contains(String... parts) {
		String texts = texts();
		for (String part : parts) assertTrue(part + " in " + texts, texts.contains(part));
	}
}
