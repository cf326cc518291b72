package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging (GCM API; no
 * registry serves the library), with only the members push/Push.java calls. No push service is
 * rebuilt:
 * - register gives a registration token, made once per install and kept in the app's private
 *   preferences, so later registrations give the same token;
 * - a message is delivered as the real service hands it: a broadcast with the action
 *   com.google.android.c2dm.intent.RECEIVE to the app's receiver (Push.PushBroadcastReceiver),
 *   its data as string extras ("message", "channel", "sign", "event_id") and, for other than
 *   normal messages, an extra "message_type". getMessageType reads such an intent back.
 */
public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String EXTRA_MESSAGE_TYPE = "message_type";
	private static final String PREFS = "gcmStandIn";
	private static final String PREF_TOKEN = "token";

	private static GoogleCloudMessaging instance;

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging(context);
		}
		return instance;
	}

	/**
	 * Blocking in the real API, so called off the main thread; this one answers at once. No
	 * sender id is an error, as with the real service.
	 */
	public synchronized String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IOException("INVALID_SENDER");
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String token = prefs.getString(PREF_TOKEN, null);
		if (token == null) {
			token = "standin-" + UUID.randomUUID().toString();
			prefs.edit().putString(PREF_TOKEN, token).commit();
		}
		return token;
	}

	/**
	 * The type of a received intent: its "message_type" extra, MESSAGE_TYPE_MESSAGE when it has
	 * none, and null for an intent that is not a received message.
	 */
	public String getMessageType(Intent intent) {
		if (intent == null || !ACTION_RECEIVE.equals(intent.getAction())) {
			return null;
		}
		String type = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
