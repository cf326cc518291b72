/*
 * Holds one league's fields and its events. Counts and top-league status are worked out from the
 * events list on every call instead of being stored. The sport comes from the first event, and
 * isTopLeague asks MyLeagues about the templateId under that sport.
 */
package eu.ralravik.RalraVik_cz.data;

import eu.ralravik.RalraVik_cz.App;
import eu.ralravik.RalraVik_cz.MyLeagues;

import java.util.ArrayList;

/**
 * League (tournament stage) data, filled from the event-list feed and, for the standings list,
 * from the league-table feed (id, name and templateId only).
 */
public class LeagueModel {

    public String id;
    /**
     * League name from the league-table feed.
     */
    public String name;
    /**
     * My Leagues key of the league.
     */
    public String templateId;
    public String leagueName;
    public String shortName;
    public int countryId;
    public String countryName;
    public String countryNameShort;
    public String tournamentId;
    public String tournamentStageId;
    /**
     * False only for non-duel golf leagues (one participant per row).
     */
    public boolean duel = true;
    public boolean golfStableford;
    /**
     * 0 none, 1 table, 2 draw.
     */
    public int standingInfo;
    public boolean liveTable;

    /**
     * Kept in insertion order; mergeLeague appends only the events that are not already contained.
     */
    public ArrayList<EventEntity> events = new ArrayList<EventEntity>();

    /**
     * The league's sport is that of its events; a league without events (standings) belongs to
     * the current sport.
     */
    public int getSportId() {
        if (!events.isEmpty()) {
            // Only the first event is read; the other events are assumed to share its sport.
            return events.get(0).getSportId();
        }
        return App.getInstance().getSportId();
    }

    public boolean isTopLeague() {
        return MyLeagues.isTopLeague(getSportId(), templateId);
    }

    public int getEventsCount() {
        return events.size();
    }

    public int getLiveEventsCount() {
        // Recounted on every call by scanning all events.
        int count = 0;
        for (EventEntity event : events) {
            if (event.isLive()) {
                count++;
            }
        }
        return count;
    }
}
