package eu.ralravik.RalraVik_cz;

import android.view.View;
import android.view.ViewGroup;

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
}
