package eu.ralravik.RalraVik_cz.data;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import eu.ralravik.RalraVik_cz.EventDetailTabFragment;
import eu.ralravik.RalraVik_cz.FakeAdapter;
import eu.ralravik.RalraVik_cz.view.CustomTabhost;
import eu.ralravik.RalraVik_cz.view.EventStatisticsViewFiller;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Statistics tab model of event detail: one menu tab per period, each with its statistic rows.
 * Without a menu the rows sit under the null key.
 */
public class EventStatisticsModel {

    public EventModel eventModel;

    public EventStatisticsModel(EventModel eventModel) {
        this.eventModel = eventModel;
    }

    public HashMap<CustomTabhost.MenuTab, ArrayList<EventDetailTabFragment.TabListableInterface>> dataList = new HashMap<>();
    public Menu menu;
    public Row parsedRow;
    public HashMap<CustomTabhost.MenuTab, ArrayList<EventDetailTabFragment.TabListableInterface>> parsedDataList;
    public ArrayList<EventDetailTabFragment.TabListableInterface> parsedList;
    public Menu parsedMenu;
    public MenuTab parsedMenuTab;

    public class Header extends EventDetailTabFragment.TabListable {

        public String title;

        @Override
        public View fillView(LayoutInflater inflater, View v, ViewGroup parent, int position,
                             EventDetailTabFragment.FakeListItemController fakeListItemController, FakeAdapter adapter, CustomTabhost.TabsHelper tabsHelper, ListView listView) {
            return EventStatisticsViewFiller.fillHeaderView(inflater, v, parent, this, position, fakeListItemController);
        }
    }

    /**
     * One statistic: its name and the home and away values as sent, e.g. "55%" and "45%".
     */
    public class Row extends EventDetailTabFragment.TabListable {
        public String name;
        public String homeValue;
        public String awayValue;
        public boolean lastInGroup;

        @Override
        public View fillView(LayoutInflater inflater, View v, ViewGroup parent, int position,
                             EventDetailTabFragment.FakeListItemController fakeListItemController, FakeAdapter adapter, CustomTabhost.TabsHelper tabsHelper, ListView listView) {
            return EventStatisticsViewFiller.fillRowView(inflater, v, parent, this);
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
