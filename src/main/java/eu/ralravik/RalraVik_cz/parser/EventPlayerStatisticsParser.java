/*
 * Fills the player statistics model of an EventModel from the feed between startFeed and endFeed.
 * A header row is built in parsedHeader, which this parser owns, and a player row is built in
 * parsedRow. Sizes, alignments and the icon go to whichever of the two the row opened. At endRow
 * the header is added to parsedList here, while player rows are left to the model's endRow.
 */
package eu.ralravik.RalraVik_cz.parser;

import eu.ralravik.RalraVik_cz.Common;
import eu.ralravik.RalraVik_cz.data.EventModel;
import eu.ralravik.RalraVik_cz.data.EventPlayerStatisticsModel;

/**
 * Parses the player statistics feed. A tab row (PA) opens a menu tab (an innings); a header row
 * has its column texts in PB, a player row in PC, both "|"-separated. Either may carry column
 * widths (PD, dp, -1 keeps the layout width) and alignments (PE, 1 left, 2 right); a player row
 * may carry an icon (PF). Rows before the first tab belong to the null key.
 * @see EventDetailParser
 */
public class EventPlayerStatisticsParser extends EventDetailParser.Parser {

    public static void startFeed(EventModel eventModel) {
        eventModel.playerStatisticsModel.startFeed();
        // Clears any header left from an earlier feed, so it cannot take this feed's sizes or be
        // added at the first endRow.
        eventModel.playerStatisticsModel.parsedHeader = null;
    }

    public static void parse(String key, String data, EventModel eventModel) {
        ParsedKeys ident = ParsedKeys.getByIdent(key);
        if (ident == null) {
            return;
        }
        EventPlayerStatisticsModel model = eventModel.playerStatisticsModel;
        switch (ident) {
            case TAB:
                model.addTab(data);
                break;
            case HEADER_VALUES:
                model.parsedHeader = model.new Header();
                // The -1 limit keeps empty trailing columns, so "A|B|" gives three values and the
                // columns stay aligned.
                model.parsedHeader.values = data.split("\\|", -1);
                break;
            case ROW_VALUES:
                // Each PC cell starts a new row and replaces any row held in parsedRow.
                model.parsedRow = model.new Row();
                model.parsedRow.values = data.split("\\|", -1);
                break;
            case SIZES:
                // A header in progress takes the sizes before a row does; sizes seen before any PB
                // or PC cell are dropped.
                if (model.parsedHeader != null) {
                    model.parsedHeader.sizes = splitInts(data);
                } else if (model.parsedRow != null) {
                    model.parsedRow.sizes = splitInts(data);
                }
                break;
            case ALIGNMENTS:
                if (model.parsedHeader != null) {
                    model.parsedHeader.aligments = splitInts(data);
                } else if (model.parsedRow != null) {
                    model.parsedRow.aligments = splitInts(data);
                }
                break;
            case ICON:
                // An empty icon leaves the row's icon unset.
                if (model.parsedRow != null && !data.isEmpty()) {
                    model.parsedRow.icon = data;
                }
                break;
        }
    }

    /**
     * "120|-1|40" gives {120, -1, 40}; a part that is no number gives -1.
     */
    private static int[] splitInts(String data) {
        String[] parts = data.split("\\|", -1);
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Example: "120|x|" gives {120, -1, -1}; the empty last part is kept by the -1 limit.
            values[i] = Common.parseIntSafe(parts[i], -1);
        }
        return values;
    }

    public static void endRow(EventModel eventModel) {
        EventPlayerStatisticsModel model = eventModel.playerStatisticsModel;
        // The header is moved to parsedList and cleared before the model's endRow runs, which
        // keeps it in feed order ahead of the rows that follow.
        if (model.parsedHeader != null) {
            model.parsedList.add(model.parsedHeader);
            model.parsedHeader = null;
        }
        model.endRow();
    }

    public static void endFeed(EventModel eventModel) {
        eventModel.playerStatisticsModel.endFeed();
    }

    private enum ParsedKeys {
        TAB("PA"),
        HEADER_VALUES("PB"),
        ROW_VALUES("PC"),
        SIZES("PD"),
        ALIGNMENTS("PE"),
        ICON("PF");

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
