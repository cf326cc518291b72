/*
 * Routes each reading callback (startFeed, startRow, parse, endRow, endFeed) to the parser of the
 * feed that the tag names, passing the EventModel through. The common feed is handled here: it
 * collects the tab set and the signs into static state while parsing and writes them to the model
 * when it ends. The update feed only stores each tab's newest sign as its update sign; when a tab
 * feed ends, that update sign becomes its sign. The static fields hold per-feed state, so one feed
 * must be read to its end before the next starts.
 */
package eu.ralravik.RalraVik_cz.parser;

import eu.ralravik.RalraVik_cz.Common;
import eu.ralravik.RalraVik_cz.data.EventEntity.DetailTabs;
import eu.ralravik.RalraVik_cz.data.EventModel;
import eu.ralravik.RalraVik_cz.net.DetailUpdater;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Parses every detail feed of an event. The tag is the DetailUpdater.Feeds the feed was requested
 * as; COMMON and UPDATE are read here, every tab feed goes to its own parser.
 * @see EventSummaryParser
 */
public class EventDetailParser {

    /**
     * Base of the per-feed parsers, which declare static startFeed, parse, endRow and endFeed
     * taking the EventModel. Only endRow has a default, for parsers that keep no row state.
     */
    public static class Parser {

        /**
         * Static, so a subclass's own static endRow hides it rather than overrides it;
         * EventDetailParser calls each class by name.
         */
        public static void endRow(EventModel eventModel) {
        }
    }

    /**
     * Lineup parser of the feed being read, chosen by sport in startFeed.
     */
    protected static EventLineupParser lineupParser;

    /**
     * Tabs named by the common feed being read; created at its start and handed to the model as
     * detailTabs at its end.
     */
    protected static HashSet<DetailTabs> parsedDetailTabs;
    /**
     * Kept until endCommon, so a sign is matched to its tab whether it comes before or after that
     * tab's DA cell.
     */
    protected static HashMap<DetailTabs, String> parsedTabSigns;

    public static void startFeed(Object tag, EventModel eventModel) {
        // A tag that is not a DetailUpdater.Feeds fails the cast; UPDATE needs no setup.
        switch ((DetailUpdater.Feeds) tag) {
            case COMMON:
                parsedDetailTabs = new HashSet<DetailTabs>();
                parsedTabSigns = new HashMap<DetailTabs, String>();
                break;
            case SUMMARY:
                EventSummaryParser.startFeed(eventModel);
                break;
            case STATISTICS:
                EventStatisticsParser.startFeed(eventModel);
                break;
            case LINEUPS:
                // Chosen again for every lineups feed, so parse, endRow and endFeed of this feed
                // use the same parser.
                lineupParser = getLineupParser(eventModel.sportId);
                lineupParser.startFeed(eventModel);
                break;
            case MATCH_HISTORY:
                EventMatchHistoryParser.startFeed(eventModel);
                break;
            case ODDS:
                EventOddsParser.startFeed(eventModel);
                break;
            case HEAD2HEAD:
                EventH2HParser.startFeed(eventModel);
                break;
            case PLAYER_STATISTICS:
                EventPlayerStatisticsParser.startFeed(eventModel);
                break;
            case LIVE_COMMENTS:
                EventLiveCommentsParser.startFeed(eventModel);
                break;
        }
    }

    /**
     * Football, basketball and hockey (sport ids 1, 3, 4) draw the pitch; any other sport gets the
     * plain lineup parser.
     */
    protected static EventLineupParser getLineupParser(int sportId) {
        EventLineupSpecificParser specificParser = new EventLineupSpecificParser();
        switch (sportId) {
            case 1:
                return specificParser.new EventLineupFootballParser();
            case 3:
                return specificParser.new EventLineupBasketParser();
            case 4:
                return specificParser.new EventLineupHockeyParser();
            default:
                return new EventLineupParser();
        }
    }

    /**
     * No feed keeps state that a row start must reset.
     */
    public static void startRow(Object tag, EventModel eventModel) {
    }

    public static void parse(String key, String value, Object tag, EventModel eventModel) {
        switch ((DetailUpdater.Feeds) tag) {
            case COMMON:
                parseCommon(key, value, eventModel);
                break;
            case UPDATE:
                // The update feed carries the current sign of each tab under its sign key.
                DetailTabs tab = getTabBySignKey(key);
                if (tab != null) {
                    eventModel.setTabSignUpdate(tab, value);
                }
                break;
            case SUMMARY:
                EventSummaryParser.parse(key, value, eventModel);
                break;
            case STATISTICS:
                EventStatisticsParser.parse(key, value, eventModel);
                break;
            case LINEUPS:
                // lineupParser is set only by a LINEUPS startFeed, so parse, endRow and endFeed
                // for lineups rely on that call coming first.
                lineupParser.parse(key, value, eventModel);
                break;
            case MATCH_HISTORY:
                EventMatchHistoryParser.parse(key, value, eventModel);
                break;
            case ODDS:
                EventOddsParser.parse(key, value, eventModel);
                break;
            case HEAD2HEAD:
                EventH2HParser.parse(key, value, eventModel);
                break;
            case PLAYER_STATISTICS:
                EventPlayerStatisticsParser.parse(key, value, eventModel);
                break;
            case LIVE_COMMENTS:
                EventLiveCommentsParser.parse(key, value, eventModel);
                break;
        }
    }

    public static void endRow(Object tag, EventModel eventModel) {
        // COMMON and UPDATE keep no row state, so they have no case here.
        switch ((DetailUpdater.Feeds) tag) {
            case SUMMARY:
                EventSummaryParser.endRow(eventModel);
                break;
            case STATISTICS:
                EventStatisticsParser.endRow(eventModel);
                break;
            case LINEUPS:
                lineupParser.endRow(eventModel);
                break;
            case MATCH_HISTORY:
                EventMatchHistoryParser.endRow(eventModel);
                break;
            case ODDS:
                EventOddsParser.endRow(eventModel);
                break;
            case HEAD2HEAD:
                EventH2HParser.endRow(eventModel);
                break;
            case PLAYER_STATISTICS:
                EventPlayerStatisticsParser.endRow(eventModel);
                break;
            case LIVE_COMMENTS:
                EventLiveCommentsParser.endRow(eventModel);
                break;
        }
    }

    public static void endFeed(Object tag, EventModel eventModel) {
        DetailUpdater.Feeds feed = (DetailUpdater.Feeds) tag;
        switch (feed) {
            case COMMON:
                endCommon(eventModel);
                // endCommon sets both signs itself, so the common feed skips the sign copy below.
                return;
            case UPDATE:
                // The update feed ends without copying any sign.
                return;
            case SUMMARY:
                EventSummaryParser.endFeed(eventModel);
                break;
            case STATISTICS:
                EventStatisticsParser.endFeed(eventModel);
                break;
            case LINEUPS:
                lineupParser.endFeed(eventModel);
                break;
            case MATCH_HISTORY:
                EventMatchHistoryParser.endFeed(eventModel);
                break;
            case ODDS:
                EventOddsParser.endFeed(eventModel);
                break;
            case HEAD2HEAD:
                EventH2HParser.endFeed(eventModel);
                break;
            case PLAYER_STATISTICS:
                EventPlayerStatisticsParser.endFeed(eventModel);
                break;
            case LIVE_COMMENTS:
                EventLiveCommentsParser.endFeed(eventModel);
                break;
        }
        // The tab now shows the data of the last announced sign, so it is not requested again
        // until the update feed announces another one.
        DetailTabs tab = feed.getTab();
        // A tab shown with sign a and then announced with b by an update feed gets sign b once its
        // own feed has been parsed.
        String sign = eventModel.getTabSignUpdate(tab);
        if (sign != null) {
            eventModel.setTabSign(tab, sign);
        }
    }

    /**
     * Null for codes that are no sign key; the empty sign key of the unsigned tabs is never a
     * code.
     */
    protected static DetailTabs getTabBySignKey(String key) {
        if (key.isEmpty()) {
            return null;
        }
        return DetailTabs.getBySignKey(key);
    }

    /**
     * Codes of the common feed read by parseCommon; any other code is ignored.
     */
    private enum ParsedKeys {
        TAB("DA"),
        HOME_IMAGES("PH"),
        AWAY_IMAGES("PA"),
        PARTICIPANT_COUNTRIES("PC"),
        PARTICIPANT_BIRTH_DATES("PB");

        private String ident;

        private ParsedKeys(String ident) {
            this.ident = ident;
        }

        public static ParsedKeys getByIdent(String ident) {
            for (ParsedKeys key : values()) {
                if (key.ident.equals(ident)) return key;
            }
            return null;
        }
    }

    /**
     * The common feed names the tabs (DA, one cell per tab ident), their signs under the tabs'
     * sign keys, and the participants' images, countries and birth dates ("|" between players).
     */
    protected static void parseCommon(String key, String value, EventModel eventModel) {
        // Sign keys are tried first, so a code that is a sign key is never read as one of
        // ParsedKeys.
        DetailTabs tab = getTabBySignKey(key);
        if (tab != null) {
            parsedTabSigns.put(tab, value);
            return;
        }
        ParsedKeys parsedKey = ParsedKeys.getByIdent(key);
        if (parsedKey == null) {
            return;
        }
        switch (parsedKey) {
            case TAB:
                DetailTabs detailTab = DetailTabs.getByIdent(value);
                // endCommon adds COMMON itself; a DA cell with an unknown ident is ignored, and a
                // repeated tab collapses in the set.
                if (detailTab != null && detailTab != DetailTabs.COMMON) {
                    parsedDetailTabs.add(detailTab);
                }
                break;
            case HOME_IMAGES:
                // "x|y" gives {"x", "y"}; String.split drops trailing empty cells, so "x||" gives
                // only {"x"}.
                eventModel.setParticipantImages(EventModel.PARTICIPANT_HOME, value.split("\\|"));
                break;
            case AWAY_IMAGES:
                eventModel.setParticipantImages(EventModel.PARTICIPANT_AWAY, value.split("\\|"));
                break;
            case PARTICIPANT_COUNTRIES:
                eventModel.eventParticipantCountry = value.split("\\|");
                break;
            case PARTICIPANT_BIRTH_DATES:
                String[] parts = value.split("\\|");
                int[] dates = new int[parts.length];
                for (int i = 0; i < parts.length; i++) {
                    // For "12|x" the array has two entries, the second being whatever parseIntSafe
                    // returns for text that is not a number.
                    dates[i] = Common.parseIntSafe(parts[i]);
                }
                eventModel.eventParticipantBirthDate = dates;
                break;
        }
    }

    /**
     * Every tab gets a sign and an update sign (empty when the feed sent none), because the
     * updater compares them for each tab.
     */
    protected static void endCommon(EventModel eventModel) {
        // COMMON is added here, so it always gets a sign pair even when the feed named no tabs.
        parsedDetailTabs.add(DetailTabs.COMMON);
        for (DetailTabs tab : parsedDetailTabs) {
            String sign = parsedTabSigns.get(tab);
            if (sign == null) {
                sign = "";
            }
            eventModel.setTabSign(tab, sign);
            eventModel.setTabSignUpdate(tab, sign);
        }
        // The set is handed over as it is; the next COMMON startFeed makes a new one, so a later
        // parse does not change the model's set.
        eventModel.detailTabs = parsedDetailTabs;
    }
}
