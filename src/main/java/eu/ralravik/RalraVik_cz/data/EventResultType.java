/*
 * Lists the result slots an event stores per side, and formats a score for the summary, adding the
 * points total to aussie rules "goals.behinds" scores.
 */
package eu.ralravik.RalraVik_cz.data;

/**
 * Kinds of result an event keeps per participant (EventModel.getHomeResult/getAwayResult).
 * PART_1 to PART_5 are periods, sets or quarters; for golf they are rounds 1-4 and the total.
 */
public enum EventResultType {
    /**
     * The declaration order is the iteration order of the EnumMaps in EventModel, so inserting a
     * constant changes the order in which results are walked.
     */
    CURRENT,
    PART_1,
    PART_2,
    PART_3,
    PART_4,
    PART_5,
    /**
     * Points in the current game (tennis).
     */
    GAME,
    /**
     * Games in the current set.
     */
    GAMES_IN_LAST_SET;

    /**
     * Score text for a summary stage row. Null (a side without a result) gives "". Aussie rules
     * scores sent as "goals.behinds" get their total appended: "10.8" gives "10.8 (68)". Any
     * other value comes back unchanged.
     */
    public static String formatScore(String score, SportListEntity.Sports sport) {
        if (score == null) {
            return "";
        }
        // The pattern needs digits on both sides of a single dot, so "10", "10." and "1.2.3" come
        // back unchanged.
        if (sport == SportListEntity.Sports.AUSSIE_RULES && score.matches("\\d+\\.\\d+")) {
            String[] parts = score.split("\\.");
            // A goal counts six and a behind one: "3.4" gives 3*6+4 = 22.
            int total = Integer.parseInt(parts[0]) * 6 + Integer.parseInt(parts[1]);
            return score + " (" + total + ")";
        }
        return score;
    }
}
