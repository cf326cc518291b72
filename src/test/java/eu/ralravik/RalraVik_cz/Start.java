package eu.ralravik.RalraVik_cz;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its user would, in Robolectric: the launcher activity of the manifest, then
 * every activity and service it starts (see Device). -Dtaps="text,back,..." taps the views showing those
 * texts in turn. After each step a PNG of the screen goes to target/screens/ and the texts on
 * screen are printed. -Dfeeds=stubs/feeds serves that folder through the data server stand-in
 * meanwhile. Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	private final Device device = new Device();
	private int step;

	@Test
	public void run() throws Exception {
		File[] old = new File("target/screens").listFiles();
		for (int i = 0; old != null && i < old.length; i++) old[i].delete();
		String feeds = System.getProperty("feeds");
		stubs.DataServer server = feeds == null ? null : Device.serve(feeds);
		try {
			steps();
		} finally {
			if (server != null) server.stop();
		}
	}

	private void steps() throws Exception {
		show(device.launch(), "launch");
		device.settle();
		show(device.top(), "start");
		for (String tap : System.getProperty("taps", "").split(",")) {
			if (tap.trim().isEmpty()) continue;
			if (tap.trim().equals("back")) device.top().onBackPressed();
			else if (!tap(device.top().getWindow().getDecorView(), tap.trim())) System.out.println("!! nothing shows: " + tap);
			device.settle();
			show(device.top(), tap.trim());
		}
	}

	private boolean tap(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return false;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (tap(((ViewGroup) v).getChildAt(i), text)) return true;
			}
		} else if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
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
		File dir = new File("target/screens");
		dir.mkdirs();
		File png = new File(dir, String.format("%02d-%s.png", step++, a.getClass().getSimpleName()));
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		System.out.println("== " + what + ": " + a.getClass().getSimpleName() + " -> " + png);
		texts(root);
	}

	private void texts(View v) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("   " + ((TextView) v).getText());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i));
		}
	}
}
