/*
 * Downloads and parses the detail feeds for the one event shown in detail and reports progress to
 * registered Callbacks. startImpl requests the COMMON feed. When it has been parsed, the updater
 * requests the feed of each tab, starts a timer that keeps requesting the UPDATE feed, and may
 * start the standing updater. DownloadService broadcasts are checked against the event id stored
 * in each request, then parsed on an AsyncTask whose onPostExecute records finished feeds and
 * notifies subscribers. While the updater is paused, notifications are queued as delayed calls
 * instead of being run.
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
import eu.ralravik.RalraVik_cz.Config;
import eu.ralravik.RalraVik_cz.Kocka;
import eu.ralravik.RalraVik_cz.data.EventEntity;
import eu.ralravik.RalraVik_cz.data.EventEntity.DetailTabs;
import eu.ralravik.RalraVik_cz.data.NoDuelEventEntity;
import eu.ralravik.RalraVik_cz.parser.SimpleParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class DetailUpdater extends AbstractUpdater {

    /**
     * makeFeedRequest stores the event id under this key in the request's custom data. The
     * receiver compares it with the current event and drops responses that belong to another
     * event.
     */
    protected static final String CUSTOM_DATA_BUNDLE_EVENT_ID = "CUSTOM_DATA_BUNDLE_EVENT_ID";

    /**
     * Empty defaults let a subscriber override only the hooks it needs. addCallbacks replays
     * onUpdaterStart, onUpdaterStarted and onFeedDone for state that was reached before the
     * subscriber joined.
     */
    public static abstract class Callbacks extends AbstractUpdater.Callbacks {
        public void onUpdaterStart(){}
        public void onUpdaterStarted() {}
        public void onFeedDone(Feeds feed){}
        public void onStartUpdateFeed(){}
    }

    /**
     * Each constant pairs the request ident that comes back in the broadcast with a URL prefix and
     * the detail tab it fills. UPDATE has no tab, so getByDetailTab never returns it. UPDATE,
     * COMMON and SUMMARY carry a different prefix for NoDuelEventEntity.
     */
    public enum Feeds {
        /**
         * The map is keyed by simple class name, which is the lookup key getUrlPart uses.
         */
        UPDATE("FEED_DETAIL_UPDATE", "g_", new HashMap<String, String>() {{
            put(NoDuelEventEntity.class.getSimpleName(), "gp_");
        }}, null),
        COMMON("FEED_DETAIL_COMMON", "dc_", new HashMap<String, String>() {{
            put(NoDuelEventEntity.class.getSimpleName(), "dcp_");
        }}, DetailTabs.COMMON),
        SUMMARY("FEED_DETAIL_SUMMARY", "df_su_", new HashMap<String, String>() {{
            put(NoDuelEventEntity.class.getSimpleName(), "df_sup_");
        }}, DetailTabs.SUMMARY),
        STATISTICS("FEED_DETAIL_STATISTICS", "df_st_", DetailTabs.STATISTICS),
        LINEUPS("FEED_DETAIL_LINEUPS", "df_li_", DetailTabs.LINEUPS),
        MATCH_HISTORY("FEED_DETAIL_MATCH_HISTORY", "df_mh_", DetailTabs.MATCH_HISTORY),
        ODDS("FEED_DETAIL_ODDS", "df_od_", DetailTabs.ODDS),
        HEAD2HEAD("FEED_DETAIL_HEAD2HEAD", "df_hh_", DetailTabs.HEAD2HEAD),
        PLAYER_STATISTICS("PLAYER_STATISTICS", "df_ps_", DetailTabs.PLAYER_STATISTICS),
        LIVE_COMMENTS("FEED_DETAIL_LIVE_COMMENTS", "df_lc_", DetailTabs.LIVE_COMMENTS);

        private String ident;
        private String urlPart;
        private HashMap<String, String> urlPartsByEntityType;
        private DetailTabs tab;

        Feeds(String ident, String urlPart, DetailTabs tab) {
            this.ident = ident;
            this.urlPart = urlPart;
            this.tab = tab;
        }

        Feeds(String ident, String urlPart, HashMap<String, String> urlPartsByEntityType, DetailTabs tab) {
            this(ident, urlPart, tab);
            this.urlPartsByEntityType = urlPartsByEntityType;
        }

        public String getIdent() {
            return ident;
        }

        /**
         * Uses the per-entity prefix when this feed has a map entry for the class, otherwise the
         * default. For example, SUMMARY gives "df_sup_" for a NoDuelEventEntity and "df_su_" for
         * other events, while STATISTICS has no map and always gives "df_st_". A null class is
         * rejected only for feeds that have a map.
         */
        private String getUrlPart(Class entityClass) {
            if(urlPartsByEntityType != null && entityClass == null) {
                throw new RuntimeException("Trying to get url from event entity dependent feed without proper arg!");
            }
            if(urlPartsByEntityType != null && urlPartsByEntityType.containsKey(entityClass.getSimpleName())) {
                return urlPartsByEntityType.get(entityClass.getSimpleName());
            }
            return urlPart;
        }

        public DetailTabs getTab() {
            return tab;
        }

        /**
         * Linear scan over the constants; an unknown ident returns null.
         */
        public static Feeds getByIdent(String ident) {
            for(Feeds feed : values()) {
                if (feed.ident.equals(ident)) {
                    return feed;
                }
            }
            return null;
        }

        /**
         * Returns null for tabs no feed serves, and makeFeedRequest then does nothing. This is how
         * tabs without a feed are skipped.
         */
        public static Feeds getByDetailTab(DetailTabs tab) {
            for(Feeds feed : values()) {
                if (feed.tab != null && feed.tab.equals(tab)) {
                    return feed;
                }
            }
            return null;
        }

        /**
         * A no-duel event is identified by its no-duel id and participant id joined with "_". For
         * example, SUMMARY for a plain event with id "X1" and project type "P" gives "df_su_P_X1".
         */
        public String getUrl(EventEntity event) {
            String ident;
            if(event instanceof NoDuelEventEntity) {
                ident = ((NoDuelEventEntity) event).getNoDuelId() + "_" + ((NoDuelEventEntity) event).getEventParticipantId();
            }
            else {
                ident = event.getId();
            }

            return getUrlPart(event.getClass()) + Config.get(Config.Keys.PROJECT_TYPE) + "_" + ident;
        }
    }

    /**
     * Registered with the app's list updater only while the update feed runs (startUpdateFeed adds
     * it, stopUpdateFeed removes it). When the list updates and the event's updatedDetail flag is
     * set, the flag is cleared first so the same change is reported once. If the sport takes its
     * summary from the event list, SUMMARY is reported done without downloading it.
     */
    private EventListUpdater.Callbacks listUpdaterCallbacks = new EventListUpdater.Callbacks() {
        @Override
        public void onEventListUpdated() {
            super.onEventListUpdated();
            updateEventDetailSummary();
        }
        @Override
        public void onEventListReady() {
            super.onEventListReady();
            updateEventDetailSummary();
        }

        private void updateEventDetailSummary() {
            EventEntity event = DetailUpdater.this.event;
            if (event != null && event.isUpdatedDetail()) {
                event.setUpdatedDetail(false);
                if (event.getSport().isEventSummaryUpdatedFromEventList()) {
                    runFeedDoneCallbacks(Feeds.SUMMARY);
                }
            }
        }

        @Override
        public String getIdentityKey() {
            return "EventDetailUpdater";
        }
    };

    /**
     * Taken from App in startImpl. makeFeedRequest, the receiver and ParseTask all read it, and
     * requests do nothing while it is null.
     */
    private EventEntity event;
    /**
     * Holds only non-UPDATE feeds. Its size is compared with the number of feeds requested
     * (COMMON and one per tab that has a feed) to decide when the updater counts as started.
     */
    protected HashMap<Feeds, Boolean> doneFeeds = new HashMap<Feeds, Boolean>();
    /**
     * True between startUpdateFeed and stopUpdateFeed; resume restarts the timer only when it is
     * set.
     */
    protected boolean updateFeedStarted = false;
    /**
     * updaterStart is set in startImpl and cleared in stopImpl. updaterStarted is set once every
     * requested feed is done. addCallbacks replays both flags.
     */
    protected boolean updaterStart = false;
    protected boolean updaterStarted = false;
    /**
     * Tracks the UPDATE timer apart from the base paused state, so pause(true) can stop polling
     * while callbacks are still delivered. isPaused(true) reads it.
     */
    protected boolean isUpdateFeedPaused = false;
    /**
     * Starts the standing updater only once per startImpl, even if COMMON is parsed again later
     * through a tab or sign re-request.
     */
    protected boolean hasStandingUpdaterStarted = false;

    /**
     * The Handler posts on the looper of the thread that builds this object. The runnable removes
     * any pending copy of itself before reposting, so at most one tick is queued. Each tick fires
     * onStartUpdateFeed, requests UPDATE and schedules the next tick after UPDATE_INTERVAL.
     */
    Handler timerHandler = new Handler();
    Runnable updateFeedRunnable = new Runnable() {
        @Override
        public void run() {
            timerHandler.removeCallbacks(this);
            runFeedStartCallbacks();
            makeFeedRequest(Feeds.UPDATE);
            timerHandler.postDelayed(this, Config.getInt(Config.Keys.UPDATE_INTERVAL));
        }
    };


    /**
     * Full pause: stops the timer and the standing updater but keeps updateFeedStarted, so resume
     * can restart polling.
     */
    @Override
    public void pause() {
        super.pause();
        isUpdateFeedPaused = true;
        timerHandler.removeCallbacks(updateFeedRunnable);
        if(hasStandingUpdater()) {
            Updater.getInstance(Updater.Strategy.STANDING_LIST).pause();
        }
        Kocka.log("Detail updater paused");
    }

    protected boolean hasStandingUpdater() {
        if(event == null) return false;
        return event.hasStandings();
    }

    /**
     * With onlyStopUpdater true, only polling and the standing updater stop and the base paused
     * state is left alone, so callbacks still run at once. With false it behaves like pause().
     */
    public void pause(boolean onlyStopUpdater) {
        isUpdateFeedPaused = true;
        if(onlyStopUpdater) {
            if(hasStandingUpdater()) { // pause standing updater
                Updater.getInstance(Updater.Strategy.STANDING_LIST).pause();
            }
            timerHandler.removeCallbacks(updateFeedRunnable);
        }
        else {
            this.pause();
        }
    }

    public boolean isPaused(boolean onlyStopUpdater) {
        if(!onlyStopUpdater) {
            return super.isPaused();
        }
        else {
            return isUpdateFeedPaused;
        }
    }

    /**
     * Posts the runnable with no delay, so an UPDATE request goes out right away instead of after
     * a full interval.
     */
    @Override
    public void resume() {
        super.resume();
        isUpdateFeedPaused = false;
        if(updateFeedStarted) {
            timerHandler.post(updateFeedRunnable);
            if(hasStandingUpdater()) {
                Updater.getInstance(Updater.Strategy.STANDING_LIST).resume();
            }
        }
        Kocka.log("Detail updater resumed");
    }

    /**
     * The argument must be a DetailUpdater.Callbacks, or the cast throws. While paused, replays of
     * finished feeds are queued, and each checks that the subscriber is still registered and
     * passes validateRun before it runs. onStartUpdateFeed is always sent last.
     */
    @Override
    public void addCallbacks(Object callbacks) {
        super.addCallbacks(callbacks);
        Callbacks c = (Callbacks)callbacks;
        if(updaterStart) {
            c.onUpdaterStart();
        }
        if(updaterStarted) {
            c.onUpdaterStarted();
        }
        Iterator<HashMap.Entry<Feeds, Boolean>> it = doneFeeds.entrySet().iterator();
        while(it.hasNext()) {
            HashMap.Entry<Feeds, Boolean> entry = it.next();
            final Feeds feed = entry.getKey();
            boolean isReady = entry.getValue();
            if(isReady) {
                if(isPaused()) {
                    addDelayedCall(new DelayedCall(callbacks, feed) {
                        @Override
                        public void call() {
                            if(getCallbacks().contains(data)) {
                                if(((Callbacks)data).validateRun()) {
                                    ((Callbacks)data).onFeedDone((Feeds)this.feed);
                                }
                            }
                        }
                    });
                }
                else {
                    c.onFeedDone(feed);
                }
            }
        }
        c.onStartUpdateFeed();
    }

    /**
     * Calls stopUpdateFeed first so the list callbacks are not registered twice. The first UPDATE
     * request comes one full interval after COMMON was parsed.
     */
    protected void startUpdateFeed() {
        stopUpdateFeed();
        this.updateFeedStarted = true;
        this.isUpdateFeedPaused = false;
        timerHandler.removeCallbacks(updateFeedRunnable);
        timerHandler.postDelayed(updateFeedRunnable, Config.getInt(Config.Keys.UPDATE_INTERVAL));
        if(hasStandingUpdater() && Updater.getInstance(Updater.Strategy.STANDING_LIST).isPaused()) {
            Updater.getInstance(Updater.Strategy.STANDING_LIST).resume();
        }
        App.getInstance().getListUpdater().addCallbacks(listUpdaterCallbacks);
    }

    /**
     * Sets isUpdateFeedPaused to true, so isPaused(true) reports a stopped feed even outside
     * pause.
     */
    protected void stopUpdateFeed() {
        this.updateFeedStarted = false;
        this.isUpdateFeedPaused = true;
        timerHandler.removeCallbacks(updateFeedRunnable);
        App.getInstance().getListUpdater().removeCallbacks(listUpdaterCallbacks);
        if(hasStandingUpdater()) {
            Updater.getInstance(Updater.Strategy.STANDING_LIST).pause();
        }
    }

    /**
     * While paused, the notification is wrapped in a delayed call that goes over the subscriber
     * list when it runs. Otherwise each subscriber whose validateRun returns true is notified now.
     * The three methods below follow the same pattern for their own hook.
     */
    protected void runFeedDoneCallbacks(Feeds feed) {
        if(isPaused()) {
            addDelayedCall(new DelayedCall(this.callbacks, feed){
                @Override
                public void call() {
                    for(Callbacks callbacks : (CopyOnWriteArrayList<Callbacks>)data) {
                        if(callbacks.validateRun()) {
                            callbacks.onFeedDone((Feeds)feed);
                        }
                    }
                }
            });
        }
        else {
            for(Callbacks callbacks : (CopyOnWriteArrayList<Callbacks>) this.callbacks) {
                if(callbacks.validateRun()) {
                    callbacks.onFeedDone(feed);
                }
            }
        }
    }

    protected void runUpdaterStartedCallbacks() {
        if(isPaused()) {
            addDelayedCall(new DelayedCall(this.callbacks, null){
                @Override
                public void call() {
                    for(Callbacks callbacks : (CopyOnWriteArrayList<Callbacks>)data) {
                        if(callbacks.validateRun()) {
                            callbacks.onUpdaterStarted();
                        }
                    }
                }
            });
        }
        else {
            for(Callbacks callbacks : (CopyOnWriteArrayList<Callbacks>) this.callbacks) {
                if(callbacks.validateRun()) {
                    callbacks.onUpdaterStarted();
                }
            }
        }
    }

    protected void runUpdaterStartCallbacks() {
        if(isPaused()) {
            addDelayedCall(new DelayedCall(this.callbacks, null){
                @Override
                public void call() {
                    for(Callbacks callbacks : (CopyOnWriteArrayList<Callbacks>)data) {
                        if(callbacks.validateRun()) {
                            callbacks.onUpdaterStart();
                        }
                    }
                }
            });
        }
        else {
            for(Callbacks callbacks : (CopyOnWriteArrayList<Callbacks>) this.callbacks) {
                if(callbacks.validateRun()) {
                    callbacks.onUpdaterStart();
                }
            }
        }
    }

    protected void runFeedStartCallbacks() {
        if(isPaused()) {
            addDelayedCall(new DelayedCall(this.callbacks, null){
                @Override
                public void call() {
                    for(Callbacks callbacks : (CopyOnWriteArrayList<Callbacks>)data) {
                        if(callbacks.validateRun()) {
                            callbacks.onStartUpdateFeed();
                        }
                    }
                }
            });
        }
        else {
            for(Callbacks callbacks : (CopyOnWriteArrayList<Callbacks>) this.callbacks) {
                if(callbacks.validateRun()) {
                    callbacks.onStartUpdateFeed();
                }
            }
        }
    }

    /**
     * Only intents whose extras hold the custom data bundle are handled; all others are ignored.
     */
    @Override
    protected BroadcastReceiver createBroadcastReceiver() {
        return new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();

                if (bundle != null && bundle.containsKey(DownloadService.INTENT_CUSTOM_DATA_BUNDLE_KEY)) {
                    Bundle customData = bundle.getBundle(DownloadService.INTENT_CUSTOM_DATA_BUNDLE_KEY);

                    // Rejects the response when no event is set, when the request carried no event
                    // id, or when the id differs from the current event, for example after the
                    // user opened another event. Both ids are logged.
                    if(!(event != null && customData.containsKey(CUSTOM_DATA_BUNDLE_EVENT_ID) && customData.getString(CUSTOM_DATA_BUNDLE_EVENT_ID).equals(event.getId()))) {
                        String recievedEventId = null;
                        String currentEventId = null;

                        if(customData.containsKey(CUSTOM_DATA_BUNDLE_EVENT_ID)) {
                            recievedEventId = customData.getString(CUSTOM_DATA_BUNDLE_EVENT_ID);
                        }

                        if(event != null) {
                            currentEventId = event.getId();
                        }

                        Kocka.log("FAIL,  wrong event id in intent: "+recievedEventId+" expected: "+ currentEventId, Kocka.Type.ERROR);

                        return;
                    }

                    Feeds feedType = Feeds.getByIdent(bundle.getString(DownloadService.REQUEST_IDENT));
                    // The sign returned with UPDATE is kept and sent back as the X-Signature
                    // header on the next UPDATE request.
                    if(feedType == Feeds.UPDATE) {
                        String sign = bundle.getString(DownloadService.SIGN_HEADER);
                        if (sign != null) {
                            lastUpdateSign = sign;
                        }
                    }

                    String feed = DownloadService.getResultFromMemory(intent);

                    // Parses only on RESULT_OK with an event set. A failed feed is only logged,
                    // never reaches doneFeeds, and therefore holds back onUpdaterStarted.
                    if (bundle.getInt(DownloadService.RESULT_CODE) == Activity.RESULT_OK && event != null) {
                        Kocka.log("OK "+DetailUpdater.this+" |"+ event);
                        new ParseTask(event, feed, feedType).execute();

                    }
                    else {
                        Kocka.log("FAIL " + DetailUpdater.this  + " |"+ event, Kocka.Type.ERROR);
                    }
                }
            }
        };
    }

    /**
     * runUpdaterStartCallbacks runs only after updaterStart is set, so late subscribers also see
     * it. The event must be fetched before COMMON is requested, because makeFeedRequest does
     * nothing without one. The timer starts only after COMMON is parsed.
     */
    @Override
    protected void startImpl() {
        reset();
        paused = false;
        hasStandingUpdaterStarted = false;
        updaterStarted = false;
        updaterStart = true;
        runUpdaterStartCallbacks();
        doneFeeds = new HashMap<Feeds, Boolean>();
        stopUpdateFeed();
        event = App.getInstance().getDetailEvent();
        makeFeedRequest(Feeds.COMMON);
        isUpdateFeedPaused = false;
    }

    @Override
    protected void stopImpl() {
        updaterStart = false;
        // Pauses the standing updater whether or not this event has standings.
        Updater.getInstance(Updater.Strategy.STANDING_LIST).pause();
        reset();
    }

    protected void reset() {
        stopUpdateFeed();
    }

    /**
     * UPDATE is sent with the signature header at normal priority; every other feed has no headers
     * and uses the repeat-on-fail priority. The URL is DATA_URL followed by feed.getUrl(event).
     */
    protected void makeFeedRequest(Feeds feed) {
        if(feed != null && event != null) {
            ArrayList<String> headers = null;
            String priority = DownloadService.PRIORITY_LEVEL_REPEAT_ON_FAIL;
            if (feed == Feeds.UPDATE) {
                headers = new ArrayList<String>();
                headers.add("X-Signature:" + lastUpdateSign);
                priority = DownloadService.PRIORITY_LEVEL_NORMAL;
            }

            Bundle customData = new Bundle();
            customData.putString(CUSTOM_DATA_BUNDLE_EVENT_ID, event.getId());

            makeRequest(Config.get(Config.Keys.DATA_URL) + feed.getUrl(event), feed.getIdent(), headers, priority, customData);
        }
    }

    protected void downloadDataForTabs(ArrayList<DetailTabs> tabs) {
        for(DetailTabs tab : tabs) {
            makeFeedRequest(Feeds.getByDetailTab(tab));
        }
    }

    /**
     * Runs after each UPDATE parse and re-requests only the tabs whose stored sign differs from
     * the sign the update reported.
     */
    protected void checkSigns() {
        for(DetailTabs tab : event.getDetailTabs()) {
            if(!event.getTabSign(tab).equals(event.getTabSignUpdate(tab))) {
                makeFeedRequest(Feeds.getByDetailTab(tab));
            }
        }
    }

    /**
     * The parser passed in is the event itself, so parsing fills the shared event. doInBackground
     * runs off the main thread and onPostExecute on it, where the updater's state is changed.
     */
    private class ParseTask extends AsyncTask<Void, Void, Feeds> {
        private SimpleParser.SimpleParsable parser;
        private String feed;
        private Feeds feedType;

        private ParseTask(SimpleParser.SimpleParsable parser, String feed, Feeds feedType) {
            this.parser = parser;
            this.feed = feed;
            this.feedType = feedType;
        }

        @Override
        protected Feeds doInBackground(Void... paramsArr) {
            SimpleParser.parse(parser, feed, feedType);
            return feedType;
        }

        @Override
        protected void onPostExecute(Feeds feedType) {
            switch (feedType) {
                // Only after COMMON is parsed does the event know its tabs. Then each tab's feed
                // is requested and polling starts. A DRAW tab takes precedence over STANDING when
                // picking the standing updater's first request.
                case COMMON:
                    ArrayList<DetailTabs> tabs = event.getDetailTabsForFeeds();
                    downloadDataForTabs(tabs);
                    startUpdateFeed();
                    if((tabs.contains(DetailTabs.DRAW) || tabs.contains(DetailTabs.STANDING)) && !hasStandingUpdaterStarted) {
                        hasStandingUpdaterStarted = true;
                        StandingUpdater.RequestType startRequest;
                        if(tabs.contains(DetailTabs.DRAW)) {
                            startRequest = StandingUpdater.RequestType.DRAW;
                        }
                        else {
                            startRequest = StandingUpdater.RequestType.TABLE;
                        }
                        StandingUpdater standingUpdater = (StandingUpdater)Updater.getInstance(Updater.Strategy.STANDING_LIST).getInstanceForMethodCall();
                        standingUpdater.start(startRequest, event.getStandingEntity(), event.getLeague().getTournamentId(), event.getLeague().getTournamentStageId(), event.getId());
                    }
                    break;
                case UPDATE:
                    checkSigns();
                    break;
            }

            // Leaving UPDATE out keeps doneFeeds counting only COMMON and tab feeds, so its size
            // can be compared with requestedFeeds.
            if(feedType != Feeds.UPDATE) { // do not save UPDATE feed status
                doneFeeds.put(feedType, true);
            }

            runFeedDoneCallbacks(feedType);

            // Started once COMMON and the feed of every tab that has one are done (STANDING and
            // DRAW load through the standing updater). Every later non-UPDATE completion fires
            // onUpdaterStarted again.
            int requestedFeeds = 1;
            // For example, with tabs SUMMARY, STATISTICS and STANDING, requestedFeeds is 1 + 2 =
            // 3, because STANDING has no feed. The updater counts as started once COMMON, SUMMARY
            // and STATISTICS are all in doneFeeds.
            for(DetailTabs tab : event.getDetailTabsForFeeds()) {
                if(Feeds.getByDetailTab(tab) != null) requestedFeeds++;
            }
            if(feedType != Feeds.UPDATE && requestedFeeds == doneFeeds.size()) {
                updaterStarted = true;
                runUpdaterStartedCallbacks();
            }
        }
    }
}
