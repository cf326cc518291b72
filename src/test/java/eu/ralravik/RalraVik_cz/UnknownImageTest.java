/*
 * Asks for nosuch.png with the sample feeds served, once through fillParticipantLogo on a fresh
 * ImageView and once through ImageLoader.load with a callback. After settling, it checks that the
 * view has no drawable, that onFail ran, and that FileDownloader finds no nosuch.png.cache in the
 * image storage directory.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import eu.ralravik.RalraVik_cz.net.FileDownloader;
import eu.ralravik.RalraVik_cz.net.ImageLoader;
import eu.ralravik.RalraVik_cz.view.EventDetailViewFiller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.DataServer;

/** An image the stand-in does not have leaves its view empty, tells the caller and stores nothing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnknownImageTest {

	@Test
	public void unknownImageIsLeftEmpty() throws Exception {
		// A one-element array, because the anonymous callback cannot assign to a local variable.
		final boolean[] failed = {false};
		DataServer server = Device.serve("stubs/feeds");
		try {
			ImageView view = new ImageView(App.getContext());
			EventDetailViewFiller.fillParticipantLogo(view, "nosuch.png");
			ImageLoader.load("nosuch.png", new ImageLoader.Callbacks() {
				@Override
				public void onFail() {
					failed[0] = true;
				}
			});
			new Device().settle();
			assertNull(view.getDrawable());
			assertTrue(failed[0]);
			assertNull(FileDownloader.getFileUri(Config.get(Config.Keys.STORAGE_DIRECTORY_IMAGE), "nosuch.png.cache"));
		} finally {
			server.stop();
		}
	}
}
