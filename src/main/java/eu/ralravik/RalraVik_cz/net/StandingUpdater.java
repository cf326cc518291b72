/*
 * Loads standing data for one tournament stage, and optionally one event, as several feeds: a
 * league list, a tables-signs feed, and the table, live table, draw and top scorers feeds that the
 * StandingEntity asks for. start resets state, bumps a static counter and requests the signs feed
 * first. Each request carries an ident built from the ids and the counter, and the receiver drops
 * results whose ident differs, so results from an earlier start are ignored. Each parsed signs
 * feed decides through getRequestsToLoad which feeds to fetch next. Readiness lives on the
 * RequestType constants, and once every requested type is ready the start callback fires and the
 * signs feed is polled again on a Handler.
 */
package eu.ralravik.RalraVik_cz.net;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import eu.ralravik.RalraVik_cz.App;
import eu.ralravik.RalraVik_cz.Config;
import eu.ralravik.RalraVik_cz.Kocka;
import eu.ralravik.RalraVik_cz.data.StandingEntity;
import eu.ralravik.RalraVik_cz.parser.EventStandingParser;
import eu.ralravik.RalraVik_cz.parser.SimpleParser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandingUpdater extends AbstractUpdater {

	public static abstract class Callbacks extends AbstractUpdater.Callbacks {

		/**
		 * Records whether onRestart has run for this listener. initFromPrevInstance copies it from
		 * the previous instance, which must also be a StandingUpdater.Callbacks.
		 */
		private boolean onRestartCalled = false;

		/**
		 * Overrides must call super.onRestart(); otherwise the flag stays false and addCallbacks
		 * calls onRestart again.
		 */
		public void onRestart() {
			onRestartCalled = true;
		};

		public void onUpdateStart(RequestType requestType) {};

		public void onUpdated(RequestType requestType) {};
		
		@Override
		protected void initFromPrevInstance(AbstractUpdater.Callbacks prevInstance) {
			this.onRestartCalled = ((Callbacks) prevInstance).onRestartCalled;
		}
		
	}
	
	protected static String CUSTOM_DATA_BUNDLE_REQUEST_IDENT = "CUSTOM_DATA_BUNDLE_REQUEST_IDENT";
	/**
	 * Static, so it is shared by all instances. Each start increments it, which changes
	 * getRequestIdent.
	 */
	private static int startCounter = 0;
	/**
	 * Makes runUpdateStartCallbacks(startRequest) fire only once per load; resetForTableDownload
	 * clears it.
	 */
	private boolean updateStartedCalled;
	private String eventId;
	private String tournamentStageId;
	private String tournamentId;
	private StandingEntity standingEntity;
	private HashSet<RequestType> initialTableDownloads = new HashSet<RequestType>();

	/**
	 * isReady and isRequested belong to the enum constants, which are single objects, so every
	 * StandingUpdater reads and writes the same flags.
	 */
	public enum RequestType {
		LEAGUE_LIST("LEAGUE_LIST"), 
		TABLE("TABLE"),
		LIVE_TABLE("LIVE_TABLE"),
		TABLES_SIGNS("TABLE_SIGN"),
		DRAW("DRAW"),
		TOP_SCORERS("TOP_SCORERS");
		
		private String ident;
		private boolean isReady = false;
		private boolean isRequested = false;

		RequestType(String ident) {
			this.ident = ident;
		}
		
		public String getIdent() {
			return this.ident;
		}

		public static RequestType getByIdent(String ident) {
			for (RequestType type : RequestType.values()) {
				if (type.ident.equals(ident)) {
					return type;
				}
			}
			return null;
		}
		
		/**
		 * Returns false while any type is requested but not yet ready. When nothing is requested
		 * it returns true.
		 */
		public static boolean isAllRequestedReady() {
			for (RequestType requestType : RequestType.values()) {
				if (requestType.isRequested && ! requestType.isReady){
					return false;
				}
			}
			return true;
		}
		
		private void resetInstance() {
			this.isReady = false;
			this.isRequested = false;
		}
	}

	/**
	 * The type passed to start. resetForTableDownload sets it to null, and ParseTask then takes
	 * its league-list branch for every result.
	 */
	private RequestType startRequest;
	Handler timerHandler = new Handler();
	Runnable signFeedUpdateRunnable = new Runnable() {
		@Override
		public void run() {
			// Removing pending posts of itself first keeps at most one queued run. The repost
			// delay is UPDATE_INTERVAL milliseconds.
			timerHandler.removeCallbacks(this);
			makeTablesSignsRequest();
			timerHandler.postDelayed(this,
					Config.getInt(Config.Keys.UPDATE_INTERVAL));
		}
	};

	/**
	 * Set by startSignFeedUpdater and cleared only by stopImpl; stopSignFeedUpdater leaves it set,
	 * so resume can restart polling after a pause.
	 */
	private boolean signFeedStarted;

	@Override
	protected void startImpl() {
		// The flag is cleared for every listener so that runRestartCallbacks, and later
		// addCallbacks, deliver onRestart for this start.
		for (Callbacks callbacks : (CopyOnWriteArrayList<Callbacks>) this.callbacks) {
		    callbacks.onRestartCalled = false;
		}
		
		// Only LEAGUE_LIST is reset here; resetForTableDownload resets the table types.
		RequestType.LEAGUE_LIST.resetInstance();
		runRestartCallbacks();
		makeLeagueListRequest();
	}
	
	/**
	 * Clears the flags of TABLES_SIGNS, LIVE_TABLE, TABLE and DRAW, but not those of LEAGUE_LIST
	 * or TOP_SCORERS.
	 */
	public void resetForTableDownload() {
		stopSignFeedUpdater();
		RequestType.TABLES_SIGNS.resetInstance();
		RequestType.LIVE_TABLE.resetInstance();
		RequestType.TABLE.resetInstance();
		RequestType.DRAW.resetInstance();
		this.updateStartedCalled = false;
		this.startRequest = null;
		initialTableDownloads.clear();
	}

	public void start(RequestType initialRequest, StandingEntity standingEntity,
			String tournamentId, String tournamentStageId) {
		start(initialRequest, standingEntity, tournamentId, tournamentStageId, null);
	}

	public void start(RequestType initialRequest, StandingEntity standingEntity,
			String tournamentId, String tournamentStageId, String eventId) {
		super.start(false);
		// A new counter value changes the request ident, so results still arriving for the
		// previous load fail the receiver's check.
		startCounter++;
		stopSignFeedUpdater();
		// This sets startRequest to null, so it must run before startRequest is assigned below.
		resetForTableDownload();
		this.startRequest = initialRequest;
		// Only the signs feed is requested here. Marking the initial type as requested keeps
		// isAllRequestedReady false until that type has been parsed.
		initialRequest.isRequested = true;
		this.standingEntity = standingEntity;
		// standingEntity must not be null, because it is dereferenced here and later in
		// ParseTask.onPostExecute.
		this.standingEntity.resetForNewLoad();
		this.tournamentId = tournamentId;
		this.tournamentStageId = tournamentStageId;
		this.eventId = eventId;
		makeTablesSignsRequest(true);
	}

	// Identifies the current load so broadcasts from earlier starts can be ignored
	protected String getRequestIdent() {
		return tournamentId + "_" + tournamentStageId + "_" + eventId + "_sc_" + startCounter;
	}

	protected void makeRequest(RequestType requestType) {
		// LEAGUE_LIST and TABLES_SIGNS have no case here, so this does nothing for them; they are
		// sent by their own methods.
		switch (requestType) {
		case LIVE_TABLE:
			makeLiveTableRequest();
			break;
		case TABLE:
			makeStandingTableRequest();
			break;
		case DRAW:
			makeDrawRequest();
			break;
        case TOP_SCORERS:
            makeTopScorersRequest();
            break;
		}
	}

    protected void makeDrawRequest() {
        Request r = new AbstractUpdater.Request();
        // For tournament "A", stage "B" and event "E" the URL is DATA_URL followed by "dr_A_B_E".
        r.url = Config.get(Config.Keys.DATA_URL) + "dr_" + this.tournamentId + "_" + this.tournamentStageId;
        if (this.eventId != null) {
            r.url += "_" + this.eventId;
        }
        r.ident = RequestType.DRAW.getIdent();
        makeRequest(r);
    }

	protected void makeTopScorersRequest() {
		Request r = new AbstractUpdater.Request();
        // With an event id, the feed is keyed by PROJECT_TYPE and the event instead of the
        // tournament and stage ids. The table and live table requests follow the same rule.
        if (this.eventId != null) {
            r.url = Config.get(Config.Keys.DATA_URL) + "df_tt_" + Config.get(Config.Keys.PROJECT_TYPE) + "_" + this.eventId;
        } else {
            r.url = Config.get(Config.Keys.DATA_URL) + "tt_" + this.tournamentId + "_" + this.tournamentStageId;
        }
        r.ident = RequestType.TOP_SCORERS.getIdent();
        makeRequest(r);
    }
	
    protected void makeStandingTableRequest() {
        Request r = new AbstractUpdater.Request();
        if (this.eventId != null) {
            r.url = Config.get(Config.Keys.DATA_URL) + "df_to_" + Config.get(Config.Keys.PROJECT_TYPE) + "_" + this.eventId;
        } else {
            r.url = Config.get(Config.Keys.DATA_URL) + "to_" + this.tournamentId + "_" + this.tournamentStageId;
        }
        r.ident = RequestType.TABLE.getIdent();
        makeRequest(r);
    }

	private void makeLeagueListRequest() {
		Request r = new AbstractUpdater.Request();
		// The league list depends on the app's sport id, not on the tournament fields.
		r.url = Config.get(Config.Keys.DATA_URL) + "tan_" + App.getInstance().getSportId();
		r.ident = RequestType.LEAGUE_LIST.getIdent();
		makeRequest(r);
	}

	private void makeTablesSignsRequest() {
		makeTablesSignsRequest(false);
	}

	private void makeTablesSignsRequest(boolean isFirst) {
		Request r = new AbstractUpdater.Request();
		r.url = Config.get(Config.Keys.DATA_URL) + "ts_" + this.tournamentId + "_" + this.tournamentStageId; 
		r.ident = RequestType.TABLES_SIGNS.getIdent();
		// The first signs request of a load uses the repeat-on-fail level, and the timer polls use
		// the normal level.
		if (isFirst) {
			r.priorityLevel = DownloadService.PRIORITY_LEVEL_REPEAT_ON_FAIL;
		} else {
			r.priorityLevel = DownloadService.PRIORITY_LEVEL_NORMAL;
		}
		makeRequest(r);
	}

	private void makeLiveTableRequest() {
		String feedUrl = "";
		if (this.eventId != null) {
			feedUrl = "df_tl_" + Config.get(Config.Keys.PROJECT_TYPE) + "_"
					+ this.eventId;
		} else {
			feedUrl = "tl_" + this.tournamentId + "_"
					+ this.tournamentStageId;
		}
		Request r = new AbstractUpdater.Request();
		r.url = Config.get(Config.Keys.DATA_URL) + feedUrl;
		r.ident = RequestType.LIVE_TABLE.getIdent();
		makeRequest(r);
	}

	@Override
	protected void makeRequest(Request request) {
		// Every request carries the current ident in its custom data, in a new bundle if none was
		// set, and the receiver compares it.
		if (request.customData == null) {
			request.customData = new Bundle();
		}
		request.customData.putString(CUSTOM_DATA_BUNDLE_REQUEST_IDENT, getRequestIdent());
		super.makeRequest(request);
	}
	
	@Override
	public void pause() {
		super.pause();
		// Pausing only stops the timer and keeps signFeedStarted, so resume restarts polling.
		stopSignFeedUpdater();
	}
	
	@Override
	public void resume() {
		super.resume();
		// Polling resumes after a full UPDATE_INTERVAL, not at once.
		if (signFeedStarted)
			startSignFeedUpdater(Config.getInt(Config.Keys.UPDATE_INTERVAL));
	}

	@Override
	protected void stopImpl() {
		stopSignFeedUpdater();
		this.signFeedStarted = false;
	}

	@Override
	protected BroadcastReceiver createBroadcastReceiver() {
		return new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent in) {
				Bundle b = in.getExtras();
				if (b != null) {
					String feed = DownloadService.getResultFromMemory(in);
					int resultCode = b.getInt(DownloadService.RESULT_CODE);
					// A result whose custom data lacks the ident or holds another one is dropped.
					// A result without any custom data bundle passes this check.
					if (b != null && b.containsKey(DownloadService.INTENT_CUSTOM_DATA_BUNDLE_KEY)) {
						Bundle receivedCustomData = b.getBundle(DownloadService.INTENT_CUSTOM_DATA_BUNDLE_KEY);
						if (!receivedCustomData.containsKey(CUSTOM_DATA_BUNDLE_REQUEST_IDENT)
								|| !receivedCustomData.getString(CUSTOM_DATA_BUNDLE_REQUEST_IDENT).equals(getRequestIdent())) {
							Kocka.log("Received broadcast belongs to other context!");
							return;
						}
					}
					if (resultCode == Activity.RESULT_OK) {
						RequestType requestType = RequestType.getByIdent(b
								.getString(DownloadService.REQUEST_IDENT));
						HashMap<SportListUpdater.InputFields, Object> par = new HashMap<SportListUpdater.InputFields, Object>();
						par.put(SportListUpdater.InputFields.FEED, feed);
						// The league list uses the league table parser, and every other type uses
						// the event standing parser.
						switch (requestType) {
						case LEAGUE_LIST:
							par.put(SportListUpdater.InputFields.PARSER, App
									.getInstance().getLeagueTableParser());
							break;
						default:
							par.put(SportListUpdater.InputFields.PARSER, App
									.getInstance().getEventStandingParser());
						}
						new ParseTask(requestType).execute(par);
					} else {
						Log.d(getClass().getSimpleName(), "RESULT NOT OK");
					}
				}
			}

			
		};
	}

	@Override
	public void addCallbacks(Object callback, boolean isToNewStart) {
		super.addCallbacks(callback, isToNewStart);
		Callbacks c = (Callbacks) callback;
		// When the listener joins a running load, it is brought up to date: onRestart if it has
		// not had it, then onUpdateStart for each ready type and for startRequest if that already
		// fired. The replay uses onUpdateStart, not onUpdated.
		if (!isToNewStart) {
			if (!c.onRestartCalled)	c.onRestart();
			for (RequestType requestType : RequestType.values()) {
				if (requestType.isReady) {
					c.onUpdateStart(requestType);
				}	
			}
			if (this.updateStartedCalled) {
				c.onUpdateStart(this.startRequest);
			}
		}
	}

	protected void runRestartCallbacks() {
		for (Callbacks callbacks : (CopyOnWriteArrayList<Callbacks>) this.callbacks) {
			// Only listeners whose validateRun returns true are called.
			if (callbacks.validateRun())
				callbacks.onRestart();
		}
	}
	
	protected void runUpdateStartCallbacks(RequestType requestType) {
		for (Callbacks callbacks : (CopyOnWriteArrayList<Callbacks>) this.callbacks) {
			if (callbacks.validateRun())
				callbacks.onUpdateStart(requestType);
		}
	}

	protected void runUpdatedCallbacks(RequestType requestType) {
		for (Callbacks callbacks : (CopyOnWriteArrayList<Callbacks>) this.callbacks) {
			if (callbacks.validateRun())
				callbacks.onUpdated(requestType);
		}
	}

	private class ParseTask extends
			AsyncTask<HashMap<SportListUpdater.InputFields, Object>, Void, Void> {

		private RequestType requestType;

		private ParseTask(RequestType requestType) {
			this.requestType = requestType;
		}

		@Override
		protected Void doInBackground(HashMap<SportListUpdater.InputFields, Object>... par) {
			HashMap<SportListUpdater.InputFields, Object> params = par[0];
			String feed = (String) params.get(SportListUpdater.InputFields.FEED);
			SimpleParser.SimpleParsable parser = (SimpleParser.SimpleParsable) params
					.get(SportListUpdater.InputFields.PARSER);
			if (feed == null || parser == null) {
				Kocka.log("Can't parse something is missing!", Kocka.Type.ERROR);
			}
			// Handing this updater's entity to the parser before parsing makes the parsed data
			// land in it.
			if (parser instanceof EventStandingParser && standingEntity != null) {
				((EventStandingParser) parser).setStandingEntity(standingEntity);
			}
			SimpleParser.parse(parser, feed, requestType);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// During a table load, results other than the league list go to the first branch.
			// Otherwise the type is marked ready and onUpdateStart fires for it.
			if (startRequest != null
					&& requestType != RequestType.LEAGUE_LIST) {
				// onUpdated fires on every signs parse, polls included. If the entity then asks
				// for feeds, polling stops and each of them is marked requested and not ready,
				// then requested.
				if (requestType.equals(RequestType.TABLES_SIGNS)) {
					runUpdatedCallbacks(requestType);
					Set<RequestType> requests = standingEntity
							.getRequestsToLoad();
					if (!requests.isEmpty()) {
						stopSignFeedUpdater();
					}
					
					for (RequestType r : requests) {
						r.isRequested = true;
						r.isReady = false;
						makeRequest(r);
					}
				} else {
					// Non-sign feeds fire onUpdated only the first time they become ready in a
					// load.
					if (!requestType.isReady) {
						requestType.isReady = true;
						runUpdatedCallbacks(requestType);						
					}
				}
				// For example, if the signs feed asks for TABLE and DRAW, this stays false after
				// TABLE is parsed. After DRAW it turns true, onUpdateStart(startRequest) fires
				// once, and polling resumes after UPDATE_INTERVAL.
				if (RequestType.isAllRequestedReady()) {
					if (!updateStartedCalled) {
						updateStartedCalled = true;
						runUpdateStartCallbacks(startRequest);
					}
					startSignFeedUpdater(Config
							.getInt(Config.Keys.UPDATE_INTERVAL));
				}
			} else {
				requestType.isReady = true;
				runUpdateStartCallbacks(requestType);
			}

		}

	}

	protected void startSignFeedUpdater() {
		// A delay of 0 posts the first poll straight away.
		startSignFeedUpdater(0);
	}

	protected void startSignFeedUpdater(long delay) {
		Kocka.log("Standing updater sign feed started");
		signFeedStarted = true;
		timerHandler.postDelayed(signFeedUpdateRunnable, delay);
	}

	protected void stopSignFeedUpdater() {
		Kocka.log("Standing updater sign feed stopped");
		// This only removes queued runs; signFeedStarted keeps its value.
		timerHandler.removeCallbacks(signFeedUpdateRunnable);
	}

}
