/*
 * Parses each feed into the parsed fields and publishes them only in endFeed, so menu and dataList
 * keep the previous complete feed while a new one is read. startFeed must come first, since it
 * creates parsedDataList and the null-key list that addTab, endRow and endFeed rely on. Rows go
 * into whichever list is current: the null-key list until the first addTab, then the latest tab's
 * list.
 */
package eu.ralravik.RalraVik_cz.data;

import eu.ralravik.RalraVik_cz.EventDetailTabFragment;
import eu.ralravik.RalraVik_cz.view.CustomTabhost;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base of the detail tab models whose rows are keyed by menu tab; without a menu they sit under
 * the null key. Their parsers stage a feed here: startFeed, addTab for a tab row, endRow, endFeed.
 */
public class EventTabListModel<R extends EventDetailTabFragment.TabListable> {

    public EventModel eventModel;

    public EventTabListModel(EventModel eventModel) {
        this.eventModel = eventModel;
    }

    public HashMap<CustomTabhost.MenuTab, ArrayList<EventDetailTabFragment.TabListableInterface>> dataList = new HashMap<>();
    public Menu menu;
    public R parsedRow;
    public HashMap<CustomTabhost.MenuTab, ArrayList<EventDetailTabFragment.TabListableInterface>> parsedDataList;
    public ArrayList<EventDetailTabFragment.TabListableInterface> parsedList;
    public Menu parsedMenu;
    public MenuTab parsedMenuTab;

    public void startFeed() {
        // Every staging field is reset, so nothing from an earlier feed carries into this one.
        parsedMenu = null;
        parsedMenuTab = null;
        parsedRow = null;
        parsedDataList = new HashMap<>();
        parsedList = new ArrayList<>();
        // The null key holds the rows that arrive before any tab row, and all rows when there are
        // no tabs.
        parsedDataList.put(null, parsedList);
    }

    /**
     * A tab row opens a menu tab; the rows after it go to its list.
     */
    public void addTab(String title) {
        if (parsedMenu == null) {
            // The menu is created with the first tab, so a feed without tab rows publishes a null
            // menu.
            parsedMenu = new Menu();
        }
        // Tabs are added in the order their rows arrive.
        parsedMenuTab = new MenuTab(title);
        parsedMenu.addTab(parsedMenuTab);
        parsedList = new ArrayList<>();
        parsedDataList.put(parsedMenuTab, parsedList);
    }

    public void endRow() {
        if (parsedRow != null) {
            // A null parsedRow is skipped, so calling endRow without a row adds nothing.
            parsedList.add(parsedRow);
            parsedRow = null;
        }
    }

    /**
     * The last group row before a header or the end of a tab loses its divider. The null key is
     * dropped when there are tabs and nothing came before them.
     */
    public void endFeed() {
        for (ArrayList<EventDetailTabFragment.TabListableInterface> list : parsedDataList.values()) {
            // Example: [Header, A, B, Header, C] gives A false, B true because a header follows
            // it, and C true as the last entry.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) instanceof GroupRow) {
                    ((GroupRow) list.get(i)).lastInGroup = i == list.size() - 1 || !(list.get(i + 1) instanceof GroupRow);
                }
            }
        }
        // Rows placed before the first tab row keep the null key; a feed that starts with a tab
        // row drops it.
        if (parsedMenu != null && parsedDataList.get(null).isEmpty()) {
            parsedDataList.remove(null);
        }
        // Both fields are assigned only here, at the end, so the finished feed replaces the old
        // one as a whole.
        menu = parsedMenu;
        dataList = parsedDataList;
    }

    /**
     * A row drawn with a divider under it.
     */
    public static class GroupRow extends EventDetailTabFragment.TabListable {
        /**
         * Set only by endFeed; false until then.
         */
        public boolean lastInGroup;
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
