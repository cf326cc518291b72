/*
 * Fills the odds model of an EventModel from the feed, one cell at a time, between startFeed and
 * endFeed. Tab and header cells go to the model at once. Bookmaker cells build one row in
 * oddsModel.parsedRow; the first such cell creates it and the model's endRow finishes it. Each
 * odds cell is split into the shown value and an image prefix for the arrow.
 */
package eu.ralravik.RalraVik_cz.parser;

import eu.ralravik.RalraVik_cz.Common;
import eu.ralravik.RalraVik_cz.data.EventModel;
import eu.ralravik.RalraVik_cz.data.EventOddsModel;

/**
 * Parses the odds comparison feed. A tab row (OA) opens a menu tab (a bet type), a header row (OB)
 * adds a title, and every other row is one bookmaker: id (OC), name (OE) and the three odds (OF,
 * OG, OH) as "value|arrow", e.g. "2.10|up". Rows before the first tab belong to the null key.
 * @see EventDetailParser
 */
public class EventOddsParser extends EventDetailParser.Parser {

    public static void startFeed(EventModel eventModel) {
        eventModel.oddsModel.startFeed();
    }

    public static void parse(String key, String data, EventModel eventModel) {
        ParsedKeys ident = ParsedKeys.getByIdent(key);
        if (ident == null) {
            return;
        }
        EventOddsModel model = eventModel.oddsModel;
        switch (ident) {
            case TAB:
                // The tab is kept by the model; parsedRow is not touched.
                model.addTab(data);
                break;
            case HEADER:
                EventOddsModel.Header header = model.new Header();
                header.title = data;
                // A header goes straight into parsedList instead of through parsedRow.
                model.parsedList.add(header);
                break;
            case BOOKMAKER_ID:
                // The bookmaker id is stored as an int; the name stays text.
                getRowOrNew(model).bookmakerId = Common.parseIntSafe(data);
                break;
            case BOOKMAKER_NAME:
                getRowOrNew(model).bookmakerName = data;
                break;
            case ODDS_FIRST:
                getRowOrNew(model).oddsCellFirst = parseCell(model, data);
                break;
            case ODDS_SECOND:
                getRowOrNew(model).oddsCellSecond = parseCell(model, data);
                break;
            case ODDS_THIRD:
                getRowOrNew(model).oddsCellThird = parseCell(model, data);
                break;
        }
    }

    /**
     * "2.10|up" gives value "2.10" with arrow "up"; an empty value gives "-".
     */
    private static EventOddsModel.Cell parseCell(EventOddsModel model, String data) {
        // split drops trailing empty strings, so "2.10|" gives one part and a null arrow, "|up"
        // gives "-" with arrow "up", and a lone "|" gives no parts at all, which the length checks
        // cover.
        String[] parts = data.split("\\|");
        String value = parts.length > 0 && !parts[0].isEmpty() ? parts[0] : "-";
        // The arrow text is passed on as an image prefix; an empty or missing arrow becomes null.
        String imagePrefix = parts.length > 1 && !parts[1].isEmpty() ? parts[1] : null;
        return model.new Cell(value, imagePrefix);
    }

    /**
     * Created by whichever bookmaker cell comes first and reused for the rest of that row.
     */
    private static EventOddsModel.Row getRowOrNew(EventOddsModel model) {
        if (model.parsedRow == null) {
            model.parsedRow = model.new Row();
        }
        return model.parsedRow;
    }

    public static void endRow(EventModel eventModel) {
        // Completing the row is left to the model.
        eventModel.oddsModel.endRow();
    }

    public static void endFeed(EventModel eventModel) {
        eventModel.oddsModel.endFeed();
    }

    private enum ParsedKeys {
        TAB("OA"),
        HEADER("OB"),
        BOOKMAKER_ID("OC"),
        BOOKMAKER_NAME("OE"),
        ODDS_FIRST("OF"),
        ODDS_SECOND("OG"),
        ODDS_THIRD("OH");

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
