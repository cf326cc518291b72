/*
 * Holds the odds comparison of one event: header rows and one Row per bookmaker with three odds
 * Cells, staged and published through the inherited feed methods. Rows are GroupRows, so endFeed
 * marks the last bookmaker before each header or tab end. Headers are drawn with their position by
 * EventOddsViewFiller.
 */
package eu.ralravik.RalraVik_cz.data;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import eu.ralravik.RalraVik_cz.EventDetailTabFragment;
import eu.ralravik.RalraVik_cz.FakeAdapter;
import eu.ralravik.RalraVik_cz.view.CustomTabhost;
import eu.ralravik.RalraVik_cz.view.EventOddsViewFiller;

/**
 * Odds comparison tab model of event detail. Rows are keyed by menu tab; without a menu they sit
 * under the null key.
 */
public class EventOddsModel extends EventTabListModel<EventOddsModel.Row> {

    public EventOddsModel(EventModel eventModel) {
        super(eventModel);
    }

    /**
     * One odds value with the name suffix of its movement arrow ("arrow_" + imagePrefix).
     */
    public class Cell {
        public String value;
        /**
         * Null in the placeholder cells, which have no arrow name.
         */
        public String imagePrefix;

        public Cell(String value, String imagePrefix) {
            this.value = value;
            this.imagePrefix = imagePrefix;
        }
    }

    public class Header extends EventDetailTabFragment.TabListable {

        public String title;

        @Override
        public View fillView(LayoutInflater inflater, View v, ViewGroup parent, int position,
                             EventDetailTabFragment.FakeListItemController fakeListItemController, FakeAdapter adapter, CustomTabhost.TabsHelper tabsHelper, ListView listView) {
            // Headers also get their position and the controller, which plain rows are not given.
            return EventOddsViewFiller.fillHeaderView(inflater, v, parent, this, position, fakeListItemController);
        }
    }

    /**
     * All three cells are always set; a missing value is "-".
     */
    public class Row extends GroupRow {
        public int bookmakerId;
        public String bookmakerName;
        /**
         * Placeholders, so the filler always finds three cells even when fewer values are set for
         * the row.
         */
        public Cell oddsCellFirst = new Cell("-", null);
        public Cell oddsCellSecond = new Cell("-", null);
        public Cell oddsCellThird = new Cell("-", null);

        @Override
        public View fillView(LayoutInflater inflater, View v, ViewGroup parent, int position,
                             EventDetailTabFragment.FakeListItemController fakeListItemController, FakeAdapter adapter, CustomTabhost.TabsHelper tabsHelper, ListView listView) {
            return EventOddsViewFiller.fillRowView(inflater, v, parent, this);
        }
    }
}
