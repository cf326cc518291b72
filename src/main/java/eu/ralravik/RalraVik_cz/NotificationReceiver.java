/*
 * Opens the app for a notification broadcast. It reads the event id, wraps it in a settings
 * bundle, and starts the splash screen in a new task with that bundle. It also sends the same
 * bundle by local broadcast so a running EventListActivity can react.
 */
package eu.ralravik.RalraVik_cz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

public class NotificationReceiver extends BroadcastReceiver {

	public static final String INTENT_EXTRA_EVENT_ID = "INTENT_EXTRA_EVENT_ID";
	public static final String INTENT_ACTION_EVENT_ID = "INTENT_ACTION_EVENT_ID";

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent mainActivityIntent = new Intent(context, SplashScreenActivity.class);
		
		String eventId = intent.getStringExtra(INTENT_EXTRA_EVENT_ID);
		
		Bundle bundle = getBundle(eventId);
		mainActivityIntent.putExtra(SplashScreenActivity.ACTIVITY_SETTINGS_BUNDLE, bundle);
		// A receiver's context is not an activity, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(mainActivityIntent);
		
		Intent eventListActivityIntent = new Intent(EventListActivity.INTENT_ACTION_NOTIFICATION_OPENED);
		eventListActivityIntent.putExtra(EventListActivity.ACTIVITY_SETTINGS_BUNDLE, bundle);
		LocalBroadcastManager.getInstance(context).sendBroadcast(eventListActivityIntent);
	}


	protected Bundle getBundle(String eventId) {
		Bundle bundle = new Bundle();
		// A missing extra gives a null id, which is stored as is.
		bundle.putString(EventListActivity.ACTIVITY_SETTINGS_BUNDLE_EVENT_ID, eventId);
		return bundle;
	}

}
