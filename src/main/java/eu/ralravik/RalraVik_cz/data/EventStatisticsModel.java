/*
 * Holds the statistics of one event by period tab: header rows and one Row per statistic, staged
 * and published through the inherited feed methods. Rows are GroupRows, so endFeed flags the last
 * statistic before each header or the end of a tab. Header and Row hand their drawing to
 * EventStatisticsViewFiller.
 */
package eu.ralravik.RalraVik_cz.data;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import eu.ralravik.RalraVik_cz.EventDetailTabFragment;
import eu.ralravik.RalraVik_cz.FakeAdapter;
import eu.ralravik.RalraVik_cz.view.CustomTabhost;
import eu.ralravik.RalraVik_cz.view.EventStatisticsViewFiller;

/**
 * Statistics tab model of event detail: one menu tab per period, each with its statistic rows.
 * Without a menu the rows sit under the null key.
 */
public class EventStatisticsModel extends EventTabListModel<EventStatisticsModel.Row> {

    public EventStatisticsModel(EventModel eventModel) {
        super(eventModel);
    }

    public class Header extends EventDetailTabFragment.TabListable {

        public String title;

        @Override
        public View fillView(LayoutInflater inflater, View v, ViewGroup parent, int position,
                             EventDetailTabFragment.FakeListItemController fakeListItemController, FakeAdapter adapter, CustomTabhost.TabsHelper tabsHelper, ListView listView) {
            // Headers also get their position and the controller, which plain rows are not given.
            return EventStatisticsViewFiller.fillHeaderView(inflater, v, parent, this, position, fakeListItemController);
        }
    }

    /**
     * One statistic: its name and the home and away values as sent, e.g. "55%" and "45%".
     */
    public class Row extends GroupRow {
        public String name;
        /**
         * Values stay as text as sent, so units and percent signs are kept for display.
         */
        public String homeValue;
        public String awayValue;

        @Override
        public View fillView(LayoutInflater inflater, View v, ViewGroup parent, int position,
                             EventDetailTabFragment.FakeListItemController fakeListItemController, FakeAdapter adapter, CustomTabhost.TabsHelper tabsHelper, ListView listView) {
            return EventStatisticsViewFiller.fillRowView(inflater, v, parent, this);
        }
    }
}
