/*
 * Keeps the sports in a LinkedHashMap keyed by id so that feed order survives, and every method
 * that touches the map is synchronized on this object. The parser creates or reuses entries
 * through getSportOrNew. The menu reads getSortedSports, which groups sports by list section, and
 * settings read getSortedSportsForSettingsMenu. The nested Sports enum links each known sport id
 * to fixed settings: translation keys, detail layout, main bookmaker and background colour.
 */
package eu.ralravik.RalraVik_cz.data;

import eu.ralravik.RalraVik_cz.Common;
import eu.ralravik.RalraVik_cz.R;
import eu.ralravik.RalraVik_cz.Translate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

/**
 * The sports of the sport menu, in feed order, filled by the sport-list parser through
 * getSportOrNew.
 */
public class SportListEntity {

    public static final String DETAIL_TYPE_VERTICAL = "DETAIL_TYPE_VERTICAL";
    public static final String DETAIL_TYPE_HORIZONTAL = "DETAIL_TYPE_HORIZONTAL";

    private final LinkedHashMap<Integer, SportEntity> sports = new LinkedHashMap<Integer, SportEntity>();

    /**
     * The map itself is returned, so a caller iterating it outside this method holds no lock.
     */
    public synchronized LinkedHashMap<Integer, SportEntity> getSports() {
        return sports;
    }

    public synchronized SportEntity getSportOrNew(int sportId) {
        SportEntity sport = sports.get(sportId);
        // A repeated id returns the stored entity, so several feed rows for one sport all update a
        // single entry.
        if (sport == null) {
            sport = new SportEntity(sportId);
            sports.put(sportId, sport);
        }
        return sport;
    }

    /**
     * Never null: a sport not (yet) in the list gives a new entity that is not added to it, named
     * after the Sports constant.
     */
    public synchronized SportEntity getSport(int sportId) {
        SportEntity sport = sports.get(sportId);
        if (sport == null) {
            // Not put in the map, so each call for a missing id gives a different object, and
            // changes to it never reach the list.
            sport = new SportEntity(sportId);
        }
        return sport;
    }

    /**
     * Menu order: feed order, with the sports of one list section kept together in the order the
     * sections first appear.
     */
    public synchronized ArrayList<SportEntity> getSortedSports() {
        // Example: feed order A(""), B("X"), C(""), D("Y") builds "" to [A, C], "X" to [B] and "Y"
        // to [D], and the result is A, C, B, D.
        LinkedHashMap<String, ArrayList<SportEntity>> sections = new LinkedHashMap<String, ArrayList<SportEntity>>();
        for (SportEntity sport : sports.values()) {
            // A null listSection is allowed as a LinkedHashMap key, so such sports form their own
            // group.
            ArrayList<SportEntity> section = sections.get(sport.getListSection());
            if (section == null) {
                section = new ArrayList<SportEntity>();
                sections.put(sport.getListSection(), section);
            }
            section.add(sport);
        }
        ArrayList<SportEntity> sorted = new ArrayList<SportEntity>();
        for (ArrayList<SportEntity> section : sections.values()) {
            sorted.addAll(section);
        }
        return sorted;
    }

    /**
     * The sports the app knows (a Sports constant exists), sorted by menu name.
     */
    public synchronized ArrayList<SportEntity> getSortedSportsForSettingsMenu() {
        ArrayList<SportEntity> sorted = new ArrayList<SportEntity>();
        for (SportEntity sport : sports.values()) {
            // Sports whose id has no Sports constant are left out of the settings list.
            if (Sports.getById(sport.getId()) != null) {
                sorted.add(sport);
            }
        }
        Collections.sort(sorted, new Comparator<SportEntity>() {
            @Override
            public int compare(SportEntity sport1, SportEntity sport2) {
                // Menu names are compared with the collator from Common rather than
                // String.compareTo.
                return Common.getCollator().compare(sport1.getMenuName(), sport2.getMenuName());
            }
        });
        return sorted;
    }

    /**
     * Per-sport constants. Texts are read through Translate when asked for, never while the enum
     * initialises (EventEntity.DetailTabs and EventStage read Sports in their own initialisers).
     */
    public enum Sports {
        /**
         * Arguments: id, translation name key, empty-list text group, vertical detail flag, bet
         * type of the main bookmaker, ARGB background colour.
         */
        SOCCER(1, "SOCCER", "MATCH", true, Bookmaker.BET_TYPE_1X2, 0xFF2E7D32),
        TENNIS(2, "TENNIS", "MATCH", false, Bookmaker.BET_TYPE_12, 0xFF827717),
        BASKETBALL(3, "BASKETBALL", "MATCH", false, Bookmaker.BET_TYPE_12, 0xFFE65100),
        HOCKEY(4, "HOCKEY", "MATCH", true, Bookmaker.BET_TYPE_1X2, 0xFF1565C0),
        AMERICAN_FOOTBALL(5, "AMERICAN_FOOTBALL", "MATCH", true, Bookmaker.BET_TYPE_12, 0xFF6D4C41),
        HANDBALL(6, "HANDBALL", "MATCH", false, Bookmaker.BET_TYPE_1X2, 0xFF00838F),
        VOLLEYBALL(7, "VOLLEYBALL", "MATCH", false, Bookmaker.BET_TYPE_12, 0xFFFF6F00),
        RUGBY_UNION(8, "RUGBY_UNION", "MATCH", true, Bookmaker.BET_TYPE_1X2, 0xFF4E342E),
        FLOORBALL(9, "FLOORBALL", "MATCH", true, Bookmaker.BET_TYPE_1X2, 0xFF5E35B1),
        BANDY(10, "BANDY", "MATCH", true, Bookmaker.BET_TYPE_1X2, 0xFF0277BD),
        FUTSAL(11, "FUTSAL", "MATCH", true, Bookmaker.BET_TYPE_1X2, 0xFF558B2F),
        CRICKET(12, "CRICKET", "MATCH", false, Bookmaker.BET_TYPE_1X2, 0xFF33691E),
        GOLF(13, "GOLF", "TOURNAMENT", false, Bookmaker.BET_TYPE_12, 0xFF1B5E20),
        DARTS(14, "DARTS", "MATCH", false, Bookmaker.BET_TYPE_12, 0xFFAD1457),
        AUSSIE_RULES(15, "AUSSIE_RULES", "MATCH", true, Bookmaker.BET_TYPE_12, 0xFFBF360C),
        RUGBY_LEAGUE(16, "RUGBY_LEAGUE", "MATCH", true, Bookmaker.BET_TYPE_1X2, 0xFF795548),
        BOXING(17, "BOXING", "FIGHT", false, Bookmaker.BET_TYPE_1X2, 0xFFC62828),
        MMA(18, "MMA", "FIGHT", false, Bookmaker.BET_TYPE_12, 0xFF424242),
        BEACH_VOLLEYBALL(19, "BEACH_VOLLEYBALL", "MATCH", false, Bookmaker.BET_TYPE_12, 0xFFD84315),
        BADMINTON(20, "BADMINTON", "MATCH", false, Bookmaker.BET_TYPE_12, 0xFF00897B),
        TABLE_TENNIS(21, "TABLE_TENNIS", "MATCH", false, Bookmaker.BET_TYPE_12, 0xFF1976D2),
        WATER_POLO(22, "WATER_POLO", "MATCH", true, Bookmaker.BET_TYPE_1X2, 0xFF01579B),
        FIELD_HOCKEY(23, "FIELD_HOCKEY", "MATCH", true, Bookmaker.BET_TYPE_1X2, 0xFF388E3C),
        BEACH_SOCCER(24, "BEACH_SOCCER", "MATCH", true, Bookmaker.BET_TYPE_12, 0xFFEF6C00),
        PESAPALLO(25, "PESAPALLO", "MATCH", false, Bookmaker.BET_TYPE_12, 0xFF3949AB),
        NETBALL(26, "NETBALL", "MATCH", false, Bookmaker.BET_TYPE_12, 0xFF8E24AA);

        /**
         * Every sport's main bookmaker has this id and label; only the bet type differs from sport
         * to sport.
         */
        private static final int MAIN_BOOKMAKER_ID = 1;
        private static final String MAIN_BOOKMAKER_LABEL = "bookmaker_1";

        private final int id;
        private final String nameKey;
        private final String transGroup;
        private final boolean vertical;
        private final Bookmaker mainBookmaker;
        private final int backgroundColor;

        Sports(int id, String nameKey, String transGroup, boolean vertical, int betType, int backgroundColor) {
            this.id = id;
            this.nameKey = nameKey;
            this.transGroup = transGroup;
            this.vertical = vertical;
            // One Bookmaker per constant is created when the enum initialises, and every
            // getMainBookmaker call returns that same object.
            this.mainBookmaker = new Bookmaker(MAIN_BOOKMAKER_ID, MAIN_BOOKMAKER_LABEL, betType);
            this.backgroundColor = backgroundColor;
        }

        public int getId() {
            return id;
        }

        public String getMenuName() {
            // Example: SOCCER reads "TRANS_SPORT_SOCCER".
            return Translate.get("TRANS_SPORT_" + nameKey);
        }

        /**
         * Texts for an empty list: 1 no events today, 2 none on the chosen day, 3 none in the
         * earlier days (one %s: the calendar range), 4 the last event ("[time]"), 5 none in the
         * later days (one %s), 6 the next event ("[time]"), 7 empty My Games, 8 nothing live.
         */
        public String getTrans(int n) {
            // Example: GOLF with n = 3 reads "TRANS_NO_TOURNAMENT_3"; sports in the same group,
            // such as BOXING and MMA, share their texts.
            return Translate.get("TRANS_NO_" + transGroup + "_" + n);
        }

        public int getBackgroundImageResource() {
            // Every sport returns the same drawable.
            return R.drawable.sport_section_background;
        }

        /**
         * ARGB colour value, not a resource id.
         */
        public int getBackgroundColor() {
            return backgroundColor;
        }

        /**
         * DETAIL_TYPE_VERTICAL for the sports whose summary is an incident list, otherwise
         * DETAIL_TYPE_HORIZONTAL.
         */
        public String getDetailType() {
            return vertical ? DETAIL_TYPE_VERTICAL : DETAIL_TYPE_HORIZONTAL;
        }

        public Bookmaker getMainBookmaker() {
            return mainBookmaker;
        }

        /**
         * Golf rows are ordered by the participants' standing, which changes with every update.
         */
        public boolean canChangeOrderOfEvents() {
            // True only for GOLF.
            return this == GOLF;
        }

        /**
         * The horizontal summary of these sports is built from list-feed fields (golf has its own
         * round feed).
         */
        public boolean isEventSummaryUpdatedFromEventList() {
            // Example: TENNIS gives true, SOCCER gives false because it is vertical, and GOLF
            // gives false by the explicit check.
            return !vertical && this != GOLF;
        }

        /**
         * Returns null for an unknown id.
         */
        public static Sports getById(int id) {
            // Linear scan over values(), which copies the constants array on each call.
            for (Sports sport : values()) {
                if (sport.id == id) {
                    return sport;
                }
            }
            return null;
        }
    }
}
