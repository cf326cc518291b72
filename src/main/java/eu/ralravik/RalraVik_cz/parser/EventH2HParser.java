/*
 * Reads the head-to-head tab feed into EventH2HModel. While the feed is read, everything is built
 * in the model's parsed fields, and endFeed publishes them to menu, dataMenuList and dataList in
 * one step, so what is shown changes only after a whole feed is read. A match row is assembled
 * field by field in parsedRow, and endRow finishes it, marks the winner and appends it to the list
 * of the current tab. The winner waits in a static field until endRow, because it sets a flag on
 * both participants, which may come after it in the row.
 */
package eu.ralravik.RalraVik_cz.parser;

import eu.ralravik.RalraVik_cz.Common;
import eu.ralravik.RalraVik_cz.EventDetailTabFragment;
import eu.ralravik.RalraVik_cz.data.EventH2HModel;
import eu.ralravik.RalraVik_cz.data.EventModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Parses the head-to-head feed. A tab row (HA) opens a menu tab, a header row (HB) adds a title,
 * an apology row (HC) a "no matches" text, and every other row is one past match: start time HD,
 * event name HE and acronym HF, country id HG and name HI, participants HJ/HK, winner side HL
 * (1 home, 2 away), results HM (current) and HN (full time), the W/L mark HO (w, wo, l, lo, d) and
 * the surface name HP and code HQ. Rows before the first tab go to the menu-less list.
 * @see EventDetailParser
 */
public class EventH2HParser extends EventDetailParser.Parser {

    /**
     * Winner side of the row being read, reset to 0 after every row; being static, only one
     * head-to-head feed can be read at a time.
     */
    private static int parsedWinner;

    public static void startFeed(EventModel eventModel) {
        EventH2HModel model = eventModel.h2hModel;
        // Only the parsed fields are reset, so the published lists stay in place while a new feed
        // is read.
        model.parsedMenu = null;
        model.parsedMenuTab = null;
        model.parsedRow = null;
        model.parsedDataList = new ArrayList<>();
        model.parsedDataMenuList = new HashMap<>();
        parsedWinner = 0;
    }

    /**
     * The list of the tab being read, or the menu-less list before the first tab.
     */
    private static ArrayList<EventDetailTabFragment.TabListableInterface> getParsedList(EventH2HModel model) {
        if (model.parsedMenuTab == null) {
            return model.parsedDataList;
        }
        // A tab always has a list here, as the TAB case puts one in the map when it opens the tab.
        return model.parsedDataMenuList.get(model.parsedMenuTab);
    }

    public static void parse(String key, String data, EventModel eventModel) {
        ParsedKeys ident = ParsedKeys.getByIdent(key);
        if (ident == null) {
            return;
        }
        EventH2HModel model = eventModel.h2hModel;
        switch (ident) {
            case TAB:
                if (model.parsedMenu == null) {
                    // Only the first tab row creates the menu; a feed without tab rows leaves the
                    // menu null.
                    model.parsedMenu = model.new Menu();
                }
                model.parsedMenuTab = model.new MenuTab(data);
                model.parsedMenu.addTab(model.parsedMenuTab);
                model.parsedDataMenuList.put(model.parsedMenuTab, new ArrayList<EventDetailTabFragment.TabListableInterface>());
                break;
            case HEADER:
                EventH2HModel.Header header = model.new Header();
                header.title = data;
                // Header and apology entries go straight into the list; a match row still being
                // read is appended after them at endRow.
                getParsedList(model).add(header);
                break;
            case APOLOGY:
                EventH2HModel.Apology apology = model.new Apology();
                apology.title = data;
                getParsedList(model).add(apology);
                break;
            case START_TIME:
                getRowOrNew(model).startTime = Common.parseIntSafe(data);
                break;
            case EVENT_NAME:
                getRowOrNew(model).eventName = data;
                break;
            case EVENT_ACRONYM:
                getRowOrNew(model).eventAcronym = data;
                break;
            case COUNTRY_ID:
                getRowOrNew(model).countryId = Common.parseIntSafe(data);
                break;
            case COUNTRY_NAME:
                getRowOrNew(model).countryName = data;
                break;
            case HOME_PARTICIPANT:
                getRowOrNew(model).homeParticipant = model.new Participant(data, false);
                break;
            case AWAY_PARTICIPANT:
                getRowOrNew(model).awayParticipant = model.new Participant(data, false);
                break;
            case WINNER:
                // Called only to open a row, so a row holding nothing but a winner is still added
                // by endRow.
                getRowOrNew(model);
                // "1" marks the home side as winner at endRow; a value that equals neither side's
                // ident marks no one.
                parsedWinner = Common.parseIntSafe(data);
                break;
            case CURRENT_RESULT:
                getRowOrNew(model).currentResult = data;
                break;
            case FT_RESULT:
                getRowOrNew(model).ftResult = data;
                break;
            case WL_ICON_TYPE:
                getRowOrNew(model).wlIconType = data;
                break;
            case SURFACE_NAME:
                getRowOrNew(model).surfaceName = data;
                break;
            case SURFACE_CODE:
                getRowOrNew(model).surfaceCode = data;
                break;
        }
    }

    private static EventH2HModel.Row getRowOrNew(EventH2HModel model) {
        if (model.parsedRow == null) {
            // Row fields may come in any order; whichever comes first creates the row.
            model.parsedRow = model.new Row();
        }
        return model.parsedRow;
    }

    /**
     * A row always gets both participants (an empty name when the feed sent none); the winner
     * flag is set once the row is complete.
     */
    public static void endRow(EventModel eventModel) {
        EventH2HModel model = eventModel.h2hModel;
        EventH2HModel.Row row = model.parsedRow;
        if (row != null) {
            if (row.homeParticipant == null) {
                row.homeParticipant = model.new Participant("", false);
            }
            if (row.awayParticipant == null) {
                row.awayParticipant = model.new Participant("", false);
            }
            // With parsedWinner 1 only the home side is marked; with 0 neither is.
            row.homeParticipant.winner = parsedWinner == Common.ParticipantTypes.HOME.getIdent();
            row.awayParticipant.winner = parsedWinner == Common.ParticipantTypes.AWAY.getIdent();
            getParsedList(model).add(row);
            model.parsedRow = null;
        }
        // Reset even when there is no row, so a stray winner value never reaches the next row.
        parsedWinner = 0;
    }

    /**
     * The last row before a header or the end of a list loses its divider.
     */
    public static void endFeed(EventModel eventModel) {
        EventH2HModel model = eventModel.h2hModel;
        // The menu-less list and each tab's list count as separate groups.
        setLastInGroup(model.parsedDataList);
        for (ArrayList<EventDetailTabFragment.TabListableInterface> list : model.parsedDataMenuList.values()) {
            setLastInGroup(list);
        }
        // Published only after the dividers are set.
        model.menu = model.parsedMenu;
        model.dataMenuList = model.parsedDataMenuList;
        model.dataList = model.parsedDataList;
    }

    private static void setLastInGroup(ArrayList<EventDetailTabFragment.TabListableInterface> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof EventH2HModel.Row) {
                ((EventH2HModel.Row) list.get(i)).lastInGroup = i == list.size() - 1 || !(list.get(i + 1) instanceof EventH2HModel.Row);
            }
        }
    }

    /**
     * Codes of the head-to-head feed; parse ignores any other code.
     */
    private enum ParsedKeys {
        TAB("HA"),
        HEADER("HB"),
        APOLOGY("HC"),
        START_TIME("HD"),
        EVENT_NAME("HE"),
        EVENT_ACRONYM("HF"),
        COUNTRY_ID("HG"),
        COUNTRY_NAME("HI"),
        HOME_PARTICIPANT("HJ"),
        AWAY_PARTICIPANT("HK"),
        WINNER("HL"),
        CURRENT_RESULT("HM"),
        FT_RESULT("HN"),
        WL_ICON_TYPE("HO"),
        SURFACE_NAME("HP"),
        SURFACE_CODE("HQ");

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
