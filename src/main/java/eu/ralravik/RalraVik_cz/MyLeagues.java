/*
 * Stores favourite leagues as boolean true entries in their own SharedPreferences file, keyed by
 * sport and template id. After each toggle it tells registered callbacks which template id
 * changed. A league counts as a favourite only while its key exists, since toggling off removes
 * the key rather than storing false.
 */
package eu.ralravik.RalraVik_cz;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's favourite ("top") leagues per sport, kept in their own SharedPreferences file under
 * the key sportId + "_" + templateId. Favourites sort first in the lists.
 */
public class MyLeagues {

	private static final String sotrageKey = "myLeaguesStorrage";

	private static SharedPreferences prefs = App.getContext().getSharedPreferences(sotrageKey, Context.MODE_PRIVATE);
	private static CopyOnWriteArrayList<Callbacks> callbacks = new CopyOnWriteArrayList<Callbacks>();

	public static class Callbacks {
		/**
		 * @param changedTemplateIds template ids of the leagues that were added or removed
		 */
		public void onChange(String[] changedTemplateIds) {
		}
	}

	public static void addCallbacks(Callbacks c) {
		// Null and duplicate registrations are ignored, so each callback is told once per toggle.
		if (c != null && !callbacks.contains(c)) {
			callbacks.add(c);
		}
	}

	public static void removeCallbacks(Callbacks c) {
		callbacks.remove(c);
	}

	public static boolean isTopLeague(int sportId, String templateId) {
		// A null template id is never a favourite, and an absent key reads as false.
		return templateId != null && prefs.getBoolean(getKey(sportId, templateId), false);
	}

	public static void toggle(int sportId, String templateId) {
		if (isTopLeague(sportId, templateId)) {
			prefs.edit().remove(getKey(sportId, templateId)).commit();
		} else {
			prefs.edit().putBoolean(getKey(sportId, templateId), true).commit();
		}
		for (Callbacks c : callbacks) {
			// Each callback gets its own one-element array holding the toggled template id.
			c.onChange(new String[]{templateId});
		}
	}

	private static String getKey(int sportId, String templateId) {
		// Sport 1 and template "abc" give the key "1_abc".
		return sportId + "_" + templateId;
	}
}
