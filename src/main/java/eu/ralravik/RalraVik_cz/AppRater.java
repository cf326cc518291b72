/*
 * Sends the user to the app's store page, using the store app's market link and falling back to
 * the store's web page when no app handles that link.
 */
package eu.ralravik.RalraVik_cz;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's page in the store.
 */
public class AppRater {

	public static void rateApp(Activity activity) {
		String packageName = activity.getPackageName();
		try {
			// Both links carry the app's own package name as the id.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			// no store app: the web page of the store
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
		}
	}
}
