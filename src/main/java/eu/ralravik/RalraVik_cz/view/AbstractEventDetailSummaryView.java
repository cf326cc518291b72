/*
 * Draws one summary row as a small table: a header row, an optional par row, and home and away
 * rows of fixed-size cells. The base class inflates the shared layout and supplies helpers for
 * cells, names and the info text. Each subclass fills the table in setModel, so a recycled row
 * must be fully rebuilt there. getInstance chooses golf or parts by sport and reuses the
 * convertView only when it already has the right class.
 */
package eu.ralravik.RalraVik_cz.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.ralravik.RalraVik_cz.R;
import eu.ralravik.RalraVik_cz.Translate;
import eu.ralravik.RalraVik_cz.data.EventResultType;
import eu.ralravik.RalraVik_cz.data.EventSummaryModel;
import eu.ralravik.RalraVik_cz.data.SportListEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * The "horizontal" summary row of the summary tab: the participants with a table of their
 * results. Golf shows a round hole by hole (par and each player's score, coloured by the hole
 * result); the other sports show their parts (sets, periods) and the current score. getInstance
 * picks the kind for the sport and reuses a recycled row of that kind.
 */
public abstract class AbstractEventDetailSummaryView extends LinearLayout {

	/**
	 * Views of the shared layout, found once in initView; subclasses only change their text,
	 * visibility and cells.
	 */
	protected TextView headerLabel;
	protected TextView parLabel;
	protected ImageView homeService;
	protected ImageView awayService;
	protected TextView homeName;
	protected TextView awayName;
	protected View awayRow;
	protected LinearLayout headerCells;
	protected LinearLayout parCells;
	protected LinearLayout homeCells;
	protected LinearLayout awayCells;
	protected TextView info;

	public static AbstractEventDetailSummaryView getInstance(View convertView, SportListEntity.Sports sport, Context ctx, LayoutInflater inflater) {
		// Golf has its own view; every other sport, including a null sport, uses the parts view.
		if (sport == SportListEntity.Sports.GOLF) {
			// A recycled view of the other kind is not reused, because the two subclasses fill the
			// cells differently.
			if (convertView instanceof GolfSummaryView) {
				return (GolfSummaryView) convertView;
			}
			return new GolfSummaryView(ctx, inflater);
		}
		if (convertView instanceof PartsSummaryView) {
			return (PartsSummaryView) convertView;
		}
		return new PartsSummaryView(ctx, inflater);
	}

	public AbstractEventDetailSummaryView(Context context, LayoutInflater inflater) {
		super(context);
		initView(inflater);
	}

	private void initView(LayoutInflater inflater) {
		setOrientation(VERTICAL);
		int padding = getResources().getDimensionPixelSize(R.dimen.summary_horizontal_padding);
		setPadding(padding, padding, padding, padding);
		// The layout is attached to this view, so the findViewById calls below find its children.
		inflater.inflate(R.layout.fragment_event_detail_tab_summary_horizontal_layout, this, true);
		headerLabel = (TextView) findViewById(R.id.summary_horizontal_header_label);
		parLabel = (TextView) findViewById(R.id.summary_horizontal_par_label);
		homeService = (ImageView) findViewById(R.id.summary_horizontal_home_service);
		awayService = (ImageView) findViewById(R.id.summary_horizontal_away_service);
		homeName = (TextView) findViewById(R.id.summary_horizontal_home_name);
		awayName = (TextView) findViewById(R.id.summary_horizontal_away_name);
		awayRow = findViewById(R.id.summary_horizontal_away_row);
		headerCells = (LinearLayout) findViewById(R.id.summary_horizontal_header_cells);
		parCells = (LinearLayout) findViewById(R.id.summary_horizontal_par_cells);
		homeCells = (LinearLayout) findViewById(R.id.summary_horizontal_home_cells);
		awayCells = (LinearLayout) findViewById(R.id.summary_horizontal_away_cells);
		info = (TextView) findViewById(R.id.summary_horizontal_info);
	}

	public abstract void setModel(EventSummaryModel.Vertical model);

	/**
	 * Empties the table; subclasses then add their cells.
	 */
	protected void clearCells() {
		// A recycled row still holds the previous model's cells, so every setModel starts here.
		headerCells.removeAllViews();
		parCells.removeAllViews();
		homeCells.removeAllViews();
		awayCells.removeAllViews();
	}

	protected TextView addCell(LinearLayout row, String text, boolean bold) {
		TextView cell = new TextView(getContext());
		cell.setGravity(Gravity.CENTER);
		cell.setMaxLines(1);
		// getDimension already returns pixels, so the size is set in pixel units to avoid scaling
		// it twice.
		cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.summary_horizontal_text_size));
		cell.setTextColor(getResources().getColor(R.color.black_like));
		cell.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		// A null value gives an empty cell that still takes its place, so the columns stay
		// aligned.
		cell.setText(text == null ? "" : text);
		// Every cell has the same fixed width and height, so cells in the header, par, home and
		// away rows line up in columns.
		row.addView(cell, new LinearLayout.LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.summary_horizontal_cell_width),
				getResources().getDimensionPixelSize(R.dimen.summary_horizontal_cell_height)));
		return cell;
	}

	protected void setNames(EventSummaryModel.Vertical model, boolean hasAway) {
		String home = model.homeParticipantName;
		String away = model.awayParticipantName;
		// Names given on the summary row win; otherwise the event's own names are used, when the
		// event is known.
		if (home == null && model.eventModel != null) {
			home = model.eventModel.homeName;
		}
		if (away == null && model.eventModel != null) {
			away = model.eventModel.awayName;
		}
		homeName.setText(home == null ? "" : home);
		awayName.setText(away == null ? "" : away);
		// Both the away name and its cells are hidden for a single participant, for example a golf
		// round with one player.
		awayRow.setVisibility(hasAway ? VISIBLE : GONE);
		awayCells.setVisibility(hasAway ? VISIBLE : GONE);
	}

	/**
	 * Shows the lines that are set; the line is gone when none is.
	 */
	protected void setInfo(String... lines) {
		StringBuilder sb = new StringBuilder();
		for (String line : lines) {
			// Null and empty lines are skipped; for example, (null, "Winner: X", "") gives only
			// "Winner: X", with no blank line.
			if (line != null && line.length() > 0) {
				if (sb.length() > 0) {
					sb.append('\n');
				}
				sb.append(line);
			}
		}
		info.setText(sb.toString());
		info.setVisibility(sb.length() > 0 ? VISIBLE : GONE);
	}

	/**
	 * Sets, periods or quarters, then the current score in bold, plus the serve and the extra
	 * lines (final score, winner, best of frames, cricket text).
	 */
	public static class PartsSummaryView extends AbstractEventDetailSummaryView {

		/**
		 * Order of the columns; the number in a column's header is its index here plus one.
		 */
		protected static final EventResultType[] PARTS = {EventResultType.PART_1, EventResultType.PART_2,
				EventResultType.PART_3, EventResultType.PART_4, EventResultType.PART_5};

		public PartsSummaryView(Context context, LayoutInflater inflater) {
			super(context, inflater);
		}

		@Override
		public void setModel(EventSummaryModel.Vertical model) {
			clearCells();
			setNames(model, true);
			headerLabel.setText("");
			parLabel.setVisibility(GONE);
			// Parts rows have no par row, so it is hidden on every reuse.
			parCells.setVisibility(GONE);

			for (int i = 0; i < PARTS.length; i++) {
				String home = model.homeResults == null ? null : model.homeResults.get(PARTS[i]);
				String away = model.awayResults == null ? null : model.awayResults.get(PARTS[i]);
				// A part with no value on either side gets no column, but the numbering still
				// follows PARTS; for example, PART_1 and PART_3 give the columns 1 and 3.
				if (home == null && away == null) {
					continue;
				}
				addCell(headerCells, String.valueOf(i + 1), false);
				addCell(homeCells, home, false);
				addCell(awayCells, away, false);
			}
			// The total column is always added, even if there are no parts and no current score.
			addCell(headerCells, Translate.get("TRANS_SUMMARY_TOTAL_SHORT"), true);
			addCell(homeCells, model.homeResults == null ? null : model.homeResults.get(EventResultType.CURRENT), true);
			addCell(awayCells, model.awayResults == null ? null : model.awayResults.get(EventResultType.CURRENT), true);

			// getIdentifier returns 0 when the sport has no icon, and setImageResource(0) then
			// shows no image.
			int serviceIcon = model.sport == null ? 0 : getResources().getIdentifier("match_history_icon_" + model.sport.getId(), "drawable", getContext().getPackageName());
			homeService.setImageResource(serviceIcon);
			awayService.setImageResource(serviceIcon);
			// INVISIBLE keeps the icon's space, so the names line up whether or not a side serves.
			homeService.setVisibility(EventSummaryModel.Vertical.SERVICE_HOME.equals(model.service) ? VISIBLE : INVISIBLE);
			awayService.setVisibility(EventSummaryModel.Vertical.SERVICE_AWAY.equals(model.service) ? VISIBLE : INVISIBLE);

			// Each extra line is built only if its value exists; setInfo drops the nulls.
			String winner = model.winnerName == null ? null : Translate.get("TRANS_SUMMARY_WINNER") + ": " + model.winnerName;
			String bestOf = model.bestOfFrames == null ? null : Translate.get("TRANS_SUMMARY_BEST_OF") + " " + model.bestOfFrames;
			setInfo(model.finalScore, winner, bestOf, model.cricketSentence);
		}
	}

	/**
	 * One golf round: hole numbers, par per hole and the players' scores, each score cell coloured
	 * by its result type (birdie, bogey, ...).
	 */
	public static class GolfSummaryView extends AbstractEventDetailSummaryView {

		public GolfSummaryView(Context context, LayoutInflater inflater) {
			super(context, inflater);
		}

		@Override
		public void setModel(EventSummaryModel.Vertical model) {
			clearCells();
			// Golf has no serve, so the icons are removed from the layout entirely.
			homeService.setVisibility(GONE);
			awayService.setVisibility(GONE);
			headerLabel.setText(Translate.get("TRANS_SUMMARY_HOLE"));
			parLabel.setText(Translate.get("TRANS_GOLF_PAR"));
			parLabel.setVisibility(VISIBLE);
			// The par row is shown again on every reuse of a golf view.
			parCells.setVisibility(VISIBLE);

			// A summary row that is not a round has no hole data, so only the names and the final
			// score are shown, over an empty table.
			if (!(model instanceof EventSummaryModel.GolfRound)) {
				setNames(model, model.awayParticipantName != null);
				setInfo(model.finalScore);
				return;
			}
			EventSummaryModel.GolfRound round = (EventSummaryModel.GolfRound) model;
			setNames(model, round.scoreByHoleAway != null);

			// HashMap keys have no order, so the holes are sorted to show 1, 2, 3 and so on. The
			// par map decides which holes get a column.
			ArrayList<Integer> holes = new ArrayList<Integer>(round.parByHole.keySet());
			Collections.sort(holes);
			for (Integer hole : holes) {
				addCell(headerCells, String.valueOf(hole), true);
				addCell(parCells, String.valueOf(round.parByHole.get(hole)), false);
				// The away row gets cells even when it is hidden, so both rows always have as many
				// cells as the header.
				addScoreCell(homeCells, round.scoreByHoleHome, round.resultTypeByHoleHome, hole);
				addScoreCell(awayCells, round.scoreByHoleAway, round.resultTypeByHoleAway, hole);
			}
			setInfo(model.finalScore);
		}

		private void addScoreCell(LinearLayout row, HashMap<Integer, String> scores,
								  HashMap<Integer, EventSummaryModel.GolfResultTypes> types, Integer hole) {
			String score = scores == null ? null : scores.get(hole);
			EventSummaryModel.GolfResultTypes type = types == null ? null : types.get(hole);
			// A hole without a result type uses DEFAULT colours, so a recycled cell never keeps
			// the colours of an earlier hole.
			if (type == null) {
				type = EventSummaryModel.GolfResultTypes.DEFAULT;
			}
			TextView cell = addCell(row, score, false);
			// The background comes from the type's colour resource, and the text colour is set
			// after addCell so that it replaces the default.
			cell.setBackgroundResource(type.getColor());
			cell.setTextColor(getResources().getColor(type.getTextColor()));
		}
	}
}
