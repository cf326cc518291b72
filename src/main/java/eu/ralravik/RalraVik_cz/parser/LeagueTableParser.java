/*
 * Fills the app-wide league table list from the standings feed. The list is emptied at the feed's
 * start, and each row is parsed into a new StandingEntity by the entity's own methods. A row is
 * added only if it yields a league id.
 */
package eu.ralravik.RalraVik_cz.parser;

import eu.ralravik.RalraVik_cz.App;
import eu.ralravik.RalraVik_cz.data.StandingEntity;

/**
 * Parses the league list of the standings (one row per league, see StandingModelParser) into the
 * standings list of App. A row without a league id, such as the signature row, adds nothing.
 */
public class LeagueTableParser implements SimpleParser.SimpleParsable {

    protected StandingEntity parsedEntity;

    @Override
    public void startFeed(Object tag) {
        // The shared list is cleared before any row, so leagues missing from this feed disappear.
        App.getInstance().getLeagueTableList().clear();
    }

    @Override
    public void startRow(Object tag) {
        // A new entity per row, so one league's fields never leak into the next.
        parsedEntity = new StandingEntity();
    }

    @Override
    public boolean simpleParse(String code, String value, Object tag) {
        parsedEntity.simpleParseEntity(code, value, tag);
        // Always returns false.
        return false;
    }

    @Override
    public void endRow(Object tag, String full, StringBuilder saved) {
        // The entity must finish its row before its league id can be checked.
        parsedEntity.simpleParseEntityEndRow(tag);
        if (parsedEntity.getModel().league.getModel().id != null) {
            App.getInstance().getLeagueTableList().addLeagueTable(parsedEntity);
        }
    }

    @Override
    public void endFeed(Object tag) {
    }
}
