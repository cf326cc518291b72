/*
 * Keeps the favourite-events set as a SharedPreferences file whose keys are event ids and whose
 * values are small JSON objects with the start time and sport. add, remove, toggle and removeAll
 * change the file with commit and keep the push channels in step, one channel per event id. After
 * each change they call onChange on every registered callback. check and count read the file
 * directly, and getDay turns a stored start time into a day offset from today.
 */
package eu.ralravik.RalraVik_cz;

import android.content.Context;
import android.content.SharedPreferences;

import eu.ralravik.RalraVik_cz.data.EventEntity;
import eu.ralravik.RalraVik_cz.push.Push;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's favourite events, kept in their own SharedPreferences file: one entry per event id
 * with its start time and sport. Every change notifies the callbacks and the push channels.
 */
public class MyGames {

	private static final String sotrageKey = "myGamesStorrage";
	private static final String START_TIME = "start";
	private static final String SPORT_ID = "sport";

	/**
	 * Opened once when the class loads, so App.getContext() must already return a context by the
	 * first use of MyGames.
	 */
	private static SharedPreferences prefs = App.getContext().getSharedPreferences(sotrageKey, Context.MODE_PRIVATE);
	/**
	 * Copy-on-write, so notifyChange iterates over a snapshot and a callback may add or remove
	 * callbacks from inside onChange.
	 */
	private static CopyOnWriteArrayList<Callbacks> callbacks = new CopyOnWriteArrayList<Callbacks>();

	public static class Callbacks {
		public void onChange() {
		}
	}

	public static void addCallbacks(Callbacks c) {
		// Null and an already registered instance are ignored, so each callback fires once per
		// change.
		if (c != null && !callbacks.contains(c)) {
			callbacks.add(c);
		}
	}

	public static void removeCallbacks(Callbacks c) {
		callbacks.remove(c);
	}

	public static int count() {
		// Only add writes keys into this file, so the size is the number of saved events.
		return prefs.getAll().size();
	}

	public static boolean check(EventEntity event) {
		return event != null && prefs.contains(event.getId());
	}

	public static void add(EventEntity event) {
		JSONObject json = new JSONObject();
		try {
			json.put(START_TIME, event.getStartTime());
			json.put(SPORT_ID, event.getSportId());
		} catch (JSONException e) {
			Kocka.log("MyGames can't store event " + event.getId(), e);
		}
		// commit writes synchronously, so a check right after add already sees the id.
		prefs.edit().putString(event.getId(), json.toString()).commit();
		Push.shared().addChannel(event.getId());
		Push.shared().updateSubscribes();
		notifyChange();
	}

	public static void remove(EventEntity event) {
		// The private overload only drops the entry and its channel, so the single
		// updateSubscribes and notifyChange happen here, after the removal.
		remove(event.getId());
		Push.shared().updateSubscribes();
		notifyChange();
	}

	public static void toggle(EventEntity event) {
		if (check(event)) {
			remove(event);
		} else {
			add(event);
		}
	}

	public static void removeAll() {
		// The ids are copied into a list before any removal starts. Each private remove drops only
		// its entry and channel, and the subscription update and notification run once after the
		// loop rather than once per event.
		for (String id : getIds()) {
			remove(id);
		}
		Push.shared().updateSubscribes();
		notifyChange();
	}

	private static void remove(String id) {
		prefs.edit().remove(id).commit();
		Push.shared().removeChannel(id);
	}

	private static ArrayList<String> getIds() {
		return new ArrayList<String>(prefs.getAll().keySet());
	}

	/**
	 * Day offset of the saved game's start from today; 0 for an unknown game.
	 */
	public static int getDay(EventEntity event) {
		if (!check(event)) {
			return 0;
		}
		// Uses the start time stored when the game was added, not the event's current start time.
		return getDayOffset(getInt(event.getId(), START_TIME));
	}

	private static int getInt(String id, String key) {
		try {
			// A missing id reads as "{}" and a missing key gives optInt's 0; unparsable JSON also
			// gives 0.
			return new JSONObject(prefs.getString(id, "{}")).optInt(key);
		} catch (JSONException e) {
			return 0;
		}
	}

	/**
	 * Whole calendar days between today and the given time (seconds), in local time.
	 */
	private static int getDayOffset(int utime) {
		Calendar today = Calendar.getInstance();
		Calendar day = Calendar.getInstance();
		// Seconds to milliseconds; the long multiplier keeps the product in long instead of int.
		day.setTimeInMillis(utime * 1000L);
		// Both dates move to local noon, so their difference is whole days give or take a
		// daylight-saving hour, which the rounding absorbs. Across a clock change, tomorrow noon
		// minus today noon is 23 or 25 hours, that is 0.96 or 1.04 days, and both round to 1.
		for (Calendar c : new Calendar[]{today, day}) {
			c.set(Calendar.HOUR_OF_DAY, 12);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
		}
		// Past days give negative offsets: yesterday gives -1.
		return Math.round((day.getTimeInMillis() - today.getTimeInMillis()) / 86400000f);
	}

	private static void notifyChange() {
		for (Callbacks c : callbacks) {
			c.onChange();
		}
	}
}
