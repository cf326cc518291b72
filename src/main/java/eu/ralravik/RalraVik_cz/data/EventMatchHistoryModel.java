/*
 * Holds the point-by-point history of one event for its detail tab, staged and published through
 * the inherited feed methods. Header rows title a section, and each Row carries the scores, server
 * and point markers of one game. Neither Header nor Row is a GroupRow, so endFeed sets no divider
 * flags here.
 */
package eu.ralravik.RalraVik_cz.data;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import eu.ralravik.RalraVik_cz.EventDetailTabFragment;
import eu.ralravik.RalraVik_cz.FakeAdapter;
import eu.ralravik.RalraVik_cz.view.CustomTabhost;
import eu.ralravik.RalraVik_cz.view.EventMatchHistoryViewFiller;

/**
 * Match history (point by point) tab model of event detail: one menu tab per set, each with a
 * row per game. Without a menu the rows sit under the null key.
 */
public class EventMatchHistoryModel extends EventTabListModel<EventMatchHistoryModel.Row> {

    public EventMatchHistoryModel(EventModel eventModel) {
        super(eventModel);
    }

    public class Header extends EventDetailTabFragment.TabListable {

        public String title;

        @Override
        public View fillView(LayoutInflater inflater, View v, ViewGroup parent, int position,
                             EventDetailTabFragment.FakeListItemController fakeListItemController, FakeAdapter adapter, CustomTabhost.TabsHelper tabsHelper, ListView listView) {
            // Headers also get their position and the fake list item controller, which plain rows
            // are not given.
            return EventMatchHistoryViewFiller.fillHeaderView(inflater, v, parent, this, position, fakeListItemController);
        }
    }

    /**
     * One game. serving and lastScored are 1 home, 2 away; tiebreakBall is "typeId,ownerId";
     * fifteensContent may hold the |B1| |B2| |B3| point markers.
     */
    public class Row extends EventDetailTabFragment.TabListable {
        /**
         * Scores are kept as text as the feed sends them; nothing here parses them into numbers.
         */
        public String homeScore;
        public String awayScore;
        public String homeScoreTi;
        public String awayScoreTi;
        public int serving;
        public boolean lostServe;
        public int lastScored;
        public String homeAhead;
        public String awayAhead;
        public String tiebreakBall;
        public String fifteensContent;

        @Override
        public View fillView(LayoutInflater inflater, View v, ViewGroup parent, int position,
                             EventDetailTabFragment.FakeListItemController fakeListItemController, FakeAdapter adapter, CustomTabhost.TabsHelper tabsHelper, ListView listView) {
            return EventMatchHistoryViewFiller.fillRowView(inflater, v, parent, this);
        }

        /**
         * The enclosing model's event, so code that holds only a row can reach the event it
         * belongs to.
         */
        public EventModel getEventModel() {
            return eventModel;
        }
    }
}
