/*
 * Keeps, for each changeable part, the time it last changed, and compares that time with
 * HIGHLIGHT_DURATION on each read, so a highlight ends by itself without a timer. Two plain flags
 * mark pending refills of the list row and of the detail header. Only the timestamp map is guarded
 * by synchronized methods.
 */
package eu.ralravik.RalraVik_cz;

import java.util.EnumMap;

/**
 * Change marks of one event: which parts changed lately (shown highlighted for a while) and
 * whether the list row or the detail header needs a refill.
 */
public class Highlighter {

	/**
	 * How long a changed part stays highlighted, in milliseconds.
	 */
	public static final long HIGHLIGHT_DURATION = 60000;

	public enum Type {
		PAR_DIFF, HOME_CURRENT_SCORE, AWAY_CURRENT_SCORE, PLAYER_HOLE, PLAYER_RANK
	}

	/**
	 * A part that was never highlighted has no entry and reads as not highlighted.
	 */
	private final EnumMap<Type, Long> highlightedAt = new EnumMap<Type, Long>(Type.class);
	private boolean updated;
	private boolean updatedDetail;

	/**
	 * Marks the part as changed now.
	 */
	public synchronized void highlight(Type type) {
		highlightedAt.put(type, System.currentTimeMillis());
	}

	public synchronized boolean isHighlighted(Type type) {
		Long at = highlightedAt.get(type);
		// Highlighted at time t, a part still reads true at t + 59999 and false from t + 60000.
		return at != null && System.currentTimeMillis() - at < HIGHLIGHT_DURATION;
	}

	public boolean isUpdated() {
		return updated;
	}

	public void setUpdated(boolean updated) {
		this.updated = updated;
	}

	public boolean isUpdatedDetail() {
		return updatedDetail;
	}

	public void setUpdatedDetail(boolean updatedDetail) {
		this.updatedDetail = updatedDetail;
	}
}
