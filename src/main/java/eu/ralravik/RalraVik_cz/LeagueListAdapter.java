/*
 * Lists the leagues that the actual event list sorts for the leagues screen, filling each row from
 * the league's model through LeagueListViewFiller. Every row returns header id 0, so the sticky
 * list has a single section whose header is an empty plain View. Rows change only on restore,
 * which swaps in the new list and notifies. Until the first restore the list is empty.
 */
package eu.ralravik.RalraVik_cz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import eu.ralravik.RalraVik_cz.data.LeagueEntity;
import eu.ralravik.RalraVik_cz.view.LeagueListViewFiller;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The day's competitions of the current sport, one row per league template, under one empty
 * header.
 */
public class LeagueListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	private final Context mContext;
	private final LayoutInflater mInflater;
	private ArrayList<LeagueEntity> leagues = new ArrayList<LeagueEntity>();

	public LeagueListAdapter(Context context, StickyListHeadersListView listView) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void restore() {
		// The returned list is kept as is, with no copy made here.
		leagues = App.getInstance().getActualEventList().getSortedLeaguesForLeaguesFragment();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return leagues.size();
	}

	@Override
	public LeagueEntity getItem(int position) {
		return leagues.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return LeagueListViewFiller.fillLeaguesFragment(mInflater, convertView, parent, leagues.get(position).getModel());
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// A recycled header is reused unchanged, since the header shows nothing.
		return convertView != null ? convertView : new View(mContext);
	}

	@Override
	public long getHeaderId(int position) {
		// One id for all rows gives one section over the whole list.
		return 0;
	}
}
