/*
 * Declares Robolectric shadows for TabHost and for TabSpec that have no shadow methods of their
 * own, so the framework's real code runs.
 */
package eu.ralravik.RalraVik_cz;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost and its TabSpec run their own code, as on a device. Robolectric's default shadows
 * of them put the tab indicators into the TabHost instead of its TabWidget (no width, no clicks)
 * and tell the listener of every setCurrentTab, even of the tab already current. Set for every
 * test in robolectric.properties.
 */
@Implements(TabHost.class)
public class DeviceTabHost extends ShadowViewGroup {

	/**
	 * Empty for the same reason: TabSpec keeps its own code.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
