/*
 * The main screen activity: it hosts ListWrapperFragment in the left pane and a right pane per
 * main tab. The tags of those right panes are kept in rightPaneTags, which is saved with the
 * instance state, and each tab's pane is hidden or shown as the active tab in App changes. Back
 * presses and the left bar button go through the calendar, the right pane and the registered
 * back-stack handlers in a fixed order. A notification's event id is read from the intent and
 * opened once the My Games tab is showing. The nested DialogManager drives the loading overlay and
 * the input lock that the dispatch overrides enforce. The nested CalendarMenu picks the day and
 * reloads the list.
 */
package eu.ralravik.RalraVik_cz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;

import eu.ralravik.RalraVik_cz.data.SportListEntity;
import eu.ralravik.RalraVik_cz.net.DownloadService;
import eu.ralravik.RalraVik_cz.net.Updater;
import eu.ralravik.RalraVik_cz.push.Push;
import eu.ralravik.RalraVik_cz.utils.TabTypes;
import eu.ralravik.RalraVik_cz.view.TabsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The main screen: the list wrapper with the main tabs on the left, the right pane (detail or
 * standings) beside it on large screens or over it otherwise, the sport menu, the calendar and
 * the loading overlay. Each main tab keeps its own right pane, hidden while another tab shows.
 */
public class EventListActivity extends LsFragmentActivity implements EventListFragment.Callbacks,
		LeagueListFragment.Callbacks, StandingLeaguesFragment.Callbacks, StandingStageFragment.Callbacks {

	public static final String ACTIVITY_SETTINGS_BUNDLE = "ACTIVITY_SETTINGS_BUNDLE";
	public static final String ACTIVITY_SETTINGS_BUNDLE_EVENT_ID = "ACTIVITY_SETTINGS_BUNDLE_EVENT_ID";
	public static final String INTENT_ACTION_NOTIFICATION_OPENED = "INTENT_ACTION_NOTIFICATION_OPENED";
	public static final int REQUEST_SETTINGS = 1;
	/**
	 * Bundle key under which rightPaneTags is saved and restored.
	 */
	private static final String STATE_RIGHT_PANE_TAGS = "STATE_RIGHT_PANE_TAGS";
	private static final String ARG_RIGHT_PANE_SELECTED_ITEM_ID = "RIGHT_PANE_SELECTED_ITEM_ID";

	/**
	 * Set in onCreate and cleared in onDestroy only when finishing; App uses it to forward tab
	 * changes.
	 */
	private static EventListActivity instance;
	/**
	 * Static, so the notification receiver and other code can tell whether the screen is in front.
	 */
	private static boolean visible = false;

	/**
	 * The layout for two panes is the one that has a pane divider; onCreate derives the flag from
	 * that.
	 */
	private boolean twoPane;
	/**
	 * Maps each main tab to the tag of its right pane fragment; a tab without an entry has no
	 * right pane.
	 */
	private HashMap<TabTypes, String> rightPaneTags = new HashMap<TabTypes, String>();
	/**
	 * Asked in the order they were added; the first one that handles the press stops the search.
	 */
	private ArrayList<FragmentBackStackHandler> backStackHandlers = new ArrayList<FragmentBackStackHandler>();
	private View paneDivider;
	private View rightPaneWrapper;
	private View mainTabsProxyLayout;
	private TabHost mainTabHost;
	private TabsHelper mainTabsHelper;
	/**
	 * Event id from a notification, waiting until the list wrapper has a view and can open it.
	 */
	private String pendingEventId;

	private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			readNotificationBundle(intent);
			// When the screen is not in front, the id stays pending and onPostResume opens it.
			if (visible) {
				openPendingEvent();
			}
		}
	};

	/**
	 * Handlers asked first when back is pressed.
	 */
	public interface FragmentBackStackHandler {
		/**
		 * @return true when the press was handled
		 */
		boolean onBackPressed();
	}

	public static EventListActivity getInstance() {
		return instance;
	}

	/**
	 * True between onResume and onPause.
	 */
	public static boolean isVisible() {
		return visible;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The orientation is requested before super.onCreate, so the content is built once in the
		// locked orientation.
		if (getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Restored fragments attach inside super.onCreate and may already ask for these.
		instance = this;
		// Each new activity gets its own DialogManager, so one left over from a previous activity
		// is never used for this screen.
		App.getInstance().setDialogManager(new DialogManager(this));
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_event_list);

		paneDivider = findViewById(R.id.pane_divider);
		twoPane = paneDivider != null;
		rightPaneWrapper = findViewById(R.id.right_pane_wrapper);
		mainTabsProxyLayout = findViewById(R.id.main_tabs_proxy_layout);
		initMainTabs();

		String menuType = SportSlidingMenu.INSTANCE_TYPE_NAVIGATION_DRAWER;
		// The sliding menu is used from the API level stored in a resource; on older devices the
		// navigation drawer is used instead.
		if (Build.VERSION.SDK_INT >= getResources().getInteger(Config.Keys.MIN_API_LEVEL_TO_USE_SLIDING_MENU.getResourceId())) {
			menuType = SportSlidingMenu.INSTANCE_TYPE_SLIDING_MENU;
			// the drawer stays empty and closed
			((DrawerLayout) findViewById(R.id.drawer_layout)).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
		SportSlidingMenu.init(this, menuType);
		CalendarMenu.init(this);
		Push.start(this);

		getActionBarLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLeftButtonClick();
			}
		});

		// A fresh start empties every tab's stack and clears the reset and day-change flags before
		// adding the wrapper; on a restore, the fragment manager brings the wrapper back instead.
		if (savedInstanceState == null) {
			App.getInstance().getListWrapperBackstack().clearStack();
			App.getInstance().setResetToFirstTab(false);
			App.getInstance().setDayChange(false);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.left_pane, new ListWrapperFragment(), ListWrapperFragment.TAG)
					.commit();
		} else if (savedInstanceState.containsKey(STATE_RIGHT_PANE_TAGS)) {
			rightPaneTags = (HashMap<TabTypes, String>) savedInstanceState.getSerializable(STATE_RIGHT_PANE_TAGS);
		}
		// After a restore the list updaters start again only if the LIST updater has stopped.
		if (savedInstanceState == null || !Updater.getInstance(Updater.Strategy.LIST).isRunning()) {
			Updater.getInstance(Updater.Strategy.LIST).start();
			Updater.getInstance(Updater.Strategy.STANDING_LIST).start();
		}

		LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver,
				new IntentFilter(INTENT_ACTION_NOTIFICATION_OPENED));
		// The launch intent may already carry a notification; its id is opened later in
		// onPostResume.
		readNotificationBundle(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so that getIntent returns the newest intent.
		setIntent(intent);
		readNotificationBundle(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		visible = true;
		// Pairs with the pause in onPause, so the list is not refreshed while the screen is away.
		if (Updater.getInstance(Updater.Strategy.LIST).isPaused()) {
			Updater.getInstance(Updater.Strategy.LIST).resume();
		}
		// The right pane may have changed while the screen was away.
		updateRightPaneVisibility();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Does nothing until the wrapper's view exists; the id then stays pending.
		openPendingEvent();
	}

	@Override
	protected void onPause() {
		visible = false;
		Updater.getInstance(Updater.Strategy.LIST).pause();
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(STATE_RIGHT_PANE_TAGS, rightPaneTags);
	}

	/**
	 * On leaving the app the updaters stop and the download service drops its stashed requests.
	 */
	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
		// Skipped on a configuration change, so a recreated activity keeps the running updaters.
		if (isFinishing()) {
			Updater.getInstance(Updater.Strategy.LIST).kill();
			Updater.getInstance(Updater.Strategy.DETAIL).kill();
			Updater.getInstance(Updater.Strategy.STANDING_LIST).kill();
			Intent intent = new Intent(this, DownloadService.class);
			intent.putExtra(DownloadService.APP_CLOSING, true);
			startService(intent);
			// Cleared only if still this object, so a newer activity that has already set itself
			// is kept.
			if (instance == this) {
				instance = null;
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SETTINGS) {
			// odds in the list or their format may have changed
			LsFragment top = getTopLeftFragment();
			if (top instanceof EventListFragment && ((EventListFragment) top).getListAdapter() != null) {
				((EventListFragment) top).getListAdapter().notifyDataSetChanged();
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		DialogManager dialogManager = App.getInstance().getDialogManager();
		// Returning true consumes the touch, so no view receives it while input is disabled.
		if (!dialogManager.isTouchInputEnabled()) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		DialogManager dialogManager = App.getInstance().getDialogManager();
		// The same lock as for touches, applied to key events, including the back key.
		if (!dialogManager.isKeyboardInputEnabled()) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * An open calendar closes first. A right pane over the list closes before the list goes
	 * back. Otherwise the handlers go back; a right pane opened deeper than the list now is closes
	 * with it.
	 */
	@Override
	public void onBackPressed() {
		// The order matters. On one pane with a right pane open, back closes only that pane. On
		// two panes, a handler goes back first; if the pane was opened at depth 3 and the left
		// stack is now 2, the pane closes too.
		if (CalendarMenu.getInstance().isOpened()) {
			CalendarMenu.getInstance().close();
			return;
		}
		RightPaneFragment rightPane = getRightPaneFragment();
		if (rightPane != null && !twoPane) {
			closeRightPane();
			return;
		}
		for (FragmentBackStackHandler handler : backStackHandlers) {
			if (handler.onBackPressed()) {
				// Depth recorded when the pane was opened, compared with the depth after the
				// handler went back.
				if (rightPane != null && getLeftPaneDepth() < rightPane.getLeftPaneOpenDepth()) {
					closeRightPane();
				}
				return;
			}
		}
		// No handler went back, so an open right pane closes before the activity itself goes back.
		if (rightPane != null) {
			closeRightPane();
			return;
		}
		super.onBackPressed();
	}

	/**
	 * Closes the right pane, otherwise goes back in the tab, otherwise opens or closes the sport
	 * menu.
	 */
	protected void onLeftButtonClick() {
		// Unlike back, the calendar is not checked and the pane closes on two panes as well.
		if (getRightPaneFragment() != null) {
			closeRightPane();
			return;
		}
		for (FragmentBackStackHandler handler : backStackHandlers) {
			if (handler.onBackPressed()) {
				return;
			}
		}
		SportSlidingMenu.getInstance().toggle();
	}

	@Override
	protected void onCalendarButtonClick() {
		CalendarMenu.getInstance().toggle();
	}

	public void addBackStackHandlerFragment(FragmentBackStackHandler handler) {
		// Registering the same handler again is ignored, so it is not asked twice.
		if (!backStackHandlers.contains(handler)) {
			backStackHandlers.add(handler);
		}
	}

	// notification

	protected void readNotificationBundle(Intent intent) {
		// A null intent or one without the bundle leaves any pending id unchanged.
		Bundle bundle = intent != null ? intent.getBundleExtra(ACTIVITY_SETTINGS_BUNDLE) : null;
		if (bundle != null && bundle.getString(ACTIVITY_SETTINGS_BUNDLE_EVENT_ID) != null) {
			pendingEventId = bundle.getString(ACTIVITY_SETTINGS_BUNDLE_EVENT_ID);
			// The bundle is removed after reading, so reading the same intent again does not open
			// the event twice.
			intent.removeExtra(ACTIVITY_SETTINGS_BUNDLE);
		}
	}

	/**
	 * Opens the match of a tapped notification in the My Games tab, once the tab is shown.
	 */
	protected void openPendingEvent() {
		final String eventId = pendingEventId;
		final ListWrapperFragment wrapper = getListWrapperFragment();
		// The id is cleared only when it can be handled; until then it waits for a later call.
		if (eventId == null || wrapper == null || wrapper.getView() == null) {
			return;
		}
		pendingEventId = null;
		if (App.getInstance().getActiveTab() == TabTypes.MYGAMES) {
			openEvent(eventId);
			return;
		}
		// Not on My Games yet: a one-shot callback waits for the tab's last fragment to resume
		// after the switch, and selecting the tab triggers that switch.
		wrapper.setLastFragmentAfterOnTabChangeCallbacks(new LsFragment.StateCallbacks() {
			@Override
			public void onResume(LsFragment fragment) {
				super.onResume(fragment);
				// The callback removes itself from the fragment and the wrapper, so later resumes
				// do not open the event again.
				fragment.removeCallbacks(this);
				wrapper.setLastFragmentAfterOnTabChangeCallbacks(null);
				// Posted, so the event opens after the fragment's resume has finished rather than
				// in the middle of it.
				App.getInstance().getHandler().post(new Runnable() {
					@Override
					public void run() {
						openEvent(eventId);
					}
				});
			}
		});
		wrapper.selectTab(TabTypes.MYGAMES.getTabString());
	}

	protected void openEvent(String eventId) {
		RightPaneFragment rightPane = getRightPaneFragment();
		// The same event already in the detail pane is not opened again.
		if (rightPane instanceof EventDetailFragment && eventId.equals(((EventDetailFragment) rightPane).detailId)) {
			return;
		}
		onItemSelected(eventId, EventDetailFragment.getStaticRightPaneTag());
	}

	// panes

	public boolean isTwoPane() {
		return twoPane;
	}

	public ListWrapperFragment getListWrapperFragment() {
		return (ListWrapperFragment) getSupportFragmentManager().findFragmentByTag(ListWrapperFragment.TAG);
	}

	protected LsFragment getTopLeftFragment() {
		ListWrapperFragment wrapper = getListWrapperFragment();
		// Null while there is no wrapper or its stack helper is not ready, and when the current
		// tab has no fragments.
		if (wrapper == null || wrapper.getmStackHelper() == null) {
			return null;
		}
		ArrayList<LsFragment> fragments = wrapper.getCurrentFragments();
		return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
	}

	protected int getLeftPaneDepth() {
		ListWrapperFragment wrapper = getListWrapperFragment();
		if (wrapper == null || wrapper.getmStackHelper() == null) {
			return 0;
		}
		// Number of fragments in the current tab; onItemSelected stores it, and onBackPressed
		// compares against it.
		return wrapper.getCurrentFragments().size();
	}

	protected RightPaneFragment getRightPaneFragment(TabTypes tab) {
		String tag = rightPaneTags.get(tab);
		if (tag == null) {
			return null;
		}
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
		// The tag may name a fragment that has been removed or not added yet; only an added
		// RightPaneFragment is returned.
		return fragment instanceof RightPaneFragment && fragment.isAdded() ? (RightPaneFragment) fragment : null;
	}

	/**
	 * The right pane of the active tab, null when it has none.
	 */
	public RightPaneFragment getRightPaneFragment() {
		return getRightPaneFragment(App.getInstance().getActiveTab());
	}

	@Override
	protected boolean isActionBarOwner(Object owner) {
		// Anything that is not an LsFragment may always set up the bar; among fragments, only the
		// right pane may while one is open.
		if (!(owner instanceof LsFragment)) {
			return true;
		}
		RightPaneFragment rightPane = getRightPaneFragment();
		return rightPane == null || rightPane == owner;
	}

	@Override
	public RightPaneFragment onItemSelected(String id, String tag) {
		return onItemSelected(id, tag, null);
	}

	/**
	 * Shows the fragment of the tag in the right pane of the active tab, in place of the one there.
	 * The fragment is running when this returns.
	 */
	@Override
	public RightPaneFragment onItemSelected(String id, String tag, Bundle arguments) {
		RightPaneFragment fragment;
		// The detail is matched by tag prefix and the standings by exact tag; any other tag
		// returns null and changes nothing.
		if (tag.startsWith(EventDetailFragment.TAG)) {
			fragment = new EventDetailFragment();
		} else if (tag.equals(StandingTableFragment.TAG)) {
			fragment = StandingTableFragment.newInstance();
		} else if (tag.equals(StandingLeagueTableFragment.TAG)) {
			fragment = new StandingLeagueTableFragment();
		} else {
			return null;
		}
		TabTypes tab = App.getInstance().getActiveTab();
		Bundle args = arguments != null ? arguments : new Bundle();
		args.putString(ARG_RIGHT_PANE_SELECTED_ITEM_ID, id);
		// The left pane depth at opening lets onBackPressed close this pane once the list has gone
		// back past it.
		args.putInt(RightPaneFragment.ARG_LEFT_PANE_OPEN_DEPTH, getLeftPaneDepth());
		args.putInt("ARG_PARENT_TAB_TYPE_POSITION", tab.getTabPosition());
		fragment.setArguments(args);
		fragment.setRighPaneTag(tag);
		// Only the single-pane layout slides the pane in over the list.
		if (!twoPane) {
			fragment.setAnimation(R.anim.trans_left_in, R.anim.trans_right_out);
		}

		CalendarMenu.getInstance().closeWithoutAnim();
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// The old pane of this tab is removed in the same transaction that adds the new one, so
		// the tab never holds two.
		RightPaneFragment old = getRightPaneFragment();
		if (old != null) {
			transaction.remove(old);
		}
		transaction.add(R.id.right_pane, fragment, tag);
		// The tag is recorded before the commit, so the pane's own callbacks already find it as
		// the active tab's right pane.
		rightPaneTags.put(tab, tag);
		if (paneDivider != null) {
			paneDivider.setVisibility(View.VISIBLE);
		}
		updateRightPaneVisibility(true);
		// State loss is allowed, so a call after onSaveInstanceState does not throw;
		// executePendingTransactions then runs the transaction at once, so the fragment is added
		// before this returns.
		transaction.commitAllowingStateLoss();
		manager.executePendingTransactions();
		updateTabsDisplay();
		return fragment;
	}

	@Override
	public void onTableInfoSelected() {
	}

	@Override
	public void notifyResetTabs() {
		ListWrapperFragment wrapper = getListWrapperFragment();
		if (wrapper != null) {
			wrapper.notifyResetTabs();
		}
	}

	/**
	 * Removes the active tab's right pane and gives the bar back to the list.
	 */
	public void closeRightPane() {
		RightPaneFragment rightPane = getRightPaneFragment();
		if (rightPane == null) {
			return;
		}
		// The tag is dropped first, so the updates below see no right pane, and the top left
		// fragment, which setupActionBar is called on, may own the bar again.
		rightPaneTags.remove(App.getInstance().getActiveTab());
		getSupportFragmentManager().beginTransaction().remove(rightPane).commitAllowingStateLoss();
		getSupportFragmentManager().executePendingTransactions();
		updateRightPaneVisibility();
		updateTabsDisplay();
		LsFragment top = getTopLeftFragment();
		if (top != null) {
			top.setupActionBar();
		}
	}

	/**
	 * Removes the right panes of every tab.
	 */
	public void removeDetailFragment() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Every tab's pane is removed in a single transaction, and then all tags are dropped.
		for (TabTypes tab : new HashSet<TabTypes>(rightPaneTags.keySet())) {
			RightPaneFragment fragment = getRightPaneFragment(tab);
			if (fragment != null) {
				transaction.remove(fragment);
			}
		}
		rightPaneTags.clear();
		transaction.commitAllowingStateLoss();
		getSupportFragmentManager().executePendingTransactions();
		updateRightPaneVisibility();
		updateTabsDisplay();
	}

	public void disableDivider() {
		if (paneDivider != null) {
			paneDivider.setVisibility(View.GONE);
		}
	}

	/**
	 * The detail's match is gone from the list: back to the first tab.
	 */
	public void resetToHomeScreen() {
		removeDetailFragment();
		// The flag is raised before notifying, so the wrapper resetting its tabs can read it.
		App.getInstance().setResetToFirstTab(true);
		notifyResetTabs();
	}

	public void showCloseRightPaneButton() {
		getActionBarLeftButton().setImageResource(R.drawable.layout_close_icon);
		// Sliding the menu is off while the close icon is shown.
		SportSlidingMenu.getInstance().enableMenuSlide(false);
	}

	/**
	 * The tab left keeps its right pane, hidden.
	 */
	protected void onActiveTabChanged(TabTypes oldTab, TabTypes newTab) {
		RightPaneFragment old = getRightPaneFragment(oldTab);
		// Hidden rather than removed, so the tab finds its pane again when it returns; the active
		// tab is already the new one, so the visibility update that follows reflects the new tab's
		// pane.
		if (old != null && !old.isHidden()) {
			getSupportFragmentManager().beginTransaction().hide(old).commitAllowingStateLoss();
			getSupportFragmentManager().executePendingTransactions();
		}
		updateRightPaneVisibility();
	}

	/**
	 * The tab switch is complete: the tabs unlock and the tab's own right pane shows again.
	 */
	protected void onTabSwitched() {
		ListWrapperFragment wrapper = getListWrapperFragment();
		if (wrapper != null) {
			// Unlocks the wrapper's tabs now that the switch has finished.
			wrapper.lockTabs(false);
		}
		RightPaneFragment rightPane = getRightPaneFragment();
		// Only a pane that was hidden when its tab was left needs showing again.
		if (rightPane != null && rightPane.isHidden()) {
			getSupportFragmentManager().beginTransaction().show(rightPane).commitAllowingStateLoss();
			getSupportFragmentManager().executePendingTransactions();
		}
		updateRightPaneVisibility();
		updateTabsDisplay();
	}

	protected void updateRightPaneVisibility() {
		updateRightPaneVisibility(getRightPaneFragment() != null);
	}

	/**
	 * On one pane the right pane covers the list only while it holds a fragment.
	 */
	protected void updateRightPaneVisibility(boolean hasRightPane) {
		// On two panes, the right pane's visibility is left to the layout.
		if (!twoPane && rightPaneWrapper != null) {
			rightPaneWrapper.setVisibility(hasRightPane ? View.VISIBLE : View.GONE);
		}
	}

	protected void updateTabsDisplay() {
		ListWrapperFragment wrapper = getListWrapperFragment();
		if (wrapper != null && wrapper.getView() != null) {
			wrapper.displayAppropriateTabs();
		}
	}

	// main tabs over a right pane

	/**
	 * The activity's own tab row, shown over a single-pane right pane that wants the main tabs.
	 */
	protected void initMainTabs() {
		mainTabHost = (TabHost) findViewById(R.id.main_tabhost);
		// Layouts without this tab host skip it; showTabs and hideTabs then do nothing.
		if (mainTabHost == null) {
			return;
		}
		mainTabHost.setup();
		mainTabsHelper = new TabsHelper(this, mainTabHost, 0);
		mainTabHost.setVisibility(View.GONE);
	}

	private TabHost.OnTabChangeListener mainTabsListener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {
			ListWrapperFragment wrapper = getListWrapperFragment();
			if (wrapper != null) {
				wrapper.selectTab(tabId);
			}
		}
	};

	public boolean isIsTabsVisible() {
		RightPaneFragment rightPane = getRightPaneFragment();
		// Only on one pane, when the open right pane asks for the main tabs.
		return !twoPane && rightPane != null && rightPane.isWithMainTabs();
	}

	public void showTabs() {
		if (mainTabHost != null) {
			// The listener is detached while the current tab is set, so this programmatic change
			// does not call selectTab on the wrapper.
			mainTabHost.setOnTabChangedListener(null);
			mainTabHost.setCurrentTab(App.getInstance().getActiveTab().getTabPosition());
			mainTabHost.setOnTabChangedListener(mainTabsListener);
			mainTabsHelper.setMyGamesCount(MyGames.count());
			mainTabHost.setVisibility(View.VISIBLE);
		}
	}

	public void hideTabs() {
		if (mainTabHost != null) {
			mainTabHost.setVisibility(View.GONE);
		}
	}

	public View getMainTabsProxyLayout() {
		return mainTabsProxyLayout;
	}

	// action bar

	/**
	 * The bar after a sport change; the tabs start again from the first one.
	 */
	public void setupActionBarSport(SportListEntity.Sports sport) {
		if (sport != null) {
			setActionBarTitle(this, sport.getMenuName());
			setActionBarBackgroundResourceId(this, sport.getBackgroundImageResource(), sport.getBackgroundColor());
		}
		notifyResetTabs();
	}

	/**
	 * The loading overlay and the other dialogs of the main screen, and the switch that lets the
	 * user's touches and keys through. Callbacks may refuse to hide a dialog or to enable input.
	 */
	public static class DialogManager {

		public enum Types {
			LOADING
		}

		/**
		 * Every method has a default body; subclasses override the ones they need.
		 */
		public static class Callbacks {
			public void onShowDialog(Types dialogType) {
			}

			public void onHideDialog(Types dialogType) {
			}

			/**
			 * @return false refuses the change
			 */
			public boolean onBeforeTouchInputChanged(Types visibleDialogType, boolean enable) {
				return true;
			}

			/**
			 * @return false refuses the change
			 */
			public boolean onBeforeKeyboardInputChanged(Types visibleDialogType, boolean enable) {
				return true;
			}

			/**
			 * @return false keeps the dialog up
			 */
			public boolean onBeforeHideDialog(Types dialogType) {
				return true;
			}
		}

		private final EventListActivity activity;
		/**
		 * Copy-on-write, so a callback may add or remove callbacks while they are being notified
		 * without breaking the loop.
		 */
		private final CopyOnWriteArrayList<Callbacks> callbacks = new CopyOnWriteArrayList<Callbacks>();
		/**
		 * Kept in the order shown; the first entry is the dialog that getVisibleDialog reports.
		 */
		private final ArrayList<Types> visibleDialogs = new ArrayList<Types>();
		private boolean touchInputEnabled = true;
		private boolean keyboardInputEnabled = true;

		public DialogManager(EventListActivity activity) {
			this.activity = activity;
		}

		public void addCallbacks(Callbacks c) {
			if (c != null && !callbacks.contains(c)) {
				callbacks.add(c);
			}
		}

		public void removeCallbacks(Callbacks c) {
			if (c != null) {
				callbacks.remove(c);
			}
		}

		public boolean isVisible(Types type) {
			return visibleDialogs.contains(type);
		}

		/**
		 * The dialog shown first of those still up, null when none is.
		 */
		public Types getVisibleDialog() {
			return visibleDialogs.isEmpty() ? null : visibleDialogs.get(0);
		}

		public void show(Types type) {
			// Showing twice is not counted: one hide removes the dialog.
			if (visibleDialogs.contains(type)) {
				return;
			}
			visibleDialogs.add(type);
			updateViews();
			for (Callbacks c : callbacks) {
				c.onShowDialog(type);
			}
		}

		/**
		 * Any callback answering false keeps the dialog up.
		 */
		public void hide(Types type) {
			if (!visibleDialogs.contains(type)) {
				return;
			}
			for (Callbacks c : callbacks) {
				// The first refusal ends the call: the callbacks after it are not asked and
				// onHideDialog is not sent.
				if (!c.onBeforeHideDialog(type)) {
					return;
				}
			}
			visibleDialogs.remove(type);
			updateViews();
			for (Callbacks c : callbacks) {
				c.onHideDialog(type);
			}
		}

		protected void updateViews() {
			// The overlay is looked up in the activity's layout each time; a layout without it is
			// skipped.
			View loading = activity.findViewById(R.id.loading_overlay);
			if (loading != null) {
				loading.setVisibility(isVisible(Types.LOADING) ? View.VISIBLE : View.GONE);
			}
		}

		public void setUserInputEnabled(boolean enabled) {
			setUserInputEnabled(enabled, enabled);
		}

		/**
		 * Each change is offered to every callback; a single refusal keeps the old state.
		 */
		public void setUserInputEnabled(boolean touchEnabled, boolean keyboardEnabled) {
			Types visible = getVisibleDialog();
			boolean touchAllowed = true;
			boolean keyboardAllowed = true;
			for (Callbacks c : callbacks) {
				// Each callback is called before the && test, so every callback is asked even
				// after a refusal. For example, if A refuses touch and B allows both, touch stays
				// as it was while the keyboard changes.
				touchAllowed = c.onBeforeTouchInputChanged(visible, touchEnabled) && touchAllowed;
				keyboardAllowed = c.onBeforeKeyboardInputChanged(visible, keyboardEnabled) && keyboardAllowed;
			}
			// A refused change keeps the old value; it is not reversed.
			if (touchAllowed) {
				touchInputEnabled = touchEnabled;
			}
			if (keyboardAllowed) {
				keyboardInputEnabled = keyboardEnabled;
			}
		}

		public boolean isTouchInputEnabled() {
			return touchInputEnabled;
		}

		public boolean isKeyboardInputEnabled() {
			return keyboardInputEnabled;
		}
	}

	/**
	 * The day picker of the Matches tab: CALENDAR_RANGE days before and after today. Picking a day
	 * reloads the list for it and goes back to the first tab.
	 */
	public static class CalendarMenu {

		/**
		 * Replaced on every init, so it always belongs to the last activity created.
		 */
		private static CalendarMenu instance;

		private final EventListActivity activity;
		private final View menuView;
		private final ListView listView;
		/**
		 * The number of days offered on each side of today, read once from the config.
		 */
		private final int calendarRange;

		public static CalendarMenu getInstance() {
			return instance;
		}

		public static void init(EventListActivity activity) {
			instance = new CalendarMenu(activity);
		}

		private CalendarMenu(EventListActivity activity) {
			this.activity = activity;
			menuView = activity.findViewById(R.id.calendar_menu);
			listView = (ListView) activity.findViewById(R.id.calendar_menu_list);
			calendarRange = Config.getInt(Config.Keys.CALENDAR_RANGE);
			menuView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					close();
				}
			});
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Rows run from -range to +range; with a range of 7, row 0 is 7 days ago and
					// row 7 is today.
					selectDay(position - calendarRange);
				}
			});
		}

		public boolean isOpened() {
			return menuView.getVisibility() == View.VISIBLE;
		}

		public void open() {
			// One row per day from -range to +range, including today, so 2 * range + 1 rows.
			String[] days = new String[2 * calendarRange + 1];
			for (int i = 0; i < days.length; i++) {
				days[i] = getDayTitle(i - calendarRange);
			}
			listView.setAdapter(new CalendarAdapter(activity, R.layout.listview_calendar_menu_date_layout, days));
			// Scrolls so the current day sits two rows below the top, never before the first row;
			// with a range of 7 and day -6, 7 - 6 - 2 = -1, which becomes 0.
			listView.setSelection(Math.max(0, calendarRange + App.getInstance().getDay() - 2));
			menuView.setVisibility(View.VISIBLE);
		}

		public void close() {
			// There is no animation, so close and closeWithoutAnim do the same thing.
			closeWithoutAnim();
		}

		public void closeWithoutAnim() {
			menuView.setVisibility(View.GONE);
		}

		public void toggle() {
			if (isOpened()) {
				close();
			} else {
				open();
			}
		}

		/**
		 * Another day reloads the list and resets the tabs.
		 */
		protected void selectDay(int day) {
			close();
			App app = App.getInstance();
			// Picking the day already shown only closes the menu.
			if (day != app.getDay()) {
				// The day and flags are set before the LIST updater starts and the tabs reset, and
				// the right panes of every tab are dropped.
				app.setDay(day);
				app.setDayChange(true);
				app.setResetToFirstTab(true);
				activity.removeDetailFragment();
				Updater.getInstance(Updater.Strategy.LIST).start();
				activity.notifyResetTabs();
			}
		}
	}
}
