package eu.ralravik.RalraVik_cz.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.ralravik.RalraVik_cz.R;
import eu.ralravik.RalraVik_cz.data.SportModel;

/**
 * Fills one sport row of the sport list, recycling the row view when possible.
 */
public class SportListViewFiller extends ViewFiller {

	static class SportViewHolder {

		TextView sportName;
		CounterTextviewCustomFont liveEventsCount;
		CounterTextviewCustomFont todayEventsCount;

	}

	/**
	 * The instanceof check makes a recycled view of another row type get a fresh inflation instead
	 * of a bad cast.
	 */
	public static View fillSportView(LayoutInflater mInflater, View convertView, ViewGroup parent,
			SportModel sport) {

		SportViewHolder mHolder;

		// check if the view already exists if so, no need to inflate and
		// findViewById again!
		if (convertView != null && convertView.getTag() instanceof SportViewHolder) {

			// Get the ViewHolder back to get fast access to the TextViews.
			mHolder = (SportViewHolder) convertView.getTag();

		} else {

			mHolder = new SportViewHolder();

			convertView = mInflater.inflate(R.layout.fragment_sport_list_sport_layout, parent,
					false);
			mHolder.sportName = (TextView) convertView.findViewById(R.id.sport_name);

			mHolder.todayEventsCount = (CounterTextviewCustomFont) convertView
					.findViewById(R.id.today_events_count);
			mHolder.liveEventsCount = (CounterTextviewCustomFont) convertView.findViewById(R.id.live_events_count);

			// The holder is stored in the tag so a recycled row skips inflation and the view
			// lookups.
			convertView.setTag(mHolder);

		}

		mHolder.sportName.setText(sport.getMenuName());

		int liveEventsCount = sport.getLiveEventsCount();

		// hide the live counter when there are no live events
		if (liveEventsCount != 0) {

			mHolder.liveEventsCount.setVisibility(View.VISIBLE);
			mHolder.liveEventsCount.setText(Integer.toString(liveEventsCount));

		} else {
			
			// GONE frees the space; both branches are needed because a recycled row may carry the
			// other state.
			mHolder.liveEventsCount.setVisibility(View.GONE);
		}

		int todayEventsCount = sport.getTodayEventsCount();

		// same for the today counter
		if (todayEventsCount != 0) {

			mHolder.todayEventsCount.setVisibility(View.VISIBLE);
			mHolder.todayEventsCount.setText(Integer.toString(todayEventsCount));

		} else {
			mHolder.todayEventsCount.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
