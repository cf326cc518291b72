/*
 * Binds the statistics list with the same view-holder reuse as the other fillers. For each row,
 * the home and away texts are shown unchanged, while parseValue pulls the first number out of
 * each. setShare writes the two resulting fractions as layout weights of the two bars, so the bars
 * divide their space in proportion to the values. Headers treat position 0 the same way the
 * standings headers do.
 */
package eu.ralravik.RalraVik_cz.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.ralravik.RalraVik_cz.EventDetailTabFragment;
import eu.ralravik.RalraVik_cz.R;
import eu.ralravik.RalraVik_cz.data.EventStatisticsModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static binders of the statistics tab: group headers and one row per statistic, with the home
 * and away values and two bars that split the sum of both values between the sides.
 */
public class EventStatisticsViewFiller extends ViewFiller {

	/**
	 * Matches digits with an optional decimal part. No sign or thousands separator is read, so
	 * "-3" gives 3 and "1,200" gives 1.
	 */
	private static final Pattern numberPattern = Pattern.compile("\\d+(\\.\\d+)?");

	public static View fillHeaderView(LayoutInflater inflater, View convertView, ViewGroup parent, EventStatisticsModel.Header model, int position,
									  EventDetailTabFragment.FakeListItemController fakeListItemController) {
		HeaderViewHolder holder;
		if (convertView != null && convertView.getTag() instanceof HeaderViewHolder) {
			holder = (HeaderViewHolder) convertView.getTag();
		} else {
			holder = new HeaderViewHolder();
			convertView = inflater.inflate(R.layout.fragment_event_detail_tab_statistics_header_layout, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.fragment_event_detail_tab_statistics_header_textView_title);
			convertView.setTag(holder);
		}
		holder.title.setText(model.title);
		// Only the header at position 0 gets the first-header background; when a controller is
		// given, it also receives setTransparentBackgroundResource(false).
		if (position == 0) {
			if (fakeListItemController != null) {
				fakeListItemController.setTransparentBackgroundResource(false);
			}
			convertView.setBackgroundResource(R.drawable.event_list_bg_all_leagues_header_first);
		} else {
			convertView.setBackgroundResource(R.drawable.event_list_bg_all_leagues_header);
		}
		return convertView;
	}

	public static View fillRowView(LayoutInflater inflater, View convertView, ViewGroup parent, EventStatisticsModel.Row model) {
		RowViewHolder holder;
		if (convertView != null && convertView.getTag() instanceof RowViewHolder) {
			holder = (RowViewHolder) convertView.getTag();
		} else {
			holder = new RowViewHolder();
			convertView = inflater.inflate(R.layout.fragment_event_detail_tab_statistics_row_layout, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.fragment_event_detail_tab_statistics_row_textView_name);
			holder.homeValue = (TextView) convertView.findViewById(R.id.fragment_event_detail_tab_statistics_row_textView_home);
			holder.awayValue = (TextView) convertView.findViewById(R.id.fragment_event_detail_tab_statistics_row_textView_away);
			holder.homeBar = convertView.findViewById(R.id.fragment_event_detail_tab_statistics_row_view_homeBar);
			holder.awayBar = convertView.findViewById(R.id.fragment_event_detail_tab_statistics_row_view_awayBar);
			holder.divider = convertView.findViewById(R.id.fragment_event_detail_tab_statistics_row_view_divider);
			convertView.setTag(holder);
		}

		holder.name.setText(model.name);
		holder.homeValue.setText(model.homeValue == null ? "" : model.homeValue);
		holder.awayValue.setText(model.awayValue == null ? "" : model.awayValue);

		// Example: "60%" and "40%" give 60 and 40, so the shares are 0.6 and 0.4. When both values
		// parse to 0, for instance texts without a number, both weights stay 0 and no division by
		// zero occurs.
		double home = parseValue(model.homeValue);
		double away = parseValue(model.awayValue);
		float homeShare = 0;
		float awayShare = 0;
		if (home + away > 0) {
			homeShare = (float) (home / (home + away));
			awayShare = (float) (away / (home + away));
		}
		setShare(holder.homeBar, homeShare);
		setShare(holder.awayBar, awayShare);

		// Both visibility states are set, so a recycled row never keeps the divider state of the
		// row it showed before.
		holder.divider.setVisibility(model.lastInGroup ? View.GONE : View.VISIBLE);
		return convertView;
	}

	/**
	 * The first number in a value: "55%" gives 55, "1.5" gives 1.5; none gives 0.
	 */
	static double parseValue(String value) {
		if (value == null) {
			return 0;
		}
		Matcher m = numberPattern.matcher(value);
		// Double.parseDouble cannot fail here, because the pattern only matches digits, optionally
		// followed by a point and more digits.
		return m.find() ? Double.parseDouble(m.group()) : 0;
	}

	private static void setShare(View bar, float share) {
		// The bars must sit in a LinearLayout or this cast fails. Setting the params again is what
		// makes the changed weight take effect in a new layout pass.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bar.getLayoutParams();
		lp.weight = share;
		bar.setLayoutParams(lp);
	}

	static class HeaderViewHolder {
		TextView title;
	}

	static class RowViewHolder {
		TextView name;
		TextView homeValue;
		TextView awayValue;
		View homeBar;
		View awayBar;
		View divider;
	}
}
