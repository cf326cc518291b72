/*
 * Holds one sport's menu data. getMenuName prefers the name parsed from the feed and falls back to
 * the translated Sports name only when none was parsed.
 */
package eu.ralravik.RalraVik_cz.data;

/**
 * One sport of the sport menu, as the sport-list feed describes it.
 */
public class SportModel {

    public int id;
    /**
     * Name from the feed; null falls back to the Sports constant's name.
     */
    public String menuName;
    public int liveEventsCount;
    public int todayEventsCount;
    /**
     * Header of the menu section the sport belongs to; "" for the first section.
     */
    public String listSection = "";

    public String getMenuName() {
        if (menuName == null) {
            SportListEntity.Sports sport = SportListEntity.Sports.getById(id);
            if (sport != null) {
                return sport.getMenuName();
            }
        }
        // Null when no name was parsed and the id has no Sports constant.
        return menuName;
    }

    public int getLiveEventsCount() {
        return liveEventsCount;
    }

    public int getTodayEventsCount() {
        return todayEventsCount;
    }
}
