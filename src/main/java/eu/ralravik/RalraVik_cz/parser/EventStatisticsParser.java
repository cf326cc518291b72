/*
 * Forwards the statistics feed into the EventStatisticsModel held by an EventModel; all methods
 * are static, and all state lives on the model. The model's startFeed, endRow and endFeed are
 * called at the matching points, so the model itself decides how rows and tabs are collected. Tab
 * rows go to addTab, and header rows are added to parsedList at once. Statistic fields fill one
 * pending Row, which is kept on the model between calls.
 */
package eu.ralravik.RalraVik_cz.parser;

import eu.ralravik.RalraVik_cz.data.EventModel;
import eu.ralravik.RalraVik_cz.data.EventStatisticsModel;

/**
 * Parses the statistics feed. A tab row (SA) opens a menu tab, a header row (SB) adds a group
 * title, and every other row is one statistic: name (SC), home value (SD), away value (SE).
 * Rows before the first tab belong to the null key.
 * @see EventDetailParser
 */
public class EventStatisticsParser extends EventDetailParser.Parser {

    public static void startFeed(EventModel eventModel) {
        eventModel.statisticsModel.startFeed();
    }

    public static void parse(String key, String data, EventModel eventModel) {
        ParsedKeys ident = ParsedKeys.getByIdent(key);
        if (ident == null) {
            return;
        }
        // Works on the model of the passed event, so several events can be parsed without shared
        // parser state.
        EventStatisticsModel model = eventModel.statisticsModel;
        switch (ident) {
            case TAB:
                model.addTab(data);
                break;
            case HEADER:
                // A header is complete from its one field, so it goes into parsedList at once
                // instead of waiting for the row's end.
                EventStatisticsModel.Header header = model.new Header();
                header.title = data;
                model.parsedList.add(header);
                break;
            case NAME:
                getRowOrNew(model).name = data;
                break;
            case HOME_VALUE:
                getRowOrNew(model).homeValue = data;
                break;
            case AWAY_VALUE:
                getRowOrNew(model).awayValue = data;
                break;
        }
    }

    /**
     * The row lives on the model, not in this class, so that the model's endRow can finish it.
     * Fields of one row share it in any order.
     */
    private static EventStatisticsModel.Row getRowOrNew(EventStatisticsModel model) {
        if (model.parsedRow == null) {
            model.parsedRow = model.new Row();
        }
        return model.parsedRow;
    }

    public static void endRow(EventModel eventModel) {
        eventModel.statisticsModel.endRow();
    }

    public static void endFeed(EventModel eventModel) {
        eventModel.statisticsModel.endFeed();
    }

    /**
     * Codes of the statistics feed; an unknown code gives null, and parse ignores the field.
     */
    private enum ParsedKeys {
        TAB("SA"),
        HEADER("SB"),
        NAME("SC"),
        HOME_VALUE("SD"),
        AWAY_VALUE("SE");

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
