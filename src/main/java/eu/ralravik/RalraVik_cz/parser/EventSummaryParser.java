/*
 * Dispatches summary feed entries to one of two strategies and also forwards every call to
 * EventTvParser. startFeed reads the sport's detail type and stores the choice in the static
 * useVertical flag, which parse, endRow and endFeed then consult, so startFeed must run first for
 * each feed. The flag and the parsed* working fields on the summary model are shared state, so
 * only one feed can be in progress at a time. The vertical path collects one stage or incident per
 * row. The horizontal path builds golf round tabs, or for other sports a single result block at
 * endFeed. Parsed data is swapped into the published fields only at endFeed.
 */
package eu.ralravik.RalraVik_cz.parser;

import eu.ralravik.RalraVik_cz.Common;
import eu.ralravik.RalraVik_cz.EventDetailTabFragment;
import eu.ralravik.RalraVik_cz.data.EventIncidentType;
import eu.ralravik.RalraVik_cz.data.EventModel;
import eu.ralravik.RalraVik_cz.data.EventSummaryModel;
import eu.ralravik.RalraVik_cz.data.SportListEntity;
import eu.ralravik.RalraVik_cz.view.CustomTabhost;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Parse summary feed.
 * @see EventDetailParser
 * @see EventTvParser#parse(String, String, EventModel)
 *
 */
public class EventSummaryParser extends EventDetailParser.Parser {

    /**
     * Whether the current sport uses the vertical summary layout.
     */
    protected static boolean useVertical = false;

    /**
     * Invoked at the beginning of the feed parsing
     * @param eventModel
     */
    public static void startFeed(EventModel eventModel){
        EventTvParser.startFeed(eventModel);

        // The sport is looked up from sportId rather than eventModel.sport, and only an exact
        // match with DETAIL_TYPE_VERTICAL selects the vertical path.
        SportListEntity.Sports sport = SportListEntity.Sports.getById(eventModel.sportId);
        String detailType = sport.getDetailType();
        if(detailType.equals(SportListEntity.DETAIL_TYPE_VERTICAL)){
            useVertical = true;
            Vertical.startFeed(eventModel);
        }
        else{
            useVertical = false;
            Horizontal.startFeed(eventModel);
        }
    }

    public static void endFeed(EventModel eventModel){
        EventTvParser.endFeed(eventModel);
        if(useVertical) Vertical.endFeed(eventModel);
        else Horizontal.endFeed(eventModel);

        // A new bookmaker row is created on every feed end, after the sub-parser has published its
        // data.
        eventModel.summaryModel.bookmakerInfo = eventModel.summaryModel.new BookmakerRow();
    }

    public static void endRow(EventModel eventModel){
        if(useVertical) Vertical.endRow(eventModel);
        else Horizontal.endRow(eventModel);
    }

    public static void parse(String fullIdent, String data, EventModel eventModel){
        EventTvParser.parse(fullIdent, data, eventModel);
        if(useVertical) Vertical.parse(fullIdent, data, eventModel);
        else Horizontal.parse(fullIdent, data, eventModel);
    }

    protected static class Horizontal extends EventDetailParser.Parser {

        /**
         * Only golf reads keys here. For other sports the horizontal summary is built entirely in
         * endFeed from fields already on the event model.
         */
        public static void parse(String fullIdent, String data, EventModel eventModel){
            switch (eventModel.sport){
                case GOLF:
                    parseGolf(fullIdent, data, eventModel);
                    break;
            }
        }

        public static void startFeed(EventModel eventModel) {

            switch (eventModel.sport){
                case GOLF:
                    // Fresh working containers for each golf feed, so rounds from an earlier parse
                    // are not carried over. parseGolf writes into them, and they become visible
                    // only in endFeed.
                    eventModel.summaryModel.parsedMenu = new CustomTabhost.Menu();
                    eventModel.summaryModel.parsedTabIndexedDataList = new HashMap<>();
                break;
            }
        }

        /**
         * Keys must arrive in order: a round (RL) creates the GolfRound, and hole data (RR) sets
         * the current hole. Participant rows (RH/RA) then record their score under that hole. A
         * hole or participant key before any round would find no GolfRound.
         */
        public static void parseGolf(String fullIdent, String data, EventModel eventModel){
            ParsedKeys ident = ParsedKeys.getByIdent(fullIdent);
            if(ident != null){
                String[] dataParts;
                switch (ident){
                    case GOLF_ROUND:
                        // Each round becomes a tab named by the raw value, mapped to its own
                        // GolfRound.
                        eventModel.summaryModel.parsedTab = new CustomTabhost.MenuTab(data);
                        eventModel.summaryModel.parsedMenu.addTab(eventModel.summaryModel.parsedTab);
                        eventModel.summaryModel.parsedGolfModel = eventModel.summaryModel.new GolfRound(eventModel);
                        eventModel.summaryModel.parsedTabIndexedDataList.put(eventModel.summaryModel.parsedTab, eventModel.summaryModel.parsedGolfModel);
                    break;
                    case GOLF_ROUND_HOLE_DATA:
                        dataParts = data.split("\\|");
                        // Needs both hole id and par; a value with a single part is ignored and
                        // the current hole stays unchanged. For example, "7|4" sets the current
                        // hole to 7 with par 4.
                        if(dataParts.length > 1){
                            int holeId = Common.parseIntSafe(dataParts[0]);
                            int holePar = Common.parseIntSafe(dataParts[1]);
                            eventModel.summaryModel.parsedGolfModelHoleId = holeId;
                            eventModel.summaryModel.parsedGolfModel.parByHole.put(holeId, holePar);
                        }
                    break;
                    case GOLF_ROUND_HOLE_HOME_PARTICIPANT_DATA:
                    case GOLF_ROUND_HOLE_AWAY_PARTICIPANT_DATA:
                        dataParts = data.split("\\|");

                        // The home maps are created first even for away rows because scoreByHole
                        // and resultTypeByHole default to them before the away check switches
                        // them.
                        if(eventModel.summaryModel.parsedGolfModel.scoreByHoleHome == null){
                            eventModel.summaryModel.parsedGolfModel.scoreByHoleHome = new HashMap<Integer, String>();
                        }
                        if(eventModel.summaryModel.parsedGolfModel.resultTypeByHoleHome == null){
                            eventModel.summaryModel.parsedGolfModel.resultTypeByHoleHome = new HashMap<Integer, EventSummaryModel.GolfResultTypes>();
                        }
                        HashMap<Integer, String> scoreByHole = eventModel.summaryModel.parsedGolfModel.scoreByHoleHome;
                        HashMap<Integer, EventSummaryModel.GolfResultTypes> resultTypeByHole = eventModel.summaryModel.parsedGolfModel.resultTypeByHoleHome;
                        if(ident == ParsedKeys.GOLF_ROUND_HOLE_AWAY_PARTICIPANT_DATA){
                            if(eventModel.summaryModel.parsedGolfModel.scoreByHoleAway == null){
                                eventModel.summaryModel.parsedGolfModel.scoreByHoleAway = new HashMap<Integer, String>();
                            }
                            if(eventModel.summaryModel.parsedGolfModel.resultTypeByHoleAway == null){
                                eventModel.summaryModel.parsedGolfModel.resultTypeByHoleAway = new HashMap<Integer, EventSummaryModel.GolfResultTypes>();
                            }
                            scoreByHole = eventModel.summaryModel.parsedGolfModel.scoreByHoleAway;
                            resultTypeByHole = eventModel.summaryModel.parsedGolfModel.resultTypeByHoleAway;
                        }

                        // Continuing the example, with hole 7 current, "5|2" on RH stores score
                        // "5" and the result type looked up by id 2 under hole 7. A value with
                        // only one part stores the score alone.
                        if(dataParts.length > 0){
                            String score = dataParts[0];
                            scoreByHole.put(eventModel.summaryModel.parsedGolfModelHoleId, score);
                        }
                        if(dataParts.length > 1){
                            EventSummaryModel.GolfResultTypes resultType = EventSummaryModel.GolfResultTypes.getById(Common.parseIntSafe(dataParts[1]));
                            resultTypeByHole.put(eventModel.summaryModel.parsedGolfModelHoleId, resultType);
                        }
                    break;
                }
            }
        }

        public static void endFeed(EventModel eventModel) {
            if(eventModel.sport == SportListEntity.Sports.GOLF){
                // Only while setDefaultTabAfterFirstParse is set is the default tab moved to the
                // last round; the flag is then cleared. Rounds R1, R2, R3 make R3 the default
                // once, and later parses leave the user's choice alone.
                if(eventModel.summaryModel.setDefaultTabAfterFirstParse && eventModel.summaryModel.parsedMenu != null){
                    ArrayList<CustomTabhost.MenuTab> tabs = eventModel.summaryModel.parsedMenu.getMenuTabs();
                    if(!tabs.isEmpty()){
                        eventModel.summaryModel.parsedMenu.setDefaultTab(tabs.get(tabs.size()-1));
                    }
                    eventModel.summaryModel.setDefaultTabAfterFirstParse = false;
                }
                eventModel.summaryModel.menu = eventModel.summaryModel.parsedMenu;
                eventModel.summaryModel.tabIndexedDataList = eventModel.summaryModel.parsedTabIndexedDataList;
            }
            else{
                // For non-golf sports the summary is one Vertical item assembled from the event's
                // results, names and score.
                EventSummaryModel.Vertical vertical = eventModel.summaryModel.new Vertical(eventModel);
                ArrayList<EventDetailTabFragment.TabListableInterface> data = new ArrayList<EventDetailTabFragment.TabListableInterface>();

                vertical.homeResults = eventModel.getHomeResults();
                vertical.awayResults = eventModel.getAwayResults();
                vertical.bestOfFrames = eventModel.summaryModel.bestOfFrames;
                vertical.finalScore = eventModel.finalScore;
                vertical.sport = SportListEntity.Sports.getById(eventModel.sportId);

                vertical.homeParticipantName = eventModel.homeName;
                vertical.awayParticipantName = eventModel.awayName;
                vertical.cricketSentence = eventModel.cricketSentence;

                // winnerName is set only when oddsWinner matches the home or away participant
                // ident; otherwise it keeps its default.
                if(eventModel.oddsWinner == Common.ParticipantTypes.HOME.getIdent()){
                    vertical.winnerName = vertical.homeParticipantName;
                }
                else if(eventModel.oddsWinner == Common.ParticipantTypes.AWAY.getIdent()){
                    vertical.winnerName = vertical.awayParticipantName;
                }

                // Service codes 1 and 2 map to home and away; any other value leaves the field at
                // its default.
                if(eventModel.service == 1) vertical.service = EventSummaryModel.Vertical.SERVICE_HOME;
                else if(eventModel.service == 2) vertical.service = EventSummaryModel.Vertical.SERVICE_AWAY;

                data.add(vertical);
                eventModel.summaryModel.dataList = data;
            }
        }

    }

    protected static class Vertical extends EventDetailParser.Parser {

        /**
         * Lazily creates the row's stage, so stage keys in any order within a row share one Stage.
         */
        private static EventSummaryModel.Stage getStageOrNew(EventSummaryModel summaryModel){
            if(summaryModel.parsedStage == null){
                summaryModel.parsedStage = summaryModel.new Stage();
            }
            return summaryModel.parsedStage;
        }

        /**
         * Checks if there is a subincident, else returns incident.
         */
        private static EventSummaryModel.Incident getIncidentOrNew(EventSummaryModel summaryModel){
            EventSummaryModel.Incident incident;
            // After a row's second incident type, fields go to the sub-incident; until then they
            // go to the main incident, which is created on first use.
            if(summaryModel.parsedSubIncident != null) incident = summaryModel.parsedSubIncident;
            else{
                if(summaryModel.parsedIncident == null){
                    summaryModel.parsedIncident = summaryModel.new Incident();
                }
                incident = summaryModel.parsedIncident;
            }
            return incident;
        }

        public static void startFeed(EventModel eventModel) {
            eventModel.summaryModel.parsedDataList = new ArrayList<EventDetailTabFragment.TabListableInterface>();
        }

        public static void endFeed(EventModel eventModel) {
            eventModel.summaryModel.dataList = eventModel.summaryModel.parsedDataList;
        }

        /**
         * A row holds either a stage or an incident. The stage wins if both were filled, and an
         * incident is added only when its type passes validateSummaryIncident.
         */
        public static void endRow(EventModel eventModel){
            if(eventModel.summaryModel.parsedStage != null) {
                eventModel.summaryModel.parsedStage.sportId = eventModel.sportId;
                eventModel.summaryModel.parsedDataList.add(eventModel.summaryModel.parsedStage);
            }
            else if(eventModel.summaryModel.parsedIncident != null) {

                if(EventIncidentType.validateSummaryIncident(eventModel.summaryModel.parsedIncident.type)){
                    eventModel.summaryModel.parsedIncident.sportId = eventModel.sportId;
                    eventModel.summaryModel.parsedDataList.add(eventModel.summaryModel.parsedIncident);
                }
            }
            // Clearing all three holders makes the next row start empty; otherwise its keys would
            // write into this row's objects.
            eventModel.summaryModel.parsedStage = null;
            eventModel.summaryModel.parsedIncident = null;
            eventModel.summaryModel.parsedSubIncident = null;
        }

        public static void parse(String fullIdent, String data, EventModel eventModel){
            ParsedKeys ident = ParsedKeys.getByIdent(fullIdent);
            if(ident != null){
                EventSummaryModel.Incident incident;
                switch (ident){
                    case INCIDENT_SUBTYPE:
                        incident = getIncidentOrNew(eventModel.summaryModel);
                        incident.subType = Common.parseIntSafe(data);
                    break;
                    case INCIDENT_NAME:
                        incident = getIncidentOrNew(eventModel.summaryModel);
                        incident.name = data;
                    break;
                    case INCIDENT_SUBNAME:
                        incident = getIncidentOrNew(eventModel.summaryModel);
                        incident.subName = data;
                    break;
                    case ADDED_TIME:
                        getIncidentOrNew(eventModel.summaryModel).addedTime = data;
                    break;
                    case INCIDENT_TYPE:
                        // A second type key in one row starts a sub-incident attached to the main
                        // one. The sequence IE=1, IF=A, IE=2, IF=B gives an incident of type 1 for
                        // A holding a sub-incident of type 2 for B. Each further type key adds
                        // another sub-incident to the same main incident. While the main type is
                        // still 0, the value is written into the main incident instead.
                        if(eventModel.summaryModel.parsedIncident != null && eventModel.summaryModel.parsedIncident.type != 0){
                            eventModel.summaryModel.parsedSubIncident = eventModel.summaryModel.new Incident();
                            eventModel.summaryModel.parsedIncident.addSubIncident(eventModel.summaryModel.parsedSubIncident);
                        }
                        incident = getIncidentOrNew(eventModel.summaryModel);
                        incident.type = Common.parseIntSafe(data);
                    break;
                    case PARTICIPANT_NAME:
                        incident = getIncidentOrNew(eventModel.summaryModel);
                        // A null name is stored as an empty string.
                        incident.participantName = data==null?"":data;
                    break;
                    case RESULT_AWAY:
                        getStageOrNew(eventModel.summaryModel).resultAway = data;
                    break;
                    case RESULT_HOME:
                        getStageOrNew(eventModel.summaryModel).resultHome = data;
                    break;
                    case BEST_OF_FRAMES:
                        // Stored on the summary model rather than on the row, so the value
                        // outlives the per-row reset in endRow.
                        eventModel.summaryModel.bestOfFrames = data;
                    break;
                    case STAGE_NAME:
                        getStageOrNew(eventModel.summaryModel).name = data;
                    break;
                    case SIDE:
                        getIncidentOrNew(eventModel.summaryModel).side = Common.parseIntSafe(data);
                    break;
                    case TIME_SEC:
                        getIncidentOrNew(eventModel.summaryModel).timeSec = data;
                    break;
                    case TIME:
                        getIncidentOrNew(eventModel.summaryModel).time = data;
                    break;
                    case FINAL_SCORE:
                        // Written straight onto the event model and not tied to the current row.
                        eventModel.finalScore = data;
                    break;
                }

            }
        }

    }

    /**
     * Two-letter feed codes mapped to the summary fields they fill.
     */
    private enum ParsedKeys{
        STAGE_NAME("AC"),
        FINAL_SCORE("DX"),
        BEST_OF_FRAMES("DY"),
        SIDE("IA"),
        TIME("IB"),
        TIME_SEC("IC"),
        ADDED_TIME("ID"),
        INCIDENT_TYPE("IE"),
        PARTICIPANT_NAME("IF"),
        RESULT_HOME("IG"),
        RESULT_AWAY("IH"),
        INCIDENT_SUBTYPE("IJ"),
        INCIDENT_NAME("IK"),
        INCIDENT_SUBNAME("IL"),
        GOLF_ROUND("RL"),
        GOLF_ROUND_HOLE_DATA("RR"),
        GOLF_ROUND_HOLE_HOME_PARTICIPANT_DATA("RH"),
        GOLF_ROUND_HOLE_AWAY_PARTICIPANT_DATA("RA");

        private String ident;

        private ParsedKeys(String ident){
            this.ident = ident;
        }

        /**
         * Linear scan over all keys. It returns null for unknown or null codes, which both parse
         * methods treat as "ignore this pair".
         */
        public static ParsedKeys getByIdent(String ident) {
            for (ParsedKeys key : ParsedKeys.values()) {
                if (key.ident.equals(ident)) return key;
            }
            return null;
        }
    }

}
