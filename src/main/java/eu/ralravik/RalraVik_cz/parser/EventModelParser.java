/*
 * Writes list-feed cells one at a time into an EventModel. A lookup turns each cell code into a
 * key: result keys go into the home or away result map by part, and every other key sets one
 * field. On an update feed, changes to the current score, participant rank, par difference and
 * hole info are compared with the old value, and the model's highlighter is told when they differ.
 * Changes of start time or sort invalidate the entity's sort key, and a known event whose start
 * time changes is recorded in EventListEntity.eventsWithUpdatedStartTime. endRow does nothing.
 */
package eu.ralravik.RalraVik_cz.parser;

import eu.ralravik.RalraVik_cz.Common;
import eu.ralravik.RalraVik_cz.Highlighter;
import eu.ralravik.RalraVik_cz.data.Bookmaker;
import eu.ralravik.RalraVik_cz.data.EventListEntity;
import eu.ralravik.RalraVik_cz.data.EventModel;
import eu.ralravik.RalraVik_cz.data.EventResultType;
import eu.ralravik.RalraVik_cz.net.EventListUpdater;

/**
 * Maps the event cells of the list feed onto the EventModel. The row's event id (EA) is read by
 * EventListParser, which picks the entity; every other cell of the row comes here. The tag is
 * the EventListUpdater.Feeds value: a change that comes with an update feed is highlighted.
 */
public class EventModelParser {

    /**
     * Cell codes of an event row; BA-BH and GA-GH carry a result type and a side, and every other
     * key leaves resultType null, which is how parse tells results apart.
     */
    private enum ParsedKeys{
        START_TIME("EB"), END_TIME("EC"), STAGE_TYPE("ED"), STAGE("EE"), STAGE_START_TIME("EF"),
        SORT("EG"), HOME_NAME("EH"), AWAY_NAME("EI"), SERVICE("EJ"), HOME_RED_CARDS("EK"),
        AWAY_RED_CARDS("EL"), HAS_LIVE_CENTRE("EM"), HASH_TAG("EN"),
        HOME_CURRENT("BA", EventResultType.CURRENT, true), HOME_PART_1("BB", EventResultType.PART_1, true),
        HOME_PART_2("BC", EventResultType.PART_2, true), HOME_PART_3("BD", EventResultType.PART_3, true),
        HOME_PART_4("BE", EventResultType.PART_4, true), HOME_PART_5("BF", EventResultType.PART_5, true),
        HOME_GAME("BG", EventResultType.GAME, true), HOME_GAMES_IN_LAST_SET("BH", EventResultType.GAMES_IN_LAST_SET, true),
        AWAY_CURRENT("GA", EventResultType.CURRENT, false), AWAY_PART_1("GB", EventResultType.PART_1, false),
        AWAY_PART_2("GC", EventResultType.PART_2, false), AWAY_PART_3("GD", EventResultType.PART_3, false),
        AWAY_PART_4("GE", EventResultType.PART_4, false), AWAY_PART_5("GF", EventResultType.PART_5, false),
        AWAY_GAME("GG", EventResultType.GAME, false), AWAY_GAMES_IN_LAST_SET("GH", EventResultType.GAMES_IN_LAST_SET, false),
        ODD_HOME("OA"), ODD_DRAW("OB"), ODD_AWAY("OC"), ODDS_WINNER("OW"), LIVE_IN_OFFER("OL"),
        PARTICIPANT_RANK("PA"), PARTICIPANT_RANK_TIED("PB"), PARTICIPANT_STATUS("PC"),
        PARTICIPANT_PAR_DIFF("PD"), PARTICIPANT_HOLE_INFO("PE"), PARTICIPANT_HOLE_INFO_TYPE("PF"),
        PARTICIPANT_COUNTRY_ID("PG"), NATIONAL_GOLF_EVENT("PH"),
        CRICKET_SENTENCE("KA");

        private String ident;
        private EventResultType resultType;
        private boolean home;

        private ParsedKeys(String ident){
            this.ident = ident;
        }

        /**
         * Constructor for result keys; home is true for the B codes and false for the G codes.
         */
        private ParsedKeys(String ident, EventResultType resultType, boolean home){
            this.ident = ident;
            this.resultType = resultType;
            this.home = home;
        }

        /**
         * Linear search; any other code gives null.
         */
        public static ParsedKeys getByIdent(String ident) {
            for (ParsedKeys key : values()) {
                if (key.ident.equals(ident)) return key;
            }
            return null;
        }
    }

    public static void parse(String key, String data, Object tag, EventModel model, EventListEntity list){
        ParsedKeys parsedKey = ParsedKeys.getByIdent(key);

        // Unknown keys and null data are both ignored.
        if(parsedKey == null || data == null){
            return;
        }
        // Only the UPDATE tag highlights; a full feed, or any other tag, sets values without
        // highlighting.
        boolean isUpdate = tag == EventListUpdater.Feeds.UPDATE;
        if(parsedKey.resultType != null){
            // An empty value clears the result.
            String result = data.length() == 0 ? null : data;
            String previous;
            if(parsedKey.home){
                // put hands back the value it replaced, so the old result is read and the new one
                // stored in one step; previous is null when there was no earlier value.
                previous = model.getHomeResults().put(parsedKey.resultType, result);
            }else{
                previous = model.getAwayResults().put(parsedKey.resultType, result);
            }
            // Only the current score is highlighted; part scores change without it. Example: home
            // current "1", then an update with "2", highlights HOME_CURRENT_SCORE; "2" again, or
            // an empty value over null, does not.
            if(isUpdate && parsedKey.resultType == EventResultType.CURRENT && !equal(previous, result)){
                model.highlighter.highlight(parsedKey.home ? Highlighter.Type.HOME_CURRENT_SCORE : Highlighter.Type.AWAY_CURRENT_SCORE);
            }
            return;
        }
        switch (parsedKey){
            case START_TIME:
                int startTime = Common.parseIntSafe(data);
                // The time is compared before it is stored, so an unchanged time causes no sort
                // key invalidation.
                if(startTime != model.startTime){
                    // A known event that moved is remembered with its new time.
                    if(model.startTime != 0){
                        // A start time of 0 counts as not yet set, so the first time read for an
                        // event is not recorded as a move; the record copies the end time held
                        // now, and a later END_TIME cell does not change it.
                        EventListEntity.EventWithUpdatedStartTime moved = new EventListEntity.EventWithUpdatedStartTime(model.id, model.sportId);
                        moved.startTime = startTime;
                        moved.endTime = model.endTime;
                        // Keyed by event id, so a second move of the same event replaces the
                        // earlier record.
                        EventListEntity.eventsWithUpdatedStartTime.put(model.id, moved);
                    }
                    model.startTime = startTime;
                    model.entity.invalidateSortKey();
                }
                break;
            case END_TIME:
                model.endTime = Common.parseIntSafe(data);
                break;
            case STAGE_TYPE:
                model.stageType = Common.parseIntSafe(data);
                break;
            case STAGE:
                model.stage = Common.parseIntSafe(data);
                break;
            case STAGE_START_TIME:
                model.stageStartTime = Common.parseIntSafe(data);
                break;
            case SORT:
                // data is never null here, so equals is called on it; a null sort in the model
                // counts as a change.
                if(!data.equals(model.sort)){
                    model.sort = data;
                    model.entity.invalidateSortKey();
                }
                break;
            case HOME_NAME:
                model.homeName = data;
                break;
            case AWAY_NAME:
                model.awayName = data;
                break;
            case SERVICE:
                model.service = Common.parseIntSafe(data);
                break;
            case HOME_RED_CARDS:
                model.homeRedCards = Common.parseIntSafe(data);
                break;
            case AWAY_RED_CARDS:
                model.awayRedCards = Common.parseIntSafe(data);
                break;
            case HAS_LIVE_CENTRE:
                // Flag cells like this one are true only for exactly "1".
                model.hasLiveCentre = "1".equals(data);
                break;
            case HASH_TAG:
                model.hashTag = data.length() == 0 ? null : data;
                break;
            // The fillers read a 1X2 market as odd1 home, odd0 draw ("x"), odd2 away, and a
            // two-way market as odd0 home, odd2 away.
            case ODD_HOME:
                // is1X2 is checked for each cell, so the same OA value goes to odd1 or odd0
                // depending on the sport's main bookmaker.
                if(is1X2(model)){
                    model.odd1 = parseOdd(data);
                }else{
                    model.odd0 = parseOdd(data);
                }
                break;
            case ODD_DRAW:
                if(is1X2(model)){
                    model.odd0 = parseOdd(data);
                }else{
                    model.odd1 = parseOdd(data);
                }
                break;
            case ODD_AWAY:
                // The away odd is odd2 in both layouts.
                model.odd2 = parseOdd(data);
                break;
            case ODDS_WINNER:
                // An empty value means no winner yet.
                model.oddsWinnerFilled = data.length() > 0;
                // oddsWinner is parsed even when the value is empty; oddsWinnerFilled is what
                // tells a real winner from that value.
                model.oddsWinner = Common.parseIntSafe(data);
                break;
            case LIVE_IN_OFFER:
                model.liveInOffer = "1".equals(data);
                break;
            case PARTICIPANT_RANK:
                String rank = data.length() == 0 ? null : data;
                // The old rank is compared before it is overwritten; an empty value equals a
                // missing one here, since empty is stored as null.
                if(isUpdate && !equal(rank, model.eventParticipantRank)){
                    model.highlighter.highlight(Highlighter.Type.PLAYER_RANK);
                }
                model.eventParticipantRank = rank;
                break;
            case PARTICIPANT_RANK_TIED:
                model.eventParticipantRankTied = "1".equals(data);
                break;
            case PARTICIPANT_STATUS:
                model.eventParticipantStatus = Common.parseIntSafe(data);
                break;
            case PARTICIPANT_PAR_DIFF:
                int parDiff = Common.parseIntSafe(data);
                // Example: a par difference of -3, then an update with -4, highlights PAR_DIFF; a
                // full feed with -4 just stores it.
                if(isUpdate && parDiff != model.eventParticipantParDiff){
                    model.highlighter.highlight(Highlighter.Type.PAR_DIFF);
                }
                model.eventParticipantParDiff = parDiff;
                break;
            case PARTICIPANT_HOLE_INFO:
                String hole = data.length() == 0 ? null : data;
                if(isUpdate && !equal(hole, model.eventParticipantHoleInfo)){
                    model.highlighter.highlight(Highlighter.Type.PLAYER_HOLE);
                }
                model.eventParticipantHoleInfo = hole;
                break;
            case PARTICIPANT_HOLE_INFO_TYPE:
                model.eventParticipantHoleInfoType = Common.parseIntSafe(data);
                break;
            case PARTICIPANT_COUNTRY_ID:
                model.eventParticipantCountryId = Common.parseIntSafe(data);
                break;
            case NATIONAL_GOLF_EVENT:
                model.isNationalGolfEvent = "1".equals(data);
                break;
            case CRICKET_SENTENCE:
                model.cricketSentence = data.length() == 0 ? null : data;
                break;
        }
    }

    /**
     * Called for each row with the same arguments as parse, but does nothing.
     */
    public static void endRow(Object tag, EventModel model, EventListEntity list){
    }

    private static boolean is1X2(EventModel model){
        // A model with no sport counts as a two-way market.
        return model.sport != null && model.sport.getMainBookmaker().getBetType() == Bookmaker.BET_TYPE_1X2;
    }

    private static boolean equal(String a, String b){
        // Null-aware string compare; two nulls are equal.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * A value that does not parse counts as no odd (0).
     */
    private static double parseOdd(String data){
        try {
            // Example: "2.10" gives 2.1, while "" or "-" throws NumberFormatException and gives 0.
            return Double.parseDouble(data);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
