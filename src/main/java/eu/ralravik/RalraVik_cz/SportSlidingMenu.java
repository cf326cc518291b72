/*
 * Builds and holds the one sport-selection side menu for the event list screen, either as a
 * DrawerLayout drawer or as a SlidingMenu, depending on the type string given to init. init must
 * run before getInstance or getDummySportMenuImpl, because both read the static state it sets.
 * While the dialog manager reports a shown dialog, getInstance hands out a dummy that only records
 * enable requests, and hiding that same dialog type applies the recorded state back to the real
 * menu. The shared base class connects the sport list view to an adapter fed by the sport list
 * updater. It queues updates that arrive while the sliding menu is not fully open and replays them
 * once it is. Item clicks either open settings or switch the app's current sport.
 */
package eu.ralravik.RalraVik_cz;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import eu.ralravik.RalraVik_cz.EventListActivity.DialogManager.Callbacks;
import eu.ralravik.RalraVik_cz.EventListActivity.DialogManager.Types;
import eu.ralravik.RalraVik_cz.data.SportEntity;
import eu.ralravik.RalraVik_cz.data.SportListEntity;
import eu.ralravik.RalraVik_cz.net.SportListUpdater;
import eu.ralravik.RalraVik_cz.net.Updater;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView.OnHeaderClickListener;

public class SportSlidingMenu {

    private static SportSlidingMenu factoryInstance;
    /**
     * The real menu, built by init and returned by getInstance whenever no dialog holds the lock.
     */
    private static SportMenuImpl instance;
    /**
     * Created once and reused across locks, so the enabled flag recorded during one dialog
     * survives until that dialog hides.
     */
    private static SportMenuImpl dummySportMenu;
    private static EventListActivity activity;
    /**
     * The dialog type that took the lock; only hiding this same type releases it.
     */
    private static Types visibleDialog;

    public static final String INSTANCE_TYPE_NAVIGATION_DRAWER = "INSTANCE_TYPE_NAVIGATION_DRAWER";
    public static final String INSTANCE_TYPE_SLIDING_MENU = "INSTANCE_TYPE_SLIDING_MENU";

    /**
     * Used together with MENU_OFFSET in SlidingMenuImpl.init to choose between a fixed menu width
     * and a fixed content offset.
     */
    private static final int MENU_BEHIND_WIDTH = 300;
    private static final int MENU_OFFSET = 56;

    private static boolean isLocked = false;

    // While a dialog is shown, callers get a dummy menu that only records the requested state
    public static SportMenuImpl getInstance() {
        return isLocked ? getDummySportMenuImpl() : instance;
    }

    /**
     * Needs factoryInstance to build the inner class, so it only works after init has run.
     */
    protected static SportMenuImpl getDummySportMenuImpl() {
        if (dummySportMenu == null) {
            dummySportMenu = factoryInstance.new DummySportMenuImpl();
        }
        return dummySportMenu;
    }

    private SportSlidingMenu() {}

    /**
     * Any string other than INSTANCE_TYPE_NAVIGATION_DRAWER selects the SlidingMenu variant. init
     * must come before initDataList, because initDataList hands sportListview, which init assigns,
     * to the adapter.
     */
    public static void init(EventListActivity act, String instanceType) {
        factoryInstance = new SportSlidingMenu();
        activity = act;
        if (instanceType.equals(INSTANCE_TYPE_NAVIGATION_DRAWER)) {
            instance = factoryInstance.new NavigationDrawerMenuImpl();
        } else {
            instance = factoryInstance.new SlidingMenuImpl();
        }
        instance.init();
        instance.initDataList();
        App.getInstance().getDialogManager().addCallbacks(new Callbacks() {

            @Override
            public void onShowDialog(Types dialogType) {
                super.onShowDialog(dialogType);
                // Only the first dialog takes the lock. The real menu's enabled state is copied
                // into the dummy before the real menu is disabled, so enable calls made during the
                // dialog change only the dummy.
                if (!isLocked) {
                    visibleDialog = dialogType;
                    isLocked = true;
                    getDummySportMenuImpl().enableMenuSlide(instance.isEnabled());
                    instance.enableMenuSlide(false);

                    App.getInstance().getDialogManager().setUserInputEnabled(false);
                }
            }

            @Override
            public void onHideDialog(Types dialogType) {
                super.onHideDialog(dialogType);
                // Example: dialog A shows and locks, B shows and is ignored, hiding B keeps the
                // lock, and hiding A releases it. The real menu is re-enabled only if the dummy
                // ended up enabled; otherwise it stays disabled from onShowDialog.
                if (isLocked && visibleDialog == dialogType) {
                    isLocked = false;
                    if (getDummySportMenuImpl().isEnabled()) {
                        instance.enableMenuSlide(true);
                    }
                    App.getInstance().getDialogManager().setUserInputEnabled(true);
                }
            }

            @Override
            public boolean onBeforeTouchInputChanged(Types visibleDialogType, boolean enable) {
                boolean output = true;
                // Vetoes turning input back on while the sliding menu is still opening; only
                // SlidingMenuImpl ever sets isOpeningMenu.
                if (enable && instance.isOpeningMenu) {
                    Kocka.log("TouchInput enable rejected because menu is opening", Kocka.Type.WARNING);
                    output = false;
                }
                return output;
            }

            @Override
            public boolean onBeforeKeyboardInputChanged(Types visibleDialogType, boolean enable) {
                boolean output = true;
                if (enable && instance.isOpeningMenu) {
                    Kocka.log("KeyboardInput enable rejected because menu is opening", Kocka.Type.WARNING);
                    output = false;
                }
                return output;
            }
        });
    }

    public abstract class SportMenuImpl implements OnHeaderClickListener, OnItemClickListener {
        protected ArrayList<SportListUpdater.Callbacks> delayedCallbacks;
        protected StickyListHeadersListView sportListview;
        protected SportListAdapter sportListAdapter;
        /**
         * Set after the adapter's first restore, so replayed callbacks do not restore it again.
         */
        protected boolean isRestored;
        protected boolean isOpeningMenu;
        /**
         * Starts true, and the drawer variant never changes it, so drawer updates always reach the
         * adapter at once instead of being queued.
         */
        protected boolean isOpened = true;
        protected boolean isEnabled = true;

        public boolean isEnabled() {
            return isEnabled;
        }

        protected abstract void init();
        public abstract void toggle();
        public abstract void close();

        /**
         * A fetch is started only when no sports are loaded yet; the listener below fills the
         * adapter once the data arrives.
         */
        protected void initDataList() {
            if (App.getInstance().getSportList().getSports().size() == 0) {
                Updater.getInstance(Updater.Strategy.SPORT_LIST).start();
            }
            sportListAdapter = new SportListAdapter(App.getContext(), sportListview);

            Updater.getInstance(Updater.Strategy.SPORT_LIST).addCallbacks(new SportListUpdater.Callbacks() {
                @Override
                public void onSportListReady() {
                    super.onSportListReady();
                    // While the menu is not fully open, the callback queues itself;
                    // runDelayedCallbacks later replays it.
                    if (isOpened) {
                        sportListAdapter.restore();
                        isRestored = true;
                    } else {
                        delayedCallbacks.add(this);
                    }
                }

                @Override
                public void onSportListUpdated() {
                    super.onSportListUpdated();
                    if (isOpened) {
                        sportListAdapter.update();
                    } else {
                        delayedCallbacks.add(this);
                    }
                }

                @Override
                public String getIdentityKey() {
                    return "SportList";
                }
            });

            sportListview.setOnItemClickListener(this);
            sportListview.setOnHeaderClickListener(this);
            sportListview.setDrawingListUnderStickyHeader(true);
            sportListview.setAreHeadersSticky(true);

            sportListview.setAdapter(sportListAdapter);
        }

        /**
         * Called from onOpened, when isOpened is already true, so the replayed callbacks apply
         * their changes instead of adding to the list while it is being iterated. Example: the
         * same callback is queued twice; the first pass restores, sets isRestored and updates, and
         * the second only updates.
         */
        protected void runDelayedCallbacks() {
            if (delayedCallbacks != null && delayedCallbacks.size() != 0) {
                for (SportListUpdater.Callbacks c : delayedCallbacks) {
                    if (!isRestored) c.onSportListReady();
                    c.onSportListUpdated();
                }
                delayedCallbacks.clear();
            }
        }

        @Override
        public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The menu closes on every click, including a click on the sport that is already
            // selected.
            close();
            // Position 0 is the settings row. It opens SettingsActivity with request code
            // REQUEST_SETTINGS instead of switching sport.
            if (position == 0) {
                activity.startActivityForResult(new Intent(activity, SettingsActivity.class), EventListActivity.REQUEST_SETTINGS);
            } else if (!view.isSelected()) {

                // Close calendar menu if is opened
                EventListActivity.CalendarMenu.getInstance().closeWithoutAnim();

                // unselect old sport item
                View oldSportVisibleView = sportListAdapter.getSportVisibleView(App.getInstance().getSportList().getSportOrNew(App.getInstance().getSportId()));
                if (oldSportVisibleView != null) {
                    oldSportVisibleView.setSelected(false);
                }

                view.setSelected(true);
                // The adapter item at the clicked position is expected to be a SportEntity; its id
                // becomes the app's sport and selects the action bar sport.
                App.getInstance().setSportId(((SportEntity)sportListAdapter.getItem(position)).getId());
                activity.setupActionBarSport(
                        SportListEntity.Sports.getById(((SportEntity) sportListAdapter.getItem(position)).getId())
                );

                // After a sport switch, the divider is turned off and any detail fragment is
                // removed.
                activity.disableDivider();
                activity.removeDetailFragment();
            }
        }

        /**
         * The base version only records the flag; the real subclasses also apply it to their
         * widget.
         */
        public void enableMenuSlide(boolean enabled) {
            isEnabled = enabled;
        }
    }

    public class NavigationDrawerMenuImpl extends SportMenuImpl {
        private DrawerLayout drawerLayout;
        private ViewGroup drawerView;

        @Override
        protected void init() {
            // All three views come from the activity's own layout, so that layout must already
            // contain them.
            sportListview = (StickyListHeadersListView) activity.findViewById(R.id.menu_drawer_list);
            drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
            drawerView = (ViewGroup) activity.findViewById(R.id.left_drawer);

            drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {

                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    // Each time the drawer opens, the sport list is refreshed.
                    Updater.getInstance(Updater.Strategy.SPORT_LIST).start();
                }

                @Override
                public void onDrawerClosed(View drawerView) {

                }

                @Override
                public void onDrawerStateChanged(int newState) {

                }
            });
        }

        @Override
        public void close() {
            drawerLayout.closeDrawer(drawerView);
        }

        @Override
        public void enableMenuSlide(boolean enabled) {
            super.enableMenuSlide(enabled);
            if (enabled) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            } else {
                // LOCKED_CLOSED keeps the drawer shut and stops the user from swiping it open.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        }

        @Override
        public void toggle() {
            if (drawerLayout.isDrawerOpen(drawerView)) {
                drawerLayout.closeDrawer(drawerView);
            } else {
                drawerLayout.openDrawer(drawerView);
            }
        }
    }

    public class SlidingMenuImpl extends SportMenuImpl {
        protected SlidingMenu sportMenu;

        @Override
        protected void init() {
            sportMenu = new SlidingMenu(activity);

            sportMenu.setMode(SlidingMenu.LEFT);

            // Only this variant creates the queue, before initDataList runs, because only this
            // variant ever marks the menu as not opened.
            delayedCallbacks = new ArrayList<SportListUpdater.Callbacks>();
            int screenWidth = Common.getDisplayWidth();
            // Example: a width of 360 gives 360 - 56 = 304 > 300, so the menu gets a fixed width
            // of 300; a width of 320 gives 264, so the content keeps a fixed offset of 56 and the
            // menu takes the rest.
            if ((int) Common.pixelsToDp(screenWidth) - MENU_OFFSET > MENU_BEHIND_WIDTH) {
                sportMenu.setBehindWidth(Common.dimensionToPx(MENU_BEHIND_WIDTH));
            } else {
                sportMenu.setBehindOffset(Common.dimensionToPx(MENU_OFFSET));
            }
            sportMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
            sportMenu.setShadowWidthRes(R.dimen.shadow_width);
            sportMenu.setShadowDrawable(R.drawable.sport_menu_shadow);
            sportMenu.setBehindScrollScale(0f);
            sportMenu.setFadeEnabled(false);
            sportMenu.attachToActivity(activity, SlidingMenu.SLIDING_WINDOW);
            sportMenu.setMenu(R.layout.sport_menu_list);

            // The list lives inside the layout set by setMenu, so this lookup must come after it.
            sportListview = (StickyListHeadersListView) sportMenu.getMenu().findViewById(R.id.menu_drawer_list);
            sportMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
                @Override
                public void onOpen() {
                    // During the open animation, the menu counts as not opened, so updates are
                    // queued. Input is turned off, and isOpeningMenu lets the dialog callbacks
                    // veto turning it back on early.
                    isOpened = false;
                    App.getInstance().getDialogManager().setUserInputEnabled(false, false);
                    isOpeningMenu = true;
                    Updater.getInstance(Updater.Strategy.SPORT_LIST).start();
                }
            });
            sportMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
                @Override
                public void onOpened() {
                    // Once fully open, the flags are cleared, input comes back, and queued sport
                    // list updates are replayed.
                    isOpened = true;
                    isOpeningMenu = false;
                    App.getInstance().getDialogManager().setUserInputEnabled(true);
                    runDelayedCallbacks();
                }
            });
            sportMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
                @Override
                public void onClose() {
                    isOpened = false;
                }
            });
            sportMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
                @Override
                public void onClosed() {
                    // Updates arriving after close are queued until the next full open.
                    isOpened = false;
                    isOpeningMenu = false;
                    App.getInstance().getDialogManager().setUserInputEnabled(true);
                }
            });
        }

        @Override
        public void close() {
            sportMenu.showContent();
        }

        @Override
        public void enableMenuSlide(boolean enabled) {
            super.enableMenuSlide(enabled);
            if (enabled) {
                sportMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
            } else {
                // TOUCHMODE_NONE stops the content from reacting to swipes, so the menu cannot be
                // dragged open.
                sportMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            }
        }

        @Override
        public void toggle() {
            sportMenu.toggle();
        }
    }

    /**
     * Has no views and does nothing except keep the isEnabled flag, which onHideDialog reads to
     * decide whether to re-enable the real menu.
     */
    public class DummySportMenuImpl extends SportMenuImpl {

        @Override
        protected void init() {
        }

        @Override
        public void toggle() {
        }

        @Override
        public void close() {
        }

        @Override
        public void enableMenuSlide(boolean enabled) {
            super.enableMenuSlide(enabled);
        }
    }
}
