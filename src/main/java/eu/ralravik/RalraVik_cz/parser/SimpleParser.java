/*
 * Splits a feed into rows, cells and code/value pairs and drives a SimpleParsable in a fixed
 * order: startFeed, then startRow, simpleParse for each pair and endRow for each row, and finally
 * endFeed. Along the way it collects the cells the handler accepted.
 */
package eu.ralravik.RalraVik_cz.parser;

public class SimpleParser {

    private final static String DELIMITER_ROW = "~";
    private final static String DELIMITER_CELL = String.valueOf((char)172);
    private final static String DELIMITER_VALUE = String.valueOf((char)247);

    /**
     * Synchronized on the class, so only one feed is parsed at a time across all callers. The
     * saved builder is cleared after every row.
     */
    public static synchronized void parse(SimpleParsable parseable, String feed, Object tag) {
        parseable.startFeed(tag);
        String[] rows = feed.split(DELIMITER_ROW);
        StringBuilder saved = new StringBuilder();
        for (String row : rows) {
            parseable.startRow(tag);
            String[] cells = row.split(DELIMITER_CELL);
            boolean hasSaved = false;
            for (String cell : cells) {
                // The -1 limit keeps a trailing empty value, so a cell whose value is empty still
                // gives two parts. Cells without exactly one value delimiter are skipped.
                String[] data = cell.split(DELIMITER_VALUE, -1);
                if(data.length == 2) {
                    if(parseable.simpleParse(data[0], data[1], tag)) {
                        if(!hasSaved) hasSaved = true;
                        saved.append(cell);
                        saved.append(DELIMITER_CELL);
                    }
                }
            }
            // endRow receives the raw row with the row delimiter added back, plus only the
            // accepted cells. These end with a row delimiter only if at least one cell was kept,
            // so an empty builder means nothing was accepted.
            if(hasSaved) saved.append(DELIMITER_ROW);
            parseable.endRow(tag, row+DELIMITER_ROW, saved);
            saved.setLength(0);
        }
        parseable.endFeed(tag);
    }  

    public interface SimpleParsable {
        boolean simpleParse(String code, String value, Object tag);

        void startFeed(Object tag);

        void startRow(Object tag);

        void endFeed(Object tag);

        void endRow(Object tag, String full, StringBuilder saved);
    }

    public interface SimpleParsableEntity{
        void simpleParseEntity(String code, String value, Object tag);

        void simpleParseEntityEndRow(Object tag);
    }
}
