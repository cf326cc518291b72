/*
 * Models an event's TV tab as a header row and rows that each carry a broadcasts string, with
 * every row drawn through EventTvViewFiller. Both lists stay null until assigned.
 */
package eu.ralravik.RalraVik_cz.data;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import eu.ralravik.RalraVik_cz.EventDetailTabFragment;
import eu.ralravik.RalraVik_cz.FakeAdapter;
import eu.ralravik.RalraVik_cz.view.CustomTabhost;
import eu.ralravik.RalraVik_cz.view.EventTvViewFiller;

import java.util.ArrayList;

public class EventTvModel {

    public ArrayList<EventDetailTabFragment.TabListableInterface> dataList;
    public ArrayList<EventDetailTabFragment.TabListableInterface> parsedDataList;

    public Row parsedRow;

    /**
     * Carries no data of its own, so the filler only receives the inflater, the recycled view and
     * the parent.
     */
    public class Header extends EventDetailTabFragment.TabListable {

        @Override
        public View fillView(LayoutInflater mInflater, View rowView, ViewGroup parent, int pos,
                EventDetailTabFragment.FakeListItemController fakes, FakeAdapter fAdapt, CustomTabhost.TabsHelper tHelper,
                ListView listView) {
            return EventTvViewFiller.fillHeaderView(mInflater, rowView, parent);
        }

    }

    /**
     * A single row whose broadcasts text is handed to the filler through the row object itself.
     */
    public class Row extends EventDetailTabFragment.TabListable {

        public String broadcasts;

        @Override
        public View fillView(LayoutInflater mInflater, View rowView, ViewGroup parent, int pos,
                EventDetailTabFragment.FakeListItemController fakes, FakeAdapter fAdapt, CustomTabhost.TabsHelper tHelper,
                ListView listView) {
            return EventTvViewFiller.fillRowView(mInflater, rowView, parent, this);
        }

    }

}
