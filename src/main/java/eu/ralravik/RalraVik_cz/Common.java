/*
 * Static helpers used by the parsers and views: lenient number parsing, dp, sp and px conversion
 * against the app's display metrics, view margin, padding and background tweaks, a lazily built
 * collator, and enums that map the feeds' numeric idents to duel sides and tennis ball kinds.
 */
package eu.ralravik.RalraVik_cz;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.text.Collator;
import java.util.Calendar;
import java.util.Locale;

/**
 * Small helpers shared by the parsers and views.
 */
public class Common {

	/**
	 * 0 when the text is null or not a number.
	 */
	public static int parseIntSafe(String s) {
		return parseIntSafe(s, 0);
	}

	/**
	 * Any exception gives the default, including the NullPointerException from trim on a null
	 * string; for example " 12 " gives 12 and "x" gives def.
	 */
	public static int parseIntSafe(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static void setMargins(View v, int l, int t, int r, int b) {
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) v.getLayoutParams()).setMargins(l, t, r, b);
			v.requestLayout();
		}
	}

	/**
	 * Parts of s split by the regular expression.
	 */
	public static String[] splitBy(String s, String regex) {
		// The pattern is a regular expression, so "." would match any character; trailing empty
		// parts are dropped by String.split.
		return s.split(regex);
	}

	/**
	 * Hours of the device's time zone from UTC, a part of the feed names.
	 */
	public static int getTimeZoneHoursOffset() {
		return Time.getHoursOffset();
	}

	/**
	 * The memory this process may use, in kilobytes.
	 */
	public static int maxMemory() {
		// Integer division by 1024: for example, 268435456 bytes gives 262144.
		return (int) (Runtime.getRuntime().maxMemory() / 1024);
	}

	/**
	 * Sets the background and keeps the view's padding, which a background can replace.
	 */
	public static void setBackgroundResource(View v, int resId) {
		// The padding is read before the background is set, because setting the background can
		// replace it.
		int left = v.getPaddingLeft();
		int top = v.getPaddingTop();
		int right = v.getPaddingRight();
		int bottom = v.getPaddingBottom();
		v.setBackgroundResource(resId);
		v.setPadding(left, top, right, bottom);
	}

	/**
	 * The date put into the "last/next match" texts.
	 */
	public static String getNoMatchFoundDate(Calendar calendar) {
		return Time.get(calendar.getTimeInMillis(), Time.Formats.DATE);
	}

	private static Collator collator;

	/**
	 * Collator of the default locale, for the sort keys.
	 */
	public static synchronized Collator getCollator() {
		// Built once with the locale current at the first call; a later change of the default
		// locale does not affect it.
		if (collator == null) {
			collator = Collator.getInstance(Locale.getDefault());
		}
		return collator;
	}

	private static DisplayMetrics getDisplayMetrics() {
		return App.getContext().getResources().getDisplayMetrics();
	}

	public static int getDisplayWidth() {
		return getDisplayMetrics().widthPixels;
	}

	public static float pixelsToDp(int px) {
		// For example, 300 px at density 2.0 gives 150.0 dp.
		return px / getDisplayMetrics().density;
	}

	public static int dimensionToPx(int dp) {
		// The cast truncates the fraction: 10 dp at density 1.5 gives 15, and at density 1.33
		// gives 13.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics());
	}

	/**
	 * A number with an optional unit: dp or dip (the default), sp or px.
	 */
	public static int dimensionToPx(String dim) {
		// Lowercased with Locale.US so that the unit checks do not depend on the device's locale.
		String value = dim.trim().toLowerCase(Locale.US);
		int unit = TypedValue.COMPLEX_UNIT_DIP;
		if (value.endsWith("px")) {
			unit = TypedValue.COMPLEX_UNIT_PX;
			value = value.substring(0, value.length() - 2);
		} else if (value.endsWith("sp")) {
			unit = TypedValue.COMPLEX_UNIT_SP;
			value = value.substring(0, value.length() - 2);
		} else if (value.endsWith("dip")) {
			value = value.substring(0, value.length() - 3);
		} else if (value.endsWith("dp")) {
			value = value.substring(0, value.length() - 2);
		}
		float number;
		try {
			number = Float.parseFloat(value.trim());
		} catch (NumberFormatException e) {
			// A value that is not a number after the unit is removed, such as "abcpx", gives 0 px.
			number = 0;
		}
		return (int) TypedValue.applyDimension(unit, number, getDisplayMetrics());
	}

	/**
	 * "1-2-3" gives {1, 2, 3}.
	 */
	public static int[] splitDisproportion(String s) {
		// '-' is the separator, so negative numbers cannot be expressed; a part that is not a
		// number gives 0, so "1-x-3" gives {1, 0, 3}.
		String[] parts = s.split("-");
		int[] result = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			result[i] = parseIntSafe(parts[i]);
		}
		return result;
	}

	/**
	 * Sides of a duel (and a draw), with the idents the feeds use.
	 */
	public enum ParticipantTypes {
		/**
		 * The ident is the number the feeds use; DRAW is 0.
		 */
		HOME(1), AWAY(2), DRAW(0);

		private int ident;

		ParticipantTypes(int ident) {
			this.ident = ident;
		}

		public int getIdent() {
			return ident;
		}

		/**
		 * Null for an unknown ident.
		 */
		public static ParticipantTypes getByIdent(int ident) {
			// A linear search over the constants; an ident such as 5 gives null, which callers
			// must handle.
			for (ParticipantTypes type : values()) {
				if (type.ident == ident) {
					return type;
				}
			}
			return null;
		}
	}

	/**
	 * Break, set and match balls of tennis.
	 */
	public enum TBallsTypes {
		BP(1), SP(2), MP(3);

		private int ident;

		TBallsTypes(int ident) {
			this.ident = ident;
		}

		/**
		 * Null for an unknown ident.
		 */
		public static TBallsTypes getByIdent(int ident) {
			// The same lookup as in ParticipantTypes: an ident outside 1 to 3 gives null.
			for (TBallsTypes type : values()) {
				if (type.ident == ident) {
					return type;
				}
			}
			return null;
		}
	}
}
