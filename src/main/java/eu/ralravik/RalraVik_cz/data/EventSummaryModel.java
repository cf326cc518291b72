/*
 * Holds the rows of an event's summary tab: stages, incidents with nested sub-incidents,
 * per-participant result rows (Vertical), golf rounds and a bookmaker odds row. Each row draws
 * itself through EventSummaryViewFiller. Only eventModel is set by the constructor, and every
 * other public field starts null, false or zero except setDefaultTabAfterFirstParse. Vertical and
 * BookmakerRow read their event data from an EventModel. BookmakerRow reads it from the outer
 * instance on every call, so it always reflects that model's current odds and live state.
 */
package eu.ralravik.RalraVik_cz.data;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import eu.ralravik.RalraVik_cz.Common;
import eu.ralravik.RalraVik_cz.Config;
import eu.ralravik.RalraVik_cz.EventDetailTabFragment;
import eu.ralravik.RalraVik_cz.FakeAdapter;
import eu.ralravik.RalraVik_cz.R;
import eu.ralravik.RalraVik_cz.Translate;
import eu.ralravik.RalraVik_cz.view.CustomTabhost;
import eu.ralravik.RalraVik_cz.view.EventSummaryViewFiller;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;

public class EventSummaryModel {

    /**
     * Stays null until assigned, like the other list, menu and map fields below.
     */
    public ArrayList<EventDetailTabFragment.TabListableInterface> dataList;
    public ArrayList<EventDetailTabFragment.TabListableInterface> parsedDataList;
    public EventModel eventModel;
    /**
     * Starts as true, and this class never reads or changes it.
     */
    public boolean setDefaultTabAfterFirstParse = true;

    public CustomTabhost.Menu menu;
    public CustomTabhost.Menu parsedMenu;
    /**
     * Maps each menu tab to the single row shown for it.
     */
    public HashMap<CustomTabhost.MenuTab, EventDetailTabFragment.TabListableInterface> tabIndexedDataList;
    public HashMap<CustomTabhost.MenuTab, EventDetailTabFragment.TabListableInterface> parsedTabIndexedDataList;

    // var for golf holes
    public GolfRound parsedGolfModel;
    public int parsedGolfModelHoleId;
    public Incident parsedIncident;
    public Incident parsedSubIncident;
    public String bestOfFrames;
    public CustomTabhost.MenuTab parsedTab;
    public Stage parsedStage;
    public BookmakerRow bookmakerInfo;

    public EventSummaryModel(EventModel eventModel) {
        this.eventModel = eventModel;
    }

    /**
     * A stage row that carries the home and away results and the stage name, with pos, fakes and
     * the adapter passed on to the filler.
     */
    public class Stage extends EventDetailTabFragment.TabListable {
        public String resultHome;
        public String resultAway;
        public String name;
        public int sportId;
        @Override
        public View fillView(LayoutInflater mInflater, View rowView, ViewGroup parent, int pos, EventDetailTabFragment.FakeListItemController fakes, FakeAdapter fAdapt, CustomTabhost.TabsHelper tHelper,
                ListView listView) {
            return EventSummaryViewFiller.fillStageView(mInflater, rowView, parent, this, pos, fakes, fAdapt);
        }
    }

    /**
     * participantName defaults to an empty string rather than null, and subIncidents starts as an
     * empty list, so addSubIncident can be called at once.
     */
    public class Incident extends EventDetailTabFragment.TabListable {
        public String participantName = "";
        public int side;
        public int type;
        public int subType;
        public String name;
        public String subName;
        public String time;
        public String timeSec;
        public String addedTime;

        public int sportId;

        public ArrayList<Incident> subIncidents = new ArrayList<Incident>();


        public void addSubIncident (Incident incident) {
            subIncidents.add(incident);
        }

        @Override
        public View fillView(LayoutInflater mInflater, View rowView, ViewGroup parent, int pos, EventDetailTabFragment.FakeListItemController fakes, FakeAdapter fAdapt, CustomTabhost.TabsHelper tHelper,
                ListView listView) {
            return EventSummaryViewFiller.fillIncidentView(mInflater, rowView, parent, this, pos, fAdapt);
        }

    }


    /**
     * Each result type pairs a numeric id with a translated label, a background color and a text
     * color. The ids do not follow declaration order (DOUBLE_EAGLE is 5, after DOUBLE_BOGEY at 4),
     * so lookup goes by id rather than by ordinal. The labels are translated once, when the enum
     * is initialised.
     */
    public static enum GolfResultTypes {
        /**
         * The fallback type, with id -1 and no label, that getById returns for unknown ids.
         */
        DEFAULT(-1, null, R.color.transparent, R.color.gray),
        EAGLE(0, Translate.get("TRANS_HOLE_RESULT_EAGLE"), R.color.golf_eagle, R.color.golf_highlighted_text_color),
        BIRDIE(1, Translate.get("TRANS_HOLE_RESULT_BIRDIE"), R.color.golf_birdie, R.color.golf_highlighted_text_color),
        PAR(2, Translate.get("TRANS_HOLE_RESULT_PAR"), R.color.transparent, R.color.gray),
        BOGEY(3, Translate.get("TRANS_HOLE_RESULT_BOGEY"), R.color.golf_bogey, R.color.golf_highlighted_text_color),
        DOUBLE_BOGEY(4, Translate.get("TRANS_HOLE_RESULT_DOUBLE_BOGEY"), R.color.golf_double_bogey, R.color.golf_highlighted_text_color),
        DOUBLE_EAGLE(5, Translate.get("TRANS_HOLE_RESULT_DOUBLE_EAGLE"), R.color.golf_double_eagle, R.color.golf_highlighted_text_color),
        TRIPLE_PLUS_BOGEY(6, Translate.get("TRANS_HOLE_RESULT_TRIPLE_PLUS_BOGEY"), R.color.golf_triple_plus_bogey, R.color.golf_highlighted_text_color),
        HOLE_MIN(7, Translate.get("TRANS_GOLF_RESULT_BETTER_SCORE"), R.color.golf_hole_min, R.color.golf_highlighted_text_color);

        int id;
        String name;
        int color;
        int textColor;

        private GolfResultTypes(int id, String name, int color, int textColor) {
            this.id = id;
            this.name = name;
            this.color = color;
            this.textColor = textColor;
        }

        /**
         * Scans every constant for a matching id. For example, getById(1) gives BIRDIE, while
         * getById(9) matches nothing and gives DEFAULT.
         */
        public static GolfResultTypes getById(int id) {
            for(GolfResultTypes type : GolfResultTypes.values()) {
                if(type.id == id) return type;
            }
            return DEFAULT;
        }

        public int getColor() {
            return color;
        }
        public int getTextColor() { return textColor; }
    }

    /**
     * Adds per-hole data keyed by hole number to a result row. parByHole starts empty, but the
     * four home and away maps start null and must be created before anything is put into them.
     */
    public class GolfRound extends Vertical {

        public HashMap<Integer, Integer> parByHole = new HashMap<Integer, Integer>();

        public HashMap<Integer, String> scoreByHoleHome = null;

        public HashMap<Integer, GolfResultTypes> resultTypeByHoleHome = null;

        public HashMap<Integer, String> scoreByHoleAway = null;

        public HashMap<Integer, GolfResultTypes> resultTypeByHoleAway = null;

        public GolfRound(EventModel eventModel) {
            super(eventModel);
        }
    }

    /**
     * A result row that keeps home and away values per EventResultType in EnumMaps, along with
     * names, the final score, service and a cricket text.
     */
    public class Vertical extends EventDetailTabFragment.TabListable {
        public static final String SERVICE_HOME = "SERVICE_HOME";
        public static final String SERVICE_AWAY = "SERVICE_AWAY";

        public String bestOfFrames;
        public String winnerName;
        public EnumMap<EventResultType, String> homeResults = new EnumMap<EventResultType, String>(EventResultType.class);
        public EnumMap<EventResultType, String> awayResults = new EnumMap<EventResultType, String>(EventResultType.class);

        public String finalScore;
        public String homeParticipantName;
        public String awayParticipantName;

        public String service;
        public String cricketSentence;


        /**
         * Returns null for a participant other than HOME or AWAY, and also when no value is stored
         * for that result type.
         */
        public String getResult(Common.ParticipantTypes participant, EventResultType result) {
            String value = null;
            if (participant == Common.ParticipantTypes.HOME) {
                value = homeResults.get(result);
            } else if (participant == Common.ParticipantTypes.AWAY) {
                value = awayResults.get(result);
            }
            return value;
        }

        public EventModel eventModel;
        public SportListEntity.Sports sport;
        /**
         * Copies sport from the event model once, so later changes to eventModel.sport do not
         * reach this row. A null eventModel throws NullPointerException here.
         */
        public Vertical(EventModel eventModel) {
            this.eventModel = eventModel;
            this.sport = eventModel.sport;
        }

        @Override
        public View fillView(LayoutInflater mInflater, View rowView, ViewGroup parent, int pos, EventDetailTabFragment.FakeListItemController fakes, FakeAdapter fAdapt, CustomTabhost.TabsHelper tHelper,
                ListView listView) {
            return EventSummaryViewFiller.fillHorizontalView(mInflater, rowView, parent, this, pos, fakes);
        }
    }





    /**
     * Every odds and event accessor reads the outer EventSummaryModel's eventModel at call time
     * rather than holding copies.
     */
    public class BookmakerRow extends EventDetailTabFragment.TabListable {
        public Bookmaker mainBookmaker;

        /**
         * Resolves the main bookmaker from the event's sport id when the row is built, so the
         * outer model's eventModel must already be set.
         */
        public BookmakerRow () {
            mainBookmaker = SportListEntity.Sports.getById(eventModel.sportId).getMainBookmaker();
        }
        public double odd1() {
            return eventModel.odd1;
        }

        public double odd0() {
            return eventModel.odd0;
        }

        public double odd2() {
            return eventModel.odd2;
        }

        public int oddsWinner() {
            return eventModel.oddsWinner;
        }

        /**
         * True only when the affiliate config flag is on and the event is both offered live and
         * currently live.
         */
        public boolean showLiveBettingButton() {
            return Config.getBool(Config.Keys.AFFILIATE_ENABLED)
                    && eventModel.liveInOffer && eventModel.isLive();
        }

        public boolean oddsWinnerFilled() {
            return eventModel.oddsWinnerFilled;
        }

        public boolean useBetslip() {
            return Config.getBool(Config.Keys.BETSLIP_ENABLED);
        }

        /**
         * Treats three zero odds as "no odds". For example, odds of 0, 0 and 1.85 still show the
         * bookmaker.
         */
        public boolean showBookmaker() {
            return this.odd0() != 0 ||
                    this.odd1() != 0 ||
                    this.odd2() != 0;
        }

        public int sportId() {
            return eventModel.sportId;
        }

        public Object getEventId() {
            return eventModel.id;
        }

        public int getEventStartTime() {
            return eventModel.startTime;
        }

        public int getEventStageType() {
            return eventModel.stageType;
        }

        @Override
        public View fillView(LayoutInflater mInflater, View rowView, ViewGroup parent, int pos,
                EventDetailTabFragment.FakeListItemController fakes, FakeAdapter fAdapt, CustomTabhost.TabsHelper tHelper,
                ListView listView) {
            return EventSummaryViewFiller.fillBookmakerView(mInflater, rowView, parent, this, pos);
        }

    }


}
