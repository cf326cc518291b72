/*
 * Holds the live commentary of one event as lists keyed by menu tab, with one untitled tab,
 * tabAll, created up front. Rows are built through parsedRow and parsedList and drawn by
 * EventLiveCommentsViewFiller. Unlike the other tab models it does not extend EventTabListModel,
 * so it has none of the feed staging methods.
 */
package eu.ralravik.RalraVik_cz.data;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import eu.ralravik.RalraVik_cz.EventDetailTabFragment;
import eu.ralravik.RalraVik_cz.FakeAdapter;
import eu.ralravik.RalraVik_cz.view.CustomTabhost;
import eu.ralravik.RalraVik_cz.view.EventLiveCommentsViewFiller;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Live commentary tab model of event detail. All comments are kept under tabAll, which is also the
 * list shown when no menu tab is chosen.
 */
public class EventLiveCommentsModel {

    /**
     * The tab menu is offered only while this is set; nothing sets it, so comments show as one
     * list.
     */
    public static boolean hasMenu = false;

    public EventModel eventModel;

    public EventLiveCommentsModel(EventModel eventModel) {
        this.eventModel = eventModel;
        // dataList is already set here, because field initialisers run before the constructor body
        // even though they are written below it.
        menu = new Menu();
        // Empty title, since tabAll stands for the whole list rather than a named section.
        tabAll = new MenuTab("");
        menu.addTab(tabAll);
    }

    public HashMap<CustomTabhost.MenuTab, ArrayList<EventDetailTabFragment.TabListableInterface>> dataList = new HashMap<>();
    public Menu menu;
    public MenuTab tabAll;
    public Row parsedRow;
    public ArrayList<EventDetailTabFragment.TabListableInterface> parsedList;

    /**
     * One comment. iconName picks the drawable "event_detail_comments_" + iconName.
     */
    public class Row extends EventDetailTabFragment.TabListable {
        /**
         * Row is an inner class, so each row holds its model; its fields stay null or false until
         * the parser sets them.
         */
        public String time;
        public String text;
        public String iconName;
        public boolean bold;
        public boolean highlighted;

        @Override
        public View fillView(LayoutInflater inflater, View v, ViewGroup parent, int position,
                             EventDetailTabFragment.FakeListItemController fakeListItemController, FakeAdapter adapter, CustomTabhost.TabsHelper tabsHelper, ListView listView) {
            // Drawing is left to the view filler; the position and helper arguments are not passed
            // on.
            return EventLiveCommentsViewFiller.fillRowView(inflater, v, parent, this);
        }
    }

    /**
     * Inner, so each tab belongs to the model instance that made it.
     */
    public class MenuTab extends CustomTabhost.MenuTab {
        public MenuTab(String title) {
            super(title);
        }
    }

    public class Menu extends CustomTabhost.Menu {

    }
}
