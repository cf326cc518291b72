/*
 * Shows that DialogManager asks its callbacks before hiding the loading overlay. While the overlay
 * stays up, touch input stays disabled and a click on the action bar's left button opens nothing.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import eu.ralravik.RalraVik_cz.EventListActivity.DialogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainDialogVetoTest extends MainScreen {

	/**
	 * While the loading overlay shows, input is off and the sport menu does not open; a callback
	 * answering false to onBeforeHideDialog keeps it up until it lets it go.
	 */
	@Test
	public void aCallbackCanKeepTheLoadingOverlayUp() throws Exception {
		// A one-element array lets the anonymous callback read a flag that the test flips later.
		final boolean[] veto = {true};
		DialogManager manager = App.getInstance().getDialogManager();
		manager.addCallbacks(new DialogManager.Callbacks() {
			@Override
			public boolean onBeforeHideDialog(DialogManager.Types type) {
				return !veto[0];
			}
		});
		App.getInstance().showLoading();
		assertTrue(activity().findViewById(R.id.loading_overlay).isShown());
		assertFalse(manager.isTouchInputEnabled());
		activity().getActionBarLeftButton().performClick();
		device.settle();
		assertFalse(texts().contains("|Tennis|"));

		App.getInstance().hideLoading();
		// The first hideLoading is vetoed, so the manager still reports LOADING as the visible
		// dialog.
		assertEquals(DialogManager.Types.LOADING, manager.getVisibleDialog());
		assertTrue(activity().findViewById(R.id.loading_overlay).isShown());

		// Dropping the veto lets the next hideLoading go through and turns touch input back on.
		veto[0] = false;
		App.getInstance().hideLoading();
		assertFalse(activity().findViewById(R.id.loading_overlay).isShown());
		assertTrue(manager.isTouchInputEnabled());
		tap("#action_bar_left_button");
		contains("|Tennis|2|6|");
	}
}
