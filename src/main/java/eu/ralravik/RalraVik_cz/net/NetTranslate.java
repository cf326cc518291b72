/*
 * Resolves the resource id by name through getIdentifier on each call, so the key "X" looks for
 * "NET_X" in the app package.
 */
package eu.ralravik.RalraVik_cz.net;

import eu.ralravik.RalraVik_cz.App;

/**
 * Labels that may be missing: the string resource "NET_"+key, or null when there is none.
 */
public class NetTranslate {

	public static String get(String key) {
		int id = App.getContext().getResources().getIdentifier("NET_" + key, "string", App.getContext().getPackageName());
		if (id == 0) {
			return null;
		}
		return App.getContext().getString(id);
	}
}
