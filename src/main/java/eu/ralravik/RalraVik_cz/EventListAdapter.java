/*
 * Builds the rows one main tab shows from the app-wide event lists, appending the selected
 * league's link rows when asked. For every row it records the index where that row's header
 * section begins. That index is the sticky header id and also tells fillView whether the row opens
 * its section. restore rebuilds rows and sections and notifies the list, while update refills only
 * visible rows flagged as changed, or falls back to restore when the list asks for it. Tab filter
 * and selected league are read from App on every rebuild, so their changes show only after restore
 * or setShowLinks.
 */
package eu.ralravik.RalraVik_cz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import eu.ralravik.RalraVik_cz.data.EventListEntity;
import eu.ralravik.RalraVik_cz.data.LeagueEntity;
import eu.ralravik.RalraVik_cz.utils.TabTypes;

import java.util.ArrayList;
import java.util.HashMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

/**
 * Rows of one main tab's event list: events under league headers (sport sections on My Games),
 * and, for a selected league, its My Leagues and standings links. A section runs while the rows'
 * header name stays the same.
 */
public class EventListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	/**
	 * A row of the event list.
	 */
	public interface EventListViewListable {
		/**
		 * firstInSection is true for the first row of a header section. In update the view passed
		 * is the row already on screen and parent is null, so the row must be refilled in place.
		 */
		View fillView(LayoutInflater inflater, View convertView, ViewGroup parent, boolean firstInSection, TabTypes tab);

		/**
		 * The adapter clears this flag after every fill, so a true value means the data changed
		 * since the row was last drawn.
		 */
		boolean isUpdated();

		void setUpdated(boolean updated);

		String getHeaderName();

		View fillHeaderView(LayoutInflater inflater, View convertView, ViewGroup parent);

		int getEventRowHeight(boolean firstInSection);

		LeagueEntity getLeague();
	}

	private final LayoutInflater mInflater;
	private final StickyListHeadersListView listView;
	private final TabTypes tab;
	/**
	 * Off by default. While off, restore adds no link rows even when a league is selected.
	 */
	private boolean showLinks = false;
	/**
	 * items and sectionStarts are always replaced together in restore and have the same length.
	 */
	private ArrayList<EventListViewListable> items = new ArrayList<EventListViewListable>();
	/**
	 * sectionStarts[i] is the index of the first row of the section that holds row i.
	 */
	private int[] sectionStarts = new int[0];

	public EventListAdapter(Context context, StickyListHeadersListView listView, TabTypes tab) {
		mInflater = LayoutInflater.from(context);
		this.listView = listView;
		this.tab = tab;
		// Builds the rows at once, so App must already hold its event lists when the adapter is
		// created.
		restore();
	}

	public void setShowLinks(boolean showLinks) {
		this.showLinks = showLinks;
		restore();
	}

	/**
	 * The list the tab shows, with the tab's filter set: My Games have their own list, which
	 * takes in every event loaded; Live keeps the live events; Matches keeps the selected league
	 * (all when none).
	 */
	protected EventListEntity getList() {
		App app = App.getInstance();
		if (tab == TabTypes.MYGAMES) {
			// The My Games list takes in every event of the actual list on each call, before it is
			// returned unfiltered.
			app.getAlterEventList().addDataFromList(app.getActualEventList());
			return app.getAlterEventList();
		}
		HashMap<String, Object> filter = new HashMap<String, Object>();
		if (tab == TabTypes.LIVE_MATCHES) {
			filter.put(EventListEntity.FilterType.bool.getRuleForMethod("isLive"), Boolean.TRUE);
		} else if (app.getEventListSelectedLeague() != null) {
			filter.put(EventListEntity.FilterType.leagueTemplate.getRuleForMethod("getLeague"), app.getEventListSelectedLeague());
		}
		EventListEntity list = app.getActualEventList();
		// The actual list's filter is replaced on every call. With no selected league the map
		// stays empty, so every event passes.
		list.setFilter(filter);
		return list;
	}

	public void restore() {
		// The sorted events are copied, so adding the link rows leaves the list's own collection
		// unchanged.
		ArrayList<EventListViewListable> newItems = new ArrayList<EventListViewListable>(getList().getSortedEvents());
		LeagueEntity league = App.getInstance().getEventListSelectedLeague();
		// Link rows are appended after all events. Their header names decide whether they join the
		// last section or open a new one.
		if (showLinks && league != null) {
			newItems.add(new LeagueEntity.TopLeagueLink(league));
			newItems.add(new LeagueEntity.StandingsLink(league));
		}
		items = newItems;
		sectionStarts = new int[items.size()];
		String lastHeader = null;
		int start = 0;
		for (int i = 0; i < items.size(); i++) {
			String header = items.get(i).getHeaderName();
			// A new section starts when the header differs from the previous row's, with two nulls
			// counted as equal. Headers A, A, null, null, B give starts 0, 0, 2, 2, 4.
			if (i == 0 || (header == null ? lastHeader != null : !header.equals(lastHeader))) {
				start = i;
			}
			sectionStarts[i] = start;
			lastHeader = header;
		}
		notifyDataSetChanged();
	}

	/**
	 * Refills the visible rows whose data changed. When the order may have changed, the whole
	 * list is restored instead.
	 */
	public void update() {
		// When the list reports that order or membership may have changed, refilling in place is
		// not enough.
		if (getList().restoreOnUpdate()) {
			restore();
			return;
		}
		int first = listView.getFirstVisiblePosition();
		int last = listView.getLastVisiblePosition();
		// The size check keeps visible positions from running past the rows.
		for (int pos = first; pos <= last && pos < items.size(); pos++) {
			EventListViewListable item = items.get(pos);
			// Child views are indexed from the first visible row, so position 7 with first 5 is
			// child 2.
			View child = listView.getListChildAt(pos - first);
			// The sticky list wraps each row in a WrapperView. getItem returns the inner row view,
			// which is refilled in place without a new layout pass.
			if (item.isUpdated() && child instanceof WrapperView) {
				item.fillView(mInflater, ((WrapperView) child).getItem(), null, isFirstInSection(pos), tab);
				// Cleared so the next update skips this row until its data changes again.
				item.setUpdated(false);
			}
		}
	}

	protected boolean isFirstInSection(int position) {
		return sectionStarts[position] == position;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable across restore.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EventListViewListable item = items.get(position);
		View view = item.fillView(mInflater, convertView, parent, isFirstInSection(position), tab);
		// Clearing the flag here keeps update from refilling a row that was just drawn.
		item.setUpdated(false);
		return view;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		return items.get(position).fillHeaderView(mInflater, convertView, parent);
	}

	@Override
	public long getHeaderId(int position) {
		// Every row of a section returns the same id, its start index, so the library draws one
		// header per section. With starts 0, 0, 2, rows 0 and 1 share header 0.
		return sectionStarts[position];
	}
}
