/*
 * Base for a standings screen in the right pane that shows a tab menu and the rows of the selected
 * tab in one ListView, with subclasses supplying menus, data, backgrounds and the no-data row.
 * Tournament ids and the my-league key come from the arguments on first creation and from saved
 * state afterwards, and the open tab path is carried in tabsOpenPath across pauses and restarts.
 * The STANDING_LIST updater drives refreshes: its callbacks are added on resume, on show or after
 * the enter animation, and removed on pause or hide, and onUpdated rebuilds the adapter through
 * initAdapterData. initAdapter reads tabHelper, so it needs onViewCreated to have run first. A
 * shared loading dialog covers the wait for data and is hidden once the adapter is built or the
 * fragment leaves.
 */
package eu.ralravik.RalraVik_cz;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import eu.ralravik.RalraVik_cz.data.EventEntity;
import eu.ralravik.RalraVik_cz.net.StandingUpdater;
import eu.ralravik.RalraVik_cz.net.Updater;
import eu.ralravik.RalraVik_cz.view.CustomTabhost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

abstract public class StandingTableParentFragment extends RightPaneFragment {

    public static final String ARG_TOURNAMENT_ID = "ARG_TOURNAMENT_ID";
    public static final String ARG_TOURNAMENT_STAGE_ID = "ARG_TOURNAMENT_STAGE_ID";
    /**
     * On first creation the value under this key becomes myLeagueKey, the key toggled by the
     * action bar button.
     */
    public static final String ARG_TOURNAMENT_TEMPLATE_ID = "ARG_TOURNAMENT_TEMPLATE_ID";

    /**
     * Keys under which onSaveInstanceState stores the league key and the open tab path.
     */
    protected static final String MY_LEAGUE_KEY = "MY_LEAGUE_KEY";
    protected static final String TABS_OPEN_PATH = "TABS_OPEN_PATH";

    protected LayoutInflater layoutInflater;

    /**
     * Listview
     */
    protected ListView mListview;

    /**
     * Druhy adapter
     */
    protected ArrayAdapter<EventDetailTabFragment.TabListableInterface> dataAdapter;

    /**
     * Created in initAdapter and pointed at each rebuilt dataAdapter; row views get their real
     * position from it.
     */
    protected FakeAdapter fakeAdapter;

    /**
     * Init adapter done?
     */
    private boolean adapterInitialized;

    /**
     * My Leagues CallBacks
     */
    protected MyLeagues.Callbacks myLeaguesCallbacks = new MyLeagues.Callbacks(){
        // Any change to my leagues redraws the action bar icon so it matches the new membership of
        // myLeagueKey.
        @Override
        public void onChange(String[] leagues) {
            super.onChange(leagues);
            resetImageButton();
        }
    };

    /**
     * Flipped on every onCreateAnimation call, not set from its enter flag, so it is true on the
     * first, third, fifth call and so on.
     */
    protected boolean isEnterAnimation = false;

    /**
     * ActionBar favourite icon listener
     */
    private View.OnClickListener toggleTopLeaguesListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            App.getInstance().toggleMyLeague(myLeagueKey, baseActivity);
        }
    };

    /**
     * Maps menu level to the tab position open at that level; the default {0: 0} opens the first
     * tab of the top level.
     */
    protected HashMap<Integer, Integer> tabsOpenPath = new HashMap<Integer, Integer>() {{
        put(0, 0);
    }};


    /**
     * Stays null until onViewCreated.
     */
    private CustomTabhost.TabsHelper tabHelper;

    private EventEntity.DetailTabs detailTab;

    protected String tournamentId;
    protected String tournamentStageId;
    protected String myLeagueKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state wins over arguments; the two key checks keep the defaults when a key is
        // absent.
        super.onCreate(savedInstanceState);

        layoutInflater = LayoutInflater.from(baseActivity);

        ((StandingUpdater)Updater.getInstance(Updater.Strategy.STANDING_LIST).getInstanceForMethodCall()).resetForTableDownload();

        if(savedInstanceState != null) {
            if (savedInstanceState.containsKey(TABS_OPEN_PATH)) {
                this.tabsOpenPath = (HashMap) savedInstanceState.getSerializable(TABS_OPEN_PATH);
            }
            if (savedInstanceState.containsKey(MY_LEAGUE_KEY)) {
                this.myLeagueKey = savedInstanceState.getString(MY_LEAGUE_KEY);
            }
            tournamentId = savedInstanceState.getString(ARG_TOURNAMENT_ID);
            tournamentStageId = savedInstanceState.getString(ARG_TOURNAMENT_STAGE_ID);
        } else {
            // Arguments are required on first creation; without a Bundle this line throws.
            Bundle bundle = getArguments();
            tournamentId = bundle.getString(ARG_TOURNAMENT_ID);
            tournamentStageId = bundle.getString(ARG_TOURNAMENT_STAGE_ID);
            myLeagueKey = bundle.getString(ARG_TOURNAMENT_TEMPLATE_ID);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // tabHelper is null before onViewCreated, so in that case the last path stored in
        // tabsOpenPath is saved instead.
        if(tabHelper != null && tabHelper.getOpenPath() != null) {
            this.tabsOpenPath = tabHelper.getOpenPath();
        }

        outState.putSerializable(TABS_OPEN_PATH, tabsOpenPath);
        outState.putString(MY_LEAGUE_KEY, myLeagueKey);
        outState.putString(ARG_TOURNAMENT_ID, tournamentId);
        outState.putString(ARG_TOURNAMENT_STAGE_ID, tournamentStageId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The ListView given to the helper is whatever mListview holds at this moment;
        // MenuTabListable is the row type it uses for menu rows.
        tabHelper = new CustomTabhost.TabsHelper(mListview, new MenuTabListable());

    }

    @Override
    public void onResume() {
        super.onResume();

        // Loading is shown at once; initAdapter, onUpdated, onPause or hiding take it down again.
        App.getInstance().showLoading();
        App.getInstance().getDialogManager().removeCallbacks(dialogManagerCallback);

        // Only the fragment that is the active right pane subscribes, so a fragment kept in the
        // background gets no updates.
        if(EventListActivity.getInstance().getRightPaneFragment() == this) {
            Updater.getInstance(Updater.Strategy.STANDING_LIST).addCallbacks(updaterCallbacks);
            Updater.getInstance(Updater.Strategy.STANDING_LIST).resume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        App.getInstance().getDialogManager().removeCallbacks(dialogManagerCallback);
        App.getInstance().hideLoading();

        clearActionBar();

        Updater.getInstance(Updater.Strategy.STANDING_LIST).removeCallbacks(updaterCallbacks);
        Updater.getInstance(Updater.Strategy.STANDING_LIST).pause();

        // Unlike onSaveInstanceState there is no null check on tabHelper, so onPause relies on
        // onViewCreated having run.
        if(tabHelper.getOpenPath() != null) {
            tabsOpenPath = tabHelper.getOpenPath();
        }

    }

    /**
     * Undoes setBarActionIcon: hides the button, drops its listener and stops listening to league
     * changes.
     */
    protected void clearActionBar() {
        baseActivity.setButtonState(LsFragmentActivity.ButtonState.HIDE_MYLEAGUES);
        baseActivity.getActionBarMyLeaguesButton().setOnClickListener(null);
        MyLeagues.removeCallbacks(myLeaguesCallbacks);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Same teardown as onPause, except the open path is not copied from tabHelper.
        if(hidden) {
            App.getInstance().getDialogManager().removeCallbacks(dialogManagerCallback);
            Updater.getInstance(Updater.Strategy.STANDING_LIST).removeCallbacks(updaterCallbacks);
            Updater.getInstance(Updater.Strategy.STANDING_LIST).pause();
            App.getInstance().hideLoading();
            clearActionBar();
        } else {
            baseActivity.setButtonState(LsFragmentActivity.ButtonState.SHOW_MYLEAGUES);
            // In two-pane layout no loading dialog is shown when the fragment reappears.
            if(!baseActivity.isTwoPane()) {
                App.getInstance().showLoading();
                App.getInstance().getDialogManager().addCallbacks(dialogManagerCallback);
            }
            // mListview is null before the view exists; once it exists the updater and the
            // subclass data callbacks are hooked up again.
            if(mListview != null) {
                mListview.setVisibility(View.VISIBLE);
                Updater.getInstance(Updater.Strategy.STANDING_LIST).addCallbacks(updaterCallbacks);
                addDataReadyCallbacks();
            }
        }
    }

    /**
     * Builds the first adapter with no clicked tab, so the path in tabsOpenPath is reopened, then
     * shows the list and ends the loading state.
     */
    protected void initAdapter() {

        fakeAdapter = new FakeAdapter();
        initAdapterData(null);

        mListview.setDivider(null);
        mListview.setSelector(android.R.color.transparent);
        mListview.setVisibility(View.VISIBLE);

        App.getInstance().getDialogManager().removeCallbacks(dialogManagerCallback);
        App.getInstance().hideLoading();

    }

    /**
     * Has menu changed between two returns
     */
    protected boolean hasMenuChanged(CustomTabhost.Menu menu, CustomTabhost.Menu newMenu) {

        // has menu changed
        if(menu != null || newMenu != null) {
            // True when exactly one menu is null or the tab counts differ; two null menus, or two
            // menus with equal counts but other tabs, give false. Example: 3 tabs before and 4
            // after gives true.
            if ((menu == null && newMenu != null)
                    || (menu != null && newMenu == null)
                    || menu.getMenuTabs().size() != newMenu.getMenuTabs().size()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Init adapter, if clicked on tab save depth as open path
     */
    private void initAdapterData(CustomTabhost.MenuTab clickTab) {

        // A null menu for the current final tab means no tab row, so the helper is reset instead.
        CustomTabhost.Menu currentMenu = getMenu(tabHelper.getFinalTab());

        if(currentMenu !=null) {

            // The helper's menu before rebuilding is compared with a fresh getMenu result to
            // decide whether the tabs must be reopened.
            CustomTabhost.Menu currentMenuBeforeInit = tabHelper.getMenu();

            CustomTabhost.Menu newMenuAfterInit = getMenu(tabHelper.getFinalTab());
            // user clicked tab
            if(clickTab != null) {
                // save last open path index
                this.tabsOpenPath.put(clickTab.getMenuLevel(), clickTab.getPosition());
            }

            // if null clickTab user selected empty tab..
            if (clickTab == null || hasMenuChanged(currentMenuBeforeInit, newMenuAfterInit)) {
                // enable or disable tabs
                tabHelper.open(this.tabsOpenPath, newMenuAfterInit);
            }

            // The listener is set again on every rebuild; a tab click re-enters this method with
            // that tab, which records it in tabsOpenPath.
            tabHelper.setOnTabChangedListener(tabHelper.new OnTabChangedListener() {
                @Override
                public void onTabChanged(CustomTabhost.MenuTab menuTab) {
                    super.onTabChanged(menuTab);
                    initAdapterData(menuTab);
                }
            });

        } else {
            tabHelper.reset();
        }

        // A clicked tab takes priority; otherwise the helper's final open tab picks the data.
        CustomTabhost.MenuTab selectedTab = clickTab != null? clickTab: tabHelper.getFinalTab();
        ArrayList<EventDetailTabFragment.TabListableInterface> dataList = getDataForTab(selectedTab);

        HashMap<Integer, CustomTabhost.TabsHelper.MenuTabListable> menuList = tabHelper.getMenuList();

        // One slot is kept for the no-data row when there is no data.
        int mListSize = dataList.size() == 0 ? 1 : dataList.size(); // add no data row in case possition with no data row
        int menuListSize = 0;
        int menuListStartIndex = 0;
        boolean addNoData = false;

        EventDetailTabFragment.TabListableInterface[] mListField;

        // Menu rows come first; their map keys are used as array indexes, so they fill slots 0 to
        // size-1 only when the keys run from 0 up.
        if(menuList != null) {
            menuListSize = menuList.entrySet().size();
            mListField = new EventDetailTabFragment.TabListableInterface[menuListSize + mListSize];
            for (Map.Entry<Integer, CustomTabhost.TabsHelper.MenuTabListable> pair : menuList.entrySet()
                    ) {
                mListField[pair.getKey()] = (EventDetailTabFragment.TabListableInterface) pair.getValue();
                menuListStartIndex++;
            }
        } else {
            mListField = new EventDetailTabFragment.TabListableInterface[mListSize];
        }

        // Data rows start right after the number of menu rows placed.
        int startIndex = menuListStartIndex;

        for (EventDetailTabFragment.TabListableInterface itemInterface : dataList
                ) {

            // One row that is not a menu row is enough to leave out the no-data row.
            if(!(itemInterface instanceof CustomTabhost.TabsHelper.MenuTabListable)) {
                addNoData = true;
            }
            mListField[startIndex++] = itemInterface;
        }

        // Example: 2 menu rows and an empty dataList give an array of 3 with no data written;
        // copyOf(3) keeps the length and slot 2 gets the no-data row. With 3 ordinary rows the
        // array of 5 is full and nothing is added.
        if(!addNoData) {
            // dataList of menu rows only left no free slot for the no-data row
            mListField = Arrays.copyOf(mListField, startIndex + 1);
            mListField[startIndex] = getNoDataRow();
        }

        // The row layout here only satisfies the ArrayAdapter constructor; each item builds its
        // own view in fillView.
        dataAdapter = new ArrayAdapter<EventDetailTabFragment.TabListableInterface>(baseActivity, R.layout.fragment_event_detail_tab_dummy_row_layout, mListField){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return getItem(position)
                        .fillView(layoutInflater,
                                convertView,
                                parent,
                                fakeAdapter.getRealPosition(position),
                                null,
                                fakeAdapter,
                                tabHelper, mListview);
            }
        };

        fakeAdapter.setRealAdapter(dataAdapter);
        // The list background follows the tab whose data is shown.
        mListview.setBackgroundResource(getTabBackground(selectedTab));
        mListview.setAdapter(dataAdapter);

    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        Animation anim = super.onCreateAnimation(transit, enter, nextAnim);

        // See the field comment: this toggles on every call, enter or exit.
        isEnterAnimation = !isEnterAnimation;

        // When the superclass gives no animation but a resource id is set, it is loaded here.
        if(anim == null && nextAnim != 0){
            anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        }

        // Only an enter on the active right pane waits for data; exits and background fragments
        // skip this.
        if(isEnterAnimation && EventListActivity.getInstance().getRightPaneFragment() == this) {
            if(anim != null) {
                anim.setAnimationListener(new AnimationListenerWrapper() {

                    @Override
                    public void onStart(Animation animation) {

                        // Checked again at start because the flag or visibility may have changed
                        // since the animation was created; the list is hidden until data fills it.
                        if(StandingTableParentFragment.this.isEnterAnimation && StandingTableParentFragment.this.isVisible()) {
                            App.getInstance().showLoading();
                            App.getInstance().getDialogManager().addCallbacks(dialogManagerCallback);
                            mListview.setVisibility(View.INVISIBLE);
                        }

                    }

                    @Override
                    public void onRepeat(Animation animation) {
                    }

                    @Override
                    public void onEnd(Animation animation) {

                        // Data callbacks are added only once the animation ends, so the list is
                        // filled after the transition.
                        addDataReadyCallbacks();

                    }
                });
            } else {
                // Without an animation the loading state and data callbacks are set up at once.
                App.getInstance().showLoading();
                App.getInstance().getDialogManager().addCallbacks(dialogManagerCallback);
                addDataReadyCallbacks();

            }
        }

        return anim;

    }

    @Override
    protected boolean setupRemoteDataReadyForActionBarCallbacks(LsFragment.ActionBarDataReadyCallbacks parameter) {
        // Returns true after setting the sport background; the title and subtitle are left empty.
        baseActivity.setActionBarBackground(this, App.getInstance().getSportId());

        // titulky jsou prazdny stringy
        baseActivity.setActionBarTitle(this, "");
        baseActivity.setActionBarSubTitle(this, "");

        return true;
    }

    @Override
    protected void setBarSubtitle(){
        super.setBarSubtitle();
        // The subtitle is cleared again after the superclass has set its own.
        baseActivity.setActionBarSubTitle(this, "");
    }

    private void resetImageButton() {
        // Picks the remove icon when myLeagueKey is already one of the sport's leagues and the add
        // icon otherwise.
        int resId = 0;
        // top league or clicked
        if(MyLeagues.isTopLeague(App.getInstance().getSportId(), myLeagueKey)) {
            // is my league
            resId = R.drawable.layout_myleagues_detail_remove;
        } else {
            // is not in my league
            resId = R.drawable.layout_myleagues_detail_add;
        }

        baseActivity.getActionBarMyLeaguesButton().setImageDrawable(App.getContext().getResources().getDrawable(resId));

    }

    public void setMyLeagueKey(String myLeagueKey) {
        this.myLeagueKey = myLeagueKey;
    }

    @Override
    public void setBarActionIcon(){
        // Order: draw the icon for the current state, follow league changes, attach the toggle,
        // then show the button.
        super.setBarActionIcon();

        resetImageButton();

        MyLeagues.addCallbacks(myLeaguesCallbacks);

        baseActivity.getActionBarMyLeaguesButton().setOnClickListener(toggleTopLeaguesListener);
        baseActivity.setButtonState(LsFragmentActivity.ButtonState.SHOW_MYLEAGUES);
    }

    /**
     * Background resource for the list and menu rows, chosen by the selected tab.
     */
    abstract protected int getTabBackground(CustomTabhost.MenuTab selectedTab);

    /**
     * Menu to show for the given tab, or null when there are no tabs.
     */
    abstract protected CustomTabhost.Menu getMenu(CustomTabhost.MenuTab selectedTab);

    /**
     * Rows for the given tab; an empty list, or one holding only menu rows, gets the no-data row
     * appended.
     */
    abstract protected ArrayList<EventDetailTabFragment.TabListableInterface> getDataForTab(CustomTabhost.MenuTab selectedTab);

    /**
     * Setup of the updater, left to subclasses.
     */
    abstract protected void setupUpdater();

    /**
     * Add data ready calbacks
     */
    abstract protected void addDataReadyCallbacks();

    /**
     * Create no data row
     */
    abstract protected EventDetailTabFragment.TabListableInterface getNoDataRow();

    /**
     * Row type for tab menu entries: it returns the inherited container painted with the current
     * tab background and does nothing on click.
     */
    public class MenuTabListable extends CustomTabhost.TabsHelper.MenuTabListable implements EventDetailTabFragment.TabListableInterface {

        @Override
        public View fillView(LayoutInflater layoutInflater, View convertView, ViewGroup parent, int realPosition, EventDetailTabFragment.FakeListItemController fakeListItemController, FakeAdapter fakeAdapter, CustomTabhost.TabsHelper tabsHelper, ListView mListView) {
            // The background follows the helper's final tab, not the row's own tab.
            container.setBackgroundResource(getTabBackground(tabsHelper.getFinalTab()));
            return container;
        }

        @Override
        public void initClick() {
            // doopravdy nic
        }

        /**
         * Menu rows never show a press highlight.
         */
        @Override
        public boolean enableHighlight() {
            return false;
        }

    }

    /**
     * Called when a TABLE or DRAW update starts to push the subclass data into the list.
     */
    protected abstract void sendDataToList();

    protected StandingUpdater.Callbacks updaterCallbacks = new StandingUpdater.Callbacks(){

        @Override
        public void onUpdateStart(StandingUpdater.RequestType type) {
            super.onUpdateStart(type);

            // po fs refresch je potřeba aby se nastavil background
            if(type == StandingUpdater.RequestType.TABLE
                    || type == StandingUpdater.RequestType.DRAW) {
                // Only table and draw updates do this; other request types pass straight to the
                // superclass.
                sendDataToList();
                if(mListview != null) {
                    mListview.setBackgroundResource(getTabBackground(tabHelper.getFinalTab()));
                }
            }

        }

        @Override
        public void onUpdated(StandingUpdater.RequestType type) {
            super.onUpdated(type);

            // fakeAdapter is null until initAdapter has run; updates before that are ignored.
            if(fakeAdapter != null) {

                // The list state is kept so the scroll position survives the rebuild.
                App.getInstance().hideLoading();

                // save state of listview
                Parcelable state = mListview.onSaveInstanceState();

                // has menu changed between two returns
                CustomTabhost.Menu currentMenu = tabHelper.getMenu();                                       // current menu

                // Fresh menu from the subclass, compared with the helper's current menu below.
                CustomTabhost.Menu newMenu = getMenu(tabHelper.getFinalTab());                               // test menu

                CustomTabhost.MenuTab selectedTab = tabHelper.getFinalTab();                                 // selected tab by user

                boolean hasMenuChanged = hasMenuChanged(currentMenu, newMenu);

                // Rule: with no open tab and a new menu, the menu's default tab is used; if the
                // menu changed and is gone or lacks the open tab, null reopens tabsOpenPath;
                // otherwise the open tab stays. Example: selected tab absent from a 4-tab menu
                // that had 3 tabs gives null.
                CustomTabhost.MenuTab clickTab;

                // if is null selectedTab, and newMenu is not null use default tab returned by server
                if (selectedTab == null && newMenu != null) {
                    clickTab = newMenu.getDefaultTab();
                } else if (hasMenuChanged && (newMenu == null || !newMenu.hasTab(selectedTab))) {
                    clickTab = null;
                } else {
                    clickTab = selectedTab;
                }

                // if it is signals update - > repaint only when menu changed / tablesSigns
                if (type != StandingUpdater.RequestType.TABLES_SIGNS || hasMenuChanged) {
                    // TABLES_SIGNS updates rebuild only when the menu changed; every other type
                    // always rebuilds.
                    initAdapterData(clickTab);

                    mListview.onRestoreInstanceState(state);
                }
            }

        }

        @Override
        public String getIdentityKey() {
            return "StandingTableParentFragment";
        }
    };



    protected EventListActivity.DialogManager.Callbacks dialogManagerCallback = new EventListActivity.DialogManager.Callbacks(){
        @Override
        public boolean onBeforeHideDialog(EventListActivity.DialogManager.Types type) {
            // Returns false for every dialog type after calling super.
            super.onBeforeHideDialog(type);
            return false;
        }

    };


}
