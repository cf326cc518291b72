/*
 * Holds one event's cricket scorecard as header and player rows per innings tab, staged and
 * published through the inherited feed methods. A Header carries column texts with their widths
 * and alignments, and each Row repeats the same column layout for one player. Rows are GroupRows,
 * so endFeed marks the last player before each header or tab end.
 */
package eu.ralravik.RalraVik_cz.data;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import eu.ralravik.RalraVik_cz.EventDetailTabFragment;
import eu.ralravik.RalraVik_cz.FakeAdapter;
import eu.ralravik.RalraVik_cz.view.CustomTabhost;
import eu.ralravik.RalraVik_cz.view.EventPlayerStatisticsViewFiller;

/**
 * Player statistics (cricket scorecard) tab model of event detail: one menu tab per innings, each
 * with column headers and player rows. Without a menu the rows sit under the null key.
 */
public class EventPlayerStatisticsModel extends EventTabListModel<EventPlayerStatisticsModel.Row> {

    public EventPlayerStatisticsModel(EventModel eventModel) {
        super(eventModel);
    }

    /**
     * The header being parsed, kept apart from parsedRow because parsedRow is typed to Row; endRow
     * only handles parsedRow, never this header.
     */
    public Header parsedHeader;

    /**
     * Column texts with their widths in dp (-1 keeps the layout width) and alignments (1 left,
     * 2 right, anything else centred).
     */
    public class Header extends EventDetailTabFragment.TabListable {
        /**
         * Empty arrays rather than null, so a header with no columns has zero-length arrays.
         */
        public String[] values = new String[0];
        public int[] sizes = new int[0];
        public int[] aligments = new int[0];

        @Override
        public View fillView(LayoutInflater inflater, View v, ViewGroup parent, int position,
                             EventDetailTabFragment.FakeListItemController fakeListItemController, FakeAdapter adapter, CustomTabhost.TabsHelper tabsHelper, ListView listView) {
            return EventPlayerStatisticsViewFiller.fillHeaderView(inflater, v, parent, this, position, fakeListItemController);
        }
    }

    /**
     * Same columns as Header, plus the divider flag and an optional icon ("incident_icon_" + icon).
     */
    public class Row extends GroupRow {
        /**
         * Parallel arrays, one entry per column, starting empty.
         */
        public String[] values = new String[0];
        public int[] sizes = new int[0];
        public int[] aligments = new int[0];
        /**
         * Null when the row has no icon.
         */
        public String icon;

        @Override
        public View fillView(LayoutInflater inflater, View v, ViewGroup parent, int position,
                             EventDetailTabFragment.FakeListItemController fakeListItemController, FakeAdapter adapter, CustomTabhost.TabsHelper tabsHelper, ListView listView) {
            return EventPlayerStatisticsViewFiller.fillRowView(inflater, v, parent, this);
        }
    }
}
