/*
 * Turns the event-list feed into the leagues and events of an EventListEntity. SimpleParser drives
 * it through startFeed, then startRow, simpleParse for each cell and endRow for each row, then
 * endFeed. The current sport, league and event are held across rows, so event rows attach to the
 * league row before them. Cells that are not row keys go to the current event or league entity.
 * For a full feed, the cells kept by simpleParse are collected per sport, and at the end the plan
 * and the parsed sports' data replace the list's; an update feed only changes entities and asks
 * for a rebuild.
 */
package eu.ralravik.RalraVik_cz.parser;

import eu.ralravik.RalraVik_cz.Common;
import eu.ralravik.RalraVik_cz.data.EventEntity;
import eu.ralravik.RalraVik_cz.data.EventListEntity;
import eu.ralravik.RalraVik_cz.data.LeagueEntity;
import eu.ralravik.RalraVik_cz.data.SportListEntity.Sports;
import eu.ralravik.RalraVik_cz.net.EventListUpdater;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Parses the event-list feed into an EventListEntity. Rows come in order: an optional sport row
 * (SA), a league row (LA ...), then that league's event rows (EA ...), then the next league. A
 * plan row (QA-QD) tells the days of the nearest earlier and later matches. The tag is the
 * EventListUpdater.Feeds value: a FULL feed replaces the list, an UPDATE feed only changes the
 * events it names.
 */
public class EventListParser implements SimpleParser.SimpleParsable {

    /**
     * Two-letter cell codes that steer the parser instead of filling an entity; any code not
     * listed here falls through to the current event or league.
     */
    private enum RowKeys{
        SPORT_ID("SA"), LEAGUE_ID("LA"), EVENT_ID("EA"),
        LAST_EVENT_DAY("QA"), LAST_EVENT_TIME("QB"), NEXT_EVENT_DAY("QC"), NEXT_EVENT_TIME("QD"),
        SIGN("A1");

        private String ident;

        private RowKeys(String ident){
            this.ident = ident;
        }

        /**
         * Linear search over the few constants; any other code gives null, which simpleParse
         * treats as an entity cell.
         */
        public static RowKeys getByIdent(String ident) {
            for (RowKeys key : values()) {
                if (key.ident.equals(ident)) return key;
            }
            return null;
        }
    }

    private EventListEntity list;
    /**
     * Sport given with setEventList; every feed starts from it, so a sport row only lasts until
     * the next startFeed.
     */
    private Sports defaultSport;
    private Sports sport;
    /**
     * League of the last league row; event rows that follow attach to it, and it is kept across
     * rows until the next league row or feed.
     */
    private LeagueEntity league;
    /**
     * True only while the current row is a league row; it is reset in startRow so the cells of
     * later event rows are not given to the league.
     */
    private boolean leagueRow;
    private EventEntity event;
    private boolean fullFeed;
    /**
     * Sports for which at least one full-feed row was kept; endFeed passes them to swapParsedData.
     */
    private HashSet<Sports> parsedSports = new HashSet<Sports>();
    /**
     * Plan cells; they start as VALUE_UNKNOWN and stay so when the feed has no plan row.
     */
    private int lastDay, lastTime, nextDay, nextTime;

    /**
     * The list to fill and the sport of the request; a sport row in the feed overrides it.
     */
    public void setEventList(EventListEntity list, Sports sport){
        this.list = list;
        this.defaultSport = sport;
    }

    @Override
    public void startFeed(Object tag) {
        // Any tag other than FULL, null included, is handled as an update.
        fullFeed = tag == EventListUpdater.Feeds.FULL;
        sport = defaultSport;
        league = null;
        event = null;
        parsedSports.clear();
        lastDay = lastTime = nextDay = nextTime = EventListEntity.EventsPlan.VALUE_UNKNOWN;
        // Only a full feed clears: the soft clear started here is finished in endFeed, and the
        // default sport's parsed data is reset before any row is read.
        if(fullFeed){
            list.startSoftParseClear();
            list.resetParsedData(sport);
        }
    }

    @Override
    public void startRow(Object tag) {
        // Per-row state only; the league is kept on purpose, since the event rows of a league come
        // without a league cell.
        leagueRow = false;
        event = null;
    }

    /**
     * Keeps every cell of league and event rows of a full feed, so the list holds its data per
     * sport (EventListEntity.getParsedData).
     */
    @Override
    public boolean simpleParse(String code, String value, Object tag) {
        // The return value is whether the cell is kept in the row's saved text; an update feed
        // never keeps cells, so endRow appends nothing for it.
        RowKeys rowKey = RowKeys.getByIdent(code);
        if(rowKey != null){
            switch (rowKey){
                case SPORT_ID:
                    // An unknown sport id leaves the current sport, so the rows that follow still
                    // go to the previous sport.
                    Sports rowSport = Sports.getById(Common.parseIntSafe(value));
                    if(rowSport != null){
                        sport = rowSport;
                        if(fullFeed) list.resetParsedData(sport);
                    }
                    return fullFeed;
                case LEAGUE_ID:
                    league = list.getLeagueOrNew(value);
                    leagueRow = true;
                    return fullFeed;
                case EVENT_ID:
                    // In a full feed, an event row with no league or sport yet gets no entity, so
                    // its cells are neither parsed nor kept.
                    if(league != null && sport != null){
                        event = list.getEventOrNew(value, league, sport);
                    } else if(!fullFeed){
                        // An update row may name a known event without its league row.
                        event = list.getEvent(value);
                    }
                    // An event cell is kept only when it resolved to an entity.
                    return fullFeed && event != null;
                // Plan cells only set fields and are never kept; they are stored in endFeed of a
                // full feed only.
                case LAST_EVENT_DAY:
                    lastDay = Common.parseIntSafe(value, EventListEntity.EventsPlan.VALUE_UNKNOWN);
                    return false;
                case LAST_EVENT_TIME:
                    lastTime = Common.parseIntSafe(value, EventListEntity.EventsPlan.VALUE_UNKNOWN);
                    return false;
                case NEXT_EVENT_DAY:
                    nextDay = Common.parseIntSafe(value, EventListEntity.EventsPlan.VALUE_UNKNOWN);
                    return false;
                case NEXT_EVENT_TIME:
                    nextTime = Common.parseIntSafe(value, EventListEntity.EventsPlan.VALUE_UNKNOWN);
                    return false;
                // The sign cell is ignored and never kept.
                case SIGN:
                    return false;
            }
        }
        // Event first: once EA resolved, the row's cells go to the event; otherwise a league row
        // takes them, and cells of any other row are dropped.
        if(event != null){
            event.simpleParseEntity(code, value, new Object[]{tag, list});
            return fullFeed;
        }
        if(leagueRow){
            league.simpleParseEntity(code, value, new Object[]{tag, list});
            return fullFeed;
        }
        return false;
    }

    @Override
    public void endRow(Object tag, String full, StringBuilder saved) {
        // Lets the entity finish the row after all of its cells, with the same tag and list pair
        // that the cells got.
        if(event != null){
            event.simpleParseEntityEndRow(new Object[]{tag, list});
        } else if(leagueRow){
            league.simpleParseEntityEndRow(new Object[]{tag, list});
        }
        // A row with nothing kept, or one read while no sport is known, adds nothing to the parsed
        // data.
        if(fullFeed && sport != null && saved.length() > 0){
            list.appendParsedData(sport, saved);
            parsedSports.add(sport);
        }
    }

    /**
     * After a full feed, events and leagues it did not name are dropped, from the list and from
     * the leagues that remain.
     */
    @Override
    public void endFeed(Object tag) {
        if(fullFeed){
            // Runs first, so the list no longer holds events that were not named when each
            // remaining league's events are checked against it with hasEvent.
            list.runAfterSoftParseClear();
            for(LeagueEntity listLeague : list.getSortedLeagues()){
                // An Iterator is used so that events can be removed while looping; removing inside
                // a for-each loop over a standard collection throws
                // ConcurrentModificationException.
                Iterator<EventEntity> it = listLeague.getModel().events.iterator();
                while(it.hasNext()){
                    if(!list.hasEvent(it.next())) it.remove();
                }
            }
            list.swapParsedData(parsedSports);
            // The plan is set even when the feed had no plan row; all four values are then
            // VALUE_UNKNOWN.
            list.setEventsPlan(list.new EventsPlan(lastDay, lastTime, nextDay, nextTime));
            list.setFilled(true);
        }
        // Runs for both feed types, so updates also reach the list's structure.
        list.requestRebuildStructure();
    }
}
