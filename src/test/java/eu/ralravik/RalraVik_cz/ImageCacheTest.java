/*
 * Checks two parts of image loading. The first is the memory Cache's size accounting, using a test
 * Item whose size is set directly. The second is recovery from a stored image file that does not
 * decode, through a real participant-logo load against the feed server. NATIVE graphics mode makes
 * bitmaps decode real pixels, so a shown image can be compared with the served PNG by its centre
 * pixel.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import eu.ralravik.RalraVik_cz.net.FileDownloader;
import eu.ralravik.RalraVik_cz.utils.Cache;
import eu.ralravik.RalraVik_cz.view.EventDetailViewFiller;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.DataServer;

/** The memory cache and the stored files behind ImageLoader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCacheTest {

	/** Items count their sizes in kilobytes against the cache's size in kilobytes. */
	@Test
	public void memoryCacheSizeIsInKilobytes() {
		// A capacity of 100 kB holds two 40 kB items. The third put brings the total to 120 kB,
		// over 100, so the oldest item, a, is evicted while b and c stay.
		Cache<String, Item> cache = Cache.makeCache(100);
		cache.put("a", new Item(40 * 1024));
		cache.put("b", new Item(40 * 1024));
		cache.put("c", new Item(40 * 1024));
		assertNull(cache.get("a"));
		assertNotNull(cache.get("b"));
		assertNotNull(cache.get("c"));
	}

	/** A stored image that does not decode is deleted, downloaded again and shown. */
	@Test
	public void corruptStoredFileIsDownloadedAgain() throws Exception {
		File served = new File("stubs/feeds/image/banner_main.png");
		// The path where the loader keeps banner_main.png: the image directory under the files
		// root, with a .cache suffix.
		File stored = new File(FileDownloader.getFilesRootDirectory(), Config.get(Config.Keys.STORAGE_DIRECTORY_IMAGE) + "/banner_main.png.cache");
		stored.getParentFile().mkdirs();
		// Bytes that cannot decode as an image, so the loader must reject the stored file.
		Files.write(stored.toPath(), "not a png".getBytes());
		DataServer server = Device.serve("stubs/feeds");
		try {
			ImageView view = new ImageView(App.getContext());
			EventDetailViewFiller.fillParticipantLogo(view, "banner_main.png");
			// settle() runs the download and the decode and delivers the bitmap to the view.
			new Device().settle();
			assertShows(served, view);
			// The stored file must now hold the served bytes, so the bad copy was replaced and not
			// only bypassed.
			assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(stored.toPath()));
		} finally {
			server.stop();
		}
	}

	static void assertShows(File png, ImageView view) {
		assertTrue("no image", view.getDrawable() instanceof BitmapDrawable);
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// The centre pixel of the shown bitmap must equal that of the decoded PNG, which tells the
		// served image apart from a blank or default one.
		assertEquals(color(png), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
	}

	static int color(File png) {
		// The file's length is cast to int; readAll read the same file, so the length matches the
		// array.
		Bitmap b = BitmapFactory.decodeByteArray(readAll(png), 0, (int) png.length());
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	private static byte[] readAll(File f) {
		try {
			return Files.readAllBytes(f.toPath());
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static class Item implements Cache.Item<Object> {
		private final int size;

		Item(int size) {
			this.size = size;
		}

		@Override
		public Object getData() {
			return this;
		}

		@Override
		public int getSize() {
			return size;
		}
	}
}
