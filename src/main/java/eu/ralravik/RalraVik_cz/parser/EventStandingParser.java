/*
 * Builds the standings data for a StandingEntity from two kinds of feed, which are told apart by
 * the RequestType tag passed to every callback. For the signs feed, each row's type, sign and
 * default flag are collected and passed to the entity at the row's end, between startSigns and
 * endSigns. For a table feed, rows fill a fresh list of EventStandingModel tables. Tables, groups
 * and teams are created lazily, so a row may use a field before its opener has appeared. At the
 * feed's end, each table's parsed list becomes its shown list and the whole set goes to setTables.
 */
package eu.ralravik.RalraVik_cz.parser;

import eu.ralravik.RalraVik_cz.Common;
import eu.ralravik.RalraVik_cz.data.EventStandingModel;
import eu.ralravik.RalraVik_cz.data.StandingEntity;
import eu.ralravik.RalraVik_cz.net.StandingUpdater.RequestType;

import java.util.ArrayList;

/**
 * Parses the standings feeds into the StandingEntity set before each feed; the tag is the feed's
 * RequestType.
 * <p>
 * Signs feed (TABLES_SIGNS): one row per table type, SA the type ident (TABLE, LIVE_TABLE,
 * TOP_SCORERS, DRAW), SB its sign, SC 1 for the type whose table opens first. After a reset every
 * announced type is loaded, so the first signs feed must announce the table the screen asked for.
 * <p>
 * Table feeds (TABLE, LIVE_TABLE, TOP_SCORERS, DRAW) share one grammar: GA opens a table (a menu
 * tab) with its title; GB sets the division type of the groups that follow; GC opens a group
 * (its column labels in GD, "|"-separated); a team row has its rank GE, name GF,
 * matches GG, score GH, points GI, qualification tag GJ, the live values GK (matches), GL
 * (points), GM (score), GN (running match score), GO (position change), GP (match score status),
 * and GQ 1 for a team of the shown event; GR/GS and GT/GU rows are the qualification and decision
 * legends (tag, text).
 */
public class EventStandingParser implements SimpleParser.SimpleParsable {

    /**
     * Receiver of every result; it must be set through setStandingEntity before any feed starts,
     * because startFeed and endFeed call it without a null check.
     */
    protected StandingEntity standingEntity;

    /**
     * Created only in startFeed of a table feed; the signs feed never touches it, so table helpers
     * must not run during a signs feed.
     */
    protected ArrayList<EventStandingModel> parsedTables;
    /**
     * Current table for the whole feed; later groups, teams and legends go here until the next GA
     * row replaces it.
     */
    protected EventStandingModel parsedTable;
    /**
     * State of one row, cleared in startRow and read in endRow; a row that set no team and no
     * legend field adds nothing.
     */
    protected EventStandingModel.Team parsedTeam;
    protected String parsedTag;
    protected String parsedInfo;
    protected boolean parsedDecision;
    protected RequestType parsedType;
    protected String parsedSign;
    protected boolean parsedDefault;

    public void setStandingEntity(StandingEntity standingEntity) {
        this.standingEntity = standingEntity;
    }

    @Override
    public void startFeed(Object tag) {
        // Signs go straight into the entity; only table feeds need a fresh table list.
        if (tag == RequestType.TABLES_SIGNS) {
            standingEntity.startSigns();
        } else {
            parsedTables = new ArrayList<EventStandingModel>();
            // Cleared so that group or team fields arriving before the first GA open an untitled
            // table instead of reusing one from the previous feed.
            parsedTable = null;
        }
    }

    @Override
    public void startRow(Object tag) {
        // All row state starts empty so that endRow can tell a team row (parsedTeam set) from a
        // legend row (tag or info set) from a row that only opened a table or group.
        parsedType = null;
        parsedSign = null;
        parsedDefault = false;
        parsedTeam = null;
        parsedTag = null;
        parsedInfo = null;
        parsedDecision = false;
    }

    @Override
    public boolean simpleParse(String code, String value, Object tag) {
        if (tag == RequestType.TABLES_SIGNS) {
            parseSign(code, value);
        } else {
            parseTable(code, value);
        }
        // Always returns false, for both kinds of feed.
        return false;
    }

    protected void parseSign(String code, String value) {
        ParsedKeys key = ParsedKeys.getByIdent(code);
        if (key == null) {
            return;
        }
        switch (key) {
            case SIGN_TYPE:
                // An unknown type ident leaves parsedType null, and endRow then drops the whole
                // sign row.
                parsedType = RequestType.getByIdent(value);
                break;
            case SIGN:
                parsedSign = value;
                break;
            case SIGN_DEFAULT:
                // Only the exact value 1 marks the default type; any other value, including one
                // that does not parse, does not.
                parsedDefault = Common.parseIntSafe(value) == 1;
                break;
        }
    }

    /**
     * Opens an untitled table when a feed sends data before any GA row, so nothing is lost.
     */
    protected EventStandingModel getTableOrNew() {
        if (parsedTable == null) {
            parsedTable = new EventStandingModel();
            parsedTable.menuTab = parsedTable.new MenuTab("");
            parsedTables.add(parsedTable);
        }
        return parsedTable;
    }

    protected EventStandingModel.TeamGroup getGroupOrNew() {
        EventStandingModel table = getTableOrNew();
        // The first team or column labels of a table without a GC row get an untitled group, which
        // is also listed in parsedList so the table shows it.
        if (table.groupTeam.isEmpty()) {
            table.parsedList.add(table.addTeamGroup(new EventStandingModel.TeamGroup(null)));
        }
        return table.getLastTeamGroup();
    }

    /**
     * The team of this row, in the last group of the table.
     */
    protected EventStandingModel.Team getTeamOrNew() {
        // The team is bound to the last group when its first field arrives, and every later field
        // of the same row reuses it; a GC placed later in the same row does not move it.
        if (parsedTeam == null) {
            EventStandingModel.TeamGroup group = getGroupOrNew();
            parsedTeam = getTableOrNew().new Team(group);
        }
        return parsedTeam;
    }

    protected void parseTable(String code, String value) {
        ParsedKeys key = ParsedKeys.getByIdent(code);
        if (key == null) {
            return;
        }
        EventStandingModel table;
        switch (key) {
            case TABLE:
                // A GA row always starts a new table, even if the current one is still empty, and
                // later rows attach to it.
                parsedTable = new EventStandingModel();
                parsedTable.menuTab = parsedTable.new MenuTab(value);
                parsedTables.add(parsedTable);
                break;
            case DIVISION_TYPE:
                getTableOrNew().parsedDivisionType = value;
                break;
            case GROUP:
                table = getTableOrNew();
                // The group is both registered on the table and listed in parsedList, so it
                // appears as a header before the teams that follow it.
                table.parsedList.add(table.addTeamGroup(new EventStandingModel.TeamGroup(value)));
                break;
            case COLUMN_LABELS:
                // A limit of -1 keeps trailing empty labels; for example "A||" gives three labels,
                // "A", "" and "".
                getGroupOrNew().columnLabels = value.split("\\|", -1);
                break;
            case RANKING:
                getTeamOrNew().ranking = Common.parseIntSafe(value);
                break;
            case TEAM_NAME:
                getTeamOrNew().teamName = value;
                break;
            case MATCH_COUNT:
                getTeamOrNew().matchCount = Common.parseIntSafe(value);
                break;
            case SCORE:
                getTeamOrNew().score = value;
                break;
            case POINTS:
                getTeamOrNew().points = value;
                break;
            case QUALIFICATION_TAG:
                getTeamOrNew().qualificationTag = value;
                break;
            case LIVE_MATCH_COUNT:
                // -1 is passed as the fallback, unlike the other counts, which use the
                // single-argument parseIntSafe.
                getTeamOrNew().liveMatchCount = Common.parseIntSafe(value, -1);
                break;
            case LIVE_POINTS:
                getTeamOrNew().livePoints = value;
                break;
            case LIVE_SCORE:
                getTeamOrNew().liveScore = value;
                break;
            case LIVE_MATCH_SCORE:
                getTeamOrNew().liveMatchScore = value;
                break;
            case LIVE_POSITION_CHANGE:
                getTeamOrNew().livePositionChange = Common.parseIntSafe(value);
                break;
            case LIVE_MATCH_SCORE_STATUS:
                getTeamOrNew().liveMatchScoreStatus = Common.parseIntSafe(value);
                break;
            case SELECTED:
                // Only the value 1 marks a team of the shown event.
                getTeamOrNew().selected = Common.parseIntSafe(value) == 1;
                break;
            // Legend fields do not create a team; they only fill tag and info, and endRow builds
            // the entry.
            case QUALIFICATION:
                parsedTag = value;
                break;
            case QUALIFICATION_INFO:
                parsedInfo = value;
                break;
            case DECISION:
                // Either decision field marks the whole row as a decision, even if the tag or text
                // came in a qualification field.
                parsedTag = value;
                parsedDecision = true;
                break;
            case DECISION_INFO:
                parsedInfo = value;
                parsedDecision = true;
                break;
        }
    }

    @Override
    public void endRow(Object tag, String full, StringBuilder saved) {
        // A sign row is stored only when its type ident was known; the default flag is applied
        // only after the sign is stored.
        if (tag == RequestType.TABLES_SIGNS) {
            if (parsedType != null) {
                standingEntity.setSignUpdate(parsedType, parsedSign);
                if (parsedDefault) {
                    standingEntity.setDefaultType(parsedType);
                }
            }
            return;
        }
        // Teams are added in row order, both to their group and to the table's flat parsedList.
        // parsedTable is not null here, because getTeamOrNew always creates a table first.
        if (parsedTeam != null) {
            parsedTeam.teamGroup.addTeam(parsedTeam);
            parsedTable.parsedList.add(parsedTeam);
        } else if (parsedTag != null || parsedInfo != null) {
            EventStandingModel table = getTableOrNew();
            EventStandingModel.QualificationInfo info;
            // Decision legends go only into parsedList; qualification legends are also kept in
            // qualificationList.
            if (parsedDecision) {
                info = table.new DesicionInfo(parsedTag, parsedInfo);
            } else {
                info = table.new QualificationInfo(parsedTag, parsedInfo);
                table.qualificationList.add(info);
            }
            table.parsedList.add(info);
        }
    }

    @Override
    public void endFeed(Object tag) {
        if (tag == RequestType.TABLES_SIGNS) {
            standingEntity.endSigns();
            return;
        }
        // The shown list of each table is swapped in only at the feed's end, so a half-parsed feed
        // never replaces the shown data.
        for (EventStandingModel table : parsedTables) {
            table.dataList = table.parsedList;
        }
        // The tag is cast back to RequestType here, so a table feed must be started with a
        // RequestType tag.
        standingEntity.setTables((RequestType) tag, parsedTables);
    }

    /**
     * Maps the two-letter field codes of both feeds to fields; sign and table codes share one
     * enum, because the feed tag already tells which set applies.
     */
    private enum ParsedKeys {
        SIGN_TYPE("SA"),
        SIGN("SB"),
        SIGN_DEFAULT("SC"),
        TABLE("GA"),
        DIVISION_TYPE("GB"),
        GROUP("GC"),
        COLUMN_LABELS("GD"),
        RANKING("GE"),
        TEAM_NAME("GF"),
        MATCH_COUNT("GG"),
        SCORE("GH"),
        POINTS("GI"),
        QUALIFICATION_TAG("GJ"),
        LIVE_MATCH_COUNT("GK"),
        LIVE_POINTS("GL"),
        LIVE_SCORE("GM"),
        LIVE_MATCH_SCORE("GN"),
        LIVE_POSITION_CHANGE("GO"),
        LIVE_MATCH_SCORE_STATUS("GP"),
        SELECTED("GQ"),
        QUALIFICATION("GR"),
        QUALIFICATION_INFO("GS"),
        DECISION("GT"),
        DECISION_INFO("GU");

        private String ident;

        private ParsedKeys(String ident) {
            this.ident = ident;
        }

        /**
         * Linear search over the codes; an unknown or null code gives null, and the parse methods
         * then skip that field.
         */
        public static ParsedKeys getByIdent(String ident) {
            for (ParsedKeys key : values()) {
                if (key.ident.equals(ident)) return key;
            }
            return null;
        }
    }
}
