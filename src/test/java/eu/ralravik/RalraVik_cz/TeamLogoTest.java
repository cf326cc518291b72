/*
 * Taps from the home list into the Westhaven match and checks that the first view in the home
 * image container shows the image the detail feed names. ImageCacheTest.assertShows compares it
 * against that file in the image folder. The local tap compares the untrimmed text and tries
 * children before the view itself.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.DataServer;

/**
 * A team logo named by a match's detail feed (PH) reaches the match header's ImageView through
 * ImageLoader, FileDownloader and the DownloadManager from the data server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeamLogoTest {

	@Test
	public void matchHeaderShowsTheHomeTeamsLogoFromTheStandIn() throws Exception {
		DataServer server = Device.serve("stubs/feeds");
		try {
			Device device = new Device();
			device.launch();
			device.settle();
			assertTrue(tap(device.top().getWindow().getDecorView(), "Premier League"));
			device.settle();
			assertTrue(tap(device.top().getWindow().getDecorView(), "Westhaven"));
			device.settle();
			String feed = new String(Files.readAllBytes(new File("stubs/feeds/dc_1_e101").toPath()), "UTF-8");
			// Keeps the value after the last PH marker up to the next ¬ or |, since the leading .*
			// is greedy. A feed without PH comes back unchanged.
			String logo = feed.replaceAll("(?s).*PH\u00f7([^\u00ac|]*).*", "$1");
			ViewGroup logos = (ViewGroup) device.top().findViewById(R.id.fragment_event_detail_imageView_homeImageContainer);
			ImageCacheTest.assertShows(new File("stubs/feeds/image", logo), (ImageView) logos.getChildAt(0));
		} finally {
			server.stop();
		}
	}

	/** Taps the list row or the clickable view that shows the text. */
	static boolean tap(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return false;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (tap(((ViewGroup) v).getChildAt(i), text)) return true;
		}
		if (!(v instanceof TextView) || !text.equals(((TextView) v).getText().toString())) return false;
		// Walks up only while there is a parent view, so unlike Start.tap the root view itself is
		// never clicked.
		for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
			if (c.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) c.getParent();
				int pos = list.getPositionForView(c);
				return list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
			}
			if (c.isClickable()) return c.performClick();
		}
		return false;
	}
}
