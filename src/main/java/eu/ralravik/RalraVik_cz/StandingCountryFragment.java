/*
 * Shows the list of countries for standings; tapping a country stores its id and swaps in
 * StandingLeaguesFragment through the parent ListWrapperFragment. The list view and adapter are
 * built lazily: setupRemoteDataReadyForViewCallbacks registers a one-shot updater callback that
 * builds them, hidden, on the first LEAGUE_LIST update start. updaterCallbacks, registered only
 * between onResume and onPause, refills the adapter on each LEAGUE_LIST start, switches between
 * the list and a no-data message, and restores the scroll position. That position is captured in
 * onPause and onSaveInstanceState and read back in onCreateView.
 */
package eu.ralravik.RalraVik_cz;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import eu.ralravik.RalraVik_cz.net.StandingUpdater;
import eu.ralravik.RalraVik_cz.net.Updater;
import eu.ralravik.RalraVik_cz.view.TextViewCustomFont;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView.OnHeaderClickListener;

public class StandingCountryFragment extends LsFragment implements OnHeaderClickListener, OnItemClickListener {

    public static final String TAG = "tag_standing_country_fragment";

    private StandingCountryListAdapter mAdapter;
    private StickyListHeadersListView mListview;
    private TextViewCustomFont emptyText;
    /**
     * Defaults to a no-op implementation, so the field is never null before attach or after
     * detach.
     */
    private EventListFragment.Callbacks mActivityCallbacks  = sDummyCallbacks;
    private LsFragmentActivity baseActivity;
    /**
     * Scroll state of the wrapped list, kept across pause and recreation and cleared by onRestart.
     */
    protected Parcelable listViewState;

    private static EventListFragment.Callbacks sDummyCallbacks = new EventListFragment.Callbacks() {
        @Override
        public void onTableInfoSelected() {
        }

        @Override
        public LsFragment onItemSelected(String eventId, String staticRightPaneTag) {
            return null;
        }

        @Override
        public RightPaneFragment onItemSelected(String eventId, String staticRightPaneTag, Bundle args) {
            return null;
        }

        @Override
        public void notifyResetTabs() {
        }

        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

    /**
     * Does nothing until the fragment has a view. It expects mListview to be already built, and it
     * inflates the message view from its layout only when the view does not hold one yet.
     */
    public void showHideNoMatchScreen(boolean show) {
        if (getView() != null) {
            ViewGroup vg = (ViewGroup) getView();
            if (vg.findViewById(R.id.no_match_msg) == null){
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View headerView = inflater.inflate(R.layout.fragment_event_list_empty_layout, vg, false);
                emptyText = (TextViewCustomFont) headerView.findViewById(R.id.no_match_msg);
            } else {
                emptyText = (TextViewCustomFont) vg.findViewById(R.id.no_match_msg);
            }
            // Removing before the optional re-add keeps at most one copy of the message in the
            // layout, even if this method is called repeatedly.
            vg.removeView(this.emptyText);

            if (show) {
                vg.addView(this.emptyText);
                emptyText.setText(Translate.get("TRANS_STANDINGS_NOT_FOR_THIS_SPORT"));
                mListview.setVisibility(View.GONE);
            } else {
                mListview.setVisibility(View.VISIBLE);
            }
        }
    }

    public static StandingCountryFragment newInstance() {
        StandingCountryFragment fragment = new StandingCountryFragment();
        return fragment;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);

        baseActivity = (LsFragmentActivity) activity;
        mActivityCallbacks = (EventListFragment.Callbacks) activity;
    }

    public void onDetach() {
        super.onDetach();
        // After detach, the no-op callbacks replace the activity, and both views are hidden.
        mActivityCallbacks = sDummyCallbacks;
        if (mListview != null) mListview.setVisibility(View.INVISIBLE);
        if (emptyText != null) emptyText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onPause() {
        super.onPause();

        if (mListview != null) {
            // The state is captured before the updater callbacks are removed, so later updates
            // cannot move the list before the state is saved.
            listViewState = mListview.getWrappedList().onSaveInstanceState();
        }

        Updater.getInstance(Updater.Strategy.STANDING_LIST).removeCallbacks(updaterCallbacks);
    }

    public void onResume() {
        super.onResume();

        Updater.getInstance(Updater.Strategy.STANDING_LIST).addCallbacks(updaterCallbacks);
    }

    @Override
    public void setBarTitle() {
        super.setBarTitle();
        baseActivity.setupCurrentSport(this);
    }

    @Override
    public void setBarSubtitle() {
        super.setBarSubtitle();
        baseActivity.setActionBarSubTitle(this, Translate.get("TRANS_PORTABLE_SECTION_STANDINGS_TITLE"));
    }

    @Override
    public void setBarHomeicon() {
        baseActivity.getActionBarLeftButton().setImageResource(R.drawable.layout_menu_icon);
        // Goes through getInstance, so while a dialog is shown this enable request is recorded on
        // the dummy menu and applied when the dialog hides.
        SportSlidingMenu.getInstance().enableMenuSlide(true);
    }

    @Override
    public void setBarActionIcon() {
        super.setBarActionIcon();
        baseActivity.setButtonState(LsFragmentActivity.ButtonState.HIDE_ALL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Same key as onSaveInstanceState writes.
            listViewState = savedInstanceState.getParcelable("ARG_LIST_VIEW_STATE");
        }

        View viewRoot = inflater.inflate(R.layout.fragment_standing_table_country, container, false);

        return viewRoot;
    }

    @Override
    protected void setupRemoteDataReadyForViewCallbacks(final View view) {
        Updater.getInstance(Updater.Strategy.STANDING_LIST).addCallbacks(new StandingUpdater.Callbacks() {
            @Override
            public String getIdentityKey() {
                return "StandingCountryFragment.dataForViewCallbacks";
            }

            @Override
            public void onUpdateStart(StandingUpdater.RequestType type) {
                super.onUpdateStart(type);

                // Builds the list only once: on the first LEAGUE_LIST start, this callback
                // unregisters itself.
                if (type == StandingUpdater.RequestType.LEAGUE_LIST) {
                    Updater.getInstance(Updater.Strategy.STANDING_LIST).removeCallbacks(this);
                    mListview = (StickyListHeadersListView) view.findViewById(R.id.list_countries);
                    mListview.setOnHeaderClickListener(StandingCountryFragment.this);
                    mListview.setOnItemClickListener(StandingCountryFragment.this);
                    mListview.setDrawingListUnderStickyHeader(true);
                    mListview.setAreHeadersSticky(true);
                    mListview.setDivider(null);

                    mAdapter = new StandingCountryListAdapter(baseActivity, mListview);
                    mListview.setAdapter(mAdapter);
                    // Stays hidden until updaterCallbacks fills the adapter and decides between
                    // the list and the no-data message.
                    mListview.setVisibility(View.INVISIBLE);

                    if (listViewState != null) {
                        mListview.getWrappedList().onRestoreInstanceState(listViewState);
                    }
                }
            }
        });
    }

    protected StandingUpdater.Callbacks updaterCallbacks = new StandingUpdater.Callbacks() {
        @Override
        public String getIdentityKey() {
            return TAG;
        }

        @Override
        public void onUpdateStart(StandingUpdater.RequestType type) {
            super.onUpdateStart(type);
            // Until the setup callback has built the list and its adapter there is nothing to fill.
            if (type == StandingUpdater.RequestType.LEAGUE_LIST && mListview != null) {
                mListview.setVisibility(View.INVISIBLE);
                if (mListview != null) mListview.setVisibility(View.VISIBLE);
                mAdapter.restore();
                // An adapter that is still empty after restore shows the no-data message instead
                // of the list.
                boolean showNoMatchScreen = mAdapter.isEmpty();
                showHideNoMatchScreen(showNoMatchScreen);

                // A saved position wins; otherwise the list jumps back to the top.
                if (listViewState != null) {
                    mListview.getWrappedList().onRestoreInstanceState(listViewState);
                } else {
                    mListview.setSelection(0);
                }
            }
        }

        @Override
        public void onRestart() {
            super.onRestart();
            // A restart drops the saved scroll position, so the next fill starts at the top.
            listViewState = null;
            if (mAdapter != null) {
                mAdapter.restore();
            }
        }
    };

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are ignored while the fragment is not visible. The row id, narrowed to int,
        // becomes the country id the leagues fragment reads through App.
        if (isVisible()) {
            App.getInstance().setCountryId((int)id);

            StandingLeaguesFragment fragment = StandingLeaguesFragment.newInstance();
            Kocka.log("StandingCountryFragment adding StandingLeaguesFragment. " + this);
            ((ListWrapperFragment)getParentFragment()).switchTabFragment(fragment, StandingLeaguesFragment.TAG, true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mListview != null) {
            // When the fragment is hidden, the state captured in onPause is kept instead of
            // reading the list again.
            if (!isVisible() && listViewState != null) {
                outState.putParcelable("ARG_LIST_VIEW_STATE", listViewState);
            } else {
                outState.putParcelable("ARG_LIST_VIEW_STATE", mListview.getWrappedList().onSaveInstanceState());
            }
        }

        super.onSaveInstanceState(outState);
    }
}
