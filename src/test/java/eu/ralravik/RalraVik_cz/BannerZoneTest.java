/*
 * Launches the app against a local feed server and checks the main-screen advert zone end to end.
 * The zone must contain a banner image, and its background colour must equal the colour
 * ImageCacheTest reads from the banner file. Clicking its last child must start a browser VIEW
 * intent for the main zone's click address. The server is stopped in a finally block so a failed
 * assertion does not leave it running.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import eu.ralravik.RalraVik_cz.view.AdvertZone;
import eu.ralravik.RalraVik_cz.view.AutoResizeImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.DataServer;

/**
 * The main screen's banner zone shows the banner the stand-in delivers (file "delivery"), and a
 * tap on it opens the click address in the browser.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BannerZoneTest {

	@Test
	public void mainZoneShowsTheStandInsBannerAndATapOpensItsClickAddress() throws Exception {
		DataServer server = Device.serve("stubs/feeds");
		try {
			Device device = new Device();
			device.launch();
			device.settle();
			AdvertZone zone = find(device.top().getWindow().getDecorView(), AdvertZone.class);
			assertNotNull("no banner", find(zone, AutoResizeImageView.class));
			// the zone takes the colour of the banner image's corner
			assertEquals(ImageCacheTest.color(new File("stubs/feeds/image/banner_main.png")), ((ColorDrawable) zone.getBackground()).getColor());
			// performClick returns true only when a click listener ran, so this also asserts that
			// the last child carries the tap handler.
			assertTrue(zone.getChildAt(zone.getChildCount() - 1).performClick());
			// Under Robolectric, started activities are recorded on the application's shadow
			// rather than launched, so the browser intent is read back from there.
			Intent browser = shadowOf(App.getInstance()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals("https://ads.adserver.example/www/delivery/ck.php?oaparams=2__bannerid=1__zoneid=" + AdvertZone.Type.main.getId(), browser.getDataString());
		} finally {
			server.stop();
		}
	}

	/**
	 * Depth-first search that returns the first view of the class, the start view included. It
	 * only descends into ViewGroups and returns null when nothing matches.
	 */
	private static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v)) return cls.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), cls);
			if (found != null) return found;
		}
		return null;
	}
}
