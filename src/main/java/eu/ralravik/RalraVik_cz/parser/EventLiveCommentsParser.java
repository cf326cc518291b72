/*
 * Builds the live commentary list of an EventModel from the feed. It is called through startFeed,
 * then parse for each cell and endRow for each row, then endFeed. The row being parsed lives in
 * liveCommentsModel.parsedRow, and finished rows gather in parsedList. Only endFeed publishes them
 * as dataList under the single tabAll key, so the shown data changes once per feed.
 */
package eu.ralravik.RalraVik_cz.parser;

import eu.ralravik.RalraVik_cz.Common;
import eu.ralravik.RalraVik_cz.EventDetailTabFragment;
import eu.ralravik.RalraVik_cz.data.EventLiveCommentsModel;
import eu.ralravik.RalraVik_cz.data.EventModel;
import eu.ralravik.RalraVik_cz.view.CustomTabhost;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Parses the live commentary feed: one comment per row, with time (LA), text (LB), icon name (LD),
 * bold (LE, 1) and highlighted (LF, 1). All comments go to the model's "all" tab.
 * @see EventDetailParser
 */
public class EventLiveCommentsParser extends EventDetailParser.Parser {

    /**
     * Must run before parse and endRow, since endRow adds to parsedList; a new list is made, so a
     * list already published by an earlier endFeed is not changed.
     */
    public static void startFeed(EventModel eventModel) {
        EventLiveCommentsModel model = eventModel.liveCommentsModel;
        model.parsedRow = null;
        model.parsedList = new ArrayList<>();
    }

    public static void parse(String key, String data, EventModel eventModel) {
        ParsedKeys ident = ParsedKeys.getByIdent(key);
        if (ident == null) {
            return;
        }
        EventLiveCommentsModel model = eventModel.liveCommentsModel;
        // The row is created by its first known cell, so a row with only unknown keys adds no
        // comment.
        if (model.parsedRow == null) {
            model.parsedRow = model.new Row();
        }
        switch (ident) {
            case TIME:
                model.parsedRow.time = data;
                break;
            case TEXT:
                model.parsedRow.text = data;
                break;
            case ICON:
                // An empty icon name is stored as null.
                model.parsedRow.iconName = data.isEmpty() ? null : data;
                break;
            case BOLD:
                // Only the value 1 sets the flag; any other value leaves it false.
                model.parsedRow.bold = Common.parseIntSafe(data) == 1;
                break;
            case HIGHLIGHTED:
                model.parsedRow.highlighted = Common.parseIntSafe(data) == 1;
                break;
        }
    }

    public static void endRow(EventModel eventModel) {
        EventLiveCommentsModel model = eventModel.liveCommentsModel;
        // A row with no known cell leaves parsedRow null and is skipped.
        if (model.parsedRow != null) {
            model.parsedList.add(model.parsedRow);
            model.parsedRow = null;
        }
    }

    public static void endFeed(EventModel eventModel) {
        EventLiveCommentsModel model = eventModel.liveCommentsModel;
        // A new map is built for each feed and replaces dataList in one assignment, instead of
        // changing the map already shown.
        HashMap<CustomTabhost.MenuTab, ArrayList<EventDetailTabFragment.TabListableInterface>> dataList = new HashMap<>();
        dataList.put(model.tabAll, model.parsedList);
        model.dataList = dataList;
    }

    private enum ParsedKeys {
        TIME("LA"),
        TEXT("LB"),
        ICON("LD"),
        BOLD("LE"),
        HIGHLIGHTED("LF");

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
