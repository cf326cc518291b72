package eu.ralravik.RalraVik_cz.data;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import eu.ralravik.RalraVik_cz.EventDetailTabFragment;
import eu.ralravik.RalraVik_cz.FakeAdapter;
import eu.ralravik.RalraVik_cz.view.CustomTabhost;
import eu.ralravik.RalraVik_cz.view.EventOddsViewFiller;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Odds comparison tab model of event detail. Rows are keyed by menu tab; without a menu they sit
 * under the null key.
 */
public class EventOddsModel {

    public EventModel eventModel;

    public EventOddsModel(EventModel eventModel) {
        this.eventModel = eventModel;
    }

    public HashMap<CustomTabhost.MenuTab, ArrayList<EventDetailTabFragment.TabListableInterface>> dataList = new HashMap<>();
    public Menu menu;
    public Row parsedRow;
    public HashMap<CustomTabhost.MenuTab, ArrayList<EventDetailTabFragment.TabListableInterface>> parsedDataList;
    public ArrayList<EventDetailTabFragment.TabListableInterface> parsedList;
    public Menu parsedMenu;
    public MenuTab parsedMenuTab;

    /**
     * One odds value with the name suffix of its movement arrow ("arrow_" + imagePrefix).
     */
    public class Cell {
        public String value;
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
            return EventOddsViewFiller.fillHeaderView(inflater, v, parent, this, position, fakeListItemController);
        }
    }

    /**
     * All three cells are always set; a missing value is "-".
     */
    public class Row extends EventDetailTabFragment.TabListable {
        public int bookmakerId;
        public String bookmakerName;
        public Cell oddsCellFirst = new Cell("-", null);
        public Cell oddsCellSecond = new Cell("-", null);
        public Cell oddsCellThird = new Cell("-", null);
        public boolean lastInGroup;

        @Override
        public View fillView(LayoutInflater inflater, View v, ViewGroup parent, int position,
                             EventDetailTabFragment.FakeListItemController fakeListItemController, FakeAdapter adapter, CustomTabhost.TabsHelper tabsHelper, ListView listView) {
            return EventOddsViewFiller.fillRowView(inflater, v, parent, this);
        }
    }

    public class MenuTab extends CustomTabhost.MenuTab {
        public MenuTab(String title) {
            super(title);
        }
    }

    public class Menu extends CustomTabhost.Menu {

    }
}
