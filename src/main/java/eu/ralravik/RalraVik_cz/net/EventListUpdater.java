/*
 * Keeps one event list for the selected sport and day current. startImpl resets the state and
 * requests the full feed. The broadcast receiver accepts only results whose ident and URL match
 * the current list. ParseTask then parses them into App's shared event list on a worker thread.
 * After the first full feed is parsed, a Handler loop requests the update feed each interval with
 * the last signature received. Hooks reach subscribers through runCallbacks, which queues them
 * while paused; resume replays the queue and restarts polling.
 */
package eu.ralravik.RalraVik_cz.net;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import eu.ralravik.RalraVik_cz.App;
import eu.ralravik.RalraVik_cz.Common;
import eu.ralravik.RalraVik_cz.Config;
import eu.ralravik.RalraVik_cz.Kocka;
import eu.ralravik.RalraVik_cz.data.SportListEntity;
import eu.ralravik.RalraVik_cz.parser.EventListParser;
import eu.ralravik.RalraVik_cz.parser.SimpleParser;
import eu.ralravik.RalraVik_cz.utils.TabTypes;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads the event list of the current sport and day into App.getActualEventList(). The full feed
 * comes first; after it the update feed is polled every UPDATE_INTERVAL with the last signature.
 * The live, matches and leagues views are filters over this one list; My Games keeps a copy of
 * the events of every list loaded.
 */
public class EventListUpdater extends AbstractUpdater {

	/**
	 * Subscriber hooks with empty defaults, so a subscriber overrides only the ones it needs.
	 */
	public static abstract class Callbacks extends AbstractUpdater.Callbacks {

		public void onRestart() {}

		public void onUpdateStart() {}

		public void onEventListReady() {}

		public void onEventListUpdated() {}

		public void onAfterFullFeedParsed() {}

		/**
		 * Checked with the active tab before every delivery.
		 */
		public boolean validateRun(TabTypes activeTab) {
			// By default the tab is ignored and the plain validateRun of the base callbacks
			// decides.
			return validateRun();
		}
	}

	/**
	 * The full feed and the update feed. With sport S, day D (0 = today) and time-zone offset Z,
	 * the names are "f_S_D_Z" and "u_S_D_Z", in the style of "mn_Z".
	 */
	public enum Feeds {
		/**
		 * The ident is sent as the request ident and read back from the result broadcast through
		 * getByIdent to tell the two feeds apart; the url part prefixes the feed name.
		 */
		FULL("FEED_LIST_FULL", "f_"),
		UPDATE("FEED_LIST_UPDATE", "u_");

		private String ident;
		private String urlPart;

		Feeds(String ident, String urlPart) {
			this.ident = ident;
			this.urlPart = urlPart;
		}

		public String getIdent() {
			return ident;
		}

		public String getFeedName(int sportId, int day) {
			// Sport 2, day 1 and an offset of 1 give "u_2_1_1", so the same list has a different
			// name in another time zone.
			return urlPart + sportId + "_" + day + "_" + Common.getTimeZoneHoursOffset();
		}

		/**
		 * Null for an unknown or null ident.
		 */
		public static Feeds getByIdent(String ident) {
			for (Feeds feed : values()) {
				if (feed.ident.equals(ident)) {
					return feed;
				}
			}
			return null;
		}
	}

	/**
	 * Which hook a delivery runs; also the key of a delivery queued while paused.
	 */
	protected enum Hook {
		RESTART, UPDATE_START, READY, UPDATED, AFTER_FULL_FEED_PARSED
	}

	/**
	 * Set as the signature by every start; it is sent on a poll only if no result since the start
	 * carried a signature header.
	 */
	private static final String INITIAL_SIGN = "d41d8cd98f00b204e9800998ecf8427e";

	/**
	 * True from the first parsed full feed of the current list until the next start; it decides
	 * between the ready and the updated hook.
	 */
	protected boolean listReady = false;
	/**
	 * Stays true while paused, so resume knows it must restart the timer.
	 */
	protected boolean updateFeedStarted = false;
	/**
	 * Sport and day of the list being loaded, copied from App at start; URLs and the stale-result
	 * checks compare against them.
	 */
	protected int sportId;
	protected int day;
	/**
	 * One parser instance, pointed at the current list before each parse.
	 */
	private EventListParser listParser = new EventListParser();

	/**
	 * Created on the thread that builds the updater, so polling runs on that thread's looper.
	 */
	Handler timerHandler = new Handler();
	/**
	 * Removes itself first, so a post from resume() and a pending delayed post never run as two
	 * polling chains.
	 */
	Runnable updateFeedRunnable = new Runnable() {
		@Override
		public void run() {
			timerHandler.removeCallbacks(this);
			runCallbacks(Hook.UPDATE_START);
			makeFeedRequest(Feeds.UPDATE);
			// The next poll is scheduled whether or not this request succeeds; only pause or
			// stopUpdateFeed removes it.
			timerHandler.postDelayed(this, Config.getInt(Config.Keys.UPDATE_INTERVAL));
		}
	};

	public boolean isListReady() {
		return listReady;
	}

	/**
	 * A callback added once the list is ready is told at once, so a late subscriber does not wait
	 * for the next load.
	 */
	@Override
	public void addCallbacks(Object callbacks) {
		super.addCallbacks(callbacks);
		Callbacks c = (Callbacks) callbacks;
		// The tab check applies to this catch-up call too, so a subscriber for another tab is not
		// told.
		if (listReady && c.validateRun(App.getInstance().getActiveTab())) {
			c.onEventListReady();
		}
	}

	/**
	 * Reads the sport and the day from App, so a start after a sport or day change loads the new
	 * list. Deliveries still queued from the previous list are dropped.
	 */
	@Override
	protected void startImpl() {
		// Old polling stops here and starts again only after the new full feed is parsed.
		stopUpdateFeed();
		delayCalls.clear();
		listReady = false;
		lastUpdateSign = INITIAL_SIGN;
		sportId = App.getInstance().getSportId();
		day = App.getInstance().getDay();
		// Subscribers hear of the restart before the new full feed is requested.
		runCallbacks(Hook.RESTART);
		makeFeedRequest(Feeds.FULL);
	}

	@Override
	protected void stopImpl() {
		stopUpdateFeed();
	}

	@Override
	public void pause() {
		super.pause();
		// Only the timer is cancelled; updateFeedStarted stays true, so resume can restart
		// polling.
		timerHandler.removeCallbacks(updateFeedRunnable);
	}

	/**
	 * Replays the queued deliveries, then polls at once if polling had started.
	 */
	@Override
	public void resume() {
		super.resume();
		if (updateFeedStarted) {
			timerHandler.post(updateFeedRunnable);
		}
	}

	/**
	 * The first poll comes one interval after the full feed.
	 */
	protected void startUpdateFeed() {
		updateFeedStarted = true;
		// Removing first keeps at most one pending runnable if this is called twice.
		timerHandler.removeCallbacks(updateFeedRunnable);
		// While paused only the flag is set, and resume posts the first poll.
		if (!isPaused()) {
			timerHandler.postDelayed(updateFeedRunnable, Config.getInt(Config.Keys.UPDATE_INTERVAL));
		}
	}

	protected void stopUpdateFeed() {
		updateFeedStarted = false;
		timerHandler.removeCallbacks(updateFeedRunnable);
	}

	protected String getUrl(Feeds feed) {
		return Config.get(Config.Keys.DATA_URL) + feed.getFeedName(sportId, day);
	}

	/**
	 * The full feed must come back signed; the update feed sends the last signature and is taken
	 * as it is.
	 */
	protected void makeFeedRequest(Feeds feed) {
		ArrayList<String> headers = null;
		// Polls use the normal level; the next timer tick sends another poll anyway.
		String priority = DownloadService.PRIORITY_LEVEL_REPEAT_ON_FAIL;
		if (feed == Feeds.UPDATE) {
			headers = new ArrayList<String>();
			// The header reads "X-Signature:" followed by the sign, with no space after the colon.
			headers.add("X-Signature:" + lastUpdateSign);
			priority = DownloadService.PRIORITY_LEVEL_NORMAL;
		}
		makeRequest(getUrl(feed), feed.getIdent(), headers, priority);
	}

	/**
	 * While paused, the delivery is queued and replayed by resume().
	 */
	protected void runCallbacks(Hook hook) {
		if (isPaused()) {
			// The hook is passed as the second DelayedCall argument, and call() reads it back from
			// the field named feed.
			addDelayedCall(new DelayedCall(null, hook) {
				@Override
				public void call() {
					runCallbacksNow((Hook) feed);
				}
			});
		} else {
			runCallbacksNow(hook);
		}
	}

	protected void runCallbacksNow(Hook hook) {
		TabTypes activeTab = App.getInstance().getActiveTab();
		// Iterating the copy-on-write list lets a hook add or remove subscribers without breaking
		// the loop.
		for (Callbacks c : (CopyOnWriteArrayList<Callbacks>) this.callbacks) {
			// The tab is read at delivery time, so a queued hook replayed by resume is checked
			// against the tab active then.
			if (!c.validateRun(activeTab)) {
				continue;
			}
			switch (hook) {
				case RESTART:
					c.onRestart();
					break;
				case UPDATE_START:
					c.onUpdateStart();
					break;
				case READY:
					c.onEventListReady();
					break;
				case UPDATED:
					c.onEventListUpdated();
					break;
				case AFTER_FULL_FEED_PARSED:
					c.onAfterFullFeedParsed();
					break;
			}
		}
	}

	/**
	 * Only successful results for the current sport and day are parsed; a result for an earlier
	 * list (the request was made before a restart) is dropped.
	 */
	@Override
	protected BroadcastReceiver createBroadcastReceiver() {
		return new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle bundle = intent.getExtras();
				if (bundle == null) {
					return;
				}
				String data = DownloadService.getResultFromMemory(intent);
				Feeds feed = Feeds.getByIdent(bundle.getString(DownloadService.REQUEST_IDENT));
				// Comparing the full URL catches a sport or day change, and also a change of the
				// time-zone offset since the request was made.
				if (feed == null || !getUrl(feed).equals(bundle.getString(DownloadService.URL))) {
					Kocka.log("List feed for another list dropped: " + bundle.getString(DownloadService.URL));
					return;
				}
				if (bundle.getInt(DownloadService.RESULT_CODE) == Activity.RESULT_OK && data != null) {
					// A result without a signature header keeps the previous signature, so the
					// next poll sends it again.
					String sign = bundle.getString(DownloadService.SIGN_HEADER);
					if (sign != null) {
						lastUpdateSign = sign;
					}
					new ParseTask(feed, data).execute();
				} else {
					// A failure is only logged; after a failed full feed, listReady stays false
					// and polling is not started.
					Kocka.log("FAIL " + feed + " " + bundle.getString(DownloadService.URL), Kocka.Type.ERROR);
				}
			}
		};
	}

	/**
	 * Parses on a worker thread; the follow-up runs on the main thread.
	 */
	private class ParseTask extends AsyncTask<Void, Void, Feeds> {
		private Feeds feedType;
		private String feed;
		/**
		 * Sport and day when the result arrived, compared after parsing to detect a restart in
		 * between.
		 */
		private int parsedSportId;
		private int parsedDay;

		private ParseTask(Feeds feedType, String feed) {
			this.feedType = feedType;
			this.feed = feed;
			this.parsedSportId = sportId;
			this.parsedDay = day;
		}

		@Override
		protected Feeds doInBackground(Void... params) {
			// The parser writes into the list App holds, on the worker thread.
			listParser.setEventList(App.getInstance().getActualEventList(), SportListEntity.Sports.getById(parsedSportId));
			SimpleParser.parse(listParser, feed, feedType);
			return feedType;
		}

		@Override
		protected void onPostExecute(Feeds feedType) {
			// A restart while parsing makes this result stale; its list-ready comes later.
			if (parsedSportId != sportId || parsedDay != day) {
				return;
			}
			// The My Games list keeps the events of every list loaded.
			App.getInstance().getAlterEventList().addDataFromList(App.getInstance().getActualEventList());
			switch (feedType) {
				case FULL:
					runCallbacks(Hook.AFTER_FULL_FEED_PARSED);
					// A second full feed for the same list is reported as an update.
					if (!listReady) {
						listReady = true;
						runCallbacks(Hook.READY);
					} else {
						runCallbacks(Hook.UPDATED);
					}
					if (!updateFeedStarted) {
						startUpdateFeed();
					}
					break;
				case UPDATE:
					// Updates reach subscribers only once the list is ready.
					if (listReady) {
						runCallbacks(Hook.UPDATED);
					}
					break;
			}
		}
	}
}
