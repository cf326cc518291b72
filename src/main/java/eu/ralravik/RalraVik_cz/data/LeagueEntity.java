/*
 * Wraps one LeagueModel for the event lists and the leagues list. The feed parser fills its fields
 * cell by cell through simpleParseEntity, and other leagues' events are folded in with
 * mergeLeague. getSort builds an ordering key once and caches it in sortBuild, so any change to a
 * field the key uses has to clear the cache; the parser does this for the league name, template
 * and country. The nested LeagueLink rows reuse their league's header and read its ids to fill
 * standings arguments or the My Leagues row.
 */
package eu.ralravik.RalraVik_cz.data;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.ralravik.RalraVik_cz.App;
import eu.ralravik.RalraVik_cz.Common;
import eu.ralravik.RalraVik_cz.EventListAdapter;
import eu.ralravik.RalraVik_cz.R;
import eu.ralravik.RalraVik_cz.StandingTableParentFragment;
import eu.ralravik.RalraVik_cz.parser.SimpleParser;
import eu.ralravik.RalraVik_cz.utils.TabTypes;
import eu.ralravik.RalraVik_cz.view.EventListViewFiller;
import eu.ralravik.RalraVik_cz.view.LeagueListViewFiller;

/**
 * League header of the event lists and row of the leagues list. Cells of a league row in the
 * event-list feed are passed to simpleParseEntity.
 */
public class LeagueEntity implements SimpleParser.SimpleParsableEntity {

    /**
     * Created with the entity and never replaced, so whatever getModel hands out keeps seeing
     * later parsed values.
     */
    private LeagueModel model = new LeagueModel();

    /**
     * Cached result of getSort; null means the next getSort call rebuilds it.
     */
    private String sortBuild;

    /**
     * Created by the first getTableEntity call and reused after that, so tables loaded into it
     * stay with this league.
     */
    private StandingEntity tableEntity;

    public LeagueEntity() {
    }

    /**
     * Only the id is set here; names stay null until the parser fills them, and a sort key built
     * before that uses empty names.
     */
    public LeagueEntity(String id) {
        model.id = id;
    }

    public String getId() {
        return model.id;
    }

    public LeagueModel getModel() {
        return model;
    }

    public String getTemplateId() {
        return model.templateId;
    }

    public String getTournamentId() {
        return model.tournamentId;
    }

    public String getTournamentStageId() {
        return model.tournamentStageId;
    }

    /**
     * Cached until invalidateSortKey: top leagues first ("0" before "1"), then country and league
     * name.
     */
    public String getSort() {
        // Example: a top league with country "England" and name "Premier League" gives "0England
        // Premier League", and a non-top league with neither name gives "1 ". The top-league
        // prefix comes from My Leagues, so a cached key keeps its old prefix until
        // invalidateSortKey clears it.
        if (sortBuild == null) {
            sortBuild = (isTopLeague() ? "0" : "1")
                    + (model.countryName == null ? "" : model.countryName) + " "
                    + (model.leagueName == null ? "" : model.leagueName);
        }
        return sortBuild;
    }

    /**
     * Every event caches this league's key inside its own, so theirs are dropped too.
     */
    public void invalidateSortKey() {
        sortBuild = null;
        for (EventEntity event : model.events) {
            event.invalidateSortKey();
        }
    }

    /**
     * Adds the other league's events that this one does not hold yet, so repeated merges do not
     * count them twice.
     */
    public void mergeLeague(LeagueEntity other) {
        // contains runs a linear equals check for every incoming event, so merging n events into m
        // costs n times m comparisons. The sort key is left as it is.
        for (EventEntity event : other.getModel().events) {
            if (!model.events.contains(event)) {
                model.events.add(event);
            }
        }
    }

    public boolean isDuel() {
        return model.duel;
    }

    public boolean isGolfStableford() {
        return model.golfStableford;
    }

    public boolean isTopLeague() {
        // Answered anew on each call from MyLeagues through the model, using the template id and
        // the sport of the first event.
        return model.isTopLeague();
    }

    public int getStandingInfo() {
        return model.standingInfo;
    }

    public boolean hasStandingInfo() {
        // Any nonzero value counts, so both a table (1) and a draw (2) report true.
        return model.standingInfo != 0;
    }

    public boolean hasLiveTable() {
        return model.liveTable;
    }

    public StandingEntity getTableEntity() {
        if (tableEntity == null) {
            tableEntity = new StandingEntity();
        }
        return tableEntity;
    }

    public int getEventsCount() {
        return model.getEventsCount();
    }

    public int getLiveEventsCount() {
        return model.getLiveEventsCount();
    }

    public View fillView(LayoutInflater inflater, View v, ViewGroup parent, boolean ignorePopular, TabTypes tab) {
        // The tab argument is not used, and the filler gets the model rather than this entity.
        return EventListViewFiller.fillLeagueView(inflater, v, parent, model, ignorePopular);
    }

    @Override
    public void simpleParseEntity(String code, String value, Object tag) {
        // A null code matches no key, because getByIdent compares with ident.equals, so it is
        // dropped together with unknown codes.
        ParsedKeys key = ParsedKeys.getByIdent(code);
        // Unknown keys and null data are both ignored.
        if (key == null || value == null) {
            return;
        }
        switch (key) {
            case LEAGUE_NAME:
                model.leagueName = value;
                // name is set as well, so code that reads the league-table name field also works
                // for leagues parsed from the event list.
                model.name = value;
                // The league name is part of the sort key.
                sortBuild = null;
                break;
            case SHORT_NAME:
                model.shortName = value;
                break;
            case TEMPLATE_ID:
                model.templateId = value;
                // The template id decides isTopLeague, which sets the key's first character.
                sortBuild = null;
                break;
            case COUNTRY_ID:
                model.countryId = Common.parseIntSafe(value);
                break;
            case COUNTRY_NAME:
                model.countryName = value;
                // The country name is part of the sort key.
                sortBuild = null;
                break;
            case COUNTRY_NAME_SHORT:
                model.countryNameShort = value;
                break;
            case TOURNAMENT_ID:
                model.tournamentId = value;
                break;
            case TOURNAMENT_STAGE_ID:
                model.tournamentStageId = value;
                break;
            case DUEL:
                // Every value except "0" means duel, including an empty one, which matches the
                // model default of true; golf Stableford and live table need exactly "1".
                model.duel = !"0".equals(value);
                break;
            case GOLF_STABLEFORD:
                model.golfStableford = "1".equals(value);
                break;
            case STANDING_INFO:
                model.standingInfo = Common.parseIntSafe(value);
                break;
            case LIVE_TABLE:
                model.liveTable = "1".equals(value);
                break;
        }
    }

    /**
     * Nothing is completed per row; each field is stored as soon as its cell arrives.
     */
    @Override
    public void simpleParseEntityEndRow(Object tag) {
    }

    /**
     * League codes of the event-list feed.
     */
    private enum ParsedKeys {
        LEAGUE_NAME("LN"),
        SHORT_NAME("LS"),
        TEMPLATE_ID("LT"),
        COUNTRY_ID("LY"),
        COUNTRY_NAME("LX"),
        COUNTRY_NAME_SHORT("LW"),
        TOURNAMENT_ID("LU"),
        TOURNAMENT_STAGE_ID("LV"),
        DUEL("LD"),
        GOLF_STABLEFORD("LG"),
        STANDING_INFO("LP"),
        LIVE_TABLE("LL");

        private String ident;

        ParsedKeys(String ident) {
            this.ident = ident;
        }

        /**
         * Linear scan of the twelve codes; an unknown or null ident returns null.
         */
        static ParsedKeys getByIdent(String ident) {
            for (ParsedKeys key : values()) {
                if (key.ident.equals(ident)) return key;
            }
            return null;
        }
    }

    /**
     * Footer row under a selected league; it shows under the league's header.
     */
    public static abstract class LeagueLink implements EventListAdapter.EventListViewListable {
        /**
         * The league itself is held, not a copy, so the link shows its current ids and names.
         */
        protected LeagueEntity league;

        public LeagueLink(LeagueEntity league) {
            this.league = league;
        }

        @Override
        public LeagueEntity getLeague() {
            return league;
        }

        @Override
        public boolean isUpdated() {
            // Link rows never report an update, and setUpdated below ignores the flag.
            return false;
        }

        @Override
        public void setUpdated(boolean updated) {
        }

        @Override
        public String getHeaderName() {
            // The league id as header name groups the link with the league's own rows.
            return league.getId();
        }

        @Override
        public View fillHeaderView(LayoutInflater inflater, View v, ViewGroup parent) {
            // The header is the league's own view, drawn with ignorePopular false and no tab.
            return league.fillView(inflater, v, parent, false, null);
        }

        @Override
        public int getEventRowHeight(boolean first) {
            // Every link row has the same height, whether or not it comes first.
            return App.getContext().getResources().getDimensionPixelOffset(R.dimen.event_list_event_row_height);
        }
    }

    /**
     * Footer row under a selected league that opens its standings.
     */
    public static class StandingsLink extends LeagueLink {

        public StandingsLink(LeagueEntity league) {
            super(league);
        }

        /**
         * Arguments of the standings fragment the link opens.
         */
        public Bundle getFragmentArguments() {
            // The ids are read from the league when this is called; an id that was never parsed is
            // put in as null.
            Bundle arguments = new Bundle();
            arguments.putString(StandingTableParentFragment.ARG_TOURNAMENT_ID, league.getTournamentId());
            arguments.putString(StandingTableParentFragment.ARG_TOURNAMENT_STAGE_ID, league.getTournamentStageId());
            arguments.putString(StandingTableParentFragment.ARG_TOURNAMENT_TEMPLATE_ID, league.getTemplateId());
            return arguments;
        }

        @Override
        public View fillView(LayoutInflater inflater, View v, ViewGroup parent, boolean first, TabTypes tab) {
            return LeagueListViewFiller.fillStandingsLink(inflater, v, parent, first, league, true);
        }
    }

    /**
     * Footer row under a selected league that adds it to or removes it from My Leagues. It comes
     * before the standings link.
     */
    public static class TopLeagueLink extends LeagueLink {

        public TopLeagueLink(LeagueEntity league) {
            super(league);
        }

        public String getTemplateId() {
            return league.getTemplateId();
        }

        @Override
        public View fillView(LayoutInflater inflater, View v, ViewGroup parent, boolean first, TabTypes tab) {
            // The filler is told whether the league has standing info, that is whether
            // standingInfo is nonzero.
            return LeagueListViewFiller.fillTopLeagueLink(inflater, v, parent, first, league, league.hasStandingInfo());
        }
    }
}
