/*
 * Checks that the package's launcher intent targets SplashScreenActivity. Given a bundle under
 * ACTIVITY_SETTINGS_BUNDLE, that activity must start EventListActivity with the bundle's event id
 * unchanged and then finish itself.
 */
package eu.ralravik.RalraVik_cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

	@Test
	public void launcherHandsOnToMainActivityWithNotificationBundle() {
		Intent launch = App.getContext().getPackageManager().getLaunchIntentForPackage(App.getContext().getPackageName());
		assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
		Bundle bundle = new Bundle();
		bundle.putString("ACTIVITY_SETTINGS_BUNDLE_EVENT_ID", "abc");
		launch.putExtra("ACTIVITY_SETTINGS_BUNDLE", bundle);

		// setup takes the activity through create, start and resume, so whatever it starts on
		// launch is already recorded by its shadow.
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(EventListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("abc", next.getBundleExtra("ACTIVITY_SETTINGS_BUNDLE").getString("ACTIVITY_SETTINGS_BUNDLE_EVENT_ID"));
		assertTrue(splash.isFinishing());
	}
}
