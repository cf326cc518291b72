/*
 * Requests the sport list feed through the base updater, parses the downloaded text in a
 * background task with the app's sport list parser, and notifies the registered callbacks on the
 * main thread. startImpl and restart both send the request, and the broadcast receiver built here
 * starts a ParseTask only when the download result is RESULT_OK. The first parse after a start or
 * restart fires onSportListReady and sets the ready flag, and every later parse fires
 * onSportListUpdated. Listeners added after the flag is set get onSportListReady at once.
 */
package eu.ralravik.RalraVik_cz.net;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import eu.ralravik.RalraVik_cz.App;
import eu.ralravik.RalraVik_cz.Common;
import eu.ralravik.RalraVik_cz.Config;
import eu.ralravik.RalraVik_cz.Kocka;
import eu.ralravik.RalraVik_cz.parser.SimpleParser;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SportListUpdater extends AbstractUpdater {

	/**
	 * Cleared by restart and set after the first parse, this flag picks which of the two callbacks
	 * a finished parse fires.
	 */
	protected boolean isSportListReady = false;

	public static abstract class Callbacks extends AbstractUpdater.Callbacks {

		public void onSportListUpdated() {};

		public void onSportListReady() {};

		@Override
		protected void initFromPrevInstance(AbstractUpdater.Callbacks prevInstance) {}

	}
	
	@Override
	public void addCallbacks(Object callback) {
		super.addCallbacks(callback);
		// A listener added after the list became ready would otherwise never see the ready event,
		// so it is replayed here. The cast means the object must be a SportListUpdater.Callbacks
		// whenever the list is ready.
		if (isSportListReady()) {
			((Callbacks)callback).onSportListReady();
		}
	}

	protected void runSportListReadyCallbacks() {
		// The shared list is cast to this class's Callbacks, and entries flagged removed are
		// skipped. A CopyOnWriteArrayList iterates over a snapshot, so a callback may add or
		// remove listeners during the loop.
		for (Callbacks callbacks : (CopyOnWriteArrayList<Callbacks>) this.callbacks) {
			if (!callbacks.removed)
				callbacks.onSportListReady();
		}
	}
	
	protected void runSportListUpdatedCallbacks() {
		for (Callbacks callbacks : (CopyOnWriteArrayList<Callbacks>) this.callbacks) {
			if (!callbacks.removed)
				callbacks.onSportListUpdated();
		}
	}

	protected boolean isSportListReady() {
		return isSportListReady;
	}

	protected void setSportListReady(boolean isSportListReady) {
		this.isSportListReady = isSportListReady;
	}

	@Override
	protected void stopImpl() {}

	@Override
	protected void startImpl() {
		makeSportListFeedRequest();
	}
	
	protected void restart() {
		setSportListReady(false);
		makeSportListFeedRequest();		
	}
	
	protected void makeSportListFeedRequest() {
		// The URL is DATA_URL, then "mn_", then the value from Common.getTimeZoneHoursOffset(); if
		// that value is 2, the URL ends in "mn_2".
		makeRequest(Config.get(Config.Keys.DATA_URL) + "mn_" + Common.getTimeZoneHoursOffset());
	}

	@Override
	protected BroadcastReceiver createBroadcastReceiver() {
		return new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle b = intent.getExtras();
				if (b != null) {
					String feed = DownloadService.getResultFromMemory(intent);
					int resultCode = b.getInt(DownloadService.RESULT_CODE);
					// A code other than RESULT_OK is only logged, and no callback runs.
					if (resultCode == Activity.RESULT_OK) {
						HashMap<InputFields, Object> par = new HashMap<InputFields, Object>();
						par.put(InputFields.FEED, feed);
						par.put(InputFields.PARSER, App
								.getInstance().getSportListParser());
						new ParseTask().execute(par);
					} else {
						Log.d(getClass().getSimpleName(), "FAIL");
					}
				}
			}
		};
	}
	
	/**
	 * Keys of the map that a receiver hands to ParseTask. StandingUpdater also uses them.
	 * getByIdent returns null when no ident matches.
	 */
	enum InputFields {
		PARSER("FIELD_PARSER"),
		FEED("FIELD_FEED");
		
		private String ident;
		
		InputFields(String ident) {
			this.ident = ident;
		}
		
		public String getIdent() {
			return this.ident;
		}
		
		public static InputFields getByIdent(String ident) {
			for (InputFields type : InputFields.values()) {
				if (type.ident.equals(ident)) {
					return type;
				}
			}
			return null;
		}
	}
	
	private class ParseTask extends AsyncTask<HashMap<InputFields, Object>, Void, Void> {

		@Override
		protected Void doInBackground(HashMap<InputFields, Object>... par) {
			HashMap<InputFields, Object> params = par[0];
			String feed = (String)params.get(InputFields.FEED);
			SimpleParser.SimpleParsable parser = (SimpleParser.SimpleParsable)params.get(InputFields.PARSER);
			// A missing feed or parser is only logged, and parsing still goes ahead with the null
			// value.
			if (feed == null || parser == null) {
				Kocka.log("Can't parse something is missing!", Kocka.Type.ERROR);
			}
			SimpleParser.parse(parser, feed, null);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread after parsing. Since restart clears the flag, the first
			// parse after it counts as ready again.
			if (!isSportListReady()) {
				runSportListReadyCallbacks();
				setSportListReady(true);
			} else {
				runSportListUpdatedCallbacks();
			}			
		}
		
	}

	
}
