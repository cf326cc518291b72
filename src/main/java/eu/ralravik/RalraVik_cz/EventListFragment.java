/*
 * Shows a sticky-header list of events and keeps it in step with the list updater, the my-games
 * store and the my-leagues store. The adapter is created only when the updater first reports the
 * event list ready, through a one-shot listener from setupRemoteDataReadyForViewCallbacks. After
 * that, updaterCallbacks rebuilds or updates the adapter and swaps between the list and a no-match
 * message. The updater listener is registered in onResume and removed in onPause, while the store
 * listeners last from onCreateView to onDestroy. Touch scrolling disables the updater listener,
 * and it is re-enabled 300 ms after the list goes idle; item clicks go to the host activity
 * through Callbacks.
 */
package eu.ralravik.RalraVik_cz;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import eu.ralravik.RalraVik_cz.data.EventEntity;
import eu.ralravik.RalraVik_cz.data.LeagueEntity;
import eu.ralravik.RalraVik_cz.data.SportListEntity;
import eu.ralravik.RalraVik_cz.net.EventListUpdater;
import eu.ralravik.RalraVik_cz.net.Updater;
import eu.ralravik.RalraVik_cz.utils.TabTypes;
import eu.ralravik.RalraVik_cz.view.TextViewCustomFont;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class EventListFragment extends LsFragment implements AdapterView.OnItemClickListener,
		StickyListHeadersListView.OnHeaderClickListener {
	
	public static final String TAB_ACTIVE_TAG = "tabactive";
	public static final String TAG = "tab_events_fragment";
	public static final String TAG_LIVE = "tab_events_fragment_live";
	public static final String TAG_MYGAMES = "tab_events_fragment_mygames";

	public static final String ARG_LIST_VIEW_STATE = "ARG_LIST_VIEW_STATE";
	protected static final String ARG_RECYCLE_AFTER_CONFIGURATION_CHANGED = "ARG_RECYCLE_AFTER_CONFIGURATION_CHANGED";

	private static final String STATE_ACTIVATED_POSITION = "activated_position";
	/**
	 * Points at the do-nothing sDummyCallbacks while the fragment is detached, so onItemClick can
	 * call it without a null check; onAttach swaps in the activity and onDetach swaps the dummy
	 * back.
	 */
	private Callbacks mCallbacks = sDummyCallbacks;
	/**
	 * Row checked in single-choice mode, or INVALID_POSITION when none; onSaveInstanceState writes
	 * it out only when it is valid.
	 */
	private int mActivatedPosition = ListView.INVALID_POSITION;

	protected TextViewCustomFont emptyText;
    protected StickyListHeadersListView listView;
    protected EventListAdapter listAdapter;
    /**
     * Scroll state of the wrapped list. It is read from the saved bundle in onCreateView and
     * captured again on every pause, and reapplied when the list becomes ready; onRestart clears
     * it so a restarted list opens at the top.
     */
    protected Parcelable listViewState;
    protected View tableFooter;
	
	private LsFragmentActivity baseActivity;
	private TabTypes activeTab;
	private LeagueEntity league;

	/**
	 * Reuses the no-match view already under the root view, or inflates a fresh one if there is
	 * none. It is removed first and added back only when show is true. Passing false removes the
	 * message but does not make the list visible again, so callers do that themselves. Nothing
	 * happens before the fragment has a view.
	 */
	public void showHideNoMatchScreen(boolean show) {
		if (this.getView() != null) {
			ViewGroup vg = ((ViewGroup) this.getView());
			if (vg.findViewById(R.id.no_match_msg) == null) {
				emptyText = (TextViewCustomFont) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_event_list_empty_layout, vg, false).findViewById(R.id.no_match_msg);
			} else {
				emptyText = (TextViewCustomFont) vg.findViewById(R.id.no_match_msg);
			}
			vg.removeView(emptyText);
			if(show) {
				vg.addView(emptyText);
				fillNoMatchScreen(SportListEntity.Sports.getById(App.getInstance().getSportId()));
				listView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Needs emptyText to be set already, which showHideNoMatchScreen does. The live tab uses the
	 * sport's text at index 8 and my games uses index 7; on any other tab the text is left as it
	 * is.
	 */
	public void fillNoMatchScreen(SportListEntity.Sports s) {
		if(App.getInstance().getActiveTab() == TabTypes.LIVE_MATCHES) emptyText.setText(s.getTrans(8));
		else if(App.getInstance().getActiveTab() == TabTypes.MYGAMES) emptyText.setText(s.getTrans(7));
	}
	
	Handler timerHandler = new Handler();

	/**
	 * Posted 300 ms after the list goes idle. It re-enables updaterCallbacks and then calls
	 * onEventListUpdated directly, so the list refreshes at once instead of waiting for the next
	 * updater tick.
	 */
	Runnable callbacksEnabler = new Runnable() {
		@Override 
		public void run() {
			Kocka.log("EventListCallbacks Enabled ");
			timerHandler.removeCallbacks(callbacksEnabler);
			updaterCallbacks.setDisabled(false);
			updaterCallbacks.onEventListUpdated();
		}
	};

	/**
	 * On a change to my games, asks getAlterEventList() to rebuild its structure, then rebuilds
	 * the adapter and shows either the list or the no-match message, depending on whether the
	 * adapter is empty.
	 */
	protected MyGames.Callbacks myGamesCallbacks = new MyGames.Callbacks() {
		@Override
		public void onChange() {
			super.onChange();

			App.getInstance().getAlterEventList().requestRebuildStructure();

			if(listAdapter != null) {
				listAdapter.restore();
				boolean empty = listAdapter.isEmpty();
				showHideNoMatchScreen(empty);
				if(!empty) listView.setVisibility(View.VISIBLE);
				if(getView() != null) fillNoMatchScreen(SportListEntity.Sports.getById(App.getInstance().getSportId()));
			}
		}
	};

	/**
	 * A change to my leagues only rebuilds the adapter; list visibility and the empty message are
	 * left to the next updater callback.
	 */
	protected MyLeagues.Callbacks myLeaguesCallbacks = new MyLeagues.Callbacks() {
		@Override
		public void onChange(String[] leagues) {
			super.onChange(leagues);
			if(listAdapter != null) {
				listAdapter.restore();
			}
		}
	};

	/**
	 * Updater listener for this fragment. Each handler checks both the adapter and the list view,
	 * because the adapter exists only after the first ready event and onDestroy sets the list view
	 * to null.
	 */
	protected EventListUpdater.Callbacks updaterCallbacks = new EventListUpdater.Callbacks() {
		@Override
		public void onRestart() {
			super.onRestart();
			// A restart hides the list without clearing it, and drops the saved scroll state so
			// the rebuilt list is not scrolled to a stale position.
			if(listAdapter != null && listView != null) {
				listViewState = null;
				listView.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onEventListReady() {
			super.onEventListReady();

			if (listAdapter != null && listView != null) {
				
	            if(listView != null) listView.setVisibility(View.VISIBLE);
				
				boolean empty = listAdapter.isEmpty();
				showHideNoMatchScreen(empty);
				if(!empty) {
					// Rebuilds the rows first and then positions the list: it uses the saved
					// scroll state if there is one, otherwise it goes to the first row after the
					// header.
					listAdapter.restore();
                    listView.setSelectionAfterHeaderView();
                    if (listViewState != null) {
                        listView.getWrappedList().onRestoreInstanceState(listViewState);
                    } else {
                        listView.setSelectionAfterHeaderView();
                    }
				} else {
					if (EventListFragment.this.getView() != null)
						fillNoMatchScreen(SportListEntity.Sports.getById(App.getInstance().getSportId()));
				}

				// Runs whether or not the list came back empty, so the loading indicator goes away
				// in both cases.
				App.getInstance().hideLoading();
			}
		}

		@Override
		public void onEventListUpdated() {
			super.onEventListUpdated();

			if (listAdapter != null && listView != null) {

				// The live tab rebuilds its whole list on every update; other tabs update the
				// adapter in place.
				if (TAG_LIVE.equals(getTag())) {
					listAdapter.restore();
				} else {
					listAdapter.update();
				}
				
				if(listView != null) listView.setVisibility(View.VISIBLE);
				
				// Shows the message on an empty update; a non-empty update only removes it,
				// because the list was made visible just above.
				showHideNoMatchScreen(listAdapter.isEmpty());
			}
		}

		@Override
		public String getIdentityKey() {
			// The key is the class name plus the tab string that onResume sets, for example
			// "EventListFragment." followed by the live tab's string.
			String identityKey = "EventListFragment." + this.identityKey;
			Kocka.log("AAA eventListFragment identity key: " + identityKey);
			return identityKey;
		}

		@Override
		public boolean validateRun(TabTypes activeTab) {
			// Besides the base check, a run is accepted only when its tab equals the tab this
			// fragment started on, so a fragment built for one tab skips runs meant for another.
			return super.validateRun(activeTab) && getStartingTab() == activeTab;
		}
	};
	
	public static EventListFragment newInstance() {
		EventListFragment fragment = new EventListFragment();
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		// Takes the scroll state from the bundle before the list exists, so it can be applied
		// below and again in onEventListReady.
		if (savedInstanceState != null) {
			listViewState = savedInstanceState.getParcelable(ARG_LIST_VIEW_STATE);
		}

		activeTab = App.getInstance().getActiveTab();
		league = App.getInstance().getEventListSelectedLeague();

		View view = inflater.inflate(R.layout.fragment_event_list, container, false);

		listView = (StickyListHeadersListView) view.findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		listView.setOnHeaderClickListener(this);
		// The sticky list shows the layout's empty view when its adapter has no rows; this is
		// separate from the no-match message, which is added to the root view.
		listView.setEmptyView(view.findViewById(R.id.empty));
		listView.setDrawingListUnderStickyHeader(true);
		listView.setAreHeadersSticky(true);
		listView.setDivider(null);

		if (listViewState != null) {
			// Applied before any adapter is set; onEventListReady applies the same state again
			// once rows exist.
			listView.getWrappedList().onRestoreInstanceState(listViewState);
		}

		// try to turn the updater back on 300ms after finger lift
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Kocka.log("EventListScroll: " + scrollState);
				switch(scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING :
						// A fling keeps the listener disabled from the touch that started it,
						// until the idle state schedules the re-enable.
						break;

					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE :
						// Waits 300 ms after the list settles before re-enabling, so a quick new
						// touch can cancel it.
						timerHandler.postDelayed(callbacksEnabler, 300);
						break;

					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL :
						// Disables the listener as soon as a drag starts and cancels any pending
						// re-enable, so an update cannot land while the finger is down.
						updaterCallbacks.setDisabled(true);
						timerHandler.removeCallbacks(callbacksEnabler);
						break;

					default :
						break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		// Paired with the removals in onDestroy; a view created twice before destroy registers
		// these listeners twice.
		MyGames.addCallbacks(myGamesCallbacks);
		MyLeagues.addCallbacks(myLeaguesCallbacks);

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		MyGames.removeCallbacks(myGamesCallbacks);
		MyLeagues.removeCallbacks(myLeaguesCallbacks);
		// Detaches the list from its parent and sets the field to null, so the updater handlers
		// and showHideNoMatchScreen skip their list work after destroy.
		if(listView != null) {
			ViewGroup parent = (ViewGroup) listView.getParent();
			if (parent != null) {
				parent.removeView(listView);
			}
			listView = null;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The list stays hidden until the updater reports data.
		if(listView != null) listView.setVisibility(View.INVISIBLE);
		// Called with false so that emptyText is looked up or inflated before fillNoMatchScreen
		// dereferences it, without adding the message yet.
		showHideNoMatchScreen(false);
		fillNoMatchScreen(SportListEntity.Sports.getById(App.getInstance().getSportId()));

		// Restore the previously serialized activated item position.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
			setActivatedPosition(savedInstanceState
					.getInt(STATE_ACTIVATED_POSITION));
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Activities containing this fragment must implement its callbacks.
		if (!(activity instanceof Callbacks)) {
			// Thrown from onAttach, so a host that does not implement Callbacks fails as soon as
			// it attaches this fragment.
			throw new IllegalStateException(
					"Activity must implement fragment's callbacks.");
		}

		if(listView != null) listView.setVisibility(View.INVISIBLE);
		// The host must also be an LsFragmentActivity, or this cast throws; onItemClick further
		// casts it to EventListActivity.
		baseActivity = (LsFragmentActivity)activity;
		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		
		// Reset the active callbacks interface to the dummy implementation.
		mCallbacks = sDummyCallbacks;
		if(listView != null) listView.setVisibility(View.INVISIBLE);
	}
    
	@Override
	public void onPause() {
		super.onPause();

        if(listView != null) {
            // Captures the scroll position while the list still exists, so it can be restored
            // after the fragment comes back.
            listViewState = listView.getWrappedList().onSaveInstanceState();
        }

		// Stops updater callbacks while the fragment is not resumed; onResume adds them again.
		Updater.getInstance(Updater.Strategy.LIST).removeCallbacks(updaterCallbacks);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(getTag() == null) {
			Kocka.log("AAA EventListFragment.onResume getTag() == null", Kocka.Type.ERROR);
		}

		// The identity key is set before registering, so the key the updater reads already names
		// the current tab.
		updaterCallbacks.setIdentityKey(App.getInstance().getActiveTab().getTabString());

		Updater.getInstance(Updater.Strategy.LIST).addCallbacks(updaterCallbacks);

		// Resumes a paused updater only while EventListActivity reports itself visible; otherwise
		// it stays paused.
		if(Updater.getInstance(Updater.Strategy.LIST).isPaused()
				&& EventListActivity.isVisible()) {
			Updater.getInstance(Updater.Strategy.LIST).resume();
		}
	}

	@Override
	protected void setupRemoteDataReadyForViewCallbacks(View v) {
		// One-shot listener: on the first ready event it unregisters itself and builds the
		// adapter. Links are shown only on the matches tab when a league is selected.
		Updater.getInstance(Updater.Strategy.LIST).addCallbacks(
				new EventListUpdater.Callbacks() {
					@Override
					public void onEventListReady() {
						super.onEventListReady();
						Updater.getInstance(Updater.Strategy.LIST).removeCallbacks(this);
						if (listView != null) {
							listAdapter = new EventListAdapter(App.getContext(), listView, getParentTabType());
							listAdapter.setShowLinks(
									getParentTabType() == TabTypes.MATCHES &&
									App.getInstance().getEventListSelectedLeague() != null);
							listView.setAdapter(listAdapter);
						}
					}

					@Override
					public String getIdentityKey() {
						return "EventListFragment.dataForViewCallbacks";
					}
				}
		);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
        if(listView != null) {
            // While the fragment is hidden, the state captured in onPause is saved instead of the
            // current list's state.
            if (!isVisible() && listViewState != null) {
                outState.putParcelable(ARG_LIST_VIEW_STATE, listViewState);
            } else {
                outState.putParcelable(ARG_LIST_VIEW_STATE, listView.getWrappedList().onSaveInstanceState());
            }
        }
		if (mActivatedPosition != ListView.INVALID_POSITION) {
			// Serialize and persist the activated item position.
			outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
		}
		// Written as true on every save.
		outState.putBoolean(ARG_RECYCLE_AFTER_CONFIGURATION_CHANGED, true);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void setBarTitle() {
		super.setBarTitle();
		setBarTitleWhenDataReady();
	}

	/**
	 * Sets the title now and returns true, except on the matches tab when a league id is selected
	 * but getEventListSelectedLeague() is still null. In that case it returns false and leaves the
	 * title unchanged. For example, id "x" with no loaded league returns false, and no id with no
	 * league sets the all-matches title.
	 */
	protected boolean setBarTitleWhenDataReady() {
		if (App.getInstance().getActiveTab() == TabTypes.LIVE_MATCHES) {
			baseActivity.setupCurrentSport(this);
		} else if(App.getInstance().getActiveTab() == TabTypes.MYGAMES) {
			baseActivity.setActionBarTitle(this, Translate.get("TRANS_PORTABLE_TOOLBAR_MYGAMES"));
		} else {
			if (App.getInstance().getEventListSelectedLeague() == null && App.getInstance().getEventListSelectedLeagueId() != null) {
				return false;
			}
			if(App.getInstance().getEventListSelectedLeague() == null) {
				baseActivity.setActionBarTitle(this, Translate.get("TRANS_PORTABLE_MATCH_LIST_ALL_MATCHES"));
			} else {
				baseActivity.setActionBarTitle(this, App.getInstance().getEventListSelectedLeague().getModel().shortName);
			}
		}
		return true;
	}

	@Override
	protected boolean setupRemoteDataReadyForActionBarCallbacks(final ActionBarDataReadyCallbacks actionBarDataReadyCallbacks) {
		// If the title can be set now, it is done. Otherwise a one-shot listener runs the given
		// callback at the next ready event, and the method returns false.
		if (setBarTitleWhenDataReady()) {
			return true;
		}
		Updater.getInstance(Updater.Strategy.LIST).addCallbacks(
				new EventListUpdater.Callbacks() {

					@Override
					public void onEventListReady() {
						super.onEventListReady();
						Updater.getInstance(Updater.Strategy.LIST).removeCallbacks(this);
						actionBarDataReadyCallbacks.run();
					}

					@Override
					public String getIdentityKey() {
						return "EventListFragment.ActionBarDataReady";
					}
				}
		);
		return false;
	}

	@Override
	public void setBarSubtitle() {
		super.setBarSubtitle();
		if(App.getInstance().getActiveTab() == TabTypes.LIVE_MATCHES) {
			baseActivity.setActionBarSubTitle(this, Translate.get("TRANS_PORTABLE_TOOLBAR_LIVE"));
		} else if(App.getInstance().getActiveTab() == TabTypes.MYGAMES) {
			baseActivity.setActionBarSubTitle(this, "");
		} else {
			baseActivity.setupActionBarDate(this);
		}
	}

	@Override
	public void setBarHomeicon() {
		// Live and my-games lists show the menu icon and allow the sport menu to slide; other tabs
		// keep the base icon.
		if(App.getInstance().getActiveTab() == TabTypes.LIVE_MATCHES || App.getInstance().getActiveTab() == TabTypes.MYGAMES) {
			baseActivity.getActionBarLeftButton().setImageResource(R.drawable.layout_menu_icon);
			SportSlidingMenu.getInstance().enableMenuSlide(true);
		} else {
			super.setBarHomeicon();
		}
	}

	@Override
	public void setActionBarBackground() {
		super.setActionBarBackground();
		if (App.getInstance().getActiveTab() == TabTypes.MYGAMES) {
			// My games has no sport of its own, so the background is set from RUGBY_LEAGUE's id
			// after the base background.
			baseActivity.setActionBarBackground(this, SportListEntity.Sports.RUGBY_LEAGUE.getId());
		}
	}

	@Override
	public void setBarActionIcon() {
		super.setBarActionIcon();
		switch(App.getInstance().getActiveTab()) {
			case MYGAMES :
				baseActivity.setButtonState(LsFragmentActivity.ButtonState.SHOW_MYGAMES_TRASH);
				break;

			case LIVE_MATCHES :
				baseActivity.setButtonState(LsFragmentActivity.ButtonState.HIDE_ALL);
				break;

			case MATCHES :
				baseActivity.setButtonState(LsFragmentActivity.ButtonState.SHOW_CALENDAR);
				break;

			default :
				break;
		}
	}

	/**
	 * Turns on activate-on-click mode. When this mode is on, list items will be
	 * given the 'activated' state when touched.
	 */
	public void setActivateOnItemClick(boolean activateOnItemClick) {
		// When setting CHOICE_MODE_SINGLE, ListView will automatically
		// give items the 'activated' state when touched.
		getListView().setChoiceMode(activateOnItemClick ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
	}

	/**
	 * INVALID_POSITION unchecks the row that was activated before; any other value checks the new
	 * row. The value is then stored, so the next invalid call knows which row to clear.
	 */
	private void setActivatedPosition(int position) {
		if (position == ListView.INVALID_POSITION) {
			getListView().setItemChecked(mActivatedPosition, false);
		} else {
			getListView().setItemChecked(position, true);
		}

		mActivatedPosition = position;
	}

	public interface Callbacks {
		RightPaneFragment onItemSelected(String id, String fragmentTag, Bundle fragmentArguments);
		LsFragment onItemSelected(String id, String rightFragmentTag);
		void onTableInfoSelected();
		void notifyResetTabs();
	}

	/**
	 * Used while the fragment is detached. The selection methods return null and the others do
	 * nothing; onTouch belongs to no interface here and is not called through Callbacks.
	 */
	private static Callbacks sDummyCallbacks = new Callbacks() {
		@Override
		public RightPaneFragment onItemSelected(String id, String fragmentTag,
				Bundle fragmentArguments) {
			return null;
		}
		
		@Override
		public void onTableInfoSelected() {}

		@Override
		public void notifyResetTabs() {}

		@Override
		public LsFragment onItemSelected(String id, String rightFragmentTag) {
			return null;
		}

		public boolean onTouch(View view, MotionEvent event) {
			return false;
		}
	};

	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
		// Ignores clicks while the fragment is hidden.
		if(!this.isVisible()) {
            return;
        }
	
		LsFragment rightPaneFragment = ((EventListActivity)baseActivity).getRightPaneFragment();
		// Handles the click in two-pane mode, when there is no right pane, or when the right pane
		// is in the layout. An event opens its detail view, a standings link opens the standings
		// table with its own arguments, and a top-league link toggles that league in my leagues.
		// Other row types are ignored.
		if(((EventListActivity)baseActivity).isTwoPane() || rightPaneFragment == null || rightPaneFragment.isInLayout()) {
			Object clickedItem = getListAdapter().getItem(position);

			if(clickedItem instanceof EventEntity) {

                String eventId = ((EventEntity) clickedItem).getId();
				mCallbacks.onItemSelected(eventId, EventDetailFragment.getStaticRightPaneTag());

            } else if(clickedItem instanceof LeagueEntity.StandingsLink) {

				mCallbacks.onItemSelected(((LeagueEntity.StandingsLink) clickedItem).getLeague().getId(),
						StandingLeagueTableFragment.TAG,
						((LeagueEntity.StandingsLink) clickedItem).getFragmentArguments());

			} else if (clickedItem instanceof LeagueEntity.TopLeagueLink) {

                LeagueEntity.TopLeagueLink topLeague = (LeagueEntity.TopLeagueLink) clickedItem;
				App.getInstance().toggleMyLeague(topLeague.getTemplateId(), getActivity());

			}
		}
	}

	public EventListAdapter getListAdapter() {
		return listAdapter;
	}
	
	public StickyListHeadersListView getListView() {
		return listView;
	}
	
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

		Animation a = super.onCreateAnimation(transit, enter, nextAnim);
		// Falls back to loading the nextAnim resource when the base returns nothing; 0 means there
		// is no animation to load.
		if(a == null && nextAnim != 0) { 
			a = AnimationUtils.loadAnimation(getActivity(), nextAnim);
		}

		// While an enter or exit animation runs, the updater is paused at the start and resumed at
		// the end. Nothing is attached when animations are turned off.
		if(a != null && !App.sDisableFragmentAnimations) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			}
	
			a.setAnimationListener(new LsFragment.AnimationListenerWrapper() {
	
				@Override
				public void onEnd(Animation a) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						if(getView() != null) {
						}
					}
					Updater.getInstance(Updater.Strategy.LIST).resume();
				}

				@Override
				public void onRepeat(Animation a) {
				}
	
				@Override
				public void onStart(Animation a) {
					Updater.getInstance(Updater.Strategy.LIST).pause();
				}
			});
		}

		return a;
	}


}
