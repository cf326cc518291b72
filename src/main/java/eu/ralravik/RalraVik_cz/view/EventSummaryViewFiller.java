/*
 * Static helpers turn event-summary models into list rows: a sport-specific summary block, stage
 * headers with a home–away score, a bookmaker odds row, and incident rows for goals, cards,
 * substitutions and penalties. Each row method reuses the recycled view it is given only when that
 * view's tag or class matches the row kind, and otherwise inflates or builds a new one, so rows of
 * every kind can share one adapter. The stage and incident methods read neighbouring items through
 * the FakeAdapter to choose their first or last backgrounds. Incident rows build a main text and a
 * gray secondary text from the incident's sub-incidents, and findIncidentByType picks the first
 * child of each wanted type.
 */
package eu.ralravik.RalraVik_cz.view;

import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.ralravik.RalraVik_cz.App;
import eu.ralravik.RalraVik_cz.Config;
import eu.ralravik.RalraVik_cz.EventDetailTabFragment;
import eu.ralravik.RalraVik_cz.FakeAdapter;
import eu.ralravik.RalraVik_cz.R;
import eu.ralravik.RalraVik_cz.Translate;
import eu.ralravik.RalraVik_cz.data.Bookmaker;
import eu.ralravik.RalraVik_cz.data.EventIncidentType;
import eu.ralravik.RalraVik_cz.data.EventModel;
import eu.ralravik.RalraVik_cz.data.EventResultType;
import eu.ralravik.RalraVik_cz.data.EventSummaryModel;
import eu.ralravik.RalraVik_cz.data.SportListEntity;
import eu.ralravik.RalraVik_cz.net.ImageLoader;
import eu.ralravik.RalraVik_cz.utils.OddsFormater;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventSummaryViewFiller extends ViewFiller {
	// Matches the parenthesised part of a message, which is shown in gray
	private static Pattern submsgPattern = Pattern.compile("(\\([^\\)]*)");
	/**
	 * View reuse and inflation are left to AbstractEventDetailSummaryView.getInstance, keyed by
	 * the model's sport, and the model is then pushed into it; parent and position are not read,
	 * and a non-null controller has its transparent background turned off.
	 */
	public static View fillHorizontalView(LayoutInflater inflater, View view, ViewGroup parent, EventSummaryModel.Vertical model, int position, EventDetailTabFragment.FakeListItemController fakeListItemController){

		AbstractEventDetailSummaryView viewParent = AbstractEventDetailSummaryView.getInstance(view, model.sport, App.getContext(), inflater);

		viewParent.setModel(model);

		if (fakeListItemController != null)
			fakeListItemController.setTransparentBackgroundResource(false);
		return viewParent;
	}

	/**
	 * Shows the stage name and a score of the form 'home - away', with each side formatted for the
	 * stage's sport. The row gets the header_first background at position 0 or when the item just
	 * before it is also a Stage, and the plain header background otherwise.
	 */
	public static View fillStageView(LayoutInflater inflater, View view, ViewGroup parent, EventSummaryModel.Stage model, int position, EventDetailTabFragment.FakeListItemController fakeListItemController, FakeAdapter fakeAdapter) {
		StageViewHolder holder;

		// Only a view tagged with a StageViewHolder is reused; a recycled row of any other kind
		// falls through to a fresh inflate.
		if (view != null && view.getTag() instanceof StageViewHolder) {
			holder = (StageViewHolder) view.getTag();
		} else {
			holder = new StageViewHolder();
			view = inflater.inflate(R.layout.fragment_event_detail_tab_summary_stage_layout, parent, false);

			holder.stage = (TextView) view.findViewById(R.id.fragment_event_detail_tab_summary_stage_textView_stage);
			holder.result = (TextView) view.findViewById(R.id.fragment_event_detail_tab_summary_stage_textView_result);
			view.setTag(holder);
		}

				
		holder.stage.setText(model.name);
		SportListEntity.Sports sport = SportListEntity.Sports.getById(model.sportId);
		holder.result.setText(EventResultType.formatScore(model.resultHome, sport) + " - " + EventResultType.formatScore(model.resultAway, sport));
		// Position 0 is tested first, so getItem(-1) is never reached.
		if (position == 0 || fakeAdapter.getItem(position-1) instanceof EventSummaryModel.Stage) {
			if (fakeListItemController != null)
				fakeListItemController.setTransparentBackgroundResource(false);
			view.setBackgroundResource(R.drawable.event_list_bg_all_leagues_header_first);
		}
		else {
			view.setBackgroundResource(R.drawable.event_list_bg_all_leagues_header);
		}
		return view;

	}

	/**
	 * Cached child views of a stage row, kept as the row view's tag so findViewById runs only once
	 * per inflated row.
	 */
	static class StageViewHolder {
		TextView stage;
		TextView result;
	}

	/**
	 * Binds one bookmaker's odds into three buttons, shows the logo and the live-bet button when
	 * they apply, and marks the button for the winning outcome. Each button's tag holds its
	 * outcome code (1, 0 or 2), and the winner highlight compares against that code.
	 */
	public static View fillBookmakerView(LayoutInflater inflater, View view, ViewGroup parent, EventSummaryModel.BookmakerRow model, int position) {
		BookmakerViewHolder holder;

		if (view != null && view.getTag() instanceof BookmakerViewHolder) {
			holder = (BookmakerViewHolder) view.getTag();
		} else {
			holder = new BookmakerViewHolder();
			view = inflater.inflate(R.layout.fragment_event_detail_tab_summary_bookmaker_info_layout, parent, false);

			holder.oddsWrapper = (LinearLayout) view.findViewById(R.id.fragment_event_detail_tab_summary_bookmaker_linearlayout_wrapper);
			holder.btnOdd1 = (OddsCustomButton) view.findViewById(R.id.fragment_event_detail_tab_summary_bookmaker_button_odd1);
			holder.btnOdd0 = (OddsCustomButton) view.findViewById(R.id.fragment_event_detail_tab_summary_bookmaker_button_odd0);
			holder.btnOdd2 = (OddsCustomButton) view.findViewById(R.id.fragment_event_detail_tab_summary_bookmaker_button_odd2);
			holder.image = (ImageView) view.findViewById(R.id.fragment_event_detail_tab_summary_bookmaker_imageview_bookmaker);
			holder.flBetContainer = (FrameLayout) view.findViewById(R.id.fragment_event_detail_tab_summary_bookmaker_framelayout_bet_container);
			holder.btnBetLive = (OddsBetCustomButton) view.findViewById(R.id.fragment_event_detail_tab_summary_bookmaker_button_bet_live);

			view.setTag(holder);
		}

		// The logo loads only in affiliate mode. The holder is passed into the callback and comes
		// back as data, so the bitmap is set on this row's ImageView once loading finishes.
		if (Config.getBool(Config.Keys.AFFILIATE_ENABLED)){
			holder.image.setVisibility(View.VISIBLE);
			ImageLoader.load(EventOddsViewFiller.getUrlImage(model.mainBookmaker.getBookmakerId()), model.mainBookmaker.getLabel(), new ImageLoader.Callbacks(holder) {
				@Override
				public void onFinishedBitmap(Bitmap image) {
					super.onFinishedBitmap(image);
					((BookmakerViewHolder)data).image.setImageBitmap(image);
				}
			});
		} else {
			// Hidden explicitly because a recycled row may have shown the logo before.
			holder.image.setVisibility(View.GONE);
		}

		ArrayList<OddsCustomButton> buttons = new ArrayList<OddsCustomButton>();

		// Two decimals with a fixed '.' separator whatever the device locale: 2.5 gives '2.50' and
		// 1.857 gives '1.86'.
		DecimalFormat df = new DecimalFormat("#0.00");
		DecimalFormatSymbols custom=new DecimalFormatSymbols();
		custom.setDecimalSeparator('.');
		df.setDecimalFormatSymbols(custom);

		// formatOddLabel turns 0 or 1 into '-' before OddsFormater receives the text.
		String valueOdd1 = OddsFormater.getFormatedOdd(formatOddLabel(model.odd1(), df));
		String valueOdd0 = OddsFormater.getFormatedOdd(formatOddLabel(model.odd0(), df));
		String valueOdd2 = OddsFormater.getFormatedOdd(formatOddLabel(model.odd2(), df));
		
		holder.btnOdd1.setOddsText(valueOdd1);
		holder.btnOdd1.setBookmakerRow(model);
		holder.btnOdd1.setBetTypeText("1");
		holder.btnOdd1.setTag(1);

		holder.btnOdd0.setOddsText(valueOdd0);
		holder.btnOdd0.setBookmakerRow(model);
		holder.btnOdd0.setBetTypeText(Translate.get("TRANS_ODDS_TYPE_0"));
		holder.btnOdd0.setTag(0);

		holder.btnOdd2.setOddsText(valueOdd2);
		holder.btnOdd2.setBookmakerRow(model);
		holder.btnOdd2.setBetTypeText("2");
		holder.btnOdd2.setTag(2);

		// For a bookmaker whose bet type is not 1X2, the home button is hidden and the middle
		// button takes label and tag 1, so the row shows two outcomes labelled 1 and 2.
		if (model.mainBookmaker.getBetType() != Bookmaker.BET_TYPE_1X2){
			holder.btnOdd1.setVisibility(View.GONE);
			holder.btnOdd0.setBetTypeText("1");
			holder.btnOdd0.setTag(1);
		} else {
			// Shown again explicitly because a recycled row may have hidden it for a two-way
			// bookmaker.
			holder.btnOdd1.setVisibility(View.VISIBLE);
		}

		buttons.add(holder.btnOdd1);
		buttons.add(holder.btnOdd0);
		buttons.add(holder.btnOdd2);
		
		// The wrapper carries the model as its tag, next to the shared click listener from
		// OddsCustomButton.getButtonListener.
		holder.oddsWrapper.setTag(model);
		// Returning true consumes every touch when affiliate mode is off, so the click listener
		// never fires. When affiliate mode is on, touches go through to normal click handling.
		holder.oddsWrapper.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				if (!Config.getBool(Config.Keys.AFFILIATE_ENABLED)){
					return true;
				} else {
					return false;
				}
			}
		});
		holder.oddsWrapper.setOnClickListener(OddsCustomButton.getButtonListener());

		if (model.showLiveBettingButton()) {
			holder.flBetContainer.setVisibility(View.VISIBLE);
			holder.btnBetLive.setBookmakerRow(model);
			holder.btnBetLive.setBetLabel(Translate.get("TRANS_PORTABLE_ODDS_BUTTON_BET_ON_LIVE"));
		} else {
			// Hidden explicitly so a recycled row does not keep a live-bet button from another
			// bookmaker.
			holder.flBetContainer.setVisibility(View.GONE);
		}

		// Every button is set to selected or not, which clears any selection left on a recycled
		// row. A button is selected only when its tag equals oddsWinner and oddsWinnerFilled is
		// true. For example, winner 2 selects btnOdd2, and in two-way mode winner 1 selects the
		// middle button because its tag was changed to 1.
		int oddsWinner = model.oddsWinner();

		for (OddsCustomButton oddsCustomButton : buttons) {
			if (( (Integer) oddsCustomButton.getTag() == oddsWinner) && model.oddsWinnerFilled()) {
				oddsCustomButton.setSelected(true);
			} else {
				oddsCustomButton.setSelected(false);
			}
		}

		return view;
	}

	/**
	 * 0 and 1 both show as '-'; any other value goes through df, so 3.4 gives '3.40'.
	 */
	private static String formatOddLabel(double modelValue, DecimalFormat df) {
		return modelValue == 0 || modelValue == 1 ? "-" : df.format(modelValue);
	}

	/**
	 * Cached child views of a bookmaker row, kept as the row's tag.
	 */
	static class BookmakerViewHolder {
		LinearLayout oddsWrapper;
		OddsCustomButton btnOdd1;
		OddsCustomButton btnOdd0;
		OddsCustomButton btnOdd2;
		ImageView image;
		FrameLayout flBetContainer;
		OddsBetCustomButton btnBetLive;
	}


	/**
	 * Builds one incident line: time, home or away layout, sport icon, main text and optional gray
	 * secondary text. The incident type decides how the text is built from the sub-incidents. The
	 * row gets the 'last' background when it ends the list or comes just before a bookmaker row.
	 */
	public static View fillIncidentView(LayoutInflater inflater, View view, ViewGroup parent, EventSummaryModel.Incident model, int position, FakeAdapter fakeAdapter) {
		EventDetailSummaryIncidentView incidentView;
		
		// Reuse is decided by the view's class, not by a tag holder as in the other row methods.
		if (view != null && view instanceof EventDetailSummaryIncidentView) {
			incidentView = ((EventDetailSummaryIncidentView) view);			
		} else {
			incidentView = new EventDetailSummaryIncidentView(App.getContext(), inflater);
		}

		if (model.sportId == SportListEntity.Sports.HOCKEY.getId()) {
			incidentView.setWrapSubIncidents(true);
		}

		// Only PARTICIPANT_AWAY gets the away layout; home and any other side value use the home
		// layout.
		switch (model.side) {
		case EventModel.PARTICIPANT_AWAY:
			incidentView.setLayout(EventDetailSummaryIncidentView.Layouts.away);
			break;

		default:
			incidentView.setLayout(EventDetailSummaryIncidentView.Layouts.home);
			break;
		}
				
		incidentView.getTime().setText(model.time);
		EventIncidentType incidentType = EventIncidentType.getById(model.type);

		// An icon of 0 means no default ball for the sport, and the incident switch below may
		// replace it. secondIcon stays 0 unless a hockey penalty child is found, and 0 hides the
		// second icon.
		int icon = 0;
		int secondIcon = 0;
		switch (SportListEntity.Sports.getById(model.sportId)) {
		case AMERICAN_FOOTBALL:
		case RUGBY_LEAGUE:
		case RUGBY_UNION:
			icon = R.drawable.incident_icon_american_football_ball;
			break;
		case AUSSIE_RULES:
			icon = R.drawable.incident_icon_aussie_rules_ball;
			break;
		case HOCKEY:
			icon = R.drawable.incident_icon_hockey_puck;
			break;
		case SOCCER:
			icon = R.drawable.incident_icon_soccer_ball;
			break;
		case WATER_POLO:
			icon = R.drawable.incident_icon_waterpolo_ball;
			break;
		default:
			break;
		}

		String messageForamt;

		EventSummaryModel.Incident subIncident = null;
		String message = "";
		String subMessage = "";

		// %1$s is the name and %2$s the detail. A home row reads 'Name (detail)' and an away row
		// reads '(detail) Name', mirroring the side of the layout.
		if (model.side == EventModel.PARTICIPANT_HOME) {
			messageForamt = "%1$s (%2$s)";
		} else {
			messageForamt = "(%2$s) %1$s";
		}

		switch (incidentType) {
		
		// No break here: an own goal falls through into GOAL for the assistant handling, and the
		// OWN_GOAL check there then appends its name.
		case OWN_GOAL:
			if (model.sportId == SportListEntity.Sports.SOCCER.getId())
				icon = R.drawable.incident_icon_soccer_own_goal;
		case GOAL:
			// If there is no first assistant, a second-assistant child is moved up into asistant1.
			// For example, only 'B' gives '(B)', and 'A' with 'B' gives '(A + B)'.
			EventSummaryModel.Incident asistant1 = findIncidentByType(EventIncidentType.ASSISTANCE, model.subIncidents);
			EventSummaryModel.Incident asistantSecond = findIncidentByType(EventIncidentType.ASSISTANCE_SECOND, model.subIncidents); 
			EventSummaryModel.Incident asistant2 = null;

			if (asistant1 != null) {
				asistant2 = asistantSecond;
			} else {
				asistant1 = asistantSecond;
			}
			
			if (model.subType != 0) 
				message = String.format(messageForamt, model.participantName, model.subName);
			else
				message = model.participantName;

			// For an own goal the text is wrapped a second time with the incident name, so a home
			// row becomes 'Name (incident name)'.
			if (model.type == EventIncidentType.OWN_GOAL.getId())
				message = String.format(messageForamt, message, model.name);

			if (asistant1 != null) {
				subMessage = "(" + asistant1.participantName;
				if (asistant2 != null)
					subMessage = String.format("%s + %s)", subMessage, asistant2.participantName);
				else
					subMessage += ")";

				// Hockey drops the outer parentheses, so '(A + B)' becomes 'A + B'.
				if (model.sportId == SportListEntity.Sports.HOCKEY.getId()) {
					subMessage = subMessage.substring(1, subMessage.length() - 1);
				}

			}
			
			
			break;


		// The incoming player from the SUBSTITUTION_IN child becomes the main text, and the
		// outgoing player goes into the gray line in parentheses. Without a named incoming player,
		// only the outgoing name shows.
		case SUBSTITUTION_OUT:
			subIncident = findIncidentByType(EventIncidentType.SUBSTITUTION_IN, model.subIncidents);
			if (subIncident != null && !"".equals(subIncident.participantName)) {
				icon = R.drawable.incident_icon_common_substitution;
				message = subIncident.participantName;
				subMessage = "(" + model.participantName + ")";

			} else {
				message = model.participantName;
				icon = R.drawable.incident_icon_common_substitution;

			}
			break;

		case PENALTY_KICK:
		case PENALTY_SHOT:

			// A scored child is preferred over a missed one. Its name, plus ', subName' when
			// present, is used as the detail. With no such child, message stays empty and the icon
			// keeps the sport ball.
			subIncident = findIncidentByType(EventIncidentType.PENALTY_SCORED, model.subIncidents);

			if (subIncident == null)
				subIncident = findIncidentByType(EventIncidentType.PENALTY_MISSED, model.subIncidents);

			String subName = subIncident != null ? subIncident.name : null;

			if (subIncident != null) {
				if (subIncident.subName != null) {
					subName += ", " + subIncident.subName;
				}

				if (subIncident.type == EventIncidentType.PENALTY_SCORED.getId()) {
					message = String.format(messageForamt, model.participantName, subName);
				} else if (subIncident.type == EventIncidentType.PENALTY_MISSED.getId()) {
					message = String.format(messageForamt, model.participantName, subName);
					icon = R.drawable.incident_icon_common_penalty_missed;
				}
			}


			break;

		// Falls through into RED_CARD. subIncident stays null for a red card, so a RED_CARD child
		// on a yellow card is what selects the yellow-red icon.
		case YELLOW_CARD:
			subIncident = findIncidentByType(EventIncidentType.RED_CARD, model.subIncidents);

		case RED_CARD:
			
			// A NOT_ON_PITCH child adds the incident name as detail; otherwise only the
			// participant name shows.
			if (findIncidentByType(EventIncidentType.NOT_ON_PITCH, model.subIncidents) != null) {
				message = String.format(messageForamt, model.participantName, model.name);
			} else {
				message = model.participantName;
			}

			if (incidentType == EventIncidentType.YELLOW_CARD && subIncident != null)
				icon = R.drawable.incident_icon_soccer_yellow_red_card;
			else if (incidentType == EventIncidentType.YELLOW_CARD)
				icon = R.drawable.incident_icon_soccer_yellow_card;
			else
				icon = R.drawable.incident_icon_soccer_red_card;

			break;

		case MINOR_PENALTY:
		case GAME_MISCONDUCT:
		case PERSONAL_FOUL:
		case MAJOR_PENALTY:
			// The model's own subName is replaced by the subName of a minor or major penalty child
			// when such a child has one.
			subName = model.subName;
			subIncident = findIncidentByType(EventIncidentType.MINOR_PENALTY, model.subIncidents);

			if (subIncident == null)
				subIncident = findIncidentByType(EventIncidentType.MAJOR_PENALTY, model.subIncidents);

			if (subIncident != null && subIncident.subName != null)
				subName = subIncident.subName;

			// When several penalty children exist, the last one in the list decides the second
			// icon.
			for (EventSummaryModel.Incident incident : model.subIncidents) {
				EventIncidentType type = EventIncidentType.getById(incident.type);

				if (type.equals(EventIncidentType.MAJOR_PENALTY)
						|| type.equals(EventIncidentType.PERSONAL_FOUL) || type.equals(EventIncidentType.GAME_MISCONDUCT)
						|| type.equals(EventIncidentType.MINOR_PENALTY))
					secondIcon = getHockeyPenaltyIcon(type);
			}
			
			// With no participant name, the text is only '(subName)'. If neither exists, message
			// stays empty.
			if (!"".equals(model.participantName)) {
				if (!"".equals(subName) && subName != null) {
					message = String.format(messageForamt, model.participantName, subName);
				} else {
					message = model.participantName;
				}
			} else {
				if (!"".equals(subName) && subName != null)
					message = "(" + subName + ")";
			}
			if (message != null) {
				Matcher submessageMatcher = submsgPattern.matcher(message);
				SpannableString spanMessage = new SpannableString(message);
				if (submessageMatcher.find()) {
					// The pattern stops before ')', so end()+1 stretches the gray over the closing
					// parenthesis. For 'Name (detail)' the span covers '(detail)', and for
					// '(detail) Name' it starts at index 0.
					spanMessage.setSpan(new ForegroundColorSpan(resources.getColor(R.color.gray)), submessageMatcher.start(), submessageMatcher.end() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	
				}
				incidentView.getText().setText(spanMessage);
			}
			// The text is already set with its span. Nulling message keeps the setText after the
			// switch from overwriting it with plain text.
			message = null;

			// The main icon comes from the incident's own penalty type and replaces any sport
			// ball.
			icon = getHockeyPenaltyIcon(incidentType);

			break;


		// BEHIND falls into default, which shows the name together with the incident name, for
		// example 'Name (incident name)' on a home row.
		case BEHIND:
			icon = R.drawable.incident_icon_aussie_rules_behind;
		default:
			message = String.format(messageForamt, model.participantName, model.name);
			break;
		}

		// An icon of 0 leaves the row without an image, which clears one left by a recycled row.
		incidentView.getIcon().setImageResource(icon);


		if (secondIcon > 0) {
			incidentView.getIcons(1).setVisibility(View.VISIBLE);
			incidentView.getIcons(1).setImageResource(secondIcon);
		} else
			incidentView.getIcons(1).setVisibility(View.GONE);

		if (message != null)
			incidentView.getText().setText(message);

		// The gray secondary line shows only for a non-empty subMessage. Soccer rows also reset
		// its margins to zero.
		if (subMessage != null && !subMessage.equals("")) {
			incidentView.getAssistance().setVisibility(TextView.VISIBLE);
			incidentView.getAssistance().setText(subMessage);
			incidentView.getAssistance().setTextColor(context.getResources().getColor(R.color.gray2));
			if (SportListEntity.Sports.getById(model.sportId) == SportListEntity.Sports.SOCCER) {
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				llp.setMargins(0, 0, 0, 0);
				incidentView.getAssistance().setLayoutParams(llp);
			}
		} else {
			incidentView.getAssistance().setVisibility(TextView.GONE);
		}

		// The last-incident background is used when the next item is null or a bookmaker row;
		// resource 0 removes the background.
		if (fakeAdapter.getItem(position + 1) == null || fakeAdapter.getItem(position + 1) instanceof EventSummaryModel.BookmakerRow) 
			incidentView.setBackgroundResource(R.drawable.detail_tab_bg_summary_incident_last);
		else 
			incidentView.setBackgroundResource(0);

		return incidentView;
	}

	/**
	 * Maps a hockey penalty type to its drawable; any other type gives 0.
	 */
	private static int getHockeyPenaltyIcon(EventIncidentType incidentType) {
		int icon = 0;
		switch (incidentType) {
		case MAJOR_PENALTY:
			icon = R.drawable.hockey_penalty_yellow_5;
			break;
		case PERSONAL_FOUL:
			icon = R.drawable.hockey_penalty_yellow_10;
			break;
		case GAME_MISCONDUCT:
			icon = R.drawable.hockey_penalty_red_10;
			break;
		case MINOR_PENALTY:
			icon = R.drawable.hockey_penalty_yellow_2;
			break;

		default:
			break;
		}
		return icon;
	}



	/**
	 * Returns the first incident whose type id matches, or null when none does; the list itself
	 * must not be null.
	 */
	private static EventSummaryModel.Incident findIncidentByType(EventIncidentType incident, ArrayList<EventSummaryModel.Incident> incidents){
		for (EventSummaryModel.Incident incidentTemp : incidents) {
			if (incidentTemp.type == incident.getId()) 
				return incidentTemp;
		}
		return null;
	}

}
