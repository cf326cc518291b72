/*
 * Binds the rows of a standings list with the view-holder pattern: each fill method reuses a
 * convert view only when its tag holds the matching holder type, and otherwise inflates the
 * layout, caches the child views in a new holder and tags the view with it. Team rows and legend
 * rows both go through getQualificationColor, whose static map gives a tag the same colour in both
 * places. The legend fillers look at the adapter's neighbouring items to decide whether a row
 * opens or closes its block, and fillLegendRow turns that into extra padding. The resources field
 * used throughout is inherited from ViewFiller.
 */
package eu.ralravik.RalraVik_cz.view;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.ralravik.RalraVik_cz.EventDetailTabFragment;
import eu.ralravik.RalraVik_cz.FakeAdapter;
import eu.ralravik.RalraVik_cz.R;
import eu.ralravik.RalraVik_cz.data.EventStandingModel;

import java.util.HashMap;

/**
 * Static binders of a standings table: group headers with their column labels, team rows (with
 * the live values while a match of the team runs) and the legend of the qualification colours.
 */
public class EventStandingViewFiller extends ViewFiller {

	/**
	 * Colours of the qualification tags. A tag always gets the same colour, in the rank cells and
	 * in the legend.
	 */
	protected static final int[] QUALIFICATION_COLORS = {
			R.color.standing_qualification_1, R.color.standing_qualification_2, R.color.standing_qualification_3,
			R.color.standing_qualification_4, R.color.standing_qualification_5, R.color.standing_qualification_6};

	/**
	 * Colour of each qualification tag, handed out in the order the tags are first drawn, so that
	 * the tags of a table get colours of their own.
	 */
	protected static final HashMap<String, Integer> qualificationColors = new HashMap<String, Integer>();

	/**
	 * The colour resource of a qualification tag, 0 for none.
	 */
	protected static int getQualificationColor(String tag) {
		// A null or empty tag means no qualification. The 0 returned is what callers test for, and
		// setBackgroundResource(0) clears a background.
		if (tag == null || tag.length() == 0) {
			return 0;
		}
		Integer color = qualificationColors.get(tag);
		if (color == null) {
			// A new tag takes the next colour by the count of tags seen so far and wraps after
			// six: the first tag gets colour 1 and the seventh gets colour 1 again. Nothing in
			// this class clears the map, so the count carries on across tables.
			color = QUALIFICATION_COLORS[qualificationColors.size() % QUALIFICATION_COLORS.length];
			qualificationColors.put(tag, color);
		}
		return color;
	}

	public static View fillTeamView(LayoutInflater inflater, View convertView, ViewGroup parent, EventStandingModel.Team model) {
		TeamViewHolder holder;
		// The instanceof test on the tag keeps a group header or legend row from being rebound as
		// a team row.
		if (convertView != null && convertView.getTag() instanceof TeamViewHolder) {
			holder = (TeamViewHolder) convertView.getTag();
		} else {
			holder = new TeamViewHolder();
			convertView = inflater.inflate(R.layout.fragment_event_detail_tab_standing_team_row, parent, false);
			holder.rank = (TextView) convertView.findViewById(R.id.fragment_event_detail_tab_standing_team_textView_rank);
			holder.change = (TextView) convertView.findViewById(R.id.fragment_event_detail_tab_standing_team_textView_change);
			holder.name = (TextView) convertView.findViewById(R.id.fragment_event_detail_tab_standing_team_textView_name);
			holder.liveScore = (TextView) convertView.findViewById(R.id.fragment_event_detail_tab_standing_team_textView_liveScore);
			holder.matches = (TextView) convertView.findViewById(R.id.fragment_event_detail_tab_standing_team_textView_matches);
			holder.score = (TextView) convertView.findViewById(R.id.fragment_event_detail_tab_standing_team_textView_score);
			holder.points = (TextView) convertView.findViewById(R.id.fragment_event_detail_tab_standing_team_textView_points);
			// The layout's own colours are read once, at inflation, so a recycled row can be set
			// back from the live or white colour to the normal one.
			holder.valueColor = holder.points.getTextColors();
			holder.rankColor = holder.rank.getTextColors();
			convertView.setTag(holder);
		}

		// rank, on the colour of its qualification
		holder.rank.setText(model.ranking > 0 ? model.ranking + "." : "");
		// A tagged row gets the tag's colour behind white text. The else branch resets both
		// background and text colour because a recycled row may still carry another team's colour.
		int qualificationColor = getQualificationColor(model.qualificationTag);
		if (qualificationColor != 0) {
			holder.rank.setBackgroundResource(qualificationColor);
			holder.rank.setTextColor(resources.getColor(R.color.white));
		} else {
			holder.rank.setBackgroundResource(0);
			holder.rank.setTextColor(holder.rankColor);
		}

		holder.name.setText(model.teamName);

		// live values replace the stored ones while they are set
		int liveColor = resources.getColor(R.color.live_text);
		// For the match count, -1 marks that there is no live value; for score and points, null
		// does. Example: matchCount 10 with liveMatchCount 11 shows 11 in the live colour.
		boolean liveMatches = model.liveMatchCount != -1;
		setValue(holder.matches, String.valueOf(liveMatches ? model.liveMatchCount : model.matchCount), liveMatches, liveColor, holder.valueColor);
		boolean liveScore = model.liveScore != null;
		setValue(holder.score, liveScore ? model.liveScore : model.score, liveScore, liveColor, holder.valueColor);
		boolean livePoints = model.livePoints != null;
		setValue(holder.points, livePoints ? model.livePoints : model.points, livePoints, liveColor, holder.valueColor);
		// a column without a label (draws, top scorers) shows no value
		TextView[] values = {holder.matches, holder.score, holder.points};
		for (int i = 0; i < values.length; i++) {
			// Value i sits under column label i + 2, so matches, score and points test labels 2, 3
			// and 4. An empty label blanks the text written just above. getColumnLabel must not
			// return null here, since its length is read. A team without a group keeps all three
			// values.
			if (model.teamGroup != null && model.teamGroup.getColumnLabel(i + 2).length() == 0) {
				values[i].setText("");
			}
		}

		// A positive change shows an up triangle and a negative one a down triangle. Zero leaves
		// the text empty, so the colour left over from an earlier bind cannot show.
		if (model.livePositionChange > 0) {
			holder.change.setText("\u25B2");
			holder.change.setTextColor(resources.getColor(R.color.standing_position_up));
		} else if (model.livePositionChange < 0) {
			holder.change.setText("\u25BC");
			holder.change.setTextColor(resources.getColor(R.color.standing_position_down));
		} else {
			holder.change.setText("");
		}

		// GONE takes the live match score out of the layout when there is none, so the row keeps
		// no empty gap.
		if (model.liveMatchScore != null && model.liveMatchScore.length() > 0) {
			holder.liveScore.setText(model.liveMatchScore);
			holder.liveScore.setVisibility(View.VISIBLE);
		} else {
			holder.liveScore.setText("");
			holder.liveScore.setVisibility(View.GONE);
		}

		// the teams of the event are highlighted
		convertView.setBackgroundResource(model.selected ? R.color.highlighted_background : R.color.event_detail_tab_default_listitem_bg);
		return convertView;
	}

	/**
	 * Null is shown as empty text. The colour is set on every call, either the live colour or the
	 * layout's list, so a reused view never keeps the other one.
	 */
	private static void setValue(TextView view, String value, boolean live, int liveColor, ColorStateList normalColor) {
		view.setText(value == null ? "" : value);
		if (live) {
			view.setTextColor(liveColor);
		} else {
			view.setTextColor(normalColor);
		}
	}

	public static View fillTeamGroupView(LayoutInflater inflater, View convertView, ViewGroup parent, EventStandingModel.TeamGroup model, int pos,
										 EventDetailTabFragment.FakeListItemController fakes) {
		GroupViewHolder holder;
		if (convertView != null && convertView.getTag() instanceof GroupViewHolder) {
			holder = (GroupViewHolder) convertView.getTag();
		} else {
			holder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.fragment_event_detail_tab_standing_group_header, parent, false);
			holder.division = (TextView) convertView.findViewById(R.id.fragment_event_detail_tab_standing_group_textView_division);
			holder.name = (TextView) convertView.findViewById(R.id.fragment_event_detail_tab_standing_group_textView_name);
			holder.labels = new TextView[]{
					(TextView) convertView.findViewById(R.id.fragment_event_detail_tab_standing_group_textView_label0),
					(TextView) convertView.findViewById(R.id.fragment_event_detail_tab_standing_group_textView_label1),
					(TextView) convertView.findViewById(R.id.fragment_event_detail_tab_standing_group_textView_label2),
					(TextView) convertView.findViewById(R.id.fragment_event_detail_tab_standing_group_textView_label3),
					(TextView) convertView.findViewById(R.id.fragment_event_detail_tab_standing_group_textView_label4)};
			convertView.setTag(holder);
		}

		if (model.divisionType != null && model.divisionType.length() > 0) {
			holder.division.setText(model.divisionType);
			holder.division.setVisibility(View.VISIBLE);
		} else {
			holder.division.setText("");
			holder.division.setVisibility(View.GONE);
		}
		holder.name.setText(model.groupName == null ? "" : model.groupName);
		// These are the same labels fillTeamView tests at indexes 2 to 4 to blank its values, so a
		// header and its rows agree on which columns are empty.
		for (int i = 0; i < holder.labels.length; i++) {
			holder.labels[i].setText(model.getColumnLabel(i));
		}

		// Only the item at position 0 gets the first-header background. When a controller is
		// given, it also receives setTransparentBackgroundResource(false).
		if (pos == 0) {
			if (fakes != null) {
				fakes.setTransparentBackgroundResource(false);
			}
			convertView.setBackgroundResource(R.drawable.event_list_bg_all_leagues_header_first);
		} else {
			convertView.setBackgroundResource(R.drawable.event_list_bg_all_leagues_header);
		}
		return convertView;
	}

	public static View fillQualificationInfo(LayoutInflater inflater, View convertView, ViewGroup parent, EventStandingModel.QualificationInfo model, int pos, FakeAdapter fAdapt) {
		// A row is first when the item before it is not a qualification row, and last when the
		// item after it is not; with no adapter a row counts as both. Example: items [team, Q, Q,
		// D] make the first Q first and the second Q last, because the decision row D does not
		// continue the block.
		boolean first = fAdapt == null || !isQualification(fAdapt.getItem(pos - 1));
		boolean last = fAdapt == null || !isQualification(fAdapt.getItem(pos + 1));
		return fillLegendRow(inflater, convertView, parent, model, first, last);
	}

	public static View fillDecisionInfo(LayoutInflater inflater, View convertView, ViewGroup parent, EventStandingModel.QualificationInfo model, int pos, FakeAdapter fAdapt) {
		// Decision rows form a block of their own by the same neighbour test, which here counts
		// only DesicionInfo items.
		boolean first = fAdapt == null || !(fAdapt.getItem(pos - 1) instanceof EventStandingModel.DesicionInfo);
		boolean last = fAdapt == null || !(fAdapt.getItem(pos + 1) instanceof EventStandingModel.DesicionInfo);
		return fillLegendRow(inflater, convertView, parent, model, first, last);
	}

	/**
	 * A qualification legend row; decision rows are a block of their own.
	 */
	private static boolean isQualification(Object item) {
		// The second test excludes DesicionInfo items even when they are also QualificationInfo
		// instances, so the two kinds of row never merge into one block.
		return item instanceof EventStandingModel.QualificationInfo && !(item instanceof EventStandingModel.DesicionInfo);
	}

	/**
	 * The first and the last row of a legend block get more space above and below.
	 */
	private static View fillLegendRow(LayoutInflater inflater, View convertView, ViewGroup parent, EventStandingModel.QualificationInfo model, boolean first, boolean last) {
		LegendViewHolder holder;
		if (convertView != null && convertView.getTag() instanceof LegendViewHolder) {
			holder = (LegendViewHolder) convertView.getTag();
		} else {
			holder = new LegendViewHolder();
			convertView = inflater.inflate(R.layout.fragment_event_detail_tab_standing_qualification_row, parent, false);
			holder.marker = convertView.findViewById(R.id.fragment_event_detail_tab_standing_qualification_view_marker);
			holder.info = (TextView) convertView.findViewById(R.id.fragment_event_detail_tab_standing_qualification_textView_info);
			// The layout's top padding is saved once as the normal padding. setPadding below
			// overwrites it on every bind, so without this a reused row could not return to its
			// normal spacing.
			holder.padding = convertView.getPaddingTop();
			convertView.setTag(holder);
		}

		// The marker uses the same colour map as the rank cells. With no colour it becomes
		// INVISIBLE rather than GONE, so the info text stays aligned with the other rows.
		int color = getQualificationColor(model.tag);
		holder.marker.setBackgroundResource(color);
		holder.marker.setVisibility(color != 0 ? View.VISIBLE : View.INVISIBLE);
		holder.info.setText(model.info);

		// Only the top and bottom padding change: the first row gets the block padding on top, the
		// last row at the bottom, and a block of one row gets it on both sides.
		int blockPadding = resources.getDimensionPixelSize(R.dimen.standing_legend_block_padding);
		convertView.setPadding(convertView.getPaddingLeft(), first ? blockPadding : holder.padding,
				convertView.getPaddingRight(), last ? blockPadding : holder.padding);
		return convertView;
	}

	/**
	 * Holds the child views of a team row plus the layout's value and rank text colours, which
	 * fillTeamView restores whenever the live or qualification colour no longer applies.
	 */
	static class TeamViewHolder {
		TextView rank;
		TextView change;
		TextView name;
		TextView liveScore;
		TextView matches;
		TextView score;
		TextView points;
		ColorStateList valueColor;
		ColorStateList rankColor;
	}

	static class GroupViewHolder {
		TextView division;
		TextView name;
		TextView[] labels;
	}

	/**
	 * padding is the layout's original top padding. It is used for both edges whenever a row is
	 * not at the edge of its block.
	 */
	static class LegendViewHolder {
		View marker;
		TextView info;
		int padding;
	}
}
