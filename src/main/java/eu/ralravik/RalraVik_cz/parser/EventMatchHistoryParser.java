/*
 * Fills the match history model of an EventModel from the feed, one cell at a time, between
 * startFeed and endFeed. Tab and header cells go to the model at once. Game cells build one row in
 * matchHistoryModel.parsedRow, and the model's own endRow is left to finish that row. This parser
 * only creates the row on demand and copies values into it; unknown keys are ignored.
 */
package eu.ralravik.RalraVik_cz.parser;

import eu.ralravik.RalraVik_cz.Common;
import eu.ralravik.RalraVik_cz.data.EventMatchHistoryModel;
import eu.ralravik.RalraVik_cz.data.EventModel;

/**
 * Parses the match history (point by point) feed. A tab row (MA) opens a menu tab (a set), a
 * header row (MB) adds a title, and every other row is one game: scores MC/MD, serving side ME
 * (1 home, 2 away), lost serve MF (1), last scored side MG, tiebreak scores MJ/MK, leads ML/MM,
 * tiebreak ball MN ("type,owner") and the points text MO. Rows before the first tab belong to the
 * null key.
 * @see EventDetailParser
 */
public class EventMatchHistoryParser extends EventDetailParser.Parser {

    public static void startFeed(EventModel eventModel) {
        // Starts the model's feed state; it must run before any parse call.
        eventModel.matchHistoryModel.startFeed();
    }

    public static void parse(String key, String data, EventModel eventModel) {
        ParsedKeys ident = ParsedKeys.getByIdent(key);
        if (ident == null) {
            return;
        }
        EventMatchHistoryModel model = eventModel.matchHistoryModel;
        switch (ident) {
            case TAB:
                // The tab is handled by the model itself, without touching parsedRow.
                model.addTab(data);
                break;
            case HEADER:
                // A header goes into parsedList at once instead of through parsedRow.
                EventMatchHistoryModel.Header header = model.new Header();
                header.title = data;
                model.parsedList.add(header);
                break;
            case HOME_SCORE:
                getRowOrNew(model).homeScore = data;
                break;
            case AWAY_SCORE:
                getRowOrNew(model).awayScore = data;
                break;
            case SERVING:
                // Serving and last scored side stay ints as sent (1 home, 2 away); lost serve is
                // true only for 1.
                getRowOrNew(model).serving = Common.parseIntSafe(data);
                break;
            case LOST_SERVE:
                getRowOrNew(model).lostServe = Common.parseIntSafe(data) == 1;
                break;
            case LAST_SCORED:
                getRowOrNew(model).lastScored = Common.parseIntSafe(data);
                break;
            case HOME_SCORE_TI:
                getRowOrNew(model).homeScoreTi = data;
                break;
            case AWAY_SCORE_TI:
                getRowOrNew(model).awayScoreTi = data;
                break;
            case HOME_AHEAD:
                getRowOrNew(model).homeAhead = data;
                break;
            case AWAY_AHEAD:
                getRowOrNew(model).awayAhead = data;
                break;
            case TIEBREAK_BALL:
                // The tiebreak ball is kept as the raw "type,owner" text and is not split here.
                getRowOrNew(model).tiebreakBall = data;
                break;
            case FIFTEENS:
                getRowOrNew(model).fifteensContent = data;
                break;
        }
    }

    /**
     * Any game cell creates the row, whatever its place in the row, and later cells fill the same
     * object; this parser never sets parsedRow back to null itself.
     */
    private static EventMatchHistoryModel.Row getRowOrNew(EventMatchHistoryModel model) {
        if (model.parsedRow == null) {
            model.parsedRow = model.new Row();
        }
        return model.parsedRow;
    }

    public static void endRow(EventModel eventModel) {
        // Finishing the row is left to the model.
        eventModel.matchHistoryModel.endRow();
    }

    public static void endFeed(EventModel eventModel) {
        eventModel.matchHistoryModel.endFeed();
    }

    private enum ParsedKeys {
        TAB("MA"),
        HEADER("MB"),
        HOME_SCORE("MC"),
        AWAY_SCORE("MD"),
        SERVING("ME"),
        LOST_SERVE("MF"),
        LAST_SCORED("MG"),
        HOME_SCORE_TI("MJ"),
        AWAY_SCORE_TI("MK"),
        HOME_AHEAD("ML"),
        AWAY_AHEAD("MM"),
        TIEBREAK_BALL("MN"),
        FIFTEENS("MO");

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
}
