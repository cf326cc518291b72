/*
 * Builds the rows of a date list and marks the row that matches the app's current day. getView
 * discards any supplied convertView and inflates a fresh row each time, so its highlight, shadows
 * and Boolean tag are worked out anew. The row at position calendarRange, or one whose label
 * equals the translated today string, is drawn in bold.
 */
package eu.ralravik.RalraVik_cz;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import eu.ralravik.RalraVik_cz.view.TextViewCustomFont;

public class CalendarAdapter extends ArrayAdapter<String> {
	private LayoutInflater inflater;
	/**
	 * Offset between list position and day number, read once from CALENDAR_RANGE at construction.
	 */
	int calendarRange;

	public CalendarAdapter(Activity activity, int textViewResourceId, String[] objects) {
		super(activity, textViewResourceId, objects);
		inflater = LayoutInflater.from(activity);
		calendarRange = Common.parseIntSafe(Config.get(Config.Keys.CALENDAR_RANGE));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// With calendarRange 7 and getDay() 0, position 7 gets the selected layout and tag
			// true; positions 6 and 8 get the plain layout.
			if (position - calendarRange == App.getInstance().getDay()) {
				convertView = inflater.inflate(R.layout.listview_calendar_menu_date_selected_layout, parent, false);
				convertView.setBackgroundResource(R.drawable.calendar_selected_bg);
				convertView.setTag(true);
			}
			else {
				convertView = inflater.inflate(R.layout.listview_calendar_menu_date_layout, parent, false);
				convertView.setTag(false);
			}

			// Neighbours of the selected row get shadows: with range 7 and day 0, position 8 gets
			// the bottom shadow and position 6 the top shadow.
			if (position - calendarRange == App.getInstance().getDay() + 1) {
				convertView.setBackgroundResource(R.drawable.calendar_bottom_shadow);
			}
			else if (position - calendarRange == App.getInstance().getDay() - 1) {
				convertView.setBackgroundResource(R.drawable.calendar_top_shadow);
			}
		}
		catch (Throwable e) {
			Kocka.log("Problem with setting background on calendar row.", e);
		}
		// Tests the raw position, not the selected day, so the middle row is bold even when
		// another day is selected.
		if (position == calendarRange || getItem(position).equals(Translate.get("TRANS_DAY_TODAY"))) {
			((TextViewCustomFont) convertView.findViewById(R.id.date_string)).setFontWeight(TextViewCustomFont.FontWeight.bold);
		}
		((TextView) convertView.findViewById(R.id.date_string)).setText(getItem(position));

		return convertView;
	}
}
