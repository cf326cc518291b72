/*
 * Holds the single application object and the app-wide state that the screens and updaters share:
 * the active tab, sport, day and reset flags, the per-tab fragment stacks, the loaded lists with
 * their parsers, the league selections and the event shown in detail. onCreate stores the static
 * instance first and then builds everything else, so getInstance and getContext work only after it
 * has run. Changing the sport restarts the list updaters, and changing the tab calls back into
 * EventListActivity. The detail methods drive the DETAIL updater around detailEvent. One lazily
 * built receiver schedules a delayed recovery request to DownloadService after a failed request
 * that must be repeated.
 */
package eu.ralravik.RalraVik_cz;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import eu.ralravik.RalraVik_cz.data.EventEntity;
import eu.ralravik.RalraVik_cz.data.EventListEntity;
import eu.ralravik.RalraVik_cz.data.LeagueEntity;
import eu.ralravik.RalraVik_cz.data.SportListEntity;
import eu.ralravik.RalraVik_cz.data.StandingListEntity;
import eu.ralravik.RalraVik_cz.net.AbstractUpdater;
import eu.ralravik.RalraVik_cz.net.DownloadService;
import eu.ralravik.RalraVik_cz.net.Updater;
import eu.ralravik.RalraVik_cz.parser.EventStandingParser;
import eu.ralravik.RalraVik_cz.parser.LeagueTableParser;
import eu.ralravik.RalraVik_cz.parser.SimpleParser;
import eu.ralravik.RalraVik_cz.parser.SportListParser;
import eu.ralravik.RalraVik_cz.utils.OddsFormater;
import eu.ralravik.RalraVik_cz.utils.TabTypes;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;

/**
 * The application: set up before any activity, so the static initialisers of Config, Settings,
 * Translate and the view fillers can read its context. It also holds the app-wide state: the
 * selected sport, day, tab and leagues, the loaded lists and the detail event.
 */
public class App extends Application {

	/**
	 * Assigned first thing in onCreate; getContext dereferences it, so a call made before the
	 * application is created throws a NullPointerException.
	 */
	private static App instance;

	/**
	 * Set while a tab's stack is replayed, so the fragments switch without animation.
	 */
	public static boolean sDisableFragmentAnimations = false;

	/**
	 * Built in onCreate; the updater receiver uses it to post the delayed recovery.
	 */
	private PausableHandler handler;
	private EventListActivity.DialogManager dialogManager;
	/**
	 * The per-tab fragment lists, cleared by EventListActivity on a fresh start.
	 */
	private CustomBackstack listWrapperBackstack;

	private TabTypes activeTab = TabTypes.MATCHES;
	private int sportId;
	private int day = 0;
	/**
	 * Set by the calendar when another day is picked and cleared by EventListActivity on a fresh
	 * start; this class only stores it.
	 */
	private boolean dayChange = false;
	/**
	 * Raised by setSportId, the calendar's day change and EventListActivity.resetToHomeScreen;
	 * cleared when EventListActivity starts without saved state.
	 */
	private boolean resetToFirstTab = false;
	private boolean creatingSystemBackstack = false;

	private SportListEntity sportList;
	private SimpleParser.SimpleParsable sportListParser;
	private StandingListEntity standingList;
	private SimpleParser.SimpleParsable leagueTableParser;
	private SimpleParser.SimpleParsable eventStandingParser;
	private EventListEntity actualEventList;
	private EventListEntity alterEventList;

	private LeagueEntity eventListSelectedLeague;
	/**
	 * Kept next to the league so the league object can be looked up again from the current list by
	 * getEventListSelectedLeague.
	 */
	private String eventListSelectedLeagueId;
	private String selectedLeagueId;
	private LeagueEntity selectedLeagueForRightPane;
	private int countryId;

	private EventEntity detailEvent;

	/**
	 * True from the moment a recovery is posted until it runs, so a burst of failures queues only
	 * one recovery.
	 */
	private boolean recoveryPending = false;
	private BroadcastReceiver updaterServiceReceiver;

	public static App getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance.getApplicationContext();
	}

	@Override
	public void onCreate() {
		// Set before super.onCreate and before the fields below, so any code that runs from here
		// on and calls getInstance or getContext already sees this object.
		instance = this;
		super.onCreate();

		// Everything below may read the context, so it is built only now.
		handler = new PausableHandler();
		listWrapperBackstack = new CustomBackstack();
		// The stored default sport is the one selected at start; setSportId changes it later.
		sportId = Settings.getInt(Settings.Keys.DEFAULT_SPORT);
		// Static, so it can be called again whenever the odds format setting may have changed.
		loadOddsFormat();

		sportList = new SportListEntity();
		sportListParser = new SportListParser();
		standingList = new StandingListEntity();
		leagueTableParser = new LeagueTableParser();
		eventStandingParser = new EventStandingParser();
		actualEventList = new EventListEntity();

		// My Games of every sport and day seen, in sport sections.
		alterEventList = new EventListEntity();
		alterEventList.setSportSections(true);
		HashMap<String, Object> myGamesFilter = new HashMap<String, Object>();
		// The only filter rule put on this list: the key comes from the bool filter type for the
		// method "isMygame", and the value required is TRUE.
		myGamesFilter.put(EventListEntity.FilterType.bool.getRuleForMethod("isMygame"), Boolean.TRUE);
		alterEventList.setFilter(myGamesFilter);
	}

	/**
	 * Hands the odds format chosen in the settings to the formatter.
	 */
	public static void loadOddsFormat() {
		OddsFormater.setFormat(Settings.getString(Settings.Keys.ODDS_FORMAT));
	}

	/**
	 * Web address the shared links point to.
	 */
	public static String getMainUrl() {
		return getContext().getString(R.string.main_url);
	}

	/**
	 * The fragments of each main tab, kept while another tab is shown.
	 */
	public static class CustomBackstack extends EnumMap<TabTypes, ArrayList<LsFragment>> {

		/**
		 * EnumMap needs the key class; clearStack then gives every tab its own empty list.
		 */
		public CustomBackstack() {
			super(TabTypes.class);
			// Without this call get would return null for a tab and addFragment would throw.
			clearStack();
		}

		public ArrayList<LsFragment> getFragmentsForTab(TabTypes tab) {
			return get(tab);
		}

		/**
		 * Each tab gets a new list rather than having its old one cleared, so a list obtained
		 * earlier from getFragmentsForTab keeps its old contents.
		 */
		public void clearStack() {
			for (TabTypes tab : TabTypes.values()) {
				put(tab, new ArrayList<LsFragment>());
			}
		}

		public void clearStack(TabTypes tab) {
			put(tab, new ArrayList<LsFragment>());
		}

		/**
		 * Relies on every tab having a list, which the constructor and both clearStack methods
		 * ensure.
		 */
		public void addFragment(TabTypes tab, LsFragment fragment) {
			get(tab).add(fragment);
		}
	}

	// UI state

	public EventListActivity.DialogManager getDialogManager() {
		return dialogManager;
	}

	public void setDialogManager(EventListActivity.DialogManager dialogManager) {
		this.dialogManager = dialogManager;
	}

	public void showLoading() {
		// Needs the DialogManager that EventListActivity.onCreate installs; before that,
		// getDialogManager returns null and this throws.
		getDialogManager().show(EventListActivity.DialogManager.Types.LOADING);
	}

	public void hideLoading() {
		getDialogManager().hide(EventListActivity.DialogManager.Types.LOADING);
	}

	public TabTypes getActiveTab() {
		return activeTab;
	}

	/**
	 * My Games have their own list, so the list is reloaded when that tab is entered or left. The
	 * right pane of the tab left is hidden.
	 */
	public void setActiveTab(TabTypes tab) {
		TabTypes oldTab = activeTab;
		// The new tab is stored before the callback, so when onActiveTabChanged asks for the
		// active tab's right pane it already gets the new tab's one; the old tab is passed along
		// so its pane can be hidden.
		activeTab = tab;
		// Setting the same tab again, or setting one before the activity exists, changes only the
		// field.
		if (oldTab != tab && EventListActivity.getInstance() != null) {
			EventListActivity.getInstance().onActiveTabChanged(oldTab, tab);
		}
	}

	/**
	 * The switch to the active tab is complete: its right pane shows again.
	 */
	public void notifyTabChanged() {
		if (EventListActivity.getInstance() != null) {
			EventListActivity.getInstance().onTabSwitched();
		}
	}

	public int getSportId() {
		return sportId;
	}

	/**
	 * A new sport drops the leagues picked for the old one and reloads the lists.
	 */
	public void setSportId(int sportId) {
		// Picking the sport already selected does nothing, so the lists are not reloaded.
		if (this.sportId != sportId) {
			this.sportId = sportId;
			// Goes through the setter so that the league's id is cleared together with the league.
			setEventListSelectedLeague(null);
			selectedLeagueId = null;
			selectedLeagueForRightPane = null;
			resetToFirstTab = true;
			// Both list updaters start again for the new sport; the reset flag set just above asks
			// the screen to return to its first tab.
			Updater.getInstance(Updater.Strategy.LIST).start();
			Updater.getInstance(Updater.Strategy.STANDING_LIST).start();
		}
	}

	/**
	 * Days from today, 0 = today.
	 */
	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		// Only stores the value; CalendarMenu.selectDay is what reloads the list for a new day.
		this.day = day;
	}

	public boolean isDayChange() {
		return dayChange;
	}

	public void setDayChange(boolean dayChange) {
		this.dayChange = dayChange;
	}

	public boolean isResetToFirstTab() {
		return resetToFirstTab;
	}

	public void setResetToFirstTab(boolean resetToFirstTab) {
		this.resetToFirstTab = resetToFirstTab;
	}

	public boolean isCreatingSystemBackstack() {
		return creatingSystemBackstack;
	}

	public void setIsCreatingSystemBackstack(boolean creatingSystemBackstack) {
		this.creatingSystemBackstack = creatingSystemBackstack;
	}

	public CustomBackstack getListWrapperBackstack() {
		return listWrapperBackstack;
	}

	public PausableHandler getHandler() {
		return handler;
	}

	// data

	public SportListEntity getSportList() {
		return sportList;
	}

	public SimpleParser.SimpleParsable getSportListParser() {
		return sportListParser;
	}

	public StandingListEntity getStandingLeagueList() {
		return standingList;
	}

	public StandingListEntity getLeagueTableList() {
		// Returns the same object as getStandingLeagueList.
		return standingList;
	}

	public SimpleParser.SimpleParsable getLeagueTableParser() {
		return leagueTableParser;
	}

	public SimpleParser.SimpleParsable getEventStandingParser() {
		return eventStandingParser;
	}

	/**
	 * The list of the current sport and day, which the LIST updater fills.
	 */
	public EventListEntity getActualEventList() {
		return actualEventList;
	}

	/**
	 * The My Games list: it keeps the events of every list loaded, shows only My Games, in sport
	 * sections.
	 */
	public EventListEntity getAlterEventList() {
		return alterEventList;
	}

	/**
	 * The list the detail of the active tab takes its event from.
	 */
	public EventListEntity getActualEventListForDetail() {
		// Only the My Games tab reads from the My Games list; every other tab reads from the list
		// of the current sport and day.
		return activeTab == TabTypes.MYGAMES ? alterEventList : actualEventList;
	}

	public boolean isEventInParsedList(EventEntity event) {
		return getActualEventListForDetail().hasEvent(event);
	}

	public AbstractUpdater getListUpdater() {
		return Updater.getInstance(Updater.Strategy.LIST);
	}

	/**
	 * The league of the Matches tab, resolved from its id once the list holds it.
	 */
	public LeagueEntity getEventListSelectedLeague() {
		// The league is resolved lazily from its id; while the current list does not hold it yet,
		// the lookup returns null and is tried again on the next call.
		if (eventListSelectedLeague == null && eventListSelectedLeagueId != null) {
			eventListSelectedLeague = actualEventList.getLeague(eventListSelectedLeagueId);
		}
		return eventListSelectedLeague;
	}

	/**
	 * Null means all matches.
	 */
	public void setEventListSelectedLeague(LeagueEntity league) {
		eventListSelectedLeague = league;
		// A null league also clears the id, so the lazy lookup in the getter stops.
		eventListSelectedLeagueId = league != null ? league.getId() : null;
	}

	public String getEventListSelectedLeagueId() {
		return eventListSelectedLeagueId;
	}

	public String getSelectedLeagueId() {
		return selectedLeagueId;
	}

	public void setSelectedLeagueId(String selectedLeagueId) {
		this.selectedLeagueId = selectedLeagueId;
	}

	public LeagueEntity getSelectedLeagueForRightPane() {
		return selectedLeagueForRightPane;
	}

	public void setSelectedLeagueForRightPane(LeagueEntity selectedLeagueForRightPane) {
		this.selectedLeagueForRightPane = selectedLeagueForRightPane;
	}

	public int getCountryId() {
		return countryId;
	}

	public void setCountryId(int countryId) {
		this.countryId = countryId;
	}

	/**
	 * Adds the league to My Leagues of the current sport, or removes it.
	 */
	public void toggleMyLeague(String templateId, android.app.Activity activity) {
		// Keyed by the sport selected now, so the same template id can be toggled separately for
		// each sport.
		MyLeagues.toggle(getSportId(), templateId);
	}

	// detail

	public EventEntity getDetailEvent() {
		return detailEvent;
	}

	public void startDetailUpdater(EventEntity event) {
		// The event is stored before the updater starts, so getDetailEvent already returns it
		// while the DETAIL updater runs.
		detailEvent = event;
		Updater.getInstance(Updater.Strategy.DETAIL).start();
	}

	public boolean isDetailUpdaterRunning() {
		return Updater.getInstance(Updater.Strategy.DETAIL).isRunning();
	}

	/**
	 * Another event than the running one starts the updater anew.
	 */
	public void resumeDetailUpdater(EventEntity event) {
		AbstractUpdater updater = Updater.getInstance(Updater.Strategy.DETAIL);
		// The events are compared by identity, so another object for the same match also restarts
		// the updater. For the same object: if the updater is not running it starts, if it is
		// paused it resumes, and if it is running and not paused nothing happens.
		if (event != detailEvent || !updater.isRunning()) {
			startDetailUpdater(event);
		} else if (updater.isPaused()) {
			updater.resume();
		}
	}

	public void pauseDetailUpdater(EventEntity event) {
		// A null event, or one that is not the event being updated, leaves the updater running.
		if (event != null && event == detailEvent) {
			Updater.getInstance(Updater.Strategy.DETAIL).pause();
		}
	}

	// infrastructure

	public int getVersionCode() {
		try {
			// The version code of this app's own package, read from the package manager.
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Reached only if the lookup of this app's own package fails; callers get 0.
			return 0;
		}
	}

	/**
	 * Listens to every updater's results. After a failed request that must be repeated, the
	 * download service is asked to repeat the stashed requests one update interval later.
	 */
	public BroadcastReceiver getUpdaterServiceReceiver() {
		// Built once and cached, so the receiver passed to register and to unregister is the same
		// object.
		if (updaterServiceReceiver == null) {
			updaterServiceReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// An intent without a result code counts as RESULT_OK and is ignored. For
					// example, a non-OK result with the repeat-on-fail priority level while no
					// recovery is pending schedules one recovery; a second failure arriving before
					// it runs is dropped.
					if (intent.getIntExtra(DownloadService.RESULT_CODE, Activity.RESULT_OK) != Activity.RESULT_OK
							&& DownloadService.PRIORITY_LEVEL_REPEAT_ON_FAIL.equals(intent.getStringExtra(DownloadService.PRIORITY_LEVEL))
							&& !recoveryPending) {
						// Raised before posting, so failures that arrive during the delay do not
						// queue more runnables.
						recoveryPending = true;
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// Cleared when the runnable runs, so the next failure can schedule
								// another recovery.
								recoveryPending = false;
								Intent it = new Intent(getContext(), DownloadService.class);
								it.putExtra(DownloadService.TRY_TO_RECOVER_FROM_NETWORK_ERROR, true);
								startService(it);
							}
						}, Config.getInt(Config.Keys.UPDATE_INTERVAL));
					}
				}
			};
		}
		return updaterServiceReceiver;
	}
}
