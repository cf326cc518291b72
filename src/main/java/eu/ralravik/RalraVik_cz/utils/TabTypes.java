/*
 * Ties each main tab of the list screen to its TabHost tab id and its index, with lookups in both
 * directions.
 */
package eu.ralravik.RalraVik_cz.utils;

/**
 * Main tabs of the list wrapper. The tab string is the TabHost tab id; the position is the tab's
 * index in the TabHost.
 */
public enum TabTypes {
    /**
     * Positions must stay in the TabHost's tab order; getTypeByPosition relies on them being
     * unique.
     */
    MATCHES("tab_matches", 0),
    LIVE_MATCHES("tab_live_matches", 1),
    MYGAMES("tab_mygames", 2),
    TABLES("tab_tables", 3);

    private String tabString;
    private int tabPosition;

    TabTypes(String tabString, int tabPosition) {
        this.tabString = tabString;
        this.tabPosition = tabPosition;
    }

    public String getTabString() {
        return tabString;
    }

    public int getTabPosition() {
        return tabPosition;
    }

    /**
     * Returns null for an unknown position.
     */
    public static TabTypes getTypeByPosition(int position) {
        // Linear search; a position with no tab gives null, so callers must handle that.
        for (TabTypes type : values()) {
            if (type.tabPosition == position) {
                return type;
            }
        }
        return null;
    }

    /**
     * Returns null for an unknown or null tab id.
     */
    public static TabTypes getTypeByTabName(String tabString) {
        for (TabTypes type : values()) {
            // Comparing from the stored id means a null argument matches nothing instead of
            // throwing.
            if (type.tabString.equals(tabString)) {
                return type;
            }
        }
        return null;
    }
}
