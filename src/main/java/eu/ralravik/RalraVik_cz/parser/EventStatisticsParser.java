package eu.ralravik.RalraVik_cz.parser;

import eu.ralravik.RalraVik_cz.EventDetailTabFragment;
import eu.ralravik.RalraVik_cz.data.EventModel;
import eu.ralravik.RalraVik_cz.data.EventStatisticsModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Parses the statistics feed. A tab row (SA) opens a menu tab, a header row (SB) adds a group
 * title, and every other row is one statistic: name (SC), home value (SD), away value (SE).
 * Rows before the first tab belong to the null key.
 * @see EventDetailParser
 */
public class EventStatisticsParser extends EventDetailParser.Parser {

    public static void startFeed(EventModel eventModel) {
        EventStatisticsModel model = eventModel.statisticsModel;
        model.parsedMenu = null;
        model.parsedMenuTab = null;
        model.parsedRow = null;
        model.parsedDataList = new HashMap<>();
        model.parsedList = new ArrayList<>();
        model.parsedDataList.put(null, model.parsedList);
    }

    public static void parse(String key, String data, EventModel eventModel) {
        ParsedKeys ident = ParsedKeys.getByIdent(key);
        if (ident == null) {
            return;
        }
        EventStatisticsModel model = eventModel.statisticsModel;
        switch (ident) {
            case TAB:
                if (model.parsedMenu == null) {
                    model.parsedMenu = model.new Menu();
                }
                model.parsedMenuTab = model.new MenuTab(data);
                model.parsedMenu.addTab(model.parsedMenuTab);
                model.parsedList = new ArrayList<>();
                model.parsedDataList.put(model.parsedMenuTab, model.parsedList);
                break;
            case HEADER:
                EventStatisticsModel.Header header = model.new Header();
                header.title = data;
                model.parsedList.add(header);
                break;
            case NAME:
                getRowOrNew(model).name = data;
                break;
            case HOME_VALUE:
                getRowOrNew(model).homeValue = data;
                break;
            case AWAY_VALUE:
                getRowOrNew(model).awayValue = data;
                break;
        }
    }

    private static EventStatisticsModel.Row getRowOrNew(EventStatisticsModel model) {
        if (model.parsedRow == null) {
            model.parsedRow = model.new Row();
        }
        return model.parsedRow;
    }

    public static void endRow(EventModel eventModel) {
        EventStatisticsModel model = eventModel.statisticsModel;
        if (model.parsedRow != null) {
            model.parsedList.add(model.parsedRow);
            model.parsedRow = null;
        }
    }

    /**
     * The last row before a header or the end of a tab loses its divider. The null key is dropped
     * when there are tabs and nothing came before them.
     */
    public static void endFeed(EventModel eventModel) {
        EventStatisticsModel model = eventModel.statisticsModel;
        for (ArrayList<EventDetailTabFragment.TabListableInterface> list : model.parsedDataList.values()) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) instanceof EventStatisticsModel.Row) {
                    ((EventStatisticsModel.Row) list.get(i)).lastInGroup = i == list.size() - 1 || !(list.get(i + 1) instanceof EventStatisticsModel.Row);
                }
            }
        }
        if (model.parsedMenu != null && model.parsedDataList.get(null).isEmpty()) {
            model.parsedDataList.remove(null);
        }
        model.menu = model.parsedMenu;
        model.dataList = model.parsedDataList;
    }

    private enum ParsedKeys {
        TAB("SA"),
        HEADER("SB"),
        NAME("SC"),
        HOME_VALUE("SD"),
        AWAY_VALUE("SE");

        private String ident;

        private ParsedKeys(String ident) {
            this.ident = ident;
        }

        public static ParsedKeys getByIdent(String ident) {
            for (ParsedKeys key : values()) {
                if (key.ident.equals(ident)) return key;
            }
            return null;
        }
    }
}
