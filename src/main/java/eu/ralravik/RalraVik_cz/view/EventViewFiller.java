/*
 * Binds an event's duel views and runs a shared one-second clock for live halves.
 * fillEventViewHolder first captures the layout's colours into the holder, then writes names, the
 * current score and the final-score box, and hands over to fillStage and fillService. fillStage
 * stores the stage text, with its TIME_MARK, in the holder. When hasRunningClock says the minute
 * runs, it adds the holder to the static clockHolders set and calls postClock. clockTick then
 * redraws every attached holder's stage from stageText and reposts itself until the set is empty.
 */
package eu.ralravik.RalraVik_cz.view;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import eu.ralravik.RalraVik_cz.PausableHandler;
import eu.ralravik.RalraVik_cz.R;
import eu.ralravik.RalraVik_cz.data.EventModel;
import eu.ralravik.RalraVik_cz.data.EventResultType;
import eu.ralravik.RalraVik_cz.data.EventStage;
import eu.ralravik.RalraVik_cz.data.EventStageType;
import eu.ralravik.RalraVik_cz.data.SportListEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Fills the duel part of an event (names, current score, stage, serve) for both the list row and
 * the detail header. The views are looked up by the callers; any of them may be missing in a
 * layout, so each one is null-checked.
 */
public class EventViewFiller extends ViewFiller {

	/**
	 * Placeholder in a stage text that EventStageView replaces with the running minute.
	 */
	public static final String TIME_MARK = "{TIME}";

	/**
	 * How often the running clocks are redrawn.
	 */
	protected static final int CLOCK_TICK_MILLIS = 1000;

	/**
	 * Holders whose stage shows a running clock. Weak keys, so a dropped detail header does not
	 * stay here.
	 */
	private static final Set<EventViewHolder> clockHolders = Collections.newSetFromMap(new WeakHashMap<EventViewHolder, Boolean>());
	/**
	 * The handler is created on the first post and then kept. clockPosted stops a second tick from
	 * being queued while one is still waiting.
	 */
	private static PausableHandler clockHandler;
	private static boolean clockPosted = false;

	private static final Runnable clockTick = new Runnable() {
		@Override
		public void run() {
			// The flag is cleared first so that the postClock call at the end can queue the next
			// tick.
			clockPosted = false;
			// Iterating over a copy keeps the loop from failing if the set changes while stage
			// views update. Views with no window token are not attached; they are skipped but stay
			// in the set.
			for (EventViewHolder holder : new ArrayList<EventViewHolder>(clockHolders)) {
				if (holder.eventStage != null && holder.stageText != null
						&& holder.eventStage.getWindowToken() != null) {
					holder.eventStage.update(holder.stageText, TIME_MARK);
				}
			}
			// The tick reschedules itself. postClock does nothing once clockHolders is empty, and
			// that is how the clock stops.
			postClock();
		}
	};

	public static void fillEventViewHolder(EventViewHolder holder, EventModel model, boolean isEventList) {
		// Colours are read only on the first bind, before anything below changes them, so every
		// later bind can restore the layout's colours.
		holder.keepLayoutColors();

		// Being live decides the colour of the score, separator and stage, and whether a serve
		// marker may show.
		boolean live = model.stageType == EventStageType.live.getId();

		// names; the highlight colour set by the list is taken back on every bind
		if (holder.homeName != null) {
			holder.homeName.setText(model.homeName);
			holder.homeName.setTextColor(holder.homeNameColor);
		}
		if (holder.awayName != null) {
			holder.awayName.setText(model.awayName);
			holder.awayName.setTextColor(holder.awayNameColor);
		}

		// current score
		String homeResult = model.getHomeResult(EventResultType.CURRENT);
		String awayResult = model.getAwayResult(EventResultType.CURRENT);
		// The separator shows when either side has a score. INVISIBLE rather than GONE keeps the
		// two score fields where they are.
		boolean hasScore = homeResult != null || awayResult != null;
		int liveColor = resources.getColor(R.color.live_text);
		if (holder.homeResultCurrent != null) {
			holder.homeResultCurrent.setText(homeResult == null ? "" : homeResult);
			if (live) {
				holder.homeResultCurrent.setTextColor(liveColor);
			} else {
				holder.homeResultCurrent.setTextColor(holder.homeResultColor);
			}
		}
		if (holder.awayResultCurrent != null) {
			holder.awayResultCurrent.setText(awayResult == null ? "" : awayResult);
			if (live) {
				holder.awayResultCurrent.setTextColor(liveColor);
			} else {
				holder.awayResultCurrent.setTextColor(holder.awayResultColor);
			}
		}
		if (holder.scoreSeparator != null) {
			holder.scoreSeparator.setVisibility(hasScore ? View.VISIBLE : View.INVISIBLE);
			if (live) {
				holder.scoreSeparator.setTextColor(liveColor);
			} else {
				holder.scoreSeparator.setTextColor(holder.scoreSeparatorColor);
			}
		}
		// The result box shows the final score text (e.g. after penalties) when there is one.
		if (holder.resultBox != null) {
			String box = model.finalScore;
			if (box == null || box.length() == 0) {
				holder.resultBox.setText("");
				holder.resultBox.setVisibility(View.GONE);
			} else {
				holder.resultBox.setText(box);
				holder.resultBox.setVisibility(View.VISIBLE);
			}
		}

		fillStage(holder, model, isEventList, live);
		fillService(holder, model, live);
	}

	/**
	 * Running clock: the halves (and soccer's extra time) of the sports whose minute
	 * EventStageView can count.
	 */
	protected static boolean hasRunningClock(EventModel model, EventStage stage) {
		// Only a live event with a known stage can have a clock; a null stage never has one.
		if (stage == null || model.stageType != EventStageType.live.getId()) {
			return false;
		}
		SportListEntity.Sports sport = model.sport;
		boolean clockSport = sport == SportListEntity.Sports.SOCCER
				|| sport == SportListEntity.Sports.BANDY
				|| sport == SportListEntity.Sports.RUGBY_UNION
				|| sport == SportListEntity.Sports.RUGBY_LEAGUE;
		if (!clockSport) {
			return false;
		}
		// Example: soccer in extratime runs the clock, while rugby union in extratime shows only
		// the stage name.
		return stage == EventStage.firstHalf || stage == EventStage.secondHalf
				|| (stage == EventStage.extratime && sport == SportListEntity.Sports.SOCCER);
	}

	protected static void fillStage(EventViewHolder holder, EventModel model, boolean isEventList, boolean live) {
		if (holder.eventStage == null) {
			return;
		}
		EventStage stage = EventStage.getById(model.stage);
		String text = "";
		boolean clock = hasRunningClock(model, stage);
		if (stage != null) {
			if (isEventList) {
				// The list shows only the minute while the clock runs.
				text = clock ? TIME_MARK + "'" : stage.getNameEventList(model.sport);
			} else {
				// The detail header shows the stage name followed by the minute mark, so a running
				// half becomes the name, a space and "{TIME}'".
				text = stage.getName(model.sport);
				if (clock) {
					text = text + " " + TIME_MARK + "'";
				}
			}
		}
		// A null name is shown as empty text, so stageText is never null for a holder that has a
		// stage view.
		if (text == null) {
			text = "";
		}
		// stageText must be set before the holder can join clockHolders, because clockTick redraws
		// from it.
		holder.stageText = text;
		// init runs before update on every bind, so the view works from the current model.
		holder.eventStage.init(model, isEventList, holder);
		holder.eventStage.update(text, TIME_MARK);
		if (live) {
			holder.eventStage.setTextColor(resources.getColor(R.color.live_text));
		} else {
			holder.eventStage.setTextColor(holder.eventStageColor);
		}

		// A holder whose event no longer runs a clock leaves the set, so a recycled list row stops
		// ticking for its previous event.
		if (clock) {
			clockHolders.add(holder);
			postClock();
		} else {
			clockHolders.remove(holder);
		}
	}

	/**
	 * At most one tick is queued, and only if some holder needs it, so repeated binds of running
	 * events share a single tick.
	 */
	private static void postClock() {
		if (clockPosted || clockHolders.isEmpty()) {
			return;
		}
		if (clockHandler == null) {
			clockHandler = new PausableHandler();
		}
		clockPosted = true;
		clockHandler.postDelayedPusable(clockTick, CLOCK_TICK_MILLIS);
	}

	/**
	 * Serve marker: 1 = home serves, 2 = away serves, shown only while live. Cricket uses its own
	 * icons where the layout has them (the detail header).
	 */
	protected static void fillService(EventViewHolder holder, EventModel model, boolean live) {
		ImageView home = holder.homeService;
		ImageView away = holder.awayService;
		// The cricket icons are used only when both cricket views exist; otherwise cricket falls
		// back to the normal serve views and the sport icon lookup below.
		boolean cricket = model.sport == SportListEntity.Sports.CRICKET
				&& holder.homeServiceCricket != null && holder.awayServiceCricket != null;
		if (cricket) {
			setVisible(home, false);
			setVisible(away, false);
			home = holder.homeServiceCricket;
			away = holder.awayServiceCricket;
		} else {
			setVisible(holder.homeServiceCricket, false);
			setVisible(holder.awayServiceCricket, false);
		}
		if (!cricket) {
			// The serve icon is the sport's own, named as in the match history.
			int icon = resources.getIdentifier("match_history_icon_" + model.sportId, "drawable", context.getPackageName());
			// The drawable is found by a name built from sportId. A result of 0 means no such
			// drawable, and the views keep the image they already had.
			if (icon != 0) {
				if (home != null) home.setImageResource(icon);
				if (away != null) away.setImageResource(icon);
			}
		}
		// Both markers are set on every bind: at most one is visible, and none is when the event
		// is not live or service matches neither constant.
		setVisible(home, live && model.service == EventModel.PARTICIPANT_HOME);
		setVisible(away, live && model.service == EventModel.PARTICIPANT_AWAY);
	}

	private static void setVisible(View v, boolean visible) {
		if (v != null) {
			// INVISIBLE keeps the marker's space, so the names do not shift when the serve
			// changes.
			v.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Callers assign the views, and any of them may be null. The holder itself is the key in the
	 * weak clockHolders set, so it stays there only while something else refers to it.
	 */
	public static class EventViewHolder {
		TextView homeName;
		TextView awayName;
		EventStageView eventStage;
		TextView startTime;
		TextView homeResultCurrent;
		TextView awayResultCurrent;
		TextView scoreSeparator;
		TextView resultBox;
		ImageView homeService;
		ImageView awayService;
		ImageView homeServiceCricket;
		ImageView awayServiceCricket;

		/**
		 * The stage text last shown, with its time mark, for the clock ticks.
		 */
		String stageText;

		/**
		 * Text colours the layout gave, read on the first bind.
		 */
		private boolean colorsKept = false;
		ColorStateList homeNameColor;
		ColorStateList awayNameColor;
		ColorStateList homeResultColor;
		ColorStateList awayResultColor;
		ColorStateList scoreSeparatorColor;
		ColorStateList eventStageColor;

		/**
		 * The views must be assigned before the first fill, since only that call reads their
		 * colours; a view assigned later gets a null colour list.
		 */
		void keepLayoutColors() {
			if (colorsKept) {
				return;
			}
			colorsKept = true;
			homeNameColor = colorOf(homeName);
			awayNameColor = colorOf(awayName);
			homeResultColor = colorOf(homeResultCurrent);
			awayResultColor = colorOf(awayResultCurrent);
			scoreSeparatorColor = colorOf(scoreSeparator);
			eventStageColor = colorOf(eventStage);
		}

		private static ColorStateList colorOf(TextView v) {
			return v == null ? null : v.getTextColors();
		}

		/**
		 * Called when the list row's stage view leaves the window: its clock stops.
		 */
		public void detachEventStage() {
			// Removing the holder stops its ticks; the next fillStage with a running clock adds it
			// back.
			clockHolders.remove(this);
		}
	}
}
