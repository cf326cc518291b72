/*
 * Holds one standings league and the tables loaded for it. Loading runs in rounds: startSigns
 * opens a fresh pending map, setSignUpdate and setDefaultType fill it, and endSigns swaps it in
 * and drops the tables of types that are no longer announced. getRequestsToLoad then lists the
 * types whose loaded sign is out of date, and setTables stores each result and records its sign.
 * Every change rebuilds the tab menu and the tab-to-table map, which getDataList and
 * getTabBackground read through getTable; the public methods that change or read this state are
 * synchronized on this object.
 */
package eu.ralravik.RalraVik_cz.data;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import eu.ralravik.RalraVik_cz.EventDetailTabFragment;
import eu.ralravik.RalraVik_cz.FakeAdapter;
import eu.ralravik.RalraVik_cz.R;
import eu.ralravik.RalraVik_cz.Translate;
import eu.ralravik.RalraVik_cz.net.StandingUpdater.RequestType;
import eu.ralravik.RalraVik_cz.parser.SimpleParser;
import eu.ralravik.RalraVik_cz.parser.StandingModelParser;
import eu.ralravik.RalraVik_cz.utils.TabTypes;
import eu.ralravik.RalraVik_cz.view.CustomTabhost;
import eu.ralravik.RalraVik_cz.view.StandingFiller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * One league of the standings lists (its StandingModel, parsed from the league list feed) and the
 * holder of the tables loaded for it or for an event: per table type the signs and the
 * EventStandingModels, one per menu tab.
 */
public class StandingEntity implements SimpleParser.SimpleParsableEntity {

    /**
     * Order of the table types in the menu.
     */
    protected static final RequestType[] TABLE_TYPES = {RequestType.TABLE, RequestType.LIVE_TABLE,
            RequestType.TOP_SCORERS, RequestType.DRAW};

    /**
     * Created on the first getModel call; the code here always reaches it through getModel.
     */
    private StandingModel model;

    /**
     * Sign of the loaded table of each type, and the sign the last signs feed announced for it. A
     * type whose two signs differ is loaded again.
     */
    protected HashMap<RequestType, String> signs = new HashMap<RequestType, String>();
    protected HashMap<RequestType, String> signsUpdate = new HashMap<RequestType, String>();
    /**
     * Pending signs of the signs feed being parsed. It is null until the first startSigns, so
     * setSignUpdate needs startSigns first.
     */
    protected HashMap<RequestType, String> parsedSignsUpdate;
    protected RequestType defaultType;
    /**
     * Pending default type, copied into defaultType by endSigns.
     */
    protected RequestType parsedDefaultType;

    /**
     * Tables per type; each list holds one EventStandingModel for each tab of that type.
     */
    protected HashMap<RequestType, ArrayList<EventStandingModel>> tables = new HashMap<RequestType, ArrayList<EventStandingModel>>();
    /**
     * Null whenever there is at most one tab.
     */
    protected CustomTabhost.Menu menu;
    /**
     * Keys are the MenuTab objects made by the last rebuildMenu.
     */
    protected HashMap<CustomTabhost.MenuTab, EventStandingModel> tablesByTab = new HashMap<CustomTabhost.MenuTab, EventStandingModel>();

    public StandingModel getModel() {
        if (model == null) {
            model = new StandingModel();
        }
        return model;
    }

    public String getTemplateId() {
        return getModel().getTemplateId();
    }

    @Override
    public void simpleParseEntity(String code, String value, Object tag) {
        StandingModelParser.parse(code, value, tag, getModel());
    }

    @Override
    public void simpleParseEntityEndRow(Object tag) {
    }

    public View fillView(LayoutInflater inflater, View v, ViewGroup parent, boolean first, TabTypes tab) {
        return StandingFiller.fillView(inflater, v, parent, getModel());
    }

    public View fillStageView(int pos, LayoutInflater inflater, View v, ViewGroup parent, StandingModel.StandingStage stage) {
        return StandingFiller.fillStageView(inflater, v, parent, stage);
    }

    /**
     * Forgets every sign, so the next signs feed loads all the tables it announces.
     */
    public synchronized void resetForNewLoad() {
        // After this, getRequestsToLoad returns nothing until endSigns installs announced signs,
        // and then every announced type is loaded because signs has no entry for it.
        signs = new HashMap<RequestType, String>();
        signsUpdate = new HashMap<RequestType, String>();
    }

    /**
     * The table types whose announced sign differs from the sign of the loaded table.
     */
    public synchronized Set<RequestType> getRequestsToLoad() {
        HashSet<RequestType> requests = new HashSet<RequestType>();
        for (RequestType type : signsUpdate.keySet()) {
            String sign = signsUpdate.get(type);
            // Example: announced {TABLE "a", DRAW "b"} and loaded {TABLE "a"} give only DRAW. A
            // type announced with "" but never loaded is also requested, because null does not
            // equal "".
            if (sign == null || !sign.equals(signs.get(type))) {
                requests.add(type);
            }
        }
        return requests;
    }

    /**
     * Begins a signs feed; the announced signs replace the previous ones at endSigns.
     */
    public synchronized void startSigns() {
        parsedSignsUpdate = new HashMap<RequestType, String>();
        parsedDefaultType = null;
    }

    public synchronized void setSignUpdate(RequestType type, String sign) {
        // A null sign is stored as "", so every announced type has a non-null sign.
        parsedSignsUpdate.put(type, sign == null ? "" : sign);
    }

    public synchronized void setDefaultType(RequestType type) {
        parsedDefaultType = type;
    }

    /**
     * Takes over the announced signs. Tables of types no longer announced are dropped.
     */
    public synchronized void endSigns() {
        // The pending map is adopted as it is; the next startSigns makes a new one, so the two are
        // never shared.
        signsUpdate = parsedSignsUpdate;
        defaultType = parsedDefaultType;
        HashMap<RequestType, ArrayList<EventStandingModel>> kept = new HashMap<RequestType, ArrayList<EventStandingModel>>();
        for (RequestType type : tables.keySet()) {
            if (signsUpdate.containsKey(type)) {
                kept.put(type, tables.get(type));
            }
        }
        tables = kept;
        // Dropped types lose their tabs and the default type may have changed, so the menu is
        // rebuilt.
        rebuildMenu();
    }

    /**
     * Stores the freshly parsed tables of one type and marks that type as loaded with the sign
     * announced for it.
     */
    public synchronized void setTables(RequestType type, ArrayList<EventStandingModel> models) {
        // A copy is changed and then swapped in, so a map taken from tables earlier is never
        // changed under its holder.
        HashMap<RequestType, ArrayList<EventStandingModel>> newTables = new HashMap<RequestType, ArrayList<EventStandingModel>>(tables);
        newTables.put(type, models);
        tables = newTables;
        String sign = signsUpdate.get(type);
        // Records the sign announced for the type at this moment; a type missing from signsUpdate
        // is recorded as "".
        signs.put(type, sign == null ? "" : sign);
        rebuildMenu();
    }

    /**
     * One tab per table, in TABLE_TYPES order. A single table needs no menu. The default tab is
     * the first one of the default type the signs feed named, else the first tab.
     */
    protected void rebuildMenu() {
        // Not synchronized itself, but it is only called from endSigns and setTables, which hold
        // the lock.
        CustomTabhost.Menu newMenu = new CustomTabhost.Menu();
        HashMap<CustomTabhost.MenuTab, EventStandingModel> newTablesByTab = new HashMap<CustomTabhost.MenuTab, EventStandingModel>();
        CustomTabhost.MenuTab defaultTab = null;
        for (RequestType type : TABLE_TYPES) {
            ArrayList<EventStandingModel> models = tables.get(type);
            if (models == null) continue;
            for (EventStandingModel standingModel : models) {
                // A new tab each time, so positions follow the new order.
                standingModel.menuTab = standingModel.new MenuTab(standingModel.menuTab.getTitle());
                newMenu.addTab(standingModel.menuTab);
                newTablesByTab.put(standingModel.menuTab, standingModel);
                // With defaultType null nothing matches here, and the first tab becomes the
                // default below.
                if (defaultTab == null && type == defaultType) {
                    defaultTab = standingModel.menuTab;
                }
            }
        }
        if (defaultTab == null && !newMenu.getMenuTabs().isEmpty()) {
            defaultTab = newMenu.getMenuTabs().get(0);
        }
        if (defaultTab != null) {
            newMenu.setDefaultTab(defaultTab);
        }
        tablesByTab = newTablesByTab;
        // Example: TABLE with two groups and DRAW with one give a three-tab menu; a single table
        // gives a null menu, but its tab is still mapped in tablesByTab.
        menu = newMenu.getMenuTabs().size() > 1 ? newMenu : null;
    }

    /**
     * The selected tab is not used; the current menu is returned as it is.
     */
    public synchronized CustomTabhost.Menu getMenu(CustomTabhost.MenuTab selected) {
        return menu;
    }

    /**
     * The rows of the chosen tab's table; with no tab, the rows of the first table of the type
     * the detail tab shows (DRAW for DRAW, else TABLE), falling back to the default table. Never
     * null: a new list is returned each time, so a caller may add to it.
     */
    public synchronized ArrayList<EventDetailTabFragment.TabListableInterface> getDataList(EventEntity.DetailTabs tab, CustomTabhost.MenuTab menuTab) {
        EventStandingModel standingModel = getTable(tab, menuTab);
        ArrayList<EventDetailTabFragment.TabListableInterface> data = new ArrayList<EventDetailTabFragment.TabListableInterface>();
        if (standingModel != null) {
            // The rows are copied into the new list, so adding to it leaves the table unchanged.
            data.addAll(standingModel.dataList);
        }
        return data;
    }

    public ArrayList<EventDetailTabFragment.TabListableInterface> getDataList(CustomTabhost.MenuTab menuTab) {
        return getDataList(null, menuTab);
    }

    /**
     * Draw tables get the summary background, everything else white.
     */
    public synchronized int getTabBackground(EventEntity.DetailTabs tab, CustomTabhost.MenuTab menuTab) {
        // A null table gives a null type and so the white background.
        if (getTableType(getTable(tab, menuTab)) == RequestType.DRAW) {
            return R.color.event_detail_tab_bg_summary;
        }
        return R.color.white;
    }

    public int getTabBackground(CustomTabhost.MenuTab menuTab) {
        return getTabBackground(null, menuTab);
    }

    public EventDetailTabFragment.TabListableInterface getNoDataRow() {
        return new EventDetailTabFragment.TabListable() {
            @Override
            public View fillView(LayoutInflater inflater, View v, ViewGroup parent, int position,
                                 EventDetailTabFragment.FakeListItemController fakeListItemController, FakeAdapter adapter, CustomTabhost.TabsHelper tabsHelper, ListView listView) {
                // A new row is inflated on every call; the passed view v is not reused.
                View row = inflater.inflate(R.layout.fragment_event_detail_tab_no_data_row_layout, parent, false);
                TextView textView = (TextView) row.findViewById(R.id.fragment_event_detail_tab_no_data_row_msg);
                textView.setText(Translate.get("TRANS_DETAIL_INFORMATION_AVAILABLE_LATER"));
                return row;
            }
        };
    }

    /**
     * A tab of an earlier menu still finds the table now at its position with its title, as the
     * standings screen keeps the tab it shows while the menu size stays the same.
     */
    protected EventStandingModel getTable(EventEntity.DetailTabs tab, CustomTabhost.MenuTab menuTab) {
        if (menuTab != null) {
            // The tab comes from the current menu, so it maps straight to its table.
            if (tablesByTab.containsKey(menuTab)) {
                return tablesByTab.get(menuTab);
            }
            for (CustomTabhost.MenuTab t : tablesByTab.keySet()) {
                // Example: an old tab at position 1 titled "Group B" finds the current tab at
                // position 1 with the same title; if the titles differ, the type-based choice
                // below is used.
                if (t.getPosition() == menuTab.getPosition() && t.getTitle().equals(menuTab.getTitle())) {
                    return tablesByTab.get(t);
                }
            }
        }
        // Example: DRAW picks DRAW and STANDING picks TABLE; any other tab, or none, uses
        // defaultType, which may be null.
        RequestType type = tab == EventEntity.DetailTabs.DRAW ? RequestType.DRAW
                : tab == EventEntity.DetailTabs.STANDING ? RequestType.TABLE : defaultType;
        ArrayList<EventStandingModel> models = type == null ? null : tables.get(type);
        if (models != null && !models.isEmpty()) {
            return models.get(0);
        }
        // Last resort: the first table of the first loaded type, in menu order.
        for (RequestType t : TABLE_TYPES) {
            models = tables.get(t);
            if (models != null && !models.isEmpty()) {
                return models.get(0);
            }
        }
        return null;
    }

    protected RequestType getTableType(EventStandingModel standingModel) {
        for (RequestType type : tables.keySet()) {
            // Linear search with equals; returns null when the model is in no list, including when
            // it is null.
            if (tables.get(type).contains(standingModel)) {
                return type;
            }
        }
        return null;
    }
}
