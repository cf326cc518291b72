/*
 * Immutable description of a bookmaker: its id, its display label and the bet type that says
 * whether its odds are three-way or two-way.
 */
package eu.ralravik.RalraVik_cz.data;

/**
 * A bookmaker whose odds are shown. Bet type 1 is the three-way 1X2 market; any other type is
 * two-way, without the draw.
 */
public class Bookmaker {

    public static final int BET_TYPE_1X2 = 1;
    public static final int BET_TYPE_12 = 2;

    private final int bookmakerId;
    private final String label;
    private final int betType;

    public Bookmaker(int bookmakerId, String label, int betType) {
        this.bookmakerId = bookmakerId;
        this.label = label;
        this.betType = betType;
    }

    public int getBookmakerId() {
        return bookmakerId;
    }

    public String getLabel() {
        return label;
    }

    public int getBetType() {
        return betType;
    }
}
