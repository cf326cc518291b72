/*
 * Maps the numeric incident ids of the summary feed to named types, each flagged as able or not
 * able to start a summary row. Lookups scan all constants and fall back to UNKNOWN, so an
 * unexpected id never throws.
 */
package eu.ralravik.RalraVik_cz.data;

/**
 * Incident types of the vertical summary, by the id the summary feed sends in IE. Main-row types
 * start a summary row; sub-incident types only qualify the row they belong to (assistants,
 * substitute coming in, penalty outcome). MINOR_PENALTY and MAJOR_PENALTY are both.
 */
public enum EventIncidentType {
    /**
     * Id 0 and every unlisted id resolve here, and it cannot start a row.
     */
    UNKNOWN(0, false),
    GOAL(1, true),
    OWN_GOAL(2, true),
    PENALTY_KICK(3, true),
    YELLOW_CARD(4, true),
    RED_CARD(5, true),
    SUBSTITUTION_OUT(6, true),
    PENALTY_SHOT(7, true),
    MINOR_PENALTY(8, true),
    MAJOR_PENALTY(9, true),
    PERSONAL_FOUL(10, true),
    GAME_MISCONDUCT(11, true),
    BEHIND(12, true),
    ASSISTANCE(20, false),
    ASSISTANCE_SECOND(21, false),
    SUBSTITUTION_IN(22, false),
    PENALTY_SCORED(23, false),
    PENALTY_MISSED(24, false),
    NOT_ON_PITCH(25, false);

    private int id;
    private boolean summaryIncident;

    EventIncidentType(int id, boolean summaryIncident) {
        this.id = id;
        this.summaryIncident = summaryIncident;
    }

    public int getId() {
        return id;
    }

    /**
     * Never null: an unknown id gives UNKNOWN.
     */
    public static EventIncidentType getById(int id) {
        // A linear scan over all constants; the ids are unique, so the first match is the only
        // one.
        for (EventIncidentType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /**
     * True for the types that may start a summary row.
     */
    public static boolean validateSummaryIncident(int id) {
        // For example, 8 gives MINOR_PENALTY and true, 20 gives ASSISTANCE and false, and an
        // unlisted 99 gives UNKNOWN and false.
        return getById(id).summaryIncident;
    }
}
