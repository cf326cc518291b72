/*
 * Reads configuration stored as Android resources, each addressed by a Keys constant that holds
 * its resource id. Values come back as raw strings or as booleans, ints, string maps or string
 * lists. getMap and getList parse the resource text as JSON through the nested JsonHelper and keep
 * only entries whose value is a String. Every read goes through App.getContext(), so that context
 * must be ready before any getter is called.
 */
package eu.ralravik.RalraVik_cz;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Config {

	/**
	 * Only the exact text "1" counts as true; "true" or "01" give false.
	 */
	public static Boolean getBool(Keys key) {
		return App.getContext().getString(key.getResourceId()).equals("1");
	}
	
	public static String get(Keys key) {
		return App.getContext().getString(key.getResourceId());
	}

	/**
	 * The resource text is turned into a number by Common.parseIntSafe.
	 */
	public static int getInt(Keys key) {
		return Common.parseIntSafe(App.getContext().getString(key.getResourceId()));
	}

	/**
	 * For a resource such as {"a":"x","b":2,"c":{}} the result is {a=x}, because numbers and
	 * nested objects are skipped. If parsing throws, the exception is swallowed and an empty map
	 * is returned.
	 */
	public static Map<String, String> getMap(Keys key) {
		Map<String, String> ret = new HashMap<String, String>();
		try {
			Map<String, Object> map = JsonHelper.toMap(get(key));
		
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				if (entry.getValue() instanceof String) {
					ret.put(entry.getKey(), (String) entry.getValue());
				}
			}
				
		} catch (Exception e) {
		}
		return ret;
	}
	
	/**
	 * For ["a",1,"b"] the result is [a, b]. Text that is not a JSON array makes toList throw, and
	 * the list comes back empty.
	 */
	public static List<String> getList(Keys key) {
		List<String> ret = new ArrayList<String>();
		try {
			List list = JsonHelper.toList(get(key));
		
			for (Object item : list) {
				if (item instanceof String) {
					ret.add((String) item);
				}
			}
				
		} catch (Exception e) {
		}
		return ret;
	}
	
	/**
	 * Each constant carries the id of the resource that holds its value.
	 */
	public enum Keys {
		
		APP_NAME(R.string.app_name),
		DEFAULT_APP_LOCALE(R.string.config_default_app_locale),
		LANGUAGE(R.string.config_language),
		APP_GIT_VERSION(R.string.config_appGitVersion),
		DATA_URL(R.string.config_dataUrl),
		CALENDAR_RANGE(R.string.config_calendarRange),
		PROJECT_TYPE(R.string.config_projectType),
		ZONE_MAIN(R.string.config_zoneMain),
		ZONE_DETAIL(R.string.config_zoneDetail),
		LINK_AFFILIATE(R.string.config_affiliate_url),
		GA_CODE(R.string.config_ga_trackingId),
		FEED_SIGN(R.string.config_feedSign),
		ODDS_FORMAT(R.string.config_oddsFormat),
		ODDS_FORMATS(R.string.config_oddsFormats),
		UPDATE_INTERVAL(R.string.config_updaterInterval),
		STORAGE_DIRECTORY(R.string.config_storageDirectory),
		STORAGE_DIRECTORY_IMAGE(R.string.config_storageDirectoryImage),
		LINK_IMAGE(R.string.config_link_image),
		LINK_BOOKAMKER_IMAGE(R.string.config_link_bookmaker_image),
		LINK_BANNER(R.string.config_link_banner),
		EVENT_DETAIL_PARTICIPANT_IMAGE_SMALLER_SIZE(R.string.config_event_detail_participant_image_smaller_size),
		EVENT_DETAIL_PARTICIPANT_IMAGE_SMALLER_SIZE_PADDING(R.string.config_event_detail_participant_image_smaller_size_padding),
		EVENT_DETAIL_PARTICIPANT_IMAGE_DIVIDER(R.string.config_event_detail_participant_image_divider),
		MIDNIGHT_REFRESH_INTERVAL(R.string.config_midnight_refresh_interval),
		MIN_API_LEVEL_TO_USE_SLIDING_MENU(R.integer.config_min_api_level_to_use_sliding_menu),
		FOLLOW_US(R.string.config_followUs),
		COTACT_URL(R.string.config_contactUrl),
		PUSH_URL(R.string.config_pushUrl),
		BETSLIP_ENABLED(R.string.config_betslipEnablede),
		AFFILIATE_ENABLED(R.string.config_affiliateEnabled),
		;

		private int resourceId;

		Keys(int resourceId) {
			this.resourceId = resourceId;
		}
		
		public int getResourceId() {
			return resourceId;
		}
	}
	
	/**
	 * Converts between org.json objects and plain Java maps and lists.
	 */
	private static class JsonHelper {

		/**
		 * Converts a map or iterable to its JSON form; other objects are returned as they are.
		 */
		public static Object toJSON(Object object) throws JSONException {

			// Map values are converted recursively, but the elements of an iterable are put into
			// the array as they are.
			if (object instanceof Map) {
				JSONObject json = new JSONObject();
				Map map = (Map) object;
				for (Object key : map.keySet()) {
					json.put(key.toString(), toJSON(map.get(key)));
				}
				return json;
			} else if (object instanceof Iterable) {
				JSONArray json = new JSONArray();
				for (Object value : ((Iterable)object)) {
					json.put(value);
				}
				return json;
			} else {
				return object;
			}
		}

		public static JSONObject fromJSON(String encodedJson)
				throws JSONException {
			// Text whose top-level value is not an object makes the cast throw ClassCastException;
			// in getMap the catch turns that into an empty map.
			return (JSONObject) new JSONTokener(encodedJson).nextValue();
		}

		public static boolean isEmptyObject(JSONObject object) {
			// names() returns null when the object has no keys.
			return object.names() == null;
		}

		public static Map<String, Object> getMap(JSONObject object, String key)
				throws JSONException {
			return toMap(object.getJSONObject(key));
		}

		public static Map<String, Object> toMap(String encodedJson) throws JSONException {
			JSONObject json = fromJSON(encodedJson);
			return toMap(json);
		}
		
		public static Map<String, Object> toMap(JSONObject object)
				throws JSONException {
			Map<String, Object> map = new HashMap<String, Object>();

			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// Nested values go through fromJson, so a nested object becomes a Map and a nested
				// array a List.
				map.put(key, fromJson(object.get(key)));
			}
			return map;
		}

		public static List toList(String encodedJson) throws JSONException {
			// Text that is not a JSON array makes the JSONArray constructor throw JSONException.
			JSONArray json = new JSONArray(encodedJson);
			return toList(json);
		}

		public static List toList(JSONArray array) throws JSONException {
			List list = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				list.add(fromJson(array.get(i)));
			}
			return list;
		}

		private static Object fromJson(Object o) throws JSONException {
			// JSONObject.NULL is mapped to Java null, so a JSON null becomes a null value in the
			// result.
			if (o == JSONObject.NULL) {
				return null;
			} else if (o instanceof JSONObject) {
				return toMap((JSONObject) o);
			} else if (o instanceof JSONArray) {
				return toList((JSONArray) o);
			} else
				return o;
		}
	}

}
