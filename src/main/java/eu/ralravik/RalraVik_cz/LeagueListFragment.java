/*
 * Shows the leagues for the current sport and day in a list with sticky headers, topped by an "all
 * matches" row, and falls back to a no-match screen with last and next event messages when no
 * leagues exist. The list updater drives it through updaterCallbacks: the fragment registers in
 * onResume and unregisters in onPause, and onEventListReady either fills the list or switches to
 * the no-match screen. Choosing a league, or the all-matches row, stores the selection in App and
 * asks the parent ListWrapperFragment to switch to an EventListFragment. The list scroll state and
 * the no-match flag survive pause and recreation through fields and the saved Bundle.
 */
package eu.ralravik.RalraVik_cz;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.TextView;

import eu.ralravik.RalraVik_cz.data.EventListEntity;
import eu.ralravik.RalraVik_cz.data.LeagueEntity;
import eu.ralravik.RalraVik_cz.data.SportListEntity;
import eu.ralravik.RalraVik_cz.net.EventListUpdater;
import eu.ralravik.RalraVik_cz.net.Updater;
import eu.ralravik.RalraVik_cz.utils.TabTypes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class LeagueListFragment extends LsFragment
        implements AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener {

    // tag used for adding and removing fragments

    public static final String TAG = "tag_leagues_fragment";
    /**
     * Bundle key for the wrapped list's scroll state, written in onSaveInstanceState and read back
     * in onCreateView.
     */
    public static final String ARG_LIST_VIEW_STATE = "ARG_LIST_VIEW_STATE";
    /**
     * Bundle key for isNoMatchScreenVisible, so a recreated view knows whether to leave the header
     * out of the list.
     */
    public static final String ARG_NO_MATCH_SCREEN_VISIBLE = "ARG_NO_MATCH_SCREEN_VISIBLE";

    /**
     * No-op placeholder used until onAttach replaces it with the activity; it returns null for
     * every selection.
     */
    private Callbacks mCallbacks = new Callbacks() {
        @Override
        public RightPaneFragment onItemSelected(String packedIds, String tag) {
            return null;
        }
    };

    /**
     * When true, the view shows the no-match panel instead of the list, and the all-matches header
     * is kept out of the list (see onCreateView and onResume).
     */
    protected boolean isNoMatchScreenVisible = false;
    /**
     * Scroll state taken in onPause or restored from the Bundle; onEventListReady reapplies it, or
     * scrolls to the top when it is null.
     */
    protected Parcelable listViewState;
    private ArrayList<LeagueEntity> mLeagues;

    private StickyListHeadersListView mListView;
    private View mHeaderView;
    private LeagueListAdapter mAdapter;
    private LsFragmentActivity baseActivity;

    /**
     * Receives list-update events while the fragment is resumed; only this object is added to and
     * removed from the LIST updater.
     */
    protected EventListUpdater.Callbacks updaterCallbacks = new EventListUpdater.Callbacks() {

        @Override
        public void onRestart() {
            // Clearing the saved scroll state makes the next onEventListReady go to the top with
            // setSelection(0); both views stay hidden until that data arrives.
            super.onRestart();
            listViewState = null;
            mHeaderView.setVisibility(View.INVISIBLE);
            mListView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onUpdateStart() {
            super.onUpdateStart();
        }

        @Override
        public void onEventListReady() {
            super.onEventListReady();
            if (LeagueListFragment.this.mListView != null) {
                mHeaderView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.VISIBLE);
            }
            // Replaces the league snapshot, which updateHeaderEventsCount then sums.
            mLeagues = App.getInstance().getActualEventList().getSortedLeaguesForLeaguesFragment();

            if (!mLeagues.isEmpty()) {
                // A view created while the no-match screen showed has no header in its list yet.
                if (mListView.getHeaderViewsCount() == 0) mListView.addHeaderView(mHeaderView);
                isNoMatchScreenVisible = false;
                if (getView() != null) {
                    getView().findViewById(R.id.no_match_info_wrap).setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
                mAdapter.restore();
                updateHeaderEventsCount();
                setBarTitle();
                // Reapplies the position kept across pause or recreation; with no saved state the
                // list starts at its first row.
                if (listViewState != null) {
                    mListView.getWrappedList().onRestoreInstanceState(listViewState);
                } else {
                    mListView.setSelection(0);
                }
                mHeaderView.setVisibility(View.VISIBLE);
            } else {
                // The flag is set even with no view, so onResume can show the no-match screen
                // later.
                isNoMatchScreenVisible = true;
                if (getView() != null) {
                    mListView.setVisibility(View.GONE);
                    getView().findViewById(R.id.no_match_info_wrap).setVisibility(View.VISIBLE);
                    EventListEntity.EventsPlan plan = App.getInstance().getActualEventList().getEventsPlan();
                    fillNoMatchScreen(plan,
                            SportListEntity.Sports.getById(App.getInstance().getSportId()));
                }
            }
        }

        @Override
        public void onEventListUpdated() {
            super.onEventListUpdated();
            // Only the header totals are refreshed on an update; the league list itself is rebuilt
            // only in onEventListReady.
            updateHeaderEventsCount();
        }

        @Override
        public String getIdentityKey() {
            return LeagueListFragment.TAG;
        }

        @Override
        public boolean validateRun(TabTypes currentTab) {
            // Runs only when the base check passes and the tab this fragment was started on is the
            // current tab.
            return super.validateRun(currentTab) && getStartingTab() == currentTab;
        }
    };

    /**
     * Callback interface that all activities containing this fragment must
     * implement. This mechanism allows activities to be notified of item
     * selections.
     */
    public interface Callbacks {

        /**
         * Callback for when an item has been selected.
         */
        RightPaneFragment onItemSelected(String packedIds, String tag);
    }

    /**
     * Requires getView() to be non-null; callers check it first or call it from onResume.
     */
    public void fillNoMatchScreen(EventListEntity.EventsPlan plan, SportListEntity.Sports sport) {
        TextView noMatchMsg = (TextView) getView()
                .findViewById(R.id.no_match_today_msg);
        // Day 0 uses translation 1 and any other day uses translation 2 for the headline.
        if (App.getInstance().getDay() == 0) {
            noMatchMsg.setText(sport.getTrans(1));
        } else {
            noMatchMsg.setText(sport.getTrans(2));
        }

        if (plan != null) {
            TextView lastMsg = (TextView) getView().findViewById(
                    R.id.last_match_msg);
            if (!plan.hasLastGame()) {
                // The configured calendar range is turned into a string and passed as the format
                // argument of translation 3, used when the plan has no last game.
                lastMsg.setText(String.format(sport.getTrans(3), "" + Config.getInt(Config.Keys.CALENDAR_RANGE))); //Last msg
            } else {
                // The event time is treated as seconds and multiplied into milliseconds for Date;
                // the long literal keeps the product in long arithmetic, so 1,700,000,000 times
                // 1000 does not overflow int.
                Date dateTime = new Date(plan.getLastEventTime() * 1000L);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dateTime);
                // The "[time]" placeholder in translation 4 is replaced with the formatted date of
                // the last event.
                lastMsg.setText(sport.getTrans(4).replace(
                        "[time]",
                        Common.getNoMatchFoundDate(calendar)));
            }

            TextView nextMsg = (TextView) getView().findViewById(
                    R.id.next_match_msg);
            if (!plan.hasNextGame()) {
                nextMsg.setText(String.format(sport.getTrans(5), "" + Config.getInt(Config.Keys.CALENDAR_RANGE))); //Next msg
            } else {
                Date dateTime = new Date(plan.getNextEventTime() * 1000L);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dateTime);
                // Same as for the last event, but with the next event's time and translation 6.
                nextMsg.setText(sport.getTrans(6).replace(
                        "[time]",
                        Common.getNoMatchFoundDate(calendar)));
            }
        }
    }

    @Override
    public void onResume() {
        // Registration happens before super.onResume, and onPause removes the same callbacks.
        Updater.getInstance(Updater.Strategy.LIST).addCallbacks(updaterCallbacks);

        // Restores the no-match panel after a pause or recreation, because onCreateView leaves the
        // list hidden and does not fill this panel.
        if (isNoMatchScreenVisible) {
            mListView.setVisibility(View.GONE);
            getView().findViewById(R.id.no_match_info_wrap).setVisibility(View.VISIBLE);
            EventListEntity.EventsPlan plan = App.getInstance().getActualEventList().getEventsPlan();
            fillNoMatchScreen(plan, SportListEntity.Sports.getById(App.getInstance().getSportId()));
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mListView != null) {
            // While the fragment is hidden, the state saved in onPause is kept rather than read
            // again from the list; otherwise the live list state is saved.
            if (!isVisible() && listViewState != null) {
                outState.putParcelable(ARG_LIST_VIEW_STATE, listViewState);
            } else {
                outState.putParcelable(ARG_LIST_VIEW_STATE, mListView.getWrappedList().onSaveInstanceState());
            }
        }
        outState.putBoolean(ARG_NO_MATCH_SCREEN_VISIBLE, isNoMatchScreenVisible);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        // An activity that implements Callbacks but is not an LsFragmentActivity fails here with
        // ClassCastException.
        baseActivity = ((LsFragmentActivity) activity);
        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeague(App.getInstance().getEventListSelectedLeague());
    }

    /**
     * Sums live and total event counts over all leagues; for example, leagues with live counts 2
     * and 0 and event counts 5 and 3 show 2 and 8, and a total of 0 hides that label.
     */
    protected void updateHeaderEventsCount() {
        if (mLeagues == null) return; // there are no leagues yet so no events

        int liveEventsCount = 0;
        int todayEventsCount = 0;

        for (LeagueEntity leagueEntity : mLeagues) {
            liveEventsCount += leagueEntity.getLiveEventsCount();
            todayEventsCount += leagueEntity.getEventsCount();
        }

        TextView liveEvents = (TextView) mHeaderView.findViewById(R.id.live_events_count);
        TextView todayEvents = (TextView) mHeaderView.findViewById(R.id.today_events_count);

        if (liveEventsCount != 0) {
            liveEvents.setVisibility(View.VISIBLE);
            liveEvents.setText(Integer.toString(liveEventsCount));
        } else {
            liveEvents.setVisibility(View.GONE);
        }

        if (todayEventsCount != 0) {
            todayEvents.setVisibility(View.VISIBLE);
            todayEvents.setText(Integer.toString(todayEventsCount));
        } else {
            todayEvents.setVisibility(View.GONE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Saved values are read before the header decision below, which depends on
        // isNoMatchScreenVisible.
        if (savedInstanceState != null) {
            isNoMatchScreenVisible = savedInstanceState.getBoolean(ARG_NO_MATCH_SCREEN_VISIBLE);
            listViewState = savedInstanceState.getParcelable(ARG_LIST_VIEW_STATE);
        }

        View v = inflater.inflate(R.layout.fragment_league_layout, container, false);

        mListView = (StickyListHeadersListView) v.findViewById(R.id.listLeagues);
        mListView.setOnItemClickListener(this);
        mListView.setOnHeaderClickListener(this);

        mListView.setDrawingListUnderStickyHeader(true);
        mListView.setAreHeadersSticky(true);

        // getAllMatchesHeader uses mListView as the inflate parent, so it must be called after
        // mListView is assigned.
        mHeaderView = getAllMatchesHeader();
        // The header goes into the list only in list mode; onEventListReady adds it later if the
        // view was built in no-match mode.
        if (!isNoMatchScreenVisible) {
            mHeaderView.setVisibility(View.VISIBLE);
            mListView.addHeaderView(mHeaderView);

        } else {
            mListView.removeHeaderView(mHeaderView);
        }

        mListView.setDivider(null);

        // Create an adapter for the listview
        mAdapter = new LeagueListAdapter(baseActivity, mListView);
        mListView.setAdapter(mAdapter);

        if (listViewState != null) {
            mListView.getWrappedList().onRestoreInstanceState(listViewState);
        }
        // Both views stay hidden until onEventListReady makes them visible with fresh data.
        mHeaderView.setVisibility(View.INVISIBLE);
        mListView.setVisibility(View.INVISIBLE);
        return v;
    }

    public View getAllMatchesHeader() {
        // The list is passed only for layout parameters; attachToRoot is false because
        // addHeaderView attaches the row.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_league_list_all_matches_layout, mListView.getWrappedList(), false);
        ((TextView) v.findViewById(R.id.tvHeader)).setText(Translate.get("TRANS_PORTABLE_MATCH_LIST_ALL_MATCHES"));
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks are ignored while the fragment is not visible; a null league means all
                // matches.
                if (isVisible()) {
                    // remove league
                    setLeague(null);
                    // create and add fragment
                    EventListFragment fragment = EventListFragment.newInstance();
                    ((ListWrapperFragment) getParentFragment()).switchTabFragment(fragment, EventListFragment.TAG, true);
                }
            }
        });
        return v;
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
        // nothing to do here
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int pos, long id) {
        // Same guard as the header click; the chosen league is stored in App before the event list
        // fragment replaces this one.
        if (isVisible()) {
            LeagueEntity league = (LeagueEntity) adapter.getItemAtPosition(pos);
            setLeague(league);
            // create and add fragment
            EventListFragment fragment = EventListFragment.newInstance();
            Kocka.log("LeagueListFragment adding EventListFragment. " + this);
            ((ListWrapperFragment) getParentFragment()).switchTabFragment(fragment, EventListFragment.TAG, true);
        }
    }

    /**
     * Sets league to app object to be able share
     *
     * @param league selected league, or null for all matches
     */
    public void setLeague(LeagueEntity league) {
        App.getInstance().setEventListSelectedLeague(league);
    }

    @Override
    public void setBarTitle() {
        super.setBarTitle();
        baseActivity.setupCurrentSport(this);
    }

    @Override
    public void setBarSubtitle() {
        super.setBarSubtitle();
        baseActivity.setupActionBarDate(this);
    }

    @Override
    public void setBarHomeicon() {
        baseActivity.getActionBarLeftButton().setImageResource(R.drawable.layout_menu_icon);
        SportSlidingMenu.getInstance().enableMenuSlide(true);
    }

    @Override
    public void setBarActionIcon() {
        super.setBarActionIcon();
        baseActivity.setButtonState(LsFragmentActivity.ButtonState.SHOW_CALENDAR);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The scroll state is captured here, so onSaveInstanceState and the next onEventListReady
        // can restore it after resume.
        if (mListView != null)
            listViewState = mListView.getWrappedList().onSaveInstanceState();
        Updater.getInstance(Updater.Strategy.LIST).removeCallbacks(updaterCallbacks);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Hides the views so a reattached fragment shows nothing until data is ready again.
        if(mListView != null) {
            mHeaderView.setVisibility(View.INVISIBLE);
            mListView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        Animation animation = super.onCreateAnimation(transit, enter, nextAnim);

        // When the base class supplies no animation, it is loaded from the nextAnim resource; 0
        // means none is requested.
        if (animation == null && nextAnim != 0) {
            animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        }
        // pause list updates while the fragment animation runs
        if (animation != null && App.sDisableFragmentAnimations == false) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            }
            animation.setAnimationListener(new LsFragment.AnimationListenerWrapper() {
                @Override
                public void onStart(Animation animation) {
                    // Pauses the shared LIST updater for the length of the transition; onEnd
                    // resumes it.
                    Updater.getInstance(Updater.Strategy.LIST).pause();
                }

                @Override
                public void onRepeat(Animation animation) {
                }

                @Override
                public void onEnd(Animation animation) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        if (getView() != null) {
                        }
                    }
                    Updater.getInstance(Updater.Strategy.LIST).resume();
                }
            });
        }
        return animation;
    }
}
