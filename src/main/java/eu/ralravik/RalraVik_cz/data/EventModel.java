/*
 * Holds everything known about one event: identity, stage and times, names and results per side,
 * odds, golf participant details and one model per detail tab. The list parser fills the plain
 * fields, the detail parsers fill the tab models, and the view fillers read both. Which tabs exist
 * comes from detailTabs, filtered by sport and sorted for display, and the tab signs record which
 * data each tab holds. notifyEventDetailClose throws away this detail state but keeps the list
 * fields.
 */
package eu.ralravik.RalraVik_cz.data;

import eu.ralravik.RalraVik_cz.Highlighter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;

/**
 * State of one event, read by the view fillers and filled by the list and detail parsers. The
 * entity creates it before its id is set, so the constructor reads no field.
 */
public class EventModel {

    /**
     * Keys of participantImages; service uses the same 1 and 2.
     */
    public static final int PARTICIPANT_HOME = 1;
    public static final int PARTICIPANT_AWAY = 2;

    public EventEntity entity;

    public String id;
    public LeagueEntity league;
    public int sportId;
    public SportListEntity.Sports sport;
    /**
     * Event part of the sort key, after league sort and start time.
     */
    public String sort;
    public String hashTag;
    public String parsedData;

    public int stageType;
    public int stage;
    public int stageStartTime;
    public int startTime;
    public int endTime;
    public boolean hasLiveCentre;

    public String homeName;
    public String awayName;
    public String finalScore;
    /**
     * 1 home, 2 away, anything else nobody.
     */
    public int service;
    public int homeRedCards;
    public int awayRedCards;
    public String cricketSentence;

    /**
     * An EnumMap iterates in the declaration order of EventResultType, so results are walked
     * CURRENT, PART_1 and onwards, whatever order they were put in.
     */
    private EnumMap<EventResultType, String> homeResults = new EnumMap<EventResultType, String>(EventResultType.class);
    private EnumMap<EventResultType, String> awayResults = new EnumMap<EventResultType, String>(EventResultType.class);
    /**
     * Image names or ids per participant (PARTICIPANT_HOME/AWAY), one per player.
     */
    private HashMap<Integer, String[]> participantImages = new HashMap<Integer, String[]>();

    public double odd0;
    public double odd1;
    public double odd2;
    public int oddsWinner;
    public boolean oddsWinnerFilled;
    public boolean liveInOffer;

    public String eventParticipantRank;
    public boolean eventParticipantRankTied;
    public int eventParticipantStatus;
    public int eventParticipantParDiff;
    public String eventParticipantHoleInfo;
    public int eventParticipantHoleInfoType;
    public int eventParticipantCountryId;
    public String[] eventParticipantCountry;
    public int[] eventParticipantBirthDate;
    public boolean isNationalGolfEvent;

    public Highlighter highlighter = new Highlighter();

    /**
     * Tabs named by the COMMON feed, and per tab the sign of the loaded data (tabSigns) and the
     * sign the last UPDATE feed reported (tabSignsUpdate).
     */
    public HashSet<EventEntity.DetailTabs> detailTabs = new HashSet<EventEntity.DetailTabs>();
    private HashMap<EventEntity.DetailTabs, String> tabSigns = new HashMap<EventEntity.DetailTabs, String>();
    private HashMap<EventEntity.DetailTabs, String> tabSignsUpdate = new HashMap<EventEntity.DetailTabs, String>();

    public EventSummaryModel summaryModel;
    public EventStatisticsModel statisticsModel;
    public EventOddsModel oddsModel;
    public StandingEntity standingEntity;
    public EventH2HModel h2hModel;
    public EventLineupModel lineupModel;
    public EventMatchHistoryModel matchHistoryModel;
    public EventLiveCommentsModel liveCommentsModel;
    public EventPlayerStatisticsModel playerStatisticsModel;
    public EventTvModel tvModel;

    /**
     * All detail models are created here, so no tab model is null after construction.
     */
    public EventModel(EventEntity entity) {
        this.entity = entity;
        createDetailModels();
    }

    /**
     * lineupModel gets sportId as it stands at the call. From the constructor that is still 0;
     * from notifyEventDetailClose it is the parsed sport. The other models take this model itself.
     */
    private void createDetailModels() {
        summaryModel = new EventSummaryModel(this);
        statisticsModel = new EventStatisticsModel(this);
        oddsModel = new EventOddsModel(this);
        standingEntity = new StandingEntity();
        h2hModel = new EventH2HModel(this);
        lineupModel = new EventLineupModel(sportId);
        matchHistoryModel = new EventMatchHistoryModel(this);
        liveCommentsModel = new EventLiveCommentsModel(this);
        playerStatisticsModel = new EventPlayerStatisticsModel(this);
        tvModel = new EventTvModel();
    }

    public boolean isLive() {
        // stageType is compared with the enum's id, so an unknown stage type is neither live nor
        // finished.
        return stageType == EventStageType.live.getId();
    }

    public boolean isFinished() {
        return stageType == EventStageType.finished.getId();
    }

    /**
     * A finished event with both current results.
     */
    public boolean hasFinalResult() {
        // Only CURRENT is checked, so period results may still be missing.
        return isFinished() && homeResults.get(EventResultType.CURRENT) != null
                && awayResults.get(EventResultType.CURRENT) != null;
    }

    public String getHomeResult(EventResultType type) {
        return homeResults.get(type);
    }

    public String getAwayResult(EventResultType type) {
        return awayResults.get(type);
    }

    public EnumMap<EventResultType, String> getHomeResults() {
        // Returns the map itself, so changes made by the caller change this event's results.
        return homeResults;
    }

    public EnumMap<EventResultType, String> getAwayResults() {
        return awayResults;
    }

    public String[] getParticipantImages(int participant) {
        // Null when nothing was set for that participant, which includes the time after
        // notifyEventDetailClose.
        return participantImages.get(participant);
    }

    public void setParticipantImages(int participant, String[] images) {
        participantImages.put(participant, images);
    }

    /**
     * The tabs shown for the sport, without the fake ones, in display order.
     */
    public ArrayList<EventEntity.DetailTabs> getSortedDetailTabs() {
        ArrayList<EventEntity.DetailTabs> tabs = new ArrayList<EventEntity.DetailTabs>();
        for (EventEntity.DetailTabs tab : EventEntity.DetailTabs.filterBySport(detailTabs, sport)) {
            if (!tab.fakeTab) {
                tabs.add(tab);
            }
        }
        // Ascending by sort key: keys 3 and 1 put the key-1 tab first. Collections.sort is stable,
        // so tabs with equal keys keep the order the filter returned.
        Collections.sort(tabs, new Comparator<EventEntity.DetailTabs>() {
            @Override
            public int compare(EventEntity.DetailTabs tab1, EventEntity.DetailTabs tab2) {
                return tab1.getSortKey() - tab2.getSortKey();
            }
        });
        return tabs;
    }

    /**
     * The tabs whose data is requested after COMMON: the shown tabs (STANDING and DRAW load
     * through the standing updater).
     */
    public ArrayList<EventEntity.DetailTabs> getDetailTabsForFeeds() {
        // A new list on each call, so callers may change it without affecting the shown tabs.
        return getSortedDetailTabs();
    }

    /**
     * "" when the tab has no sign yet, never null.
     */
    public String getTabSign(EventEntity.DetailTabs tab) {
        String sign = tabSigns.get(tab);
        // Callers can use equals on the result without a null check.
        return sign == null ? "" : sign;
    }

    public String getTabSignUpdate(EventEntity.DetailTabs tab) {
        String sign = tabSignsUpdate.get(tab);
        return sign == null ? "" : sign;
    }

    public void setTabSign(EventEntity.DetailTabs tab, String sign) {
        tabSigns.put(tab, sign);
    }

    public void setTabSignUpdate(EventEntity.DetailTabs tab, String sign) {
        tabSignsUpdate.put(tab, sign);
    }

    /**
     * Drops the detail-only data, so the next opening loads it anew.
     */
    public void notifyEventDetailClose() {
        // New collections are created rather than the old ones cleared, so anything still holding
        // the previous set or maps keeps their contents.
        detailTabs = new HashSet<EventEntity.DetailTabs>();
        tabSigns = new HashMap<EventEntity.DetailTabs, String>();
        tabSignsUpdate = new HashMap<EventEntity.DetailTabs, String>();
        participantImages = new HashMap<Integer, String[]>();
        // Replaces every tab model, standings and TV included, while id, names, results and odds
        // from the list feed stay as they were.
        createDetailModels();
    }
}
