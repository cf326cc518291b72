/*
 * Holds the head-to-head tab of an event detail. It keeps the rows and menu that
 * EventEntity.getDataForTab and getMenuForTab read (dataList, dataMenuList and menu), plus a
 * parallel set of fields prefixed "parsed" of the same types. The row types are inner classes that
 * each draw themselves through EventH2HViewFiller. Because they are inner classes they can reach
 * the owning model, as Row does for the sport id. H2HMatchStates maps short state codes to
 * translated win, loss and draw labels.
 */
package eu.ralravik.RalraVik_cz.data;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import eu.ralravik.RalraVik_cz.EventDetailTabFragment;
import eu.ralravik.RalraVik_cz.FakeAdapter;
import eu.ralravik.RalraVik_cz.Translate;
import eu.ralravik.RalraVik_cz.view.CustomTabhost;
import eu.ralravik.RalraVik_cz.view.EventH2HViewFiller;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Head-to-head tab model of event detail
 */
public class EventH2HModel {

    /**
     * Back-reference to the owning event model; Row.getSportId reads it, so it must be set before
     * rows are drawn.
     */
    public EventModel eventModel;

    public EventH2HModel(EventModel eventModel) {
        this.eventModel = eventModel;
    }

    /**
     * Rows shown when no menu tab is selected.
     */
    public ArrayList<EventDetailTabFragment.TabListableInterface> dataList;
    /**
     * Rows keyed by menu tab; a menu tab with no entry gives null in getDataForTab.
     */
    public HashMap<CustomTabhost.MenuTab, ArrayList<EventDetailTabFragment.TabListableInterface>> dataMenuList;
    public Menu menu;
    public Row parsedRow;
    public ArrayList<EventDetailTabFragment.TabListableInterface> parsedDataList;
    public HashMap<CustomTabhost.MenuTab, ArrayList<EventDetailTabFragment.TabListableInterface>> parsedDataMenuList;
    public Menu parsedMenu;
    public MenuTab parsedMenuTab;

    /**
     * One side of a past match: its name and whether it won.
     */
    public class Participant {
        public String participantName;
        public boolean winner;

        public Participant(String name, boolean winner) {
            this.participantName = name;
            this.winner = winner;
        }
    }

    public class Apology extends EventDetailTabFragment.TabListable {

        public String title;

        @Override
        public View fillView(LayoutInflater inflater, View v, ViewGroup parent, int position,
                             EventDetailTabFragment.FakeListItemController fakeListItemController, FakeAdapter adapter, CustomTabhost.TabsHelper tabsHelper, ListView listView) {

            return EventH2HViewFiller.fillApologyRow(inflater, v, parent, this);
        }

    }

    /**
     * Unlike the other rows, the header passes its list position and the fake-item controller to
     * the view filler.
     */
    public class Header extends EventDetailTabFragment.TabListable {

        public String title;

        @Override
        public View fillView(LayoutInflater inflater, View v, ViewGroup parent, int position,
                             EventDetailTabFragment.FakeListItemController fakeListItemController, FakeAdapter adapter, CustomTabhost.TabsHelper tabsHelper, ListView listView) {

            return EventH2HViewFiller.fillHeaderView(inflater, v, parent, this, position, fakeListItemController);
        }
    }

    /**
     * One past match between the participants, with its results, start time, country and surface.
     */
    public class Row extends EventDetailTabFragment.TabListable {
        public boolean lastInGroup;
        public String wlIconType;
        public String eventName;
        public String eventAcronym;
        public String countryName;
        public String currentResult;
        public String ftResult;
        public int startTime;
        public int countryId;
        public String surfaceName;
        public String surfaceCode;
        public Participant homeParticipant;
        public Participant awayParticipant;

        @Override
        public View fillView(LayoutInflater inflater, View v, ViewGroup parent, int position,
                             EventDetailTabFragment.FakeListItemController fakeListItemController, FakeAdapter adapter, CustomTabhost.TabsHelper tabsHelper, ListView listView) {

            return EventH2HViewFiller.fillRowView(inflater, v, parent, this);
        }

        /**
         * Reads the sport id from the owning event model rather than storing its own copy.
         */
        public int getSportId() {
            return eventModel.sportId;
        }
    }

    /**
     * Subclass that only adds a constructor, giving this tab its own menu-tab type.
     */
    public class MenuTab extends CustomTabhost.MenuTab {
        /**
         * @param title Tab title
         */
        public MenuTab(String title) {
            super(title);
        }
    }

    /**
     * Empty subclass that gives this tab its own menu type.
     */
    public class Menu extends CustomTabhost.Menu {

    }



    /**
     * Match states in history
     */
    public enum H2HMatchStates {
        /**
         * WIN and WIN_OVERTIME share one label, as do LOST and LOST_OVERTIME, so the overtime
         * variants differ only by ident.
         */
        WIN("w", Translate.get("TRANS_WIN_SHORT")),
        WIN_OVERTIME("wo", Translate.get("TRANS_WIN_SHORT")),
        LOST("l", Translate.get("TRANS_LOST_SHORT")),
        LOST_OVERTIME("lo", Translate.get("TRANS_LOST_SHORT")),
        DRAW("d", Translate.get("TRANS_DRAW_SHORT"));

        protected String ident;
        protected String label;

        H2HMatchStates(String ident, String label) {
            this.ident = ident;
            this.label = label;
        }

        /**
         * Returns null for an unknown code; for example "lo" maps to LOST_OVERTIME.
         */
        public static H2HMatchStates getByIdent(String ident) {
            H2HMatchStates state = null;
            for (H2HMatchStates type : values()) {
                if (type.ident.equals(ident)) {
                    state = type;
                    break;
                }
            }
            return state;
        }

        public String getLabel() {
            return label;
        }
    }
}
