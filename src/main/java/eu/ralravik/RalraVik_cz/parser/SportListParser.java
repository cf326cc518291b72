/*
 * Updates the app's sport list from the sport menu feed. Each row must start with its sport id,
 * which looks up the sport, and the following fields are written to that sport's model, which is
 * then marked as changed. Nothing is cleared, so sports absent from the feed keep their earlier
 * data.
 */
package eu.ralravik.RalraVik_cz.parser;

import eu.ralravik.RalraVik_cz.App;
import eu.ralravik.RalraVik_cz.Common;
import eu.ralravik.RalraVik_cz.data.SportEntity;
import eu.ralravik.RalraVik_cz.data.SportModel;

/**
 * Parses the sport menu feed (mn_) into App.getSportList(): one row per sport, in menu order.
 */
public class SportListParser implements SimpleParser.SimpleParsable {

    /**
     * Codes of the menu feed; an unknown code gives null, and the field is skipped.
     */
    private enum ParsedKeys{
        SPORT_ID("MA"), MENU_NAME("MB"), LIVE_EVENTS_COUNT("MC"), TODAY_EVENTS_COUNT("MD"),
        LIST_SECTION("ME");

        private String ident;

        private ParsedKeys(String ident){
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
     * Sport of the current row; it is null until the row's id field arrives.
     */
    private SportEntity sport;

    @Override
    public void startFeed(Object tag) {
    }

    @Override
    public void startRow(Object tag) {
        // Reset each row, so a row whose id field is missing or comes late loses the fields before
        // it.
        sport = null;
    }

    @Override
    public boolean simpleParse(String code, String value, Object tag) {
        ParsedKeys parsedKey = ParsedKeys.getByIdent(code);
        // A null value is ignored rather than written as an empty field.
        if(parsedKey == null || value == null){
            return false;
        }
        if(parsedKey == ParsedKeys.SPORT_ID){
            // The id is parsed with parseIntSafe, and the list returns the sport for that id,
            // creating it if needed.
            sport = App.getInstance().getSportList().getSportOrNew(Common.parseIntSafe(value));
            return false;
        }
        // Fields that arrive before any id in the row are dropped here.
        if(sport == null){
            return false;
        }
        SportModel model = sport.getModel();
        switch (parsedKey){
            case MENU_NAME:
                // empty: the app's own name of the sport
                model.menuName = value.length() == 0 ? null : value;
                break;
            case LIVE_EVENTS_COUNT:
                model.liveEventsCount = Common.parseIntSafe(value);
                break;
            case TODAY_EVENTS_COUNT:
                model.todayEventsCount = Common.parseIntSafe(value);
                break;
            case LIST_SECTION:
                model.listSection = value;
                break;
        }
        // Marked as changed after every field, including values equal to the old ones.
        sport.setChanged(true);
        return false;
    }

    @Override
    public void endRow(Object tag, String full, StringBuilder saved) {
    }

    @Override
    public void endFeed(Object tag) {
    }
}
