/*
 * Shows the splash layout and at once starts the event list, then finishes itself. It passes on
 * the settings bundle only when the launching intent carried one.
 */
package eu.ralravik.RalraVik_cz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: shows the logo, then hands on to the main screen with the notification's extra.
 */
public class SplashScreenActivity extends Activity {

	public static final String ACTIVITY_SETTINGS_BUNDLE = "ACTIVITY_SETTINGS_BUNDLE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);

		Intent intent = new Intent(this, EventListActivity.class);
		Bundle bundle = getIntent().getBundleExtra(ACTIVITY_SETTINGS_BUNDLE);
		if (bundle != null) {
			intent.putExtra(ACTIVITY_SETTINGS_BUNDLE, bundle);
		}
		// CLEAR_TOP with SINGLE_TOP reuses an existing event list activity and clears whatever
		// sits above it, instead of stacking a second one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		// Finishing removes the splash from the back stack, so Back from the list does not return
		// here.
		finish();
	}
}
