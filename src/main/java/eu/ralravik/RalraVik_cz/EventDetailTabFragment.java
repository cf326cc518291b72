/*
 * Shows one detail tab of an event as a single ListView whose rows run in a fixed order: two
 * spacer rows, then the menu rows taken from the tab helper, then the data rows for the selected
 * menu tab. Detail and standing updater callbacks call onTabFeedReady, which installs a tab-change
 * listener, opens the remembered menu path, sets up the adapter and then fires the listener to
 * rebuild the rows. The scroll listener reads the spacer rows to move the parent fragment's
 * header. State shared across these steps: tabsOpenPath, finalTab, menuList, dataAdapter and
 * fakeListItemController. onCreate and onCreateView must run before the callbacks are registered
 * in onResume or onParentReady; onPause unregisters them and saves the list position and open
 * path.
 */
package eu.ralravik.RalraVik_cz;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import eu.ralravik.RalraVik_cz.data.EventEntity;
import eu.ralravik.RalraVik_cz.data.EventLineupModel;
import eu.ralravik.RalraVik_cz.net.DetailUpdater;
import eu.ralravik.RalraVik_cz.net.StandingUpdater;
import eu.ralravik.RalraVik_cz.net.Updater;
import eu.ralravik.RalraVik_cz.view.CustomTabhost;
import eu.ralravik.RalraVik_cz.view.EventDetailTabDummyViewFiller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The tab shown is chosen by the ARG_TAB_IDENT argument, and the event comes from the app or the
 * parent fragment.
 */
public class EventDetailTabFragment extends Fragment implements TabHost.OnTabChangeListener {
    public static final String ARG_EVENT_ID = "ARG_EVENT_ID";
    public static final String ARG_TAB_IDENT = "ARG_TAB_IDENT";
    /**
     * Bundle key for the menu open path (menu level to selected tab position), written in
     * onSaveInstanceState and read back in onCreateView.
     */
    public static final String ARG_TABS_OPEN_PATH = "ARG_TABS_OPEN_PATH";

    protected EventEntity event;
    protected EventEntity.DetailTabs detailTab;
    protected EventDetailTabFragment instance;

    protected TabHost mTabHost;

    protected CustomTabhost.TabsHelper tabHelper;
    /**
     * Menu level to tab position path that is reopened on each rebuild; it is refreshed from the
     * helper in onTabFeedReady and onPause.
     */
    protected HashMap<Integer, Integer> tabsOpenPath;
    protected boolean isHandlingTouchEvent = false;

    /**
     * Stays false until the first onTabFeedReady. It decides whether tabsOpenPath is taken from
     * the helper before open, on rebuilds, or after open, the first time.
     */
    protected boolean isDataListInitialized = false;
    /**
     * Menu fetched in the last onTabFeedReady; a TABLES_SIGNS update compares its tab count with a
     * fresh menu to decide whether to rebuild.
     */
    private CustomTabhost.Menu menuForTab;

    public class ListHeaderView {
        public View fillView(LayoutInflater mInflater, View convertView, ViewGroup parent) {
            return null;
        }

        public EventLineupModel.Formation formation;
    }

    public interface TabListableInterface {
        /**
         * Fills the view of the list item
         */
        public View fillView(LayoutInflater mInflater, View convertView, ViewGroup parent, int listItemPosition,
                             FakeListItemController fakeListItemController, FakeAdapter fakeAdapter,
                             CustomTabhost.TabsHelper tabHelper, ListView listView);

        /**
         * Called when the list item is clicked
         */
        public void initClick();

        /**
         * Enables highlight of list item on click
         *
         * @return <code>true</code> if highlight is enabled
         */
        boolean enableHighlight();
    }

    /**
     * Simple class for creating new fill with dummy view
     * <p/>
     * Use it when adding items to list while fake items
     */
    public static class TabListable implements TabListableInterface {

        @Override
        public View fillView(LayoutInflater mInflater, View convertView, ViewGroup parent, int listItemPosition,
                             FakeListItemController fakeListItemController, FakeAdapter fakeAdapter, CustomTabhost.TabsHelper tabHelper,
                             ListView listView) {
            return EventDetailTabDummyViewFiller.fillView(mInflater, convertView, parent, this, listItemPosition,
                    fakeListItemController, fakeAdapter);
        }

        @Override
        public boolean enableHighlight() {
            return false;
        }

        @Override
        public void initClick() {
        }

    }

    /**
     * Tracks the spacer row views by key and the background shared by them and the menu rows;
     * transparent means resource 0.
     */
    public class FakeListItemController {
        private HashMap<Integer, View> fakeItems = new HashMap<>();
        private int noneTransparnetBackgroundResource = R.color.event_detail_tab_with_submenu_bg;
        private boolean isTransparent = true;
        private boolean isMenuTransparent = true;

        /**
         * Storing a new colour also switches to the opaque mode and repaints the tracked spacer
         * and menu rows.
         */
        public void setTransparentBackgroundResource(int r) {
            noneTransparnetBackgroundResource = r;
            setTransparentBackgroundResource(false);
        }

        /**
         * Repaints both the spacer rows and every menu row in menuList, so it must run after
         * menuList holds the current menu rows to reach them.
         */
        public void setTransparentBackgroundResource(boolean transparent) {
            isTransparent = transparent;
            if (transparent) {
                isMenuTransparent = true;
                setBackgroundResource(0, true);
            } else {
                isMenuTransparent = false;
                setBackgroundResource(noneTransparnetBackgroundResource, true);
            }
        }

        private void refreshItemsColor() {
            setTransparentBackgroundResource(isTransparent);
        }

        /**
         * With setForMenu the menu row's backgroundResource is stored as well, because
         * TabAdapter.getView reapplies that stored value whenever the row is bound again.
         */
        private void setBackgroundResource(int r, boolean setForMenu) {
            for (Map.Entry<Integer, View> pairs : fakeItems.entrySet()) {
                View view = pairs.getValue();
                view.setBackgroundResource(r);
            }
            if (setForMenu) {
                for (Map.Entry<Integer, CustomTabhost.TabsHelper.MenuTabListable> pairs : menuList.entrySet()) {
                    CustomTabhost.TabsHelper.MenuTabListable m = pairs.getValue();
                    m.getContainer().setBackgroundResource(r);
                    m.backgroundResource = r;
                }
            }
        }

        /**
         * Goes back to transparent first, so the old views are repainted before they are dropped.
         */
        private void clear() {
            reset();
            fakeItems = new HashMap<Integer, View>();
        }

        /**
         * Called at the start of each tab change, so every new tab starts with transparent spacers
         * and menu rows.
         */
        private void reset() {
            // set to be transparent
            isTransparent = true;
            refreshItemsColor();
        }

        /**
         * Keys 0 and 1 match the two spacer rows; a recycled fill under the same key replaces the
         * older view, and the view is painted at once for the current mode.
         */
        private void addItem(View view, int key) {
            fakeItems.put(key, view);
            if (isTransparent) {
                view.setBackgroundResource(0);
            } else {
                view.setBackgroundResource(noneTransparnetBackgroundResource);
            }
        }

        /**
         * Repaints only the spacer views and leaves isTransparent and the menu rows unchanged.
         */
        private void setTransparentFakeItemsBackgroundResource(boolean isTransparent) {
            if (isTransparent) {
                setBackgroundResource(0, false);
            } else {
                setBackgroundResource(noneTransparnetBackgroundResource, false);
            }
        }

        /**
         * Two leading rows added by initDataList: a zero-height row and a header-height row. Every
         * position offset in the adapters starts from this count.
         */
        private static final int FAKE_ITEMS_INIT_COUNT = 2;
        private int fakeListItemCount = FAKE_ITEMS_INIT_COUNT;
    }

    protected FakeListItemController fakeListItemController = new FakeListItemController();


    /**
     * Menu row type; rendering it makes the spacer rows opaque. A menu with a submenu always gets
     * the submenu colour, otherwise the row follows the controller's menu transparency.
     */
    public class MenuTabListable extends CustomTabhost.TabsHelper.MenuTabListable implements TabListableInterface {
        @Override
        public View fillView(LayoutInflater mInflater, View convertView, ViewGroup parent, int listItemPosition,
                             EventDetailTabFragment.FakeListItemController fakeListItemController, FakeAdapter fakeAdapter, CustomTabhost.TabsHelper tabHelper,
                             ListView listView) {
            fakeListItemController.setTransparentFakeItemsBackgroundResource(false);
            if (!menu.hasSubMenu()) {
                if (fakeListItemController.isMenuTransparent)
                    container.setBackgroundResource(0);
                else
                    container.setBackgroundResource(R.color.event_detail_tab_with_submenu_bg);
            } else {
                container.setBackgroundResource(R.color.event_detail_tab_with_submenu_bg);
            }

            return container;
        }

        @Override
        public boolean enableHighlight() {
            return false;
        }

        @Override
        public void initClick() {

        }
    }

    protected ListView listView;
    /**
     * Data-row view of dataAdapter that skips spacer and menu rows; it is passed to every row's
     * fillView.
     */
    protected FakeAdapterDetail fakeAdapter = new FakeAdapterDetail();
    protected CustomTabhost.MenuTab finalTab;

    /**
     * -1 means the divider height has not been read yet; getListViewDividerHeight fills it lazily
     * and a tab change resets it.
     */
    protected int listViewDividerHeight = -1;
    protected TabAdapter dataAdapter;
    protected boolean childPrepared = false;
    protected LayoutInflater mInflater;

    /**
     * Menu rows from the tab helper, keyed by integer; their count is the offset between the
     * spacer rows and the data rows.
     */
    protected HashMap<Integer, CustomTabhost.TabsHelper.MenuTabListable> menuList = new HashMap<>();


    /**
     * Reacts only to a finished feed that belongs to this tab or to a child tab whose parent is
     * this tab, and then rebuilds the list.
     */
    protected DetailUpdater.Callbacks updaterCallbacks = new DetailUpdater.Callbacks() {
        @Override
        public void onFeedDone(DetailUpdater.Feeds feed) {
            super.onFeedDone(feed);
            EventEntity.DetailTabs feedTab = feed.getTab();
            // feed is needed only if is for this tab or child
            if (feed.equals(DetailUpdater.Feeds.getByDetailTab(detailTab)) ||
                    feedTab != null && feedTab.getParentTab() == detailTab) {
                // Both updater callbacks lock the fragment, so two rebuilds never run over the
                // shared adapter list at the same time.
                synchronized (EventDetailTabFragment.this) {
                    onTabFeedReady();
                }
            }
        }

        @Override
        public void onAdded() {
            super.onAdded();
            // Standing callbacks are added and removed together with the detail callbacks, so
            // pausing the fragment stops both.
            Updater.getInstance(Updater.Strategy.STANDING_LIST).addCallbacks(standingUpdaterCallbacks);
        }

        @Override
        public void onRemoved() {
            super.onRemoved();
            Updater.getInstance(Updater.Strategy.STANDING_LIST).removeCallbacks(standingUpdaterCallbacks);
        }

        @Override
        public String getIdentityKey() {
            // Both callback objects return this same key: a fixed prefix plus the parent's
            // right-pane tag.
            return "EventDetailTabFragment" + ((EventDetailFragment) getParentFragment()).getRightPaneTag();
        }
    };

    protected StandingUpdater.Callbacks standingUpdaterCallbacks = new StandingUpdater.Callbacks() {
        @Override
        public void onUpdated(StandingUpdater.RequestType type) {
            super.onUpdated(type);
            update(type);
        }

        @Override
        public void onUpdateStart(StandingUpdater.RequestType type) {
            super.onUpdateStart(type);
            update(type);
        }

        // Only the STANDING and DRAW tabs react. Table and draw data always rebuild, while a
        // table-list update rebuilds only when the menu shape changed.
        private void update(StandingUpdater.RequestType type) {
            EventDetailTabFragment self = EventDetailTabFragment.this;
            // i handle only Standing or Draw
            if (self.detailTab != EventEntity.DetailTabs.STANDING && self.detailTab != EventEntity.DetailTabs.DRAW) {
                return;
            }
            boolean build = false;
            switch (type) {
                case DRAW:
                case LIVE_TABLE:
                case TABLE:
                    build = true;
                    break;
                // Example: the stored menu has 3 table tabs and the fresh one has 4, so build
                // becomes true; with equal counts nothing is rebuilt.
                case TABLES_SIGNS:
                    // check num of tables to know, if i can update
                    if (self.finalTab == null) {
                        // to avoid null pointer later
                        break;
                    }
                    if (menuForTab == null) {
                        // to avoid null pointer later
                        break;
                    }
                    CustomTabhost.Menu tablesTabs = self.event.getMenuForTab(self.detailTab, null);
                    if (tablesTabs != null) {
                        build = tablesTabs.getMenuTabs().size() != menuForTab.getMenuTabs().size();
                    }
                    // menuForTab is known to be non-null here, so a fresh null menu always forces
                    // a rebuild that removes the old tables menu.
                    if (tablesTabs == null && menuForTab != null) {
                        build = true;
                    }
                    break;
                default:
                    // do nothing
            }
            if (build) {
                synchronized (EventDetailTabFragment.this) {
                    onTabFeedReady();
                }
            }
        }

        @Override
        public String getIdentityKey() {
            return "EventDetailTabFragment" + ((EventDetailFragment) getParentFragment()).getRightPaneTag();
        }
    };

    /**
     * Rebuilds the tab content and menu from the event data
     */
    protected void onTabFeedReady() {

        // The listener rebuilds the rows for the chosen menu tab: it cuts the list back to the
        // spacer rows, re-adds menu rows through changeMenu, appends the tab's data and restores
        // the scroll position.
        CustomTabhost.TabsHelper.OnTabChangedListener onTabChangedListener = tabHelper.new OnTabChangedListener() {
            @Override
            public void onTabChanged(CustomTabhost.MenuTab tab) {
                super.onTabChanged(tab);
                EventDetailTabFragment self = EventDetailTabFragment.this;
                boolean doAddAdapter = false;
                // is it new tab?
                if (self.finalTab != null && tab != null && self.finalTab.getPosition() != tab.getPosition()) {
                    doAddAdapter = true;
                }
                self.finalTab = tab;
                fakeListItemController.reset();
                ArrayList<TabListableInterface> data = event.getDataForTab(
                        detailTab, tab);
                // reset background
                listView.setBackgroundResource(event.getTabBackground(
                        detailTab, tab));
                ArrayList<TabListableInterface> dataNew = dataAdapter.getItems();
                // Removes everything past the spacer rows. Example: 2 spacers, 3 menu rows and 10
                // data rows give 15 items; indexes 14 down to 2 are removed and 2 items remain.
                for (int i = dataNew.size() - 1; i > fakeListItemController.fakeListItemCount - 1; i--) {
                    dataNew.remove(i);
                }
                // Must run after the trim and before the data is appended, so menu rows land at
                // index fakeListItemCount and the data follows them.
                changeMenu();


                // An empty tab has its divider removed; otherwise the data rows go after the menu
                // rows.
                if (data == null || data.isEmpty()) {
                    listView.setDivider(null);
                } else {
                    dataNew.addAll(data);
                }
                // reset height
                listViewDividerHeight = -1;
                fakeAdapter.setFakeItemsCount(fakeListItemController.fakeListItemCount);
                fakeAdapter.setRealAdapter(dataAdapter);
                // A state saved by onPause is used once and then cleared in the parent; without
                // one, the current position is kept across the data swap.
                Parcelable state = ((EventDetailFragment) getParentFragment()).getListViewState();
                ((EventDetailFragment) getParentFragment()).setListViewState(null);
                if (state == null) state = listView.onSaveInstanceState();

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        TabListableInterface item = (TabListableInterface) parent.getItemAtPosition(position);
                        item.initClick();
                    }
                });
                // dataNew is the adapter's own list, so this mainly recomputes the item ids from
                // the new contents.
                dataAdapter.setData(dataNew);

                if (doAddAdapter) {
                    listView.setAdapter(dataAdapter);
                    Kocka.log("Set adapter on tab changed");
                } else {
                    dataAdapter.notifyDataSetChanged();
                    Kocka.log("NotifyDataSetChanged on update");
                }
                listView.onRestoreInstanceState(state);

            }
        };

        tabHelper.setOnTabChangedListener(onTabChangedListener);
        // Fetched with the current finalTab, so a child menu of the selected tab can be returned.
        menuForTab = event.getMenuForTab(detailTab, finalTab);
        // On rebuilds the path is refreshed from the helper and set to the current final tab; the
        // first time, the path restored from the saved state (possibly null) is opened as is.
        if (isDataListInitialized) {
            tabsOpenPath = tabHelper.getOpenPath();
            updateTabsOpenPath(tabsOpenPath, menuForTab, finalTab);
        }
        tabHelper.open(tabsOpenPath, menuForTab);
        if (!isDataListInitialized) {
            tabsOpenPath = tabHelper.getOpenPath();
        }

        isDataListInitialized = true;
        // The adapter is created once and kept across rebuilds; it is attached only if the list
        // has no adapter yet, keeping the scroll state.
        if (dataAdapter == null) {
            dataAdapter = new TabAdapter(new ArrayList<TabListableInterface>());
        }
        if (listView.getAdapter() == null) {
            Parcelable listState = listView.onSaveInstanceState();
            listView.setAdapter(dataAdapter);
            listView.onRestoreInstanceState(listState);
        }
        // Spacer and menu rows are appended after any existing rows; the listener fired next trims
        // the list back to its first fakeListItemCount rows when it runs.
        initDataList();
        tabHelper.callOnTabChanged();

    }


    /**
     * Does nothing for a null path. A null menu clears it so the first tab opens; otherwise it
     * records the final tab, or the menu's default tab, as level to position.
     */
    protected void updateTabsOpenPath(HashMap<Integer, Integer> tabsOpenPath, CustomTabhost.Menu menu, CustomTabhost.MenuTab finalTab) {
        if (tabsOpenPath != null) {
            if (menu == null) {
                // clear tabsopenPath - must open the first one
                tabsOpenPath.clear();
            } else {
                // update tabsopenPath
                CustomTabhost.MenuTab menuFinalTab = finalTab;
                if (menuFinalTab == null) {
                    menuFinalTab = menu.getDefaultTab();
                }
                if (menuFinalTab != null) {
                    tabsOpenPath.put(menuFinalTab.getMenuLevel(), menuFinalTab.getPosition());
                }
            }
        }
    }


    /**
     * Adds the two spacer rows and then one row per current menu tab. The spacers report
     * themselves to the controller under keys 0 and 1.
     */
    protected void initDataList() {
        dataAdapter.addItem(new TabListable() {
            @Override
            public View fillView(LayoutInflater mInflater, View convertView, ViewGroup parent, int listItemPosition,
                                 FakeListItemController fakeListItemController, FakeAdapter fakeAdapter, CustomTabhost.TabsHelper tabHelper,
                                 ListView listView) {
                View container = mInflater.inflate(R.layout.fragment_event_detail_tab_list_fake_row, parent, false);
                android.view.ViewGroup.LayoutParams params = container.getLayoutParams();
                // Zero height: the row only gives the scroll listener a first child to measure
                // against.
                params.height = 0;
                fakeListItemController.addItem(container, 0);
                return container;
            }
        });
        dataAdapter.addItem(new TabListable() {
            @Override
            public View fillView(LayoutInflater mInflater, View convertView, ViewGroup parent, int listItemPosition,
                                 FakeListItemController fakeListItemController, FakeAdapter fakeAdapter, CustomTabhost.TabsHelper tabHelper,
                                 ListView listView) {
                View container = mInflater.inflate(R.layout.fragment_event_detail_tab_list_fake_row, parent, false);

                int h = 0;
                if (!menuList.isEmpty()) {
                    h = getListViewDividerHeight() * menuList.size();
                }
                EventDetailFragment detailFragment = (EventDetailFragment) getParentFragment();
                android.view.ViewGroup.LayoutParams params = container.getLayoutParams();
                // Example: header 300, divider 2, 3 menu rows and tabs moved by 50 give 300 − 6 −
                // 50 = 244, so spacer and menu rows together cover the header.
                params.height = detailFragment.getHeaderHeight() - h - detailFragment.getTabsMovedY();
                fakeListItemController.addItem(container, 1);
                return container;
            }
        });
        // The helper's menu list replaces the field so the offsets used by the adapters match the
        // rows added below.
        menuList = tabHelper.getMenuList();
        for (Map.Entry<Integer, CustomTabhost.TabsHelper.MenuTabListable> pairs : menuList.entrySet()) {
            dataAdapter.addItem((TabListableInterface) pairs.getValue());
        }
    }

    /**
     * changes menu list
     */
    protected void changeMenu() {
        // The path is updated against the stored menuForTab, while the helper is opened with the
        // menu fetched just now for finalTab.
        CustomTabhost.Menu menu = event.getMenuForTab(detailTab, finalTab);
        updateTabsOpenPath(tabsOpenPath, menuForTab, finalTab);


        tabHelper.open(tabsOpenPath, menu);
        menuList = tabHelper.getMenuList();
        // Puts menu row i at adapter index i + fakeListItemCount: it replaces a menu row already
        // there, inserts before a non-menu row, or appends at the end by looking up key i.
        int i = 0;
        for (CustomTabhost.TabsHelper.MenuTabListable t : menuList.values()) {
            int key = i + fakeListItemController.fakeListItemCount;
            int menuSize = menuList.size();
            if (i < menuSize) {
                int dataAdapterCount = dataAdapter.getCount();
                // Checks for this fragment's MenuTabListable subclass, the type the helper was
                // given in onCreateView.
                if (dataAdapterCount > key && dataAdapter.getItem(key) instanceof MenuTabListable) {
                    dataAdapter.setItem(key, (TabListableInterface) t);
                } else {
                    if (dataAdapterCount > key) {
                        dataAdapter.addItem(key, (TabListableInterface) t);
                    } else {
                        dataAdapter.addItem((TabListableInterface) menuList.get(i));
                    }

                }

            } else {
                break;
            }
            i++;
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The tab stays null when the argument is missing, and finalTab starts unset so the first
        // tab change only notifies the adapter.
        event = App.getInstance().getDetailEvent();
        if (getArguments().containsKey(ARG_TAB_IDENT)) {
            detailTab = EventEntity.DetailTabs.getByIdent(getArguments().getString(ARG_TAB_IDENT));
        }

        finalTab = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Restores the open path saved by onSaveInstanceState; with no saved state the field keeps
        // its value, which may be null.
        if (savedInstanceState != null) {
            tabsOpenPath = ((HashMap<Integer, Integer>) savedInstanceState.getSerializable(ARG_TABS_OPEN_PATH));
        }

        mInflater = inflater;
        View rootView = inflater.inflate(R.layout.fragment_event_detail_tab, container, false);


        listView = (ListView) rootView.findViewById(R.id.list);


        // Dividers and the pressed selector start hidden; the rows draw their own backgrounds in
        // TabAdapter.getView.
        listView.setDivider(null);
        listView.setSelector(android.R.color.transparent);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            /**
             * Cached parent fragment
             */
            EventDetailFragment parent = null;

            /**
             * Inits parent field
             * both init and parent getter
             *
             * @return parent fragment
             */
            protected EventDetailFragment initParent() {
                if (parent == null) {
                    parent = (EventDetailFragment) getParentFragment();
                }
                return parent;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The parent fragment is cached on the first scroll and reused for every later
                // call.
                if (parent == null) {
                    initParent();
                }
                if (listViewDividerHeight == -1) {
                    getListViewDividerHeight();
                }

                // animates header

                // 1+fakeItems count
                View secondChild = view.getChildAt(1);
                // Index 1 means the zero-height spacer has scrolled away and the tall spacer is at
                // the top. Example: top −40 and divider 2 scroll the header by −42.
                if (secondChild != null && firstVisibleItem == 1) {
                    View firstChild = view.getChildAt(0);
                    int top = firstChild.getTop();
                    top -= listViewDividerHeight;
                    parent.scrollWithView(top);
                } else {
                    // Past the spacers the header stays fully scrolled; at the top it is reset to
                    // 0.
                    if (firstVisibleItem > 1) {
                        parent.scrollFullWithView();
                    } else {
                        if (firstVisibleItem <= 1) {
                            parent.scrollWithView(0);
                        }
                    }
                }

            }
        });

        // it is type of list

        tabHelper = new CustomTabhost.TabsHelper(getListView(), new MenuTabListable());


        // setup backgrounds
        if (event != null)
            rootView.setBackgroundResource(event.getTabBackground(detailTab, null));


        return rootView;
    }



    /**
     * Reads the ListView divider height once and caches it until a tab change resets the field to
     * -1.
     */
    public int getListViewDividerHeight() {
        if (listViewDividerHeight == -1) {
            listViewDividerHeight = getListView().getDividerHeight();
        }
        return listViewDividerHeight;
    }

    @Override
    public void onPause() {
        // Removing the detail callbacks also removes the standing callbacks through onRemoved. The
        // list state is kept in the parent so the next rebuild can restore it.
        super.onPause();

        Updater.getInstance(Updater.Strategy.DETAIL).removeCallbacks(updaterCallbacks);
        ((EventDetailFragment) getParentFragment()).setListViewState(listView.onSaveInstanceState());
        tabsOpenPath = tabHelper.getOpenPath();
    }

    @Override
    public void onResume() {
        // Registers only while the parent is resumed, using the parent's event, and never
        // registers the same callbacks twice.
        super.onResume();
        if (getParentFragment().isResumed()) {
            event = ((EventDetailFragment) getParentFragment()).getEvent();
            if (event != null && !Updater.getInstance(Updater.Strategy.DETAIL).hasCallbacks(updaterCallbacks)) {
                Updater.getInstance(Updater.Strategy.DETAIL).addCallbacks(updaterCallbacks);
            }
        }
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Covers registration when the parent hands over its event; it needs tabHelper, so it has no
     * effect before onCreateView.
     */
    public void onParentReady(EventEntity event) {
        this.event = event;
        if (this.event != null) {
            if (tabHelper != null && !Updater.getInstance(Updater.Strategy.DETAIL).hasCallbacks(updaterCallbacks)) {
                Updater.getInstance(Updater.Strategy.DETAIL).addCallbacks(updaterCallbacks);
            }
        }
    }

    @Override
    public void onTabChanged(String tabId) {

    }

    /**
     * Holds spacer, menu and data rows in one list and lets each row fill its own view.
     */
    class TabAdapter extends BaseAdapter {

        protected ArrayList<TabListableInterface> data = new ArrayList<>();
        protected HashMap<Integer, Integer> dataIds = new HashMap<>();
        private ArrayList<TabListableInterface> items;

        TabAdapter(ArrayList<TabListableInterface> data) {
            setData(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TabListableInterface tab = getItem(position);

            // Passes a data-relative index. Example: 2 spacers and 3 menu rows make position 7
            // data index 2; spacer and menu rows get negative values.
            View v = tab.fillView(mInflater, convertView, parent,
                    position - fakeListItemController.fakeListItemCount - menuList.size(), fakeListItemController, fakeAdapter, tabHelper,
                    listView);
            // Menu rows get their stored background back. Highlighting rows use the selector, and
            // the remaining rows get the default colour only when the fill set no background.
            if (dataAdapter.getItem(position) instanceof CustomTabhost.TabsHelper.MenuTabListable) {
                v.setBackgroundResource(((CustomTabhost.TabsHelper.MenuTabListable) dataAdapter.getItem(position)).backgroundResource);
            } else {
                if (dataAdapter.getItem(position).enableHighlight()) {
                    v.setBackgroundResource(R.drawable.listview_selector);
                } else {
                    if (v.getBackground() == null) {
                        v.setBackgroundResource(R.color.event_detail_tab_default_listitem_bg);
                    }
                }
            }
            return v;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public TabListableInterface getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are the hash codes recorded at the last setData call, by position.
            return dataIds.get(position);
        }

        /**
         * Add item at position
         *
         * @param position
         * @param column
         */
        public void addItem(int position, TabListableInterface column) {
            data.add(position, column);
        }

        /**
         * Add item to the end
         *
         * @param column
         */
        public void addItem(TabListableInterface column) {
            data.add(column);
        }

        /**
         * Keeps the given list itself rather than a copy and records each item's hash code as its
         * id by index.
         */
        public void setData(ArrayList<TabListableInterface> data) {
            this.data = data;
            dataIds.clear();
            int i = 0;
            for (TabListableInterface d : this.data) {
                dataIds.put(i++, d.hashCode());
            }
        }

        public ArrayList<TabListableInterface> getItems() {
            return data;
        }

        public void setItem(int key, TabListableInterface t) {
            data.set(key, t);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The path is saved only once the helper exists, which happens in onCreateView.
        if (tabHelper != null) {
            outState.putSerializable(ARG_TABS_OPEN_PATH, tabHelper.getOpenPath());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Maps positions that count only data rows onto the shared row list. It skips the spacer and
     * menu rows in getRealPosition and subtracts them from the count.
     */
    public class FakeAdapterDetail extends FakeAdapter {
        /**
         * Example: 2 spacers and 3 menu rows map data index 0 to adapter index 5, and 15 rows in
         * total give a count of 10.
         */
        @Override
        public int getRealPosition(int i) {
            return fakeListItemController.fakeListItemCount + menuList.size() + i;
        }

        @Override
        public int getCount() {
            return realAdapter.getCount() - fakeListItemController.fakeListItemCount - menuList.size();
        }
    }

}
