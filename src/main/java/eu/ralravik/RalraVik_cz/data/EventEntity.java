/*
 * Represents one sporting event by wrapping an EventModel that holds all of its data. Feed parsers
 * push key/value fields into that model through this class: list rows arrive through
 * simpleParseEntity and detail feeds through startFeed, simpleParse and endRow. List rows, the
 * league header, the detail view and each detail tab's rows and menu are all built from that same
 * model. The entity itself keeps only a cached sort key. The nested DetailTabs enum describes the
 * detail tabs and finds them by feed identifier, sign key, position or title.
 */
package eu.ralravik.RalraVik_cz.data;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import eu.ralravik.RalraVik_cz.App;
import eu.ralravik.RalraVik_cz.EventDetailTabFragment;
import eu.ralravik.RalraVik_cz.EventListAdapter;
import eu.ralravik.RalraVik_cz.FakeAdapter;
import eu.ralravik.RalraVik_cz.MyGames;
import eu.ralravik.RalraVik_cz.R;
import eu.ralravik.RalraVik_cz.Translate;
import eu.ralravik.RalraVik_cz.parser.EventDetailParser;
import eu.ralravik.RalraVik_cz.parser.EventModelParser;
import eu.ralravik.RalraVik_cz.parser.SimpleParser;
import eu.ralravik.RalraVik_cz.utils.TabTypes;
import eu.ralravik.RalraVik_cz.view.CustomTabhost;
import eu.ralravik.RalraVik_cz.view.EventDetailViewFiller;
import eu.ralravik.RalraVik_cz.view.EventListViewFiller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class EventEntity implements SimpleParser.SimpleParsableEntity, SimpleParser.SimpleParsable, EventListAdapter.EventListViewListable {

    /**
     * Cached sort key built by buildSortKey; null means it is rebuilt on the next getSortAll call.
     */
    protected String sortBuild;

    /**
     * Holds every field of the event; each constructor creates it with a back-reference to this
     * entity, and all getters below read from it.
     */
    protected EventModel model;

    public EventEntity(String id) {
        model = new EventModel(this);
        this.model.id = id;
    }

    public EventEntity() {
        model = new EventModel(this);
    }

    /**
     * Drops the model reference before the superclass finalizer runs.
     */
    @Override
    protected void finalize() throws Throwable {
        model = null;
        super.finalize();
    }

    public void detailClose() {
        model.notifyEventDetailClose();
    }

    public String getId() {
        return model.id;
    }

    public void setId(String id) {
        this.model.id = id;
    }

    public LeagueEntity getLeague() {
        return model.league;
    }

    public void setLeague(LeagueEntity league) {
        this.model.league = league;
    }

    /**
     * The updated flags live in the model's highlighter rather than in this entity, so list and
     * detail code see the same state.
     */
    public boolean isUpdated() {
        return model.highlighter.isUpdated();
    }

    public void setUpdated(boolean updated) {
        model.highlighter.setUpdated(updated);
    }

    @Override
    public String getHeaderName() {
        // Events are grouped under their league, so the header key is the league id and the header
        // row is drawn by the league entity.
        return model.league.getId();
    }

    @Override
    public View fillHeaderView(LayoutInflater inflater, View v, ViewGroup parent) {
        return model.league.fillView(inflater, v, parent, false, null);
    }

    @Override
    public int getEventRowHeight(boolean first) {
        return EventListViewFiller.getEventListEventViewHeight(model, first);
    }

    public boolean isUpdatedDetail() {
        return model.highlighter.isUpdatedDetail();
    }

    public void setUpdatedDetail(boolean updatedDetail) {
        model.highlighter.setUpdatedDetail(updatedDetail);
    }

    /**
     * The raw stage id is mapped through EventStageType.getById, and any stage other than live
     * gives false here.
     */
    public boolean isLive() {
        return (EventStageType.getById(model.stageType) == EventStageType.live);
    }

    public boolean isScheduled() {
        return (EventStageType.getById(model.stageType) == EventStageType.scheduled);
    }

    public int getStartTime() {
        return model.startTime;
    }

    public int getEndTime() {
        return model.endTime;
    }

    public int getSportId() {
        return model.sportId;
    }

    /**
     * Sets the Sports enum value and the raw id together so they stay in step, then returns the id
     * it was given.
     */
    public int setSportId(int sportId) {
        model.sport = SportListEntity.Sports.getById(sportId);
        model.sportId = sportId;
        return sportId;
    }

    public boolean isMygame() {
        return MyGames.check(this);
    }

    public String getShareSubject() {
        return model.homeName + " - " + model.awayName;
    }

    /**
     * The score is added only when both current results are non-null, for example "Home - Away 2 -
     * 1 #tag", followed by a blank line, the translated "more info" text and the main URL with
     * "?r=1:" and the event id.
     */
    public String getShareText() {
        String text = "";
        String hashTag = "";
        if (model.getHomeResult(EventResultType.CURRENT) != null
                && model.getAwayResult(EventResultType.CURRENT) != null) {
            text += " " + model.getHomeResult(EventResultType.CURRENT)
                    + " - " + model.getAwayResult(EventResultType.CURRENT);
        }
        if (model.hashTag != null) {
            hashTag = " " + model.hashTag;
        }
        return getShareSubject() + text + hashTag
                + "\n\n" + Translate.get("TRANS_PORTABLE_SHARE_MORE_INFO") + " " + App.getMainUrl() + "?r=1:" + model.id;
    }


    /**
     * Each parsed field marks the event as updated for both the list and the detail view. The
     * context must be a two-element Object[] with the tag at index 0 and the owning
     * EventListEntity at index 1; any other shape fails with a cast or index exception.
     */
    @Override
    public void simpleParseEntity(String key, String value, Object context) {
        setUpdated(true);
        setUpdatedDetail(true);
        Object[] tagAndList = (Object[]) context;

        EventModelParser.parse(key, value, tagAndList[0], model, (EventListEntity) tagAndList[1]);
    }

    @Override
    public void simpleParseEntityEndRow(Object subsection) {
        // Uses the same two-element layout as simpleParseEntity: the tag at index 0 and the event
        // list at index 1.
        Object[] tagAndList = (Object[]) subsection;
        EventModelParser.endRow(tagAndList[0], model, (EventListEntity) tagAndList[1]);
    }

    /**
     * The detail-feed callbacks below all forward to EventDetailParser with this event's model.
     */
    @Override
    public void startFeed(Object data) {
        EventDetailParser.startFeed(data, model);
    }

    @Override
    public void endFeed(Object data) {
        EventDetailParser.endFeed(data, model);

    }

    @Override
    public void startRow(Object data) {
            EventDetailParser.startRow(data, model);
    }

    @Override
    public void endRow(Object data, String section, StringBuilder sectionData) {
        EventDetailParser.endRow(data, model);
    }

    @Override
    public boolean simpleParse(String key, String value, Object parserState) {
        EventDetailParser.parse(key, value, parserState, model);

        return false;
    }

    /**
     * Builds the key lazily, so after invalidateSortKey the next call rebuilds it from current
     * model values.
     */
    public String getSortAll() {
        if(sortBuild == null) {
            buildSortKey();
        }
        return sortBuild;
    }

    public void buildSortKey() {
        // String concatenation, not addition: a league sort "A01", start time 1500000000 and model
        // sort "3" give "A0115000000003".
        sortBuild = model.league.getSort() + model.startTime + model.sort;
    }

    /**
     * Clears the cache and notifies EventListEntity with this entity, so the new key is picked up
     * on the next getSortAll.
     */
    public void invalidateSortKey() {
        sortBuild = null;
        EventListEntity.notifyEventSortKeyInvalidated(this);
    }

	@Override
	public View fillView(LayoutInflater inflater, View v, ViewGroup parent, boolean first, TabTypes tab) {
    	return EventListViewFiller.fillEventView(inflater, v, parent, model, first, tab);
    }

    public void fillDetailView( ViewGroup parent) {
        EventDetailViewFiller.fillEventView(parent, model);
    }

    public ArrayList<DetailTabs> getSortedDetailTabs(){
        return model.getSortedDetailTabs();
    }

    public ArrayList<DetailTabs> getDetailTabsForFeeds(){
        return model.getDetailTabsForFeeds();
    }

    public HashSet<DetailTabs> getDetailTabs() {
        return model.detailTabs;
    }

    public String getTabSign(DetailTabs tabType){
        return model.getTabSign(tabType);
    }

    public String getTabSignUpdate(DetailTabs tabType) {
        return model.getTabSignUpdate(tabType);
    }

    /**
     * Returns the tab's menu, or null for tabs without one. SUMMARY never yields null because it
     * falls back to an empty Menu. LIVE_COMMENTS returns its menu only when the static
     * EventLiveCommentsModel.hasMenu flag is set. STANDING and DRAW both ask the standing entity
     * for the given menu tab. COMMON has no case and returns null.
     */
    public CustomTabhost.Menu getMenuForTab(DetailTabs tab, CustomTabhost.MenuTab menuTab) {
        CustomTabhost.Menu menu = null;
        switch (tab) {
            case SUMMARY:
                if (model.summaryModel.menu != null) {
                    menu = model.summaryModel.menu;
                } else {
                    menu = new CustomTabhost.Menu(null);
                }
                break;
            case STATISTICS:
                menu = model.statisticsModel.menu;
                break;
            case ODDS:
                menu = model.oddsModel.menu;
                break;
            case STANDING:
            case DRAW:
                menu = model.standingEntity.getMenu(menuTab);
                break;
            case HEAD2HEAD:
                menu = model.h2hModel.menu;
                break;
            case LINEUPS:
                menu = model.lineupModel.menu;
                break;
            case MATCH_HISTORY:
                menu = model.matchHistoryModel.menu;
                break;
            case LIVE_COMMENTS:
                if (EventLiveCommentsModel.hasMenu) {
                    menu = model.liveCommentsModel.menu;
                }
                break;
            case PLAYER_STATISTICS:
                menu = model.playerStatisticsModel.menu;
                break;
        }

        return menu;
    }

    /**
     * Only the STANDING tab suppresses the divider; every other tab allows it.
     */
    public boolean allowDivider(DetailTabs tab) {
        boolean allow;
        switch (tab) {
            case STANDING:
                allow = false;
                break;
            default:
                allow = true;
        }
        return allow;
    }

    /**
     * Returns the list rows for a tab and its selected menu tab, or null when the tab has no case
     * or no list stored for that menu tab. Only SUMMARY builds a new list; the other tabs hand
     * back lists held by their sub-models.
     */
    public ArrayList<EventDetailTabFragment.TabListableInterface> getDataForTab(DetailTabs tab, CustomTabhost.MenuTab menuTab) {
        ArrayList<EventDetailTabFragment.TabListableInterface> data = null;
        switch (tab) {
            case SUMMARY:
                data = new ArrayList<>();
                // With a menu tab selected and an indexed map present, at most the single entry
                // for that menu tab is shown; otherwise the whole summary list is used.
                if (model.summaryModel.tabIndexedDataList != null && menuTab != null) {
                    if(model.summaryModel.tabIndexedDataList.containsKey(menuTab)) {
                        data.add(model.summaryModel.tabIndexedDataList.get(menuTab));
                    }
                } else {
                    if(model.summaryModel.dataList != null) {
                        data.addAll(model.summaryModel.dataList);
                    }

                }
                // The placeholder is added before the bookmaker and TV rows, so it stays above
                // them when the summary itself is empty.
                if (data.isEmpty()) {
                    data.add(getNoDataRowForTab(tab));
                }
                if(model.summaryModel.bookmakerInfo != null) {
                    if (model.summaryModel.bookmakerInfo.showBookmaker()) {
                        data.add(model.summaryModel.bookmakerInfo);
                    }
                }
                // TV listings are appended only while the event is not finished.
                if(!model.isFinished()) {
                    if (model.tvModel.dataList != null && !model.tvModel.dataList.isEmpty()) {
                        data.addAll(model.tvModel.dataList);
                    }
                }
                break;
            case STATISTICS:
                data = model.statisticsModel.dataList.get(menuTab);
                break;
            case ODDS:
                data = model.oddsModel.dataList.get(menuTab);
                break;
            case STANDING:
            case DRAW:
                data = model.standingEntity.getDataList(tab, menuTab);
                break;
            case HEAD2HEAD:
                // With no menu tab the plain list is used; otherwise the list for that menu tab is
                // looked up, which is null if absent.
                data = menuTab == null
                        ? model.h2hModel.dataList : model.h2hModel.dataMenuList.get(menuTab);
                break;
            case MATCH_HISTORY:
                data = model.matchHistoryModel.dataList.get(menuTab);
                break;
            case LINEUPS:
                if (menuTab != null) {
                    // Selecting a lineup menu tab stores its position as the hockey formation in
                    // the model, a side effect made before the shared list is returned.
                    model.lineupModel.hockeyFormation = menuTab.getPosition();
                }
                data = model.lineupModel.dataList;
                break;
            case LIVE_COMMENTS:
                // With no menu tab selected the list stored under tabAll is shown.
                data = menuTab == null
                        ? model.liveCommentsModel.dataList.get(model.liveCommentsModel.tabAll) : model.liveCommentsModel.dataList.get(menuTab);
                break;
            case PLAYER_STATISTICS:
                data = model.playerStatisticsModel.dataList.get(menuTab);
                break;
        }
        // For tabs whose list comes from a model map or field, this adds the placeholder into the
        // model's own list, not into a copy.
        if (data != null && data.isEmpty())
            data.add(getNoDataRowForTab(tab));
        return data;
    }

    /**
     * Builds a placeholder row whose text depends on the tab. Each branch inflates the same
     * no-data layout on every fill and ignores the recycled view v.
     */
    public EventDetailTabFragment.TabListable getNoDataRowForTab(DetailTabs tab) {
        switch (tab)
        {
            case SUMMARY:
                return new EventDetailTabFragment.TabListable(){
                    @Override
                    public View fillView(LayoutInflater inflater, View v, ViewGroup parent, int position,
                                         EventDetailTabFragment.FakeListItemController fakeListItemController, FakeAdapter adapter, CustomTabhost.TabsHelper tabsHelper, ListView listView) {
                        View row = inflater.inflate(R.layout.fragment_event_detail_tab_no_data_row_layout, parent, false);
                        String text;
                        // The scheduled check runs when the row is drawn, so the message follows
                        // the event's stage at that time.
                        if(EventEntity.this.isScheduled()) {
                            text = Translate.get("TRANS_DETAIL_MATCH_SUMMARY_NO_DATA_SCHED");
                        } else {
                            text = Translate.get("TRANS_DETAIL_INFORMATION_AVAILABLE_LATER");
                        }
                        TextView textView = (TextView) row.findViewById(R.id.fragment_event_detail_tab_no_data_row_msg);
                        textView.setText(text);
                        EventDetailTabFragment.TabListableInterface nextItem = adapter.getItem(position + 1);
                        // The summary placeholder gets the "last" background when nothing follows
                        // it, or when only the bookmaker row follows it; otherwise the background
                        // is cleared by setting resource 0.
                        if (nextItem == null || nextItem instanceof EventSummaryModel.BookmakerRow) {
                            row.setBackgroundResource(R.drawable.detail_tab_bg_summary_incident_last);
                        } else {
                            row.setBackgroundResource(0);
                        }
                        return row;
                    }
                };
            case LIVE_COMMENTS:
                return new EventDetailTabFragment.TabListable(){
                    @Override
                    public View fillView(LayoutInflater inflater, View v, ViewGroup parent, int position,
                                         EventDetailTabFragment.FakeListItemController fakeListItemController, FakeAdapter adapter, CustomTabhost.TabsHelper tabsHelper, ListView listView) {
                        View row = inflater.inflate(R.layout.fragment_event_detail_tab_no_data_row_layout, parent, false);
                        String text = Translate.get("TRANS_LIVE_COMMENTARY_NOT_FOUND");
                        TextView textView = (TextView) row.findViewById(R.id.fragment_event_detail_tab_no_data_row_msg);
                        textView.setText(text);
                        return row;
                    }
                };
            default:
                return new EventDetailTabFragment.TabListable() {

                    @Override
                    public View fillView(LayoutInflater inflater, View v, ViewGroup parent, int position,
                                         EventDetailTabFragment.FakeListItemController fakeListItemController, FakeAdapter adapter, CustomTabhost.TabsHelper tabsHelper, ListView listView) {
                        View row = inflater.inflate(R.layout.fragment_event_detail_tab_no_data_row_layout, parent, false);
                        String text = Translate.get("TRANS_DETAIL_INFORMATION_AVAILABLE_LATER");
                        TextView textView = (TextView) row.findViewById(R.id.fragment_event_detail_tab_no_data_row_msg);
                        textView.setText(text);
                        return row;
                    }
                };
        }

    }

    /**
     * White is the default. DRAW asks the standing entity, which depends on the menu tab, and
     * SUMMARY uses its own fixed colour; STANDING and all other tabs stay white.
     */
    public int getTabBackground(DetailTabs tab, CustomTabhost.MenuTab menuTab) {
        int color = R.color.white;
        switch (tab) {
            case DRAW:
                color = model.standingEntity.getTabBackground(tab, menuTab);
                break;
            case SUMMARY:
                color = R.color.event_detail_tab_bg_summary;
                break;
        }
        return color;
    }

    public SportListEntity.Sports getSport() {
        return model.sport;
    }

    public StandingEntity getStandingEntity() {
        return model.standingEntity;
    }

    /**
     * True when the sorted detail tabs include either STANDING or DRAW.
     */
    public boolean hasStandings(){
        return (getSortedDetailTabs().contains(DetailTabs.STANDING) || getSortedDetailTabs().contains(DetailTabs.DRAW));
    }

    public void setParsedData(String data) {
        model.parsedData = data;
    }

    public String getParsedData() {
        return model.parsedData;
    }

    /**
     * Describes each detail tab: its feed ident, display order (sortKey), sign key, per-sport and
     * default titles, whether it is a fake tab, the sports it is limited to and a parent tab.
     * Titles come from Translate.get once, when the enum class is initialised, so they keep the
     * language active at that moment.
     */
    public enum DetailTabs {
        /**
         * Golf uses its own title for the summary tab; every other sport uses the default.
         */
        SUMMARY("SU", 1, "CD", new HashMap<SportListEntity.Sports, String>() {{
            put(SportListEntity.Sports.GOLF, Translate.get("TRANS_DETAIL_BOOKMARK_ROUND_RESULTS"));
        }}, Translate.get("TRANS_PORTABLE_DETAIL_BOOKMARK_MATCH_SUMMARY"), false, null, null),
        STATISTICS("ST", 2, "CE", Translate.get("TRANS_PORTABLE_DETAIL_BOOKMARK_STATISTICS"), false, null),
        /**
         * PLAYER_STATISTICS has a cricket-specific title and, through its sport set, is kept by
         * filterBySport only for cricket.
         */
        PLAYER_STATISTICS("PS", 3, "PS", new HashMap<SportListEntity.Sports, String>() {{
            put(SportListEntity.Sports.CRICKET, Translate.get("TRANS_DETAIL_BOOKMARK_PLAYER_STATISTICS_CRICKET"));
        }}, Translate.get("TRANS_DETAIL_BOOKMARK_PLAYER_STATISTICS"), false, new HashSet<SportListEntity.Sports>() {{
            add(SportListEntity.Sports.CRICKET);
        }}, null),
        LINEUPS("LI", 4, "CG", Translate.get("TRANS_PORTABLE_DETAIL_BOOKMARK_LINEUPS"), false, null),
        LIVE_COMMENTS("LC", 5, "LC", Translate.get("TRANS_PORTABLE_DETAIL_BOOKMARK_LIVE_COMMENTARY"), false, null),
        MATCH_HISTORY("MH", 6, "CJ", Translate.get("TRANS_PORTABLE_DETAIL_BOOKMARK_MATCH_HISTORY"), false, null),
        /**
         * ODDS, HEAD2HEAD and DRAW have an empty sign key, so getBySignKey("") returns ODDS, the
         * first of them in declaration order.
         */
        ODDS("OD", 7, "", Translate.get("TRANS_PORTABLE_DETAIL_BOOKMARK_ODDS_COMPARISON"), false, null),
        HEAD2HEAD("HH", 8, "", Translate.get("TRANS_PORTABLE_DETAIL_BOOKMARK_H2H"), false, null),
        STANDING("TA", 9, "CI", Translate.get("TRANS_PORTABLE_DETAIL_BOOKMARK_STANDINGS_TABLE"), false, null),
        DRAW("DR", 10, "", Translate.get("TRANS_PORTABLE_DETAIL_BOOKMARK_STANDINGS_DRAW"), false, null),
        /**
         * COMMON has an empty ident and title, sort key 0 and is the only tab marked fake; it is
         * found by sign key "CA".
         */
        COMMON("", 0, "CA", "", true, null);

        protected int sortKey;
        protected String ident;
        protected HashMap<SportListEntity.Sports, String> titles;
        protected String defaultTitle;
        protected String signKey;
        protected boolean fakeTab;
        protected HashSet<SportListEntity.Sports> availableForSports;
        protected EventEntity.DetailTabs parentTab;

        /**
         * Shorter form: no per-sport titles (an empty map) and a null sport set, which
         * filterBySport treats as available for every sport.
         */
        DetailTabs(String ident, int sortKey, String signKey, String defaultTitle, boolean fakeTab, DetailTabs parentTab) {
            this(ident, sortKey, signKey, new HashMap<SportListEntity.Sports, String>(), defaultTitle, fakeTab, null, parentTab);
        }

        DetailTabs(String ident, int sortKey, String signKey, HashMap<SportListEntity.Sports, String> titles, String defaultTitle
                , boolean fakeTab, HashSet<SportListEntity.Sports> availableForSports, EventEntity.DetailTabs parentTab) {
            this.ident = ident;
            this.sortKey = sortKey;
            this.signKey = signKey;
            this.titles = titles;
            this.fakeTab = fakeTab;
            this.defaultTitle = defaultTitle;
            this.availableForSports = availableForSports;
            this.parentTab = parentTab;
        }

        public DetailTabs getParentTab() {
            return this.parentTab;
        }

        public String getIdent() {
            return ident;
        }

        public int getSortKey() {
            return sortKey;
        }

        /**
         * Returns the sport-specific title when one exists for the given sport, otherwise the
         * default title.
         */
        public String getTitle(SportListEntity.Sports selectedSport) {
            String name = defaultTitle;
            if (titles.containsKey(selectedSport))
                name = titles.get(selectedSport);

            return name;
        }

        /**
         * Linear search by ident that returns null when nothing matches, including for a null
         * ident because equals(null) is false.
         */
        public static DetailTabs getByIdent(String ident) {
            DetailTabs tipa = null;
            for (DetailTabs type : values()) {
                if (type.ident.equals(ident)) {
                    tipa = type;
                    break;
                }
            }
            return tipa;
        }

        /**
         * Returns a new set and leaves the input set unchanged. A tab is kept when it has no sport
         * restriction or when its restriction includes the given sport.
         */
        public static HashSet<DetailTabs> filterBySport(HashSet<DetailTabs> tabs, SportListEntity.Sports sport) {
            HashSet<DetailTabs> filtered = new HashSet<>();
            for(DetailTabs tab : tabs) {
                if (tab.availableForSports == null || tab.availableForSports.contains(sport)) {
                    filtered.add(tab);
                }
            }
            return filtered;
        }

        /**
         * Position means declaration order, not sortKey: 0 is SUMMARY and 10 is COMMON. A negative
         * value or one above 10 gives null.
         */
        public static DetailTabs getByPosition(int position) {
            DetailTabs tipa = null;
            int i = 0;
            for (DetailTabs type : values()) {
                if(i == position) {
                    tipa = type;
                    break;
                }
                i++;
            }
            return tipa;
        }

        /**
         * Returns the first tab whose sign key equals the given key, or null when there is no
         * match.
         */
        public static DetailTabs getBySignKey(String key) {
            DetailTabs tipa = null;
            for (DetailTabs type : values()) {
                if (type.signKey.equals(key) ) {
                    tipa = type;
                    break;
                }
            }
            return tipa;
        }

        /**
         * Matches either the default title or, for the given sport only, that sport's title.
         * Titles are translated strings, so the caller must pass the text as translated.
         */
        public static DetailTabs getByTitle(String title, SportListEntity.Sports sport) {
            DetailTabs tipa = null;
            for (DetailTabs type : values()) {
                if (type.defaultTitle.equals(title) || (type.titles.containsKey(sport) && type.titles.get(sport).equals(title))) {
                    tipa = type;
                    break;
                }
            }
            return tipa;
        }
    }
}
