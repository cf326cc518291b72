/*
 * Shows one sports event in the right pane as a header above a horizontally scrolling strip of
 * detail tabs, each tab backed by a child fragment. When the fragment resumes as the active right
 * pane, it registers list callbacks and shows a loading dialog. When the event list is ready, the
 * event is looked up by detailId, the header is inflated and measured, and the detail updater is
 * resumed with its callbacks. When the detail updater's COMMON feed is done, the tabs are built
 * and a tab is selected, which attaches that tab's fragment and notifies it. The loading dialog is
 * hidden once the detail updater has started and, for events with standings, once the standings
 * updater reports a table or draw request. Pausing or hiding the fragment removes the callbacks
 * again and pauses the detail updater, and scroll calls from the tab lists move the header up,
 * clamped so the tab strip stays visible.
 */
package eu.ralravik.RalraVik_cz;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;

import eu.ralravik.RalraVik_cz.data.EventEntity;
import eu.ralravik.RalraVik_cz.data.EventLineupModel;
import eu.ralravik.RalraVik_cz.data.SportListEntity;
import eu.ralravik.RalraVik_cz.net.DetailUpdater;
import eu.ralravik.RalraVik_cz.net.EventListUpdater;
import eu.ralravik.RalraVik_cz.net.StandingUpdater;
import eu.ralravik.RalraVik_cz.net.Updater;
import eu.ralravik.RalraVik_cz.utils.TabTypes;
import eu.ralravik.RalraVik_cz.view.AdvancedHorizontalScrollView;
import eu.ralravik.RalraVik_cz.view.EventDetailView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EventDetailFragment extends RightPaneFragment {

    /**
     * Base of the right pane tag; createTag appends "_" and the tab string of a TabTypes value.
     */
    public static final String TAG = "tag_event_detail";

    public static final String ARG_ITEM_ID = "item_id";
    /**
     * Bundle key for the selected tab ident, written in onSaveInstanceState and read back in
     * onCreateView.
     */
    public static final String ARG_SELECTED_TAB = "ARG_SELECTED_TAB";
    /**
     * Bundle key for the tab strip's horizontal scroll, saved only while the view exists.
     */
    public static final String ARG_TABS_SCROLL_X = "ARG_TABS_SCROLL_X";
    /**
     * Child fragment tag prefix. loadTabs and onTabChanged both build tags as prefix plus tab
     * ident, so tab fragments kept by the child fragment manager can be found again after
     * recreation.
     */
    protected static final String TABS_TAG_PREFIX = "detail_tab_fragment_";
    /**
     * Cache of tab fragments per tab, filled by loadTabs from the child fragment manager and by
     * onTabChanged the first time a tab is shown.
     */
    protected HashMap<EventEntity.DetailTabs, EventDetailTabFragment> tabsFragments = new HashMap<EventEntity.DetailTabs, EventDetailTabFragment>();

    protected EventDetailView rootView;

    protected ListView tabListView;

    /**
     * Set only by onTabChanged; until then getTabFragment looks up a null key and normally gets
     * null.
     */
    protected EventEntity.DetailTabs currentTab;

    /**
     * Ident of the selected tab, SUMMARY by default. It is replaced from saved state, passed to
     * TabsHelper and updated on every tab change.
     */
    protected String selectedTab = EventEntity.DetailTabs.SUMMARY.getIdent();
    /**
     * Restored horizontal scroll of the tab strip, applied in onViewCreated.
     */
    protected int tabsScrollX = 0;
    /**
     * Id of the event to show, taken from the arguments in onCreate. It stays null if the argument
     * is missing, and then list lookups find no event.
     */
    protected String detailId = null;
    @SuppressWarnings("UnusedDeclaration")
    private EventEntity event;

    /**
     * Registered with the dialog manager in onResume while loading is shown. It is removed when
     * the loading dialog is hidden for this fragment, on pause and when hidden, and it answers
     * false after calling the base handler.
     */
    protected EventListActivity.DialogManager.Callbacks dialogManagerCallback = new EventListActivity.DialogManager.Callbacks() {
        @Override
        public boolean onBeforeHideDialog(EventListActivity.DialogManager.Types dialogType) {
            super.onBeforeHideDialog(dialogType);
            return false;
        }
    };

    @SuppressWarnings("UnusedDeclaration")
    private Bundle savedInstanceState;
    /**
     * Marks standings as ready when the standings updater starts a TABLE or DRAW request. It is
     * registered after the COMMON detail feed or from onEventListReady, and it shares this pane's
     * tag as its identity key.
     */
    protected StandingUpdater.Callbacks standingUpdaterCallbacks = new StandingUpdater.Callbacks() {
        @SuppressWarnings("UnusedDeclaration")
        @Override
        public void onUpdateStart(final StandingUpdater.RequestType requestType) {
            super.onUpdateStart(requestType);
            // Only these two request types count as standings being available; other request types
            // leave the flag unchanged.
            if (requestType == StandingUpdater.RequestType.TABLE || requestType == StandingUpdater.RequestType.DRAW) {
                Kocka.log("Event detail standing ready");
                standingsReady = true;
            }
        }

        @Override
        public String getIdentityKey() {
            return getRightPaneTag();
        }
    };
    /**
     * Callbacks on the DETAIL updater. They drive hiding the loading dialog and building the tabs
     * once the common feed has arrived.
     */
    protected DetailUpdater.Callbacks updaterCallbacks = new DetailUpdater.Callbacks() {
        @Override
        public void onUpdaterStart() {
            super.onUpdaterStart();
        }

        @Override
        public void onUpdaterStarted() {
            super.onUpdaterStarted();

            // Events with standings keep the loading dialog until a standings request starts; if
            // standingsReady is already true, or the event has no standings, the else branch hides
            // the dialog at once.
            if (event.hasStandings() && !standingsReady) {
                Kocka.log("Event detail updater is ready. Waiting for standing updater");
                // One-shot checker that hides the loading dialog and unregisters itself on the
                // first TABLE or DRAW request.
                final StandingUpdater.Callbacks callbacks = new StandingUpdater.Callbacks() {
                    @Override
                    public void onUpdateStart(final StandingUpdater.RequestType requestType) {
                        super.onUpdateStart(requestType);
                        if (requestType == StandingUpdater.RequestType.TABLE || requestType == StandingUpdater.RequestType.DRAW) {
                            App.getInstance().getDialogManager().removeCallbacks(dialogManagerCallback);
                            App.getInstance().getDialogManager().hide(EventListActivity.DialogManager.Types.LOADING);
                            Updater.getInstance(Updater.Strategy.STANDING_LIST).removeCallbacks(this);
                            Kocka.log("Event detail standing updater has finished downloading data");
                        }
                    }

                    @Override
                    public String getIdentityKey() {
                        // Prefixed so its identity differs from standingUpdaterCallbacks, which
                        // uses the bare pane tag.
                        return "EventStandingsReadyChecker" + getRightPaneTag();
                    }
                };
                // A new checker object is built on every call, so any registration reported for it
                // is removed before adding, to keep repeated starts from stacking checkers.
                if (Updater.getInstance(Updater.Strategy.STANDING_LIST).hasCallbacks(callbacks)) {
                    Updater.getInstance(Updater.Strategy.STANDING_LIST).removeCallbacks(callbacks);
                }
                Updater.getInstance(Updater.Strategy.STANDING_LIST).addCallbacks(callbacks);
            } else {
                App.getInstance().getDialogManager().removeCallbacks(dialogManagerCallback);
                App.getInstance().getDialogManager().hide(EventListActivity.DialogManager.Types.LOADING);
            }
        }

        @SuppressWarnings("UnusedDeclaration")
        @Override
        public void onFeedDone(final DetailUpdater.Feeds feed) {
            super.onFeedDone(feed);
            // Only the COMMON feed triggers tab setup; other feeds are passed to the base handler
            // only.
            if (feed == DetailUpdater.Feeds.COMMON) {
                // Guarded so the standings callbacks are registered once even if COMMON arrives
                // more than once.
                if (!Updater.getInstance(Updater.Strategy.STANDING_LIST).hasCallbacks(standingUpdaterCallbacks)) {
                    Updater.getInstance(Updater.Strategy.STANDING_LIST).addCallbacks(standingUpdaterCallbacks);
                }
                // Order matters: initTabs selects a tab, which sets currentTab and attaches its
                // fragment synchronously, so runOnParentReady can find the fragment to notify.
                initTabs();
                runOnParentReady(event);

                updateHeader();
            }
        }

        @Override
        public String getIdentityKey() {
            return getRightPaneTag();
        }
    };

    /**
     * Callbacks on the LIST updater, registered in onResume and when the fragment is shown again.
     */
    protected EventListUpdater.Callbacks listCallbacks = new EventListUpdater.Callbacks() {

        @Override
        public void onAfterFullFeedParsed() {
            super.onAfterFullFeedParsed();
            // If a full feed no longer contains this event, the app returns to its home screen
            // instead of showing a stale detail.
            if (!App.getInstance().isEventInParsedList(event)) {
                EventListActivity.getInstance().resetToHomeScreen();
            }
        }

        @Override
        public void onEventListReady() {
            // The local event shadows the field; the field is only set through setEvent below.
            final EventEntity event = App.getInstance().getActualEventListForDetail().getEvent(detailId);
            // Registered detail callbacks mean setup already ran, so the setup below runs only
            // when they are absent and the event was found.
            boolean hasCallbacks = Updater.getInstance(Updater.Strategy.DETAIL).hasCallbacks(updaterCallbacks);

            // if detail updater callbacks are not added yet
            if (!hasCallbacks && event != null) {
                setEvent(event);

                setupHeaderView(event);

                // prepare action bar for sport
                setupActionBar();

                // need to replace header
                View header = rootView.findViewById(R.id.fragment_event_detail_header);
                // get index of header position
                int index = rootView.indexOfChild(header);
                // The new header is put back at the same child index so its place among rootView's
                // children is kept; -1 means the header is not a direct child and nothing is
                // replaced.
                if (index != -1) {
                    rootView.removeView(header);
                    // The league builds the replacement header view, taking the parent tab type
                    // into account.
                    header = event.getLeague().fillView(inflater, null, rootView, true, getParentTabType());
                    rootView.addView(header, index);

                    updateHeader();
                }

                // measure views to get header and tabs height
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                // Measuring now lets the group and tab host heights be read before layout.
                // headerHeight and tabsHeight are what getHeaderHeight and the scroll clamping
                // use.
                rootView.measure(display.getWidth(), display.getHeight());
                headerHeight = rootView.findViewById(R.id.fragment_event_detail_group).getMeasuredHeight();
                tabsHeight = rootView.findViewById(R.id.tabhost).getMeasuredHeight();

                // start updater for detail page
                App.getInstance().resumeDetailUpdater(event);

                // Added after the updater is resumed; this registration is also what the
                // hasCallbacks guard above checks on later calls.
                Updater.getInstance(Updater.Strategy.DETAIL).addCallbacks(updaterCallbacks);
            } else {
                Kocka.log("Event detail updater callbacks not added in onEventListReady: hasCallbacks("
                        + hasCallbacks + "), event(" + event
                        + ")");

                // When setup already ran, only the standings callbacks are added again, without
                // the hasCallbacks check used after the COMMON feed.
                if (hasCallbacks && event != null) {
                    Updater.getInstance(Updater.Strategy.STANDING_LIST).addCallbacks(standingUpdaterCallbacks);
                    Kocka.log("Event standing updater callbacks added");
                }
            }

            // Runs in both branches, so a detail change flagged on the event is shown even when
            // setup was skipped.
            tryToUpdateHeader();

        }

        @Override
        public void onEventListUpdated() {
            super.onEventListUpdated();
            // Each list update may carry new detail data for the shown event.
            tryToUpdateHeader();
        }

        // The updatedDetail flag is cleared before refreshing, so each flagged change refreshes
        // the header once. The tab fragment is told only when the sport takes its summary from the
        // event list and a tab fragment is attached.
        private void tryToUpdateHeader() {
            final EventEntity event = EventDetailFragment.this.event;
            if (event != null && event.isUpdatedDetail()) {
                event.setUpdatedDetail(false);
                updateHeader();
                EventDetailTabFragment frag = getTabFragment();
                if (event.getSport().isEventSummaryUpdatedFromEventList() && frag != null) {
                    frag.onTabFeedReady();
                }
            }
        }

        @Override
        public String getIdentityKey() {
            return getRightPaneTag();
        }

    };
    /**
     * Saved list scroll state for tab lists; a configuration change sets it back to null.
     */
    protected Parcelable listViewState = null;
    private ViewGroup mTabHost;
    /**
     * Null until initTabs runs; getTabsMovedY returns 0 while it is null.
     */
    private TabsHelper mTabHelper;
    private View headerView;
    /**
     * Ensures setupHeaderView inflates into the placeholder only once per fragment instance.
     */
    private boolean headerViewInflated;
    /**
     * Measured height of the whole detail group, set in onEventListReady.
     */
    protected int headerHeight;
    /**
     * Measured height of the tab host, used as the part left visible when the header is fully
     * scrolled.
     */
    protected int tabsHeight;
    private LayoutInflater inflater;
    /**
     * Only ever set to true, by standingUpdaterCallbacks.
     */
    private boolean standingsReady;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.savedInstanceState = savedInstanceState;

        // The event id comes from the "RIGHT_PANE_SELECTED_ITEM_ID" argument; without it detailId
        // stays null.
        if (getArguments().containsKey("RIGHT_PANE_SELECTED_ITEM_ID")) {
            detailId = getArguments().getString("RIGHT_PANE_SELECTED_ITEM_ID");
        }
    }

    @Override
    protected boolean setupRemoteDataReadyForActionBarCallbacks(final ActionBarDataReadyCallbacks actionBarDataReadyCallbacks) {

        // Only the fragment that is currently the activity's right pane sets up action bar
        // callbacks; otherwise it reports false.
        if (baseActivity.getRightPaneFragment() != this) {
            return false;
        }

        return super.setupRemoteDataReadyForActionBarCallbacks(actionBarDataReadyCallbacks);
    }

    @Override
    protected void setupRemoteDataReadyForViewCallbacks(final View view) {
        super.setupRemoteDataReadyForViewCallbacks(view);
        if (baseActivity.getRightPaneFragment() == this) {

            // On a fresh creation the detail updater is paused until the list is ready; the enter
            // animation's end resumes it.
            if (savedInstanceState == null) {

                Updater.getInstance(Updater.Strategy.DETAIL).pause();

            }

            // One-shot: it removes itself on the first ready event, so this setup runs once per
            // call.
            Updater.getInstance(Updater.Strategy.LIST).addCallbacks(new EventListUpdater.Callbacks() {
                @Override
                public void onEventListReady() {
                    super.onEventListReady();

                    Updater.getInstance(Updater.Strategy.LIST).removeCallbacks(this);

                    App app = App.getInstance();

                    final EventEntity detailEvent = App.getInstance().getActualEventListForDetail()
                            .getEvent(detailId);

                    boolean isUpdaterRunning = app.isDetailUpdaterRunning();

                    // The detail updater is started again when the app has no detail event, the
                    // fragment is new, or the updater is not running. Only a restored fragment
                    // with a running updater and an existing detail event keeps the current one.
                    if (app.getDetailEvent() == null
                            || savedInstanceState == null || !isUpdaterRunning) {
                        Kocka.log("Setting detailEvent in EventDetailFragment " + detailEvent, Kocka.Type.WARNING);
                        app.startDetailUpdater(detailEvent);
                    }
                    // The view was made invisible in onViewCreated and stays hidden until the list
                    // is ready.
                    view.setVisibility(View.VISIBLE);

                    setEvent(detailEvent);

                    // An id not found in the list gives null. setEvent still stores it, but the
                    // header is not inflated.
                    if (detailEvent != null) {
                        setupHeaderView(detailEvent);
                    }
                }


                @Override
                public String getIdentityKey() {
                    return "EventDetailFragment.dataForViewCallbacks";
                }
            });
        }
    }

    /**
     * Chooses the header layout by sport: golf events that are not duels use the golf layout, and
     * golf duels fall through to the default. The result is inflated into the placeholder once.
     */
    private void setupHeaderView(final EventEntity detailEvent) {
        if (!headerViewInflated) {
            final int id;
            switch (detailEvent.getSport()) {
                case GOLF:
                    if(!detailEvent.getLeague().isDuel()) {
                        id = R.layout.fragment_event_detail_header_golf;
                        break;
                    }
                default:
                    id = R.layout.fragment_event_detail_header;
                    break;
            }
            inflater.inflate(id, (ViewGroup) headerView, true);
            headerViewInflated = true;
        }
    }

    public EventListUpdater.Callbacks getListCallbacks() {
        return listCallbacks;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change getListViewState returns null until setListViewState stores
        // a new state.
        listViewState = null;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // The tab ident is always saved; the scroll offset only while a view exists, and
        // onCreateView then reads 0 when it is absent.
        outState.putString(ARG_SELECTED_TAB, selectedTab);

        if (getView() != null)
            outState.putInt(ARG_TABS_SCROLL_X,
                    getView().findViewById(R.id.detail_tabs_scroll_view).getScrollX());

        super.onSaveInstanceState(outState);
    }

    /**
     * The TabsHelper constructor builds the tab views; selectTab then marks the saved tab, or the
     * first one, and calls onTabChanged.
     */
    protected void initTabs() {
        mTabHelper = new TabsHelper(this, mTabHost, event, selectedTab);
        mTabHelper.selectTab(selectedTab);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        // rootView is the inner detail group rather than the inflated root; header replacement,
        // measuring and header scrolling all act on it.
        View view = inflater.inflate(R.layout.fragment_event_detail, container, false);
        rootView = (EventDetailView) view.findViewById(R.id.fragment_event_detail_group);
        rootView.setFragment(this);

        this.inflater = inflater;
        // Restored values override the defaults before TabsHelper or onViewCreated use them.
        if (savedInstanceState != null) {
            selectedTab = savedInstanceState.getString(ARG_SELECTED_TAB);
            tabsScrollX = savedInstanceState.getInt(ARG_TABS_SCROLL_X);
        }

        mTabHost = (ViewGroup) view.findViewById(R.id.tabhost);
        headerView = view.findViewById(R.id.header_placeholder);

        return view;


    }

    /**
     * Does nothing until both an event and the view exist.
     */
    public void updateHeader() {
        EventEntity event = getEvent();
        if (event != null && rootView != null) {
            event.fillDetailView(rootView);
        }
    }

    /**
     * Passes a touch to the current tab's list and returns its result; it needs an attached tab
     * fragment.
     */
    public boolean delegateTouchToList(final MotionEvent event) {
        return getTabFragment().getListView().onTouchEvent(event);
    }

    /**
     * Header height including the tab strip offset, e.g. headerHeight 300 and tabs offset 20 give
     * 320.
     */
    public int getHeaderHeight() {
        return headerHeight + getTabsMovedY();
    }

    /**
     * Scrolls the header up as far as allowed, leaving tabsHeight visible; with a header height of
     * 320 and tabsHeight 48 it translates by -272.
     */
    public void scrollFullWithView() {
        translateHeaderPosition(-getHeaderHeight() + tabsHeight);
    }

    /**
     * The sign is flipped, so a negative y scrolls rootView's content up by that many pixels.
     */
    protected void translateHeaderPosition(final int y) {
        ViewHelper.setScrollY(rootView, -y);
    }

    /**
     * Clamps the offset: with a limit of -272, y = -100 sets scroll 100, while y = -400 is below
     * the limit and sets scroll 272.
     */
    public void scrollWithView(final int y) {
        if (y >= -getHeaderHeight() + tabsHeight)
        {
            translateHeaderPosition(y);
        } else {
            scrollFullWithView();
        }
    }

    public EventDetailTabFragment getTabFragment() {
        return tabsFragments.get(currentTab);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Hidden here and made visible by the list-ready callback, so the view never appears
        // before its event is known.
        view.setVisibility(View.INVISIBLE);
        super.onViewCreated(view, savedInstanceState);

        // Applies the restored tab strip scroll, 0 when nothing was saved.
        view.findViewById(R.id.detail_tabs_scroll_view).scrollTo(tabsScrollX, 0);
    }

    public Parcelable getListViewState() {
        return listViewState;
    }

    public void setListViewState(final Parcelable listViewState) {
        this.listViewState = listViewState;
    }

    /**
     * Skipped when no tab fragment is attached yet.
     */
    protected void runOnParentReady(final EventEntity event) {
        EventDetailTabFragment fragment = getTabFragment();
        if (fragment != null)
            fragment.onParentReady(event);
    }

    public EventEntity getEvent() {
        return event;
    }

    public void setEvent(final EventEntity event) {
        this.event = event;

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes what setBarActionIcon shows: the My Games event and the My Games and share
        // buttons.
        baseActivity.getActionBarMyGamesButton().setEvent(null);
        baseActivity.setButtonState(LsFragmentActivity.ButtonState.HIDE_MYGAMES);
        baseActivity.setButtonState(LsFragmentActivity.ButtonState.HIDE_SHARE);

    }

    @Override
    public void onPause() {

        // Removes the dialog callback and the three callback fields from their updaters, undoing
        // what onResume and the feed callbacks registered.
        App.getInstance().getDialogManager().removeCallbacks(dialogManagerCallback);
        App.getInstance().hideLoading();
        Updater.getInstance(Updater.Strategy.DETAIL).removeCallbacks(updaterCallbacks);
        Updater.getInstance(Updater.Strategy.STANDING_LIST).removeCallbacks(standingUpdaterCallbacks);
        Updater.getInstance(Updater.Strategy.LIST).removeCallbacks(listCallbacks);

        // Clears the static state held by the lineup view filler.
        EventLineupModel.FillDisproportionView.clear();
        Kocka.log("Removing callbacks from detail event", Kocka.Type.WARNING);
        // The detail updater is paused with the current event, which may still be null.
        App.getInstance().pauseDetailUpdater(event);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the active right pane fragment takes part. loadTabs first reconnects tab fragments
        // that survived in the child fragment manager.
        if (baseActivity.getRightPaneFragment() == this) {
            loadTabs();

            App.getInstance().showLoading();
            App.getInstance().getDialogManager().addCallbacks(dialogManagerCallback);
            Updater.getInstance(Updater.Strategy.LIST).addCallbacks(listCallbacks);
        }
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding does the same teardown as onPause. Showing again re-adds only the list callbacks,
        // whose onEventListReady then redoes setup because the detail callbacks are gone.
        if (hidden) {
            App.getInstance().getDialogManager().removeCallbacks(dialogManagerCallback);
            App.getInstance().hideLoading();
            App.getInstance().pauseDetailUpdater(event);
            Updater.getInstance(Updater.Strategy.DETAIL).removeCallbacks(updaterCallbacks);
            Updater.getInstance(Updater.Strategy.STANDING_LIST).removeCallbacks(standingUpdaterCallbacks);
            Updater.getInstance(Updater.Strategy.LIST).removeCallbacks(listCallbacks);
        } else {
            Updater.getInstance(Updater.Strategy.LIST).addCallbacks(listCallbacks);
        }
    }

    @Override
    public Animation onCreateAnimation(final int transit, final boolean enter, final int nextAnim) {
        // When the base class gives no animation but a resource is named, it is loaded here so the
        // listener below can still be attached.
        Animation anim = super.onCreateAnimation(transit, enter, nextAnim);

        if (anim == null && nextAnim != 0) {
            anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        }

        // When animations are disabled app-wide, no listener is attached and the updaters are
        // neither paused nor resumed here.
        if (anim != null && !App.sDisableFragmentAnimations) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            }
            anim.setAnimationListener(new AnimationListenerWrapper() {
                @Override
                public void onEnd(final Animation animation) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && getView() != null) {
                    }

                    // Both updaters resume only at the end of an entering animation; after an exit
                    // animation nothing here resumes them.
                    if (enter) {
                        Updater.getInstance(Updater.Strategy.LIST).resume();
                        Updater.getInstance(Updater.Strategy.DETAIL).resume();
                    }
                }

                @Override
                public void onRepeat(final Animation animation) {
                }

                @Override
                public void onStart(final Animation animation) {

                    // The list updater is paused only in two-pane layouts; the detail updater is
                    // always paused while a transition runs.
                    if (EventDetailFragment.this.baseActivity.isTwoPane()) {
                        Updater.getInstance(Updater.Strategy.LIST).pause();
                    }
                    Updater.getInstance(Updater.Strategy.DETAIL).pause();
                    if (mTabHelper != null) {
                    }

                }
            });
        }

        return anim;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Puts each tab fragment already held by the child fragment manager back into the cache, so
     * onTabChanged reuses it instead of making a new one.
     */
    protected void loadTabs() {
        for (EventEntity.DetailTabs tab : EventEntity.DetailTabs.values()) {
            EventDetailTabFragment f = (EventDetailTabFragment) getChildFragmentManager().findFragmentByTag(TABS_TAG_PREFIX + tab.getIdent());
            if (f != null) {
                tabsFragments.put(tab, f);
            }
        }
    }

    /**
     * Maps the tab title back to a tab for the event's sport and builds a tab fragment with the
     * event id and tab ident on its first use. It then replaces the content area with it, using
     * the shared tag prefix.
     */
    public void onTabChanged(final String tabId) {

        EventDetailTabFragment tabFragment;
        EventEntity.DetailTabs tab = EventEntity.DetailTabs.getByTitle(tabId, event.getSport());
        // Read from the helper's selectedIdent, which selectTab(name, position, tab) updates before
        // it calls here.
        selectedTab = mTabHelper.getCurrentTab().getIdent();

        // Fragments are reused, so each tab gets at most one fragment in the cache.
        if (!tabsFragments.containsKey(tab)) {
            tabFragment = new EventDetailTabFragment();
            Bundle args = new Bundle();
            args.putString(EventDetailTabFragment.ARG_EVENT_ID, event.getId());
            args.putString(EventDetailTabFragment.ARG_TAB_IDENT, tab.getIdent());

            tabFragment.setArguments(args);
            tabsFragments.put(tab, tabFragment);
        } else {
            tabFragment = tabsFragments.get(tab);
        }
        currentTab = tab;
        // State loss is allowed so a tab change after the state was saved does not throw.
        getChildFragmentManager().beginTransaction().replace(R.id.event_detail_tabcontent, tabFragment, TABS_TAG_PREFIX + tab.getIdent())
        .commitAllowingStateLoss();
        // Runs the transaction at once so the fragment is attached before callers such as
        // runOnParentReady look it up.
        getChildFragmentManager().executePendingTransactions();
    }

    /**
     * Returns 0 before the tabs exist.
     */
    public int getTabsMovedY() {
        return mTabHelper == null ? 0 : mTabHelper.getTabsMovedY();
    }

    /**
     * Builds the tab views inside the tab host container, keeps a map from position to tab, and
     * tracks the selected tab view and ident.
     */
    public class TabsHelper {
        // Manages the tabs.
        public static final String TAB_ID = "tabid";
        private TabHost.TabSpec mSpec;
        private ViewGroup selectedTab = null;
        /**
         * -1 means the offset has not been measured yet.
         */
        private int tabsMovedY = -1;
        private ViewGroup mTabHost;
        private LsFragment mFragment;
        /**
         * Keyed by position in the strip, 0 for the first tab.
         */
        private HashMap<Integer, EventEntity.DetailTabs> tabs;
        private String selectedIdent;
        private EventEntity event;
        private LayoutInflater layoutInflater;

        /**
         * initTabs runs at the end of construction and needs the fragment's view; without it no
         * tabs are built.
         */
        public TabsHelper(final LsFragment fragment, final ViewGroup mTabHost, final EventEntity event, final String ident) {
            this.mTabHost = mTabHost;
            mFragment = fragment;
            selectedIdent = ident;
            this.event = event;
            tabs = new HashMap<Integer, EventEntity.DetailTabs>();
            layoutInflater = (LayoutInflater) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            initTabs();
        }

        /**
         * Computed lazily as tab host height minus tabs layout height, e.g. 48 - 60 = -12. While
         * the layout still has height 0 the value stays -1 and is tried again on the next call.
         */
        public int getTabsMovedY() {
            if (tabsMovedY == -1) {
                ViewGroup tabs = (ViewGroup) getView().findViewById(R.id.event_detail_tabs_layout);
                int tabsLayoutHeight = tabs.getHeight();
                int tabHostHeight = tabs.findViewById(R.id.tabhost).getHeight();

                if (tabsLayoutHeight != 0) {
                    tabsMovedY = tabHostHeight - tabsLayoutHeight;
                }
            }
            return tabsMovedY;
        }

        /**
         * Clears the previous tab's selection, sizes the selected background to the new tab's
         * measured width and marks it selected. onTabChanged is called last, after the view state
         * is consistent.
         */
        protected void selectTab(final String name, final ViewGroup view) {
            if (selectedTab != null) {
                selectedTab.setSelected(false);
                selectedTab.findViewById(R.id.selected_background).setVisibility(View.GONE);
            }
            selectedTab = view;
            final View selectedBg = view.findViewById(R.id.selected_background);
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            view.measure(display.getWidth(), display.getHeight());
            ViewGroup.LayoutParams params = selectedBg.getLayoutParams();
            params.width = view.getMeasuredWidth();
            selectedBg.setLayoutParams(params);
            selectedBg.setVisibility(View.VISIBLE);
            view.setSelected(true);
            onTabChanged(name);
        }

        public EventEntity.DetailTabs getCurrentTab() {
            // Returns the tab whose ident equals selectedIdent, or null if none matches.
            Iterator<EventEntity.DetailTabs> i = tabs.values().iterator();
            while (i.hasNext()) {
                EventEntity.DetailTabs d = i.next();
                if (d.getIdent().equals(selectedIdent)) {
                    return d;
                }
            }
            return null;
        }

        /**
         * selectedIdent is set before the view is selected because onTabChanged reads it through
         * getCurrentTab.
         */
        public void selectTab(final String name, final int position, final EventEntity.DetailTabs tab) {
            selectedIdent = tab.getIdent();
            ViewGroup view = (ViewGroup) mTabHost.getChildAt(position);
            selectTab(name, view);
        }


        /**
         * Selects by ident. If the ident is not among this event's tabs, such as a saved tab the
         * new event lacks, the tab at position 0 is selected.
         */
        public void selectTab(final String ident) {
            for (Map.Entry<Integer, EventEntity.DetailTabs> entry : tabs.entrySet()) {
                EventEntity.DetailTabs tab = entry.getValue();
                if (tab.getIdent().equals(ident)) {
                    selectTab(tab.getTitle(event.getSport()), entry.getKey(), tab);
                    return;
                }
            }
            EventEntity.DetailTabs tab = tabs.get(0);
            selectTab(tab.getTitle(event.getSport()), 0, tab);
        }

        /**
         * maxScroll is content width minus viewport width, e.g. 800 - 480 = 320. A scroll of 0
         * shows only the right indicator, 100 shows both, and 320 shows only the left one; when
         * maxScroll is 0 or less the indicators are left as they are.
         */
        protected void checkScrollIndicators(final AdvancedHorizontalScrollView scrollView, final View scollIndicatorLeft, final View scollIndicatorRight) {
            // check scroll indicators
            int scrollX = scrollView.getScrollX();
            int maxScroll = scrollView.getChildAt(0).getMeasuredWidth() - scrollView.getMeasuredWidth();

            final boolean isToScroll;
            if (maxScroll > 0) {
                isToScroll = true;
            } else {
                isToScroll = false;
            }

            if (isToScroll) {
                if (scrollX > 0 && maxScroll > scrollX) {
                    scollIndicatorLeft.setVisibility(View.VISIBLE);
                    scollIndicatorRight.setVisibility(View.VISIBLE);
                } else if (scrollX > 0 && maxScroll == scrollX) {
                    scollIndicatorLeft.setVisibility(View.VISIBLE);
                    scollIndicatorRight.setVisibility(View.GONE);
                } else {
                    scollIndicatorLeft.setVisibility(View.GONE);
                    scollIndicatorRight.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Rebuilds the tabs from the event's sorted list, positions 0 to n-1, and wires scroll and
         * layout listeners. Without a view it returns before touching anything.
         */
        private void initTabs() {

            View view = getView();
            if (view == null) {
                return;
            }

            // Clearing first keeps tab views and position keys from piling up when initTabs runs
            // again.
            clearAllTabs();

            int position = 0;

            final ArrayList<EventEntity.DetailTabs> tabs = event.getSortedDetailTabs();

            for (final EventEntity.DetailTabs tab : event.getSortedDetailTabs()) {
                this.tabs.put(position, tab);
                mTabHost.addView(setupTab(mTabHost, tab.getTitle(event.getSport()), R.drawable.ic_launcher, position++, tabs.size(), tab));
            }

            final AdvancedHorizontalScrollView scrollView = (AdvancedHorizontalScrollView) getView().findViewById(R.id.detail_tabs_scroll_view);
            final View scollIndicatorLeft = getView().findViewById(R.id.tabs_scroll_indicator_left);
            final View scollIndicatorRight = getView().findViewById(R.id.tabs_scroll_indicator_right);
            // Updates the indicators on every scroll of the strip.
            scrollView.setOnScrollListener(new AdvancedHorizontalScrollView.OnScrollListener() {
                @Override
                public void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
                    checkScrollIndicators(scrollView, scollIndicatorLeft, scollIndicatorRight);
                }
            });

            // One-shot listener that removes itself first, using the method name the API level
            // provides. After the first layout it measures the tabs offset, shifts each child of
            // the tabs layout by it and sets the indicators.
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    if (getView() != null) {

                        // initialize tabsMovedY once the layout is measured
                        getTabsMovedY();

                        ViewGroup tabs = (ViewGroup) getView().findViewById(R.id.event_detail_tabs_layout);
                        for (int i = 0; i < tabs.getChildCount(); i++) {
                            ViewHelper.setScrollY(tabs.getChildAt(i), tabsMovedY);
                        }
                        checkScrollIndicators(scrollView, scollIndicatorLeft, scollIndicatorRight);
                    }
                }
            });
        }

        /**
         * The click listener captures the position and tab, so a click selects through the
         * position variant of selectTab.
         */
        public View setupTab(final ViewGroup parent, final String text, final int iconId, final int position, final int tabsCount, final EventEntity.DetailTabs detailTab) {

            ViewGroup tab = createTabView(parent, text, iconId, position, tabsCount);

            tab.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    selectTab(text, position, detailTab);
                }
            });

            return tab;
        }

        /**
         * Sets separators by position. Only the last tab keeps its right separators and drops its
         * left one, and a single tab also loses the right background separator. Every tab after
         * the first has its left separator width and text margin halved.
         */
        private ViewGroup createTabView(ViewGroup parent, String text, int iconId, int position, int tabsCount) {
            ViewGroup view = (ViewGroup) layoutInflater.inflate(R.layout.detail_tabs_bg, parent, false);
            TextView tv = (TextView) view.findViewById(R.id.tabsText);
            tv.setText(text);

            if ((position + 1) == tabsCount ) {
                view.findViewById(R.id.left_separator).setVisibility(View.GONE);
                if (tabsCount == 1) {
                    view.findViewById(R.id.right_bg_separator).setVisibility(View.GONE);
                }
            }

            if (position != 0) {
                View leftSeparator = view.findViewById(R.id.left_separator);
                ViewGroup.LayoutParams params = leftSeparator.getLayoutParams();
                params.width /= 2;
                leftSeparator.setLayoutParams(params);
                // The same halved params object is given to the right background separator, so
                // both views share it.
                view.findViewById(R.id.right_bg_separator).setLayoutParams(params);

                RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams) tv.getLayoutParams();
                tvParams.leftMargin /= 2;
                tv.setLayoutParams(tvParams);
            }

            if ((position + 1) != tabsCount) {
                view.findViewById(R.id.right_bg_separator).setVisibility(View.GONE);
                view.findViewById(R.id.right_separator).setVisibility(View.GONE);
            }

            return view;
        }

        /**
         * A new map is assigned instead of clearing the old one.
         */
        private void clearAllTabs() {

            mTabHost.removeAllViews();

            tabs = new HashMap<Integer, EventEntity.DetailTabs>();
        }

    }

    /**
     * Tag built from the app's active tab, for when there is no parent tab type.
     */
    public static String getStaticRightPaneTag() {
        return createTag(App.getInstance().getActiveTab());
    }

    /**
     * Tag is TAG plus "_" plus the tab string of the given tab type.
     */
    protected static String createTag(final TabTypes startingTab) {
        return TAG + "_" + startingTab.getTabString();
    }

    @Override
    public String getRightPaneTag() {
        // The parent tab type is preferred when set, so the tag follows the tab that opened this
        // detail.
        return getParentTabType() != null ? createTag(getParentTabType()) : getStaticRightPaneTag();
    }

    @Override
    public boolean isWithMainTabs() {
        return false;
    }

    /**
     * Title by case: in My Games with an event, the sport's menu name or an empty string if the
     * sport id is unknown. On other tabs with an event, the sport's menu name; with no event, the
     * activity's current sport.
     */
    @Override
    public void setBarTitle() {
        super.setBarTitle();
        if (App.getInstance().getActiveTab() == TabTypes.MYGAMES && event != null) {
            SportListEntity.Sports sport = SportListEntity.Sports.getById(event.getSportId());
            if (sport != null) {
                baseActivity.setActionBarTitle(this, sport.getMenuName());
            } else {
                baseActivity.setActionBarTitle(this, "");
            }
        } else if (event != null) {
            baseActivity.setActionBarTitle(this, SportListEntity.Sports.getById(event.getSportId()).getMenuName());
        } else {
            baseActivity.setupCurrentSport(this);
        }
    }

    @Override
    protected void setActionBarBackground() {
        super.setActionBarBackground();
        // The background colour follows the event's sport id and keeps the base background when
        // there is no event.
        if (event != null) {
            baseActivity.setActionBarBackground(this, event.getSportId());
        }
    }

    @Override
    public void setBarSubtitle() {
        super.setBarSubtitle();
        baseActivity.setActionBarSubTitle(this, Translate.get("TRANS_PORTABLE_SECTION_DETAIL_TITLE"));
    }

    @Override
    public void setBarActionIcon() {
        super.setBarActionIcon();
        baseActivity.getActionBarMyGamesButton().setEvent(event);
        baseActivity.setButtonState(LsFragmentActivity.ButtonState.SHOW_MYGAMES);
        baseActivity.setButtonState(LsFragmentActivity.ButtonState.SHOW_SHARE);
    }


}
