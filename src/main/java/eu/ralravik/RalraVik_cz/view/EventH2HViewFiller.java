/*
 * Binds head-to-head data to list row views. Each fill method reuses a recycled view only when its
 * tag holds that method's own holder class; otherwise it inflates its layout and keeps the child
 * views in a new holder. It then sets every shown field on each call, because a recycled view
 * still carries the last match's values. The resources and context used for the flag lookup are
 * not declared here; they come from ViewFiller.
 */
package eu.ralravik.RalraVik_cz.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import eu.ralravik.RalraVik_cz.EventDetailTabFragment;
import eu.ralravik.RalraVik_cz.R;
import eu.ralravik.RalraVik_cz.Time;
import eu.ralravik.RalraVik_cz.data.EventH2HModel;

/**
 * Static binders of the head-to-head tab: the apology row (no data), the group headers and one
 * row per past match.
 */
public class EventH2HViewFiller extends ViewFiller {

	public static View fillApologyRow(LayoutInflater inflater, View convertView, ViewGroup parent, EventH2HModel.Apology model) {
		ApologyViewHolder holder;
		// The instanceof check stops a row of another type, whose tag holds a different holder,
		// from being reused here.
		if (convertView != null && convertView.getTag() instanceof ApologyViewHolder) {
			holder = (ApologyViewHolder) convertView.getTag();
		} else {
			holder = new ApologyViewHolder();
			convertView = inflater.inflate(R.layout.fragment_event_detail_tab_h2h_apology_layout, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.fragment_event_detail_tab_h2h_apology_textView_title);
			convertView.setTag(holder);
		}
		holder.title.setText(model.title);
		return convertView;
	}

	public static View fillHeaderView(LayoutInflater inflater, View convertView, ViewGroup parent, EventH2HModel.Header model, int position,
									  EventDetailTabFragment.FakeListItemController fakeListItemController) {
		HeaderViewHolder holder;
		if (convertView != null && convertView.getTag() instanceof HeaderViewHolder) {
			holder = (HeaderViewHolder) convertView.getTag();
		} else {
			holder = new HeaderViewHolder();
			convertView = inflater.inflate(R.layout.fragment_event_detail_tab_h2h_header_layout, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.fragment_event_detail_tab_h2h_header_textView_title);
			convertView.setTag(holder);
		}
		holder.title.setText(model.title);
		// Both branches set the background, because a recycled header may have held either
		// position before.
		if (position == 0) {
			// Only the first header tells the controller; later headers leave its setting as it
			// is.
			if (fakeListItemController != null) {
				fakeListItemController.setTransparentBackgroundResource(false);
			}
			convertView.setBackgroundResource(R.drawable.event_list_bg_all_leagues_header_first);
		} else {
			convertView.setBackgroundResource(R.drawable.event_list_bg_all_leagues_header);
		}
		return convertView;
	}

	public static View fillRowView(LayoutInflater inflater, View convertView, ViewGroup parent, EventH2HModel.Row model) {
		RowViewHolder holder;
		if (convertView != null && convertView.getTag() instanceof RowViewHolder) {
			holder = (RowViewHolder) convertView.getTag();
		} else {
			holder = new RowViewHolder();
			convertView = inflater.inflate(R.layout.fragment_event_detail_tab_h2h_row_layout, parent, false);
			holder.date = (TextView) convertView.findViewById(R.id.fragment_event_detail_tab_h2h_row_textView_date);
			holder.flag = (ImageView) convertView.findViewById(R.id.fragment_event_detail_tab_h2h_row_imageView_flag);
			holder.event = (TextView) convertView.findViewById(R.id.fragment_event_detail_tab_h2h_row_textView_event);
			holder.surface = (TextView) convertView.findViewById(R.id.fragment_event_detail_tab_h2h_row_textView_surface);
			holder.home = (TextViewCustomFont) convertView.findViewById(R.id.fragment_event_detail_tab_h2h_row_textView_home);
			holder.away = (TextViewCustomFont) convertView.findViewById(R.id.fragment_event_detail_tab_h2h_row_textView_away);
			holder.result = (TextView) convertView.findViewById(R.id.fragment_event_detail_tab_h2h_row_textView_result);
			holder.state = (TextView) convertView.findViewById(R.id.fragment_event_detail_tab_h2h_row_textView_state);
			holder.divider = convertView.findViewById(R.id.fragment_event_detail_tab_h2h_row_view_divider);
			convertView.setTag(holder);
		}

		holder.date.setText(Time.get(model.startTime, Time.Formats.DATE));

		// competition: the acronym when sent, else the name; the flag of its country
		holder.event.setText(model.eventAcronym != null && model.eventAcronym.length() > 0 ? model.eventAcronym : (model.eventName == null ? "" : model.eventName));
		// getIdentifier returns 0 when no drawable of that name exists; a country id of 39 looks
		// up country_flag_39. With 0, the background is cleared and the flag is removed from the
		// layout.
		int flag = resources.getIdentifier("country_flag_" + model.countryId, "drawable", context.getPackageName());
		holder.flag.setBackgroundResource(flag);
		holder.flag.setVisibility(flag != 0 ? View.VISIBLE : View.GONE);

		// tennis surface
		String surface = model.surfaceName != null && model.surfaceName.length() > 0 ? model.surfaceName : model.surfaceCode;
		// The surface name wins over its code. When both are empty, the view is hidden and its
		// text is emptied so no old surface can show.
		if (surface != null && surface.length() > 0) {
			holder.surface.setText(surface);
			holder.surface.setVisibility(View.VISIBLE);
		} else {
			holder.surface.setText("");
			holder.surface.setVisibility(View.GONE);
		}

		// Text and weight are set every time, so a winner's bold from a recycled row does not
		// carry over.
		fillParticipant(holder.home, model.homeParticipant);
		fillParticipant(holder.away, model.awayParticipant);

		// The full-time result follows in brackets when it differs from the final one.
		String result = model.currentResult == null ? "" : model.currentResult;
		// Example: current 2:1 with full time 1:1 shows "2:1 (1:1)", and equal results show only
		// once. A null current result with full time 1:1 shows " (1:1)".
		if (model.ftResult != null && model.ftResult.length() > 0 && !model.ftResult.equals(model.currentResult)) {
			result = result + " (" + model.ftResult + ")";
		}
		holder.result.setText(result);

		// When getByIdent gives null, the badge is hidden.
		EventH2HModel.H2HMatchStates state = EventH2HModel.H2HMatchStates.getByIdent(model.wlIconType);
		if (state != null) {
			holder.state.setText(state.getLabel());
			holder.state.setBackgroundResource(getStateColor(state));
			holder.state.setVisibility(View.VISIBLE);
		} else {
			holder.state.setText("");
			// INVISIBLE, unlike GONE, keeps the badge's space in the layout.
			holder.state.setVisibility(View.INVISIBLE);
		}

		// The divider is left out only under the last row of a group.
		holder.divider.setVisibility(model.lastInGroup ? View.GONE : View.VISIBLE);
		return convertView;
	}

	private static void fillParticipant(TextViewCustomFont view, EventH2HModel.Participant participant) {
		// A missing participant resets both text and weight, as the view may have been recycled.
		if (participant == null) {
			view.setText("");
			view.setFontWeight(TextViewCustomFont.FontWeight.regular);
			return;
		}
		view.setText(participant.participantName);
		view.setFontWeight(participant.winner ? TextViewCustomFont.FontWeight.bold : TextViewCustomFont.FontWeight.regular);
	}

	private static int getStateColor(EventH2HModel.H2HMatchStates state) {
		// Overtime results share the colours of plain wins and losses; DRAW and any other state
		// get the draw colour.
		switch (state) {
			case WIN:
			case WIN_OVERTIME:
				return R.color.h2h_state_win;
			case LOST:
			case LOST_OVERTIME:
				return R.color.h2h_state_lost;
			case DRAW:
			default:
				return R.color.h2h_state_draw;
		}
	}

	static class ApologyViewHolder {
		TextView title;
	}

	static class HeaderViewHolder {
		TextView title;
	}

	/**
	 * Child views are found once per inflated row, so binding a recycled row skips findViewById.
	 */
	static class RowViewHolder {
		TextView date;
		ImageView flag;
		TextView event;
		TextView surface;
		TextViewCustomFont home;
		TextViewCustomFont away;
		TextView result;
		TextView state;
		View divider;
	}
}
