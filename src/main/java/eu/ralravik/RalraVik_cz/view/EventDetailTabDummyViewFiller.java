/*
 * Gives the list a blank row from its own layout, reusing a recycled view only when that view was
 * built here.
 */
package eu.ralravik.RalraVik_cz.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.ralravik.RalraVik_cz.EventDetailTabFragment;
import eu.ralravik.RalraVik_cz.FakeAdapter;
import eu.ralravik.RalraVik_cz.R;

/**
 * The empty row of list items that have no filler of their own.
 */
public class EventDetailTabDummyViewFiller extends ViewFiller {

	public static View fillView(LayoutInflater inflater, View convertView, ViewGroup parent, EventDetailTabFragment.TabListable item, int position,
								EventDetailTabFragment.FakeListItemController fakeListItemController, FakeAdapter fakeAdapter) {
		// The empty holder class only marks views of this layout, so views of other row types are
		// never reused here; the item, position and controller arguments are not read.
		if (convertView != null && convertView.getTag() instanceof DummyViewHolder) {
			return convertView;
		}
		convertView = inflater.inflate(R.layout.fragment_event_detail_tab_dummy_row_layout, parent, false);
		convertView.setTag(new DummyViewHolder());
		return convertView;
	}

	static class DummyViewHolder {
	}
}
