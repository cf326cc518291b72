package eu.ralravik.RalraVik_cz.data;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import eu.ralravik.RalraVik_cz.EventDetailTabFragment;
import eu.ralravik.RalraVik_cz.FakeAdapter;
import eu.ralravik.RalraVik_cz.view.CustomTabhost;
import eu.ralravik.RalraVik_cz.view.EventPlayerStatisticsViewFiller;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Player statistics (cricket scorecard) tab model of event detail: one menu tab per innings, each
 * with column headers and player rows. Without a menu the rows sit under the null key.
 */
public class EventPlayerStatisticsModel {

    public EventModel eventModel;

    public EventPlayerStatisticsModel(EventModel eventModel) {
        this.eventModel = eventModel;
    }

    public HashMap<CustomTabhost.MenuTab, ArrayList<EventDetailTabFragment.TabListableInterface>> dataList = new HashMap<>();
    public Menu menu;
    public Row parsedRow;
    public Header parsedHeader;
    public HashMap<CustomTabhost.MenuTab, ArrayList<EventDetailTabFragment.TabListableInterface>> parsedDataList;
    public ArrayList<EventDetailTabFragment.TabListableInterface> parsedList;
    public Menu parsedMenu;
    public MenuTab parsedMenuTab;

    /**
     * Column texts with their widths in dp (-1 keeps the layout width) and alignments (1 left,
     * 2 right, anything else centred).
     */
    public class Header extends EventDetailTabFragment.TabListable {
        public String[] values = new String[0];
        public int[] sizes = new int[0];
        public int[] aligments = new int[0];

        @Override
        public View fillView(LayoutInflater inflater, View v, ViewGroup parent, int position,
                             EventDetailTabFragment.FakeListItemController fakeListItemController, FakeAdapter adapter, CustomTabhost.TabsHelper tabsHelper, ListView listView) {
            return EventPlayerStatisticsViewFiller.fillHeaderView(inflater, v, parent, this, position, fakeListItemController);
        }
    }

    /**
     * Same columns as Header, plus the divider flag and an optional icon ("incident_icon_" + icon).
     */
    public class Row extends EventDetailTabFragment.TabListable {
        public String[] values = new String[0];
        public int[] sizes = new int[0];
        public int[] aligments = new int[0];
        public boolean lastInGroup;
        public String icon;

        @Override
        public View fillView(LayoutInflater inflater, View v, ViewGroup parent, int position,
                             EventDetailTabFragment.FakeListItemController fakeListItemController, FakeAdapter adapter, CustomTabhost.TabsHelper tabsHelper, ListView listView) {
            return EventPlayerStatisticsViewFiller.fillRowView(inflater, v, parent, this);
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
