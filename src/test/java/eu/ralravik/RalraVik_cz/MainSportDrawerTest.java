/*
 * Launches the main screen as if on an older API level, so the sport menu is built as a navigation
 * drawer. The test opens the drawer, picks another sport and checks that the drawer closes. The
 * drawer's open state changes only as its slide animation runs, so after each tap the test
 * advances the main looper and draws frames.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainSportDrawerTest extends MainScreen {

	/** Below config_min_api_level_to_use_sliding_menu the app starts with the drawer kind of menu. */
	@Override
	public void launch() throws Exception {
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is set one below the configured threshold only for the launch. The finally block
		// restores it even when the launch throws, so the value never outlives this method.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Config.getInt(Config.Keys.MIN_API_LEVEL_TO_USE_SLIDING_MENU) - 1);
		try {
			super.launch();
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	/** The drawer opens from the bar's left button; another sport switches the screen and closes it. */
	@Test
	public void drawerOpensAndAnotherSportSwitchesTheScreen() throws Exception {
		assertTrue(SportSlidingMenu.getInstance() instanceof SportSlidingMenu.NavigationDrawerMenuImpl);
		DrawerLayout drawer = (DrawerLayout) activity().findViewById(R.id.drawer_layout);
		tap("#action_bar_left_button");
		frames();
		assertTrue(drawer.isDrawerOpen(activity().findViewById(R.id.left_drawer)));

		tap("Tennis");
		frames();
		assertFalse(drawer.isDrawerOpen(activity().findViewById(R.id.left_drawer)));
		assertEquals("Tennis", title());
		contains("|All Matches|2|6|ATP|Harbour Open|1|3|");
	}

	/** The drawer slides while frames are drawn, as on a device. */
	private void frames() {
		Bitmap bitmap = Bitmap.createBitmap(activity().getWindow().getDecorView().getWidth(), activity().getWindow().getDecorView().getHeight(), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 40; i++) {
			// Each step advances the main looper clock by 20 ms and draws the whole window, so 40
			// steps give 800 ms of animation.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			activity().getWindow().getDecorView().draw(new Canvas(bitmap));
		}
	}
}
