/*
 * Hosts the main tab bar and a child back stack of list fragments for each tab, and swaps the
 * content when a tab is picked. onTabChanged records the old and new positions, has the TabStack
 * save the old tab's fragments and clear the child back stack, then either creates a root fragment
 * through switchTabFragment or asks the TabStack to rebuild the saved one. Tabs and user input
 * stay locked while a new fragment loads, and a one-shot state callback on that fragment clears
 * the wait and enables input again. Dialog manager callbacks, registered between onResume and
 * onPause, refuse to enable input in the meantime.
 */
package eu.ralravik.RalraVik_cz;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;

import eu.ralravik.RalraVik_cz.net.Updater;
import eu.ralravik.RalraVik_cz.utils.TabStack;
import eu.ralravik.RalraVik_cz.utils.TabTypes;
import eu.ralravik.RalraVik_cz.view.ListWrapperTabHost;
import eu.ralravik.RalraVik_cz.view.TabsHelper;

import java.util.ArrayList;

/**
 * Fragment with TabHost to switch main tabs
 */
public final class ListWrapperFragment extends LsFragment implements
		TabHost.OnTabChangeListener, EventListActivity.FragmentBackStackHandler {

	public static final String TAG = "tag_list_wrapper_fragment";

	private EventListActivity baseActivity;

	private View mainView;

	private ListWrapperTabHost mTabHost;
	private TabsHelper mTabHelper;

	private MyGames.Callbacks mygamesCountCallback;
	private MyGames.Callbacks mygamesTrashCallback;

	private TabTypes tabType;

	/**
	 * Position of the tab whose content is shown; saved under "tabid" and read back in onCreate.
	 */
	private int selectedTabPos = 0;
	private boolean createNew;
	private ArrayList<LsFragment> mStackFragments;
	private TabStack mStackHelper;

	/**
	 * Position before the last handled change; -1 means none, which makes onTabChanged act even
	 * when the tab host reports the same position.
	 */
	private int tabBeforeChange = -1;

	private EventListActivity.DialogManager.Callbacks dialogManagerCallbacks;

	/**
	 * Set when a non-forced lockTabs call arrives while the system back stack is being created;
	 * once set, only a forced lockTabs call clears it.
	 */
	private boolean isTabsLockedByCreatingSystemBackstack = false;

	private boolean onRotateFirstTabChange = false;
	
	protected boolean isTabsVisible = true;
	
	public final static String ARG_DEFAULT_ITEM_FOR_LIST = "ARG_DEFAULT_ITEM_FOR_LIST";


	/**
	 * While true, onTabChanged ignores changes and the dialog callbacks refuse to enable input.
	 */
	private boolean tabsLocked = false;
	
	/**
	 * Handed to whichever fragment the next onTabChanged shows, either the new root fragment or
	 * the TabStack when it rebuilds the tab.
	 */
	private LsFragment.StateCallbacks lastFragmentAfterOnTabChangeCallbacks = null;
	/**
	 * True from switchTabFragment until the new fragment first resumes, pauses or detaches.
	 */
	private boolean isWaitingForResumeNewFragment = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (savedInstanceState != null && savedInstanceState.containsKey("tabid")) {
			// After a restore both fields hold the saved position, for example 2, so onTabChanged
			// ignores a report of tab 2 and acts only when another position is selected.
			selectedTabPos = savedInstanceState.getInt("tabid", -1);
			tabBeforeChange = selectedTabPos;
		}
		
		// The stack helper is created once per fragment instance and kept while its view is
		// destroyed and created again.
		mStackHelper = new TabStack(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mainView = inflater.inflate(R.layout.fragment_list_wrapper, container,
				false);

		// change mygames count in tabs
		mygamesCountCallback = new MyGames.Callbacks() {
			@Override
			public void onChange() {
				super.onChange();
				if (mTabHelper != null) {
					mTabHelper.setMyGamesCount(MyGames.count());
				}
			}

		};

		// change visibility NavButton in ActionBar
		mygamesTrashCallback = new MyGames.Callbacks() {
			@Override
			public void onChange() {
				super.onChange();
				if (tabType == TabTypes.MYGAMES) {
					baseActivity.setButtonState(LsFragmentActivity.ButtonState.SHOW_MYGAMES_TRASH);
				}			
			}
		};

		return mainView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// MyGames keeps registered callbacks, and these anonymous classes refer to this fragment,
		// so they are removed together with the view.
		MyGames.removeCallbacks(mygamesCountCallback);
		removeMygamesTrashCallback();
		mygamesCountCallback = null;
		mygamesTrashCallback = null;
		
		// remove references to created views
		mTabHost = null;
		mTabHelper = null;
		
		// The inflated view is detached from any parent so no container keeps holding it after the
		// fragment drops it.
		if(mainView!=null) {
			ViewGroup parent = ((ViewGroup)mainView.getParent()); 
			if(parent != null) {
				parent.removeView(mainView);
			}
			mainView = null;
		}
		
	}

	@Override
	protected void setupActionBarProccess() {
		// left blank intentionally
	}

	@Override
	public void onViewCreated(View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// initTabs looks up the tab host through getView(), so it can only run here, after
		// onCreateView has returned the layout.
		initTabs();

		MyGames.addCallbacks(mygamesCountCallback);
		// Called once by hand so the count shows before MyGames reports its first change.
		mygamesCountCallback.onChange();
		attachMygamesTrashCallback();

		// The listener is set before setCurrentTab so that call reaches onTabChanged.
		mTabHost.setOnTabChangedListener(this);
		mTabHost.setCurrentTab(selectedTabPos);

		// A tab host already on tab 0 may report no change for setCurrentTab(0), so the listener
		// is called directly for that position.
		if (selectedTabPos == 0) {
			onTabChanged(TabTypes.getTypeByPosition(selectedTabPos)
					.getTabString());
		}

		displayAppropriateTabs();
	}

	public void attachMygamesTrashCallback() {
		// The callback exists only between onCreateView and onDestroyView; the immediate onChange
		// sets the button state for the current tab.
		if (mygamesTrashCallback != null) {
			MyGames.addCallbacks(mygamesTrashCallback);
			mygamesTrashCallback.onChange();
		}
	}

	public void removeMygamesTrashCallback() {
		if (mygamesTrashCallback != null) {
			MyGames.removeCallbacks(mygamesTrashCallback);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		outState.putInt("tabid", selectedTabPos);
		super.onSaveInstanceState(outState);
	}

	public void notifyResetTabs() {
		// Runs only when the TabStack requests a reset and the view exists; with no view, the
		// saved state is dropped so the next onViewCreated starts on tab 0.
		if (mStackHelper != null && mStackHelper.isReset()
				&& mTabHost != null) {
			App.getInstance().getListWrapperBackstack().clearStack();
			// -1 lets onTabChanged rebuild tab 0 even when it is already the current tab.
			tabBeforeChange = -1;
			// Switching to the tab already shown fires no change, so in that case onTabChanged is
			// called directly.
			boolean wasFirstTabSoSwitchIt = selectedTabPos == 0;
			mTabHost.setCurrentTab(0);
			if(wasFirstTabSoSwitchIt)
				onTabChanged(TabTypes.MATCHES.getTabString());

			mStackHelper.setDayChange(false);
			mStackHelper.setReset(false);

		} else if (mTabHost == null) {
			// With selectedTabPos 0 and tabBeforeChange -1, onViewCreated later calls onTabChanged
			// for tab 0 and its guard passes.
			mStackHelper.clearSystemBackStack();
			tabBeforeChange = -1;
			selectedTabPos = 0;
		}
		
	}

	protected void initTabs() {

		mTabHost = (ListWrapperTabHost) getView().findViewById(
				android.R.id.tabhost);
		mTabHost.setup();
		// Tabs from an earlier view are cleared before a new TabsHelper is built for the host,
		// starting at selectedTabPos.
		mTabHost.clearAllTabs();
		mTabHelper = new TabsHelper(getActivity(), mTabHost, selectedTabPos);

	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be an EventListActivity; the fragment also registers with
		// it as a back-press handler.
		baseActivity = (EventListActivity) activity;
		baseActivity.addBackStackHandlerFragment(this);
	}
	

	@Override
	public void onPause() {
		super.onPause();
		
		// Both callback sets are added in onResume, so the dialog manager consults them only while
		// this fragment is resumed.
		App.getInstance().getDialogManager().removeCallbacks(dialogManagerCallbacks);
		App.getInstance().getDialogManager().removeCallbacks(mStackHelper.getDialogManagerCallbacks());
		dialogManagerCallbacks = null;		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Recreated on each resume; enabling input is refused while a new fragment is still
		// loading or the tabs are locked, and disabling is always allowed.
		dialogManagerCallbacks = new EventListActivity.DialogManager.Callbacks() {
			@Override
			public boolean onBeforeTouchInputChanged(EventListActivity.DialogManager.Types visibleDialogType,
					boolean enabled) {
				boolean result = true;

				if(enabled && isWaitingForResumeNewFragment) {
					result = false;
					Kocka.log("TouchInput enable rejected because new fragment is not resumed", Kocka.Type.WARNING);
				} else if (enabled && tabsLocked) {
					result = false;
					Kocka.log("TouchInput enable rejected because main tabs are locked", Kocka.Type.WARNING);
				}
				
				return result;
			}
			
			@Override
			public boolean onBeforeKeyboardInputChanged(EventListActivity.DialogManager.Types visibleDialogType,
					boolean enabled) {
				boolean result = true;

				if(enabled && isWaitingForResumeNewFragment) {
					result = false;
					Kocka.log("KeyboardInput enable rejected because new fragment is not resumed", Kocka.Type.WARNING);
				} else if(enabled && tabsLocked) {
					result = false;
					Kocka.log("KeyboardInput enable rejected because main tabs are locked", Kocka.Type.WARNING);
				}
				
				return result;
			}
		};
		
		App.getInstance().getDialogManager().addCallbacks(dialogManagerCallbacks);
		App.getInstance().getDialogManager().addCallbacks(mStackHelper.getDialogManagerCallbacks());
	}

	@Override
	public void onDetach() {
		super.onDetach();
		baseActivity = null;
	}

	protected boolean hasFilledBackStack() {
		// The bottom entry is the tab's root fragment, so back is handled here only when something
		// sits above it; with one entry the activity handles it.
		int backStackCount = mStackHelper.getCurrentFragments().size();
		return backStackCount > 1;
	}
	
	/**
	 * Set callbacks which will be added to last switched fragment after calling onTabChange.
	 */
	public void setLastFragmentAfterOnTabChangeCallbacks(LsFragment.StateCallbacks lastFragmentAfterOnTabChangeCallbacks) {
		this.lastFragmentAfterOnTabChangeCallbacks = lastFragmentAfterOnTabChangeCallbacks;
	}

	protected void switchTabFragment(Fragment fragment, String tag,
			boolean allowAnimation) {
		switchTabFragment(fragment, tag, allowAnimation, null);
	}

	protected void switchTabFragment(Fragment fragment, String tag,
			final boolean allowAnimation, final LsFragment.StateCallbacks lastFragmentStateCallbacks) {
		
		// Cleared by the one-shot state callback below; until then onTabChanged ignores tab
		// changes and the dialog callbacks keep input off.
		isWaitingForResumeNewFragment = true;
		
		FragmentManager manager = getChildFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();

		// The fragment now on top will slide in from the right when it returns, and the new one
		// slides in from the left; both casts require LsFragment instances.
		if (allowAnimation) {

			ArrayList<LsFragment> fragmentList = getCurrentFragments();

			if (!fragmentList.isEmpty()) {
				LsFragment lastFragmentBackToFront = fragmentList
						.get(fragmentList.size() - 1);
				lastFragmentBackToFront.setAnimation(
						R.anim.trans_right_in,
						R.anim.trans_left_out);
			}

			((LsFragment) fragment).setAnimation(
					R.anim.trans_left_in,
					R.anim.trans_right_out);
		}
		
		Bundle arguments = fragment.getArguments();
		if(arguments==null) {
			arguments = new Bundle();
		}
		// Records the tab the fragment was opened from, taken from the App's active tab rather
		// than from selectedTabPos.
		arguments.putInt("ARG_PARENT_TAB_TYPE_POSITION", App.getInstance().getActiveTab().getTabPosition());
		fragment.setArguments(arguments);

		ft.replace(R.id.list_wrapper_tabcontent, fragment, tag);
		// Each switch becomes a back stack entry named by the tag, which onBackPressed pops.
		ft.addToBackStack(tag);

		((LsFragment) fragment).addStateCallbacks(new LsFragment.StateCallbacks() {
			@Override
			public void onResume(LsFragment fragment) {
				super.onResume(fragment);
				Kocka.log("Switched FragmentCallback onResume onResume. " + fragment);
				finish(fragment);
			}

			@Override
			public void onPause(LsFragment fragment) {
				super.onPause(fragment);
				Kocka.log("Switched FragmentCallback onPause onResume. " + fragment);
				finish(fragment);
			}
			
			@Override
			public void onDettach(LsFragment fragment) {
				super.onDettach(fragment);
				Kocka.log("Switched FragmentCallback onDettach onResume. " + fragment);
				finish(fragment);
			}

			protected void finish(LsFragment fragment) {
				fragment.removeCallbacks(this);
				isWaitingForResumeNewFragment = false;
				
				App.getInstance().getDialogManager().setUserInputEnabled(true);

				if(!allowAnimation) {
					getmStackHelper().notifyTabChanged();
				}
			}
			
		});
		
		if(lastFragmentStateCallbacks != null) {
			((LsFragment) fragment).addStateCallbacks(lastFragmentStateCallbacks);
		}
		
		ArrayList<LsFragment> stackFragments = getCurrentFragments();

		Kocka.log("Switching fragment on tab "+App.getInstance().getActiveTab()+". Tab stack has "+stackFragments.size()+" items. Added:" + fragment);
		
		ft.commit();
		// Runs the transaction now, so the fragment is in place before this method returns and
		// before the animations below are set.
		manager.executePendingTransactions();

		// After the switch the earlier fragments enter and leave to the right, which suits popping
		// back to them.
		if (allowAnimation) {
			for (LsFragment frag : stackFragments) {
				frag.setAnimation(
						R.anim.trans_right_in,
						R.anim.trans_right_out);
			}
		}

	}

	public void selectTab(String tabId) {
		mTabHost.setCurrentTab(TabTypes.getTypeByTabName(tabId)
				.getTabPosition());
	}

	public void selectTab(int index) {
		mTabHost.setCurrentTab(index);
	}

	public int getSeletedTabPosition() {
		return this.selectedTabPos;
	}
	
	public TabTypes getCurrentTabType() {
		return TabTypes.getTypeByPosition(selectedTabPos);
	}

	public void lockTabs(boolean locked) {
		lockTabs(locked, false);
	}
	
	public void lockTabs(boolean locked, boolean force) {
		
		// A non-forced call during system back stack creation changes only the flag, and because
		// the flag then keeps this branch taken, only force=true lifts it.
		if(!force && (App.getInstance().isCreatingSystemBackstack() || isTabsLockedByCreatingSystemBackstack)) {
			isTabsLockedByCreatingSystemBackstack = true;
			Kocka.log("MainTabs disable set locked: "+locked+" because of creating system backstack", true);
		} else {
			isTabsLockedByCreatingSystemBackstack = false;
			Kocka.log("MainTabs set locked: " + locked, true);
			tabsLocked = locked;

			// Locking turns user input off; unlocking asks the dialog manager to enable it, which
			// the callbacks above may still refuse.
			if(tabsLocked) {
				App.getInstance().getDialogManager().setUserInputEnabled(
						false, false);
			} else {
				App.getInstance().getDialogManager().setUserInputEnabled(
						true);				
			}

			if (mTabHost != null) {
				mTabHost.setDisabled(locked);
			}
		}
	}
	
	public boolean isTabsLockedByCreatingSystemBackstack() {
		return isTabsLockedByCreatingSystemBackstack;
	}

	public ArrayList<LsFragment> getCurrentFragments() {
		return mStackHelper.getCurrentFragments();
	}

	@Override
	public void onTabChanged(String tabId) {
		
		// tabsLocked protect against too fast tab changing because of resume
		// fragment/callbacks time overlap
		// isWaitingForResumeNewFragment protect against loading new fragment when still waiting for another fragment
		// isWaitingForResumeLastFragment protect against loading new fragment during creating system backstack
		if(!tabsLocked && !isWaitingForResumeNewFragment && !mStackHelper.isWaitingForResumeLastFragment() 
				&& (mTabHost.getCurrentTab()!=selectedTabPos || tabBeforeChange == -1)) {
			// Input and tabs are locked first so further taps can't start another change before
			// the new fragment resumes.
			App.getInstance().getDialogManager().setUserInputEnabled(
					false, false);
			lockTabs(true);
			
			// Example: moving from tab 0 to tab 2 sets tabBeforeChange to 0 and selectedTabPos to
			// 2; the TabStack saves tab 0's fragments and clears the child back stack before
			// deciding whether tab 2 needs a new root.
			tabBeforeChange = this.selectedTabPos;
			selectedTabPos = mTabHost.getCurrentTab();
			tabType = TabTypes.getTypeByTabName(tabId);

			mStackHelper.setActiveTab(selectedTabPos);
			mStackHelper.fillMyBackstack(tabBeforeChange, true);
			mStackHelper.clearSystemBackStack();
			createNew = mStackHelper.needsCreate(selectedTabPos);

			// change actionbar icons according to tab type, also handle calendar
			// views
			EventListActivity.CalendarMenu.getInstance().closeWithoutAnim();
			// Each case sets the action bar buttons for the tab, then either shows a new root
			// fragment or has the TabStack rebuild the saved stack, passing on the pending
			// callbacks.
			switch (tabType) {

			case MATCHES:
				baseActivity.setButtonState(LsFragmentActivity.ButtonState.HIDE_MYGAMES_TRASH);
				baseActivity.setButtonState(LsFragmentActivity.ButtonState.SHOW_CALENDAR);

				if (createNew) {
					LsFragment fragment = new LeagueListFragment();
					String tag = LeagueListFragment.TAG;
					switchTabFragment(fragment, tag, false, lastFragmentAfterOnTabChangeCallbacks);
				} else {
					mStackHelper.addToSystemBackStack(selectedTabPos, lastFragmentAfterOnTabChangeCallbacks);
				}
				break;

			case LIVE_MATCHES:
				baseActivity.setButtonState(LsFragmentActivity.ButtonState.HIDE_ALL);
				if (createNew) {
					EventListFragment fragment = EventListFragment
							.newInstance();
					String tag = EventListFragment.TAG_LIVE;
					switchTabFragment(fragment, tag, false, lastFragmentAfterOnTabChangeCallbacks);
				} else {
					mStackHelper.addToSystemBackStack(selectedTabPos, lastFragmentAfterOnTabChangeCallbacks);
				}
				break;

			case MYGAMES:
				baseActivity.setButtonState(LsFragmentActivity.ButtonState.HIDE_CALENDAR);
				baseActivity.setButtonState(LsFragmentActivity.ButtonState.SHOW_MYGAMES_TRASH);
				if (createNew) {
					EventListFragment fragment = EventListFragment
							.newInstance();
					String tag = EventListFragment.TAG_MYGAMES;
					switchTabFragment(fragment, tag, false, lastFragmentAfterOnTabChangeCallbacks);
				} else {
					mStackHelper.addToSystemBackStack(selectedTabPos, lastFragmentAfterOnTabChangeCallbacks);
				}
				break;

			case TABLES:
				baseActivity.setButtonState(LsFragmentActivity.ButtonState.HIDE_ALL);

				if (createNew) {
					LsFragment fragment = new StandingCountryFragment();
					String tag = StandingCountryFragment.TAG;
					switchTabFragment(fragment, tag, false, lastFragmentAfterOnTabChangeCallbacks);
				} else {
					mStackHelper.addToSystemBackStack(selectedTabPos, lastFragmentAfterOnTabChangeCallbacks);
				}
				break;
			}
			
			mStackHelper.setReset(false);
		}
	}

	public void onItemSelected(String id) {
	}

	@Override
	public boolean onBackPressed() {

		boolean handled = false;

		if (hasFilledBackStack()) {
			// Pops one child entry synchronously, before this method returns.
			getChildFragmentManager().popBackStackImmediate();
			handled = true;
		}

		return handled;
	}

	public TabStack getmStackHelper() {
		return mStackHelper;
	}
	
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		
		Animation animation = super.onCreateAnimation(transit, enter, nextAnim);
		
		// When the superclass gives no animation, the resource from the transaction is loaded;
		// with nextAnim 0 there is none and null is returned.
		if(animation == null && nextAnim != 0) {
			// load the animation
			animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
		}
		
		final EventListActivity activity = (EventListActivity) getActivity();
		if(animation != null && !App.sDisableFragmentAnimations) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			}
			// In single-pane mode the list updater is paused while the animation runs; at its end
			// the tabs are refreshed if the fragment is visible and the updater is resumed.
			animation.setAnimationListener(new AnimationListenerWrapper() {

				@Override
				public void onEnd(Animation ani) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && getView() != null) {
					}
					if (isVisible()) {
						displayAppropriateTabs();
					}
					if (!activity.isTwoPane() && isVisible()) {
						Updater.getInstance(Updater.Strategy.LIST).resume();
					}
					
				}

				@Override
				public void onRepeat(Animation ani) {
				}

				@Override
				public void onStart(Animation ani) {
					if (!((EventListActivity) getActivity()).isTwoPane()) {
						Updater.getInstance(Updater.Strategy.LIST).pause();
						if (!isVisible()) {
							displayAppropriateTabs();
						}						
					}
				}
			});			
		}
		return animation;
	}
	
	protected void displayAppropriateTabs() {
		// Only in single-pane mode: one tab bar is shown, the activity's with its proxy layout
		// when the activity reports tabs visible, otherwise this fragment's own tabs_layout.
		if(baseActivity!=null && !baseActivity.isTwoPane()) {
			if(baseActivity.isIsTabsVisible()) {
				baseActivity.showTabs();
				if(baseActivity.getMainTabsProxyLayout()!=null) {
					baseActivity.getMainTabsProxyLayout().setVisibility(View.VISIBLE);
				}
				hideTabs();
			} else {
				baseActivity.hideTabs();
				if(baseActivity.getMainTabsProxyLayout()!=null) {
					baseActivity.getMainTabsProxyLayout().setVisibility(View.INVISIBLE);
				}
				// getView() must not be null here, so this runs only while the view exists.
				getView().findViewById(R.id.tabs_layout).setVisibility(View.VISIBLE);
				isTabsVisible = true;
						
			}	
		}
	}
	
	public void hideTabs() {
		getView().findViewById(R.id.tabs_layout).setVisibility(View.INVISIBLE);
		// isTabsVisible tracks this fragment's own tab bar, not the activity's.
		isTabsVisible = false;
	}
	
	public boolean isTabsVisible() {
		return isTabsVisible;
	}

}
