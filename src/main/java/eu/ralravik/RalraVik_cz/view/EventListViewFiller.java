/*
 * Builds and recycles the list rows for sports events and league headers in an Android list
 * adapter. A reused row wrapper carries a view holder in its tag. The holder records the layout it
 * was built from. When the layout needed for the current model differs, the wrapper's children are
 * removed and the right layout is inflated into it again. Rows for golf leagues that are not duels
 * use their own holder and fill path (rank, name, par score, hole, flag, one odd). All other
 * events use the duel path (names, scores, red cards, part games, up to three odds and an optional
 * extra row). Both paths end by applying highlight colours and the row's selected state.
 */
package eu.ralravik.RalraVik_cz.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.ralravik.RalraVik_cz.App;
import eu.ralravik.RalraVik_cz.Common;
import eu.ralravik.RalraVik_cz.Highlighter;
import eu.ralravik.RalraVik_cz.Kocka;
import eu.ralravik.RalraVik_cz.MyGames;
import eu.ralravik.RalraVik_cz.R;
import eu.ralravik.RalraVik_cz.Settings;
import eu.ralravik.RalraVik_cz.Time;
import eu.ralravik.RalraVik_cz.Translate;
import eu.ralravik.RalraVik_cz.data.Bookmaker;
import eu.ralravik.RalraVik_cz.data.EventModel;
import eu.ralravik.RalraVik_cz.data.EventResultType;
import eu.ralravik.RalraVik_cz.data.EventStageType;
import eu.ralravik.RalraVik_cz.data.LeagueModel;
import eu.ralravik.RalraVik_cz.data.SportListEntity;
import eu.ralravik.RalraVik_cz.net.NetTranslate;
import eu.ralravik.RalraVik_cz.utils.OddsFormater;
import eu.ralravik.RalraVik_cz.utils.TabTypes;

import java.util.HashMap;
import java.util.Map;

public class EventListViewFiller extends ViewFiller {

	/**
	 * Row heights are read once, when the class loads, from the application context's resources.
	 * That context must already exist before this class is first touched.
	 */
	private static int eventRowHeight = App.getContext().getResources()
			.getDimensionPixelOffset(R.dimen.event_list_event_row_height);
	private static int golfNoDuelHeaderRowHeight = App.getContext()
			.getResources()
			.getDimensionPixelOffset(
					R.dimen.golf_no_duel_event_list_header_height);
	private static int golfNoDuelEventRowHeight = App.getContext()
			.getResources()
			.getDimensionPixelOffset(R.dimen.standing_tab_row);
	private static int extraRowHeight = App.getContext().getResources()
			.getDimensionPixelOffset(R.dimen.event_list_event_extra_row_height);

	/**
	 * Shared by the static fill methods for text appearances, colours, strings and drawable
	 * lookups by name.
	 */
	protected static Context context = App.getContext();
	protected static Resources resources = context.getResources();

	
	/**
	 * Returns the pixel height of an event row, computed from the same cases as the layout choice.
	 * Example: a non-duel golf row that opens a section is golfNoDuelEventRowHeight plus
	 * golfNoDuelHeaderRowHeight. A cricket row with a sentence is eventRowHeight plus
	 * extraRowHeight. Every other sport keeps eventRowHeight.
	 */
	public static int getEventListEventViewHeight(EventModel model,
			boolean firstInSection) {
		int height = eventRowHeight;

		switch (model.sport) {
		case GOLF:
			// Non-duel golf replaces the base height instead of adding to it. Only the first row
			// of a section also carries the PAR header.
			if (!model.league.isDuel()) {
				height = golfNoDuelEventRowHeight;
				if (firstInSection)
					height += golfNoDuelHeaderRowHeight;
			}
			break;
		case CRICKET:
			// Cricket rows grow only when a sentence exists, which matches fillEventExtraRow
			// showing the extra row only in that case.
			if (model.cricketSentence != null) {
				height += extraRowHeight;
			}
			break;
		default:
		}
		return height;
	}

	/**
	 * Get layout resource for Event This method return default resource use if
	 * you want come up to layout from model
	 */
	public static int getLayoutResource(EventModel model) {

		int layoutResource = R.layout.fragment_event_list_event_layout_default;
		// The sport is resolved from sportId here, while the height and fill methods switch on
		// model.sport.
		SportListEntity.Sports sport = SportListEntity.Sports.getById(model.sportId);

		switch (sport) {
		case AUSSIE_RULES:
			layoutResource = R.layout.fragment_event_list_event_layout_double_default;
			break;
		case BOXING:
		case MMA:
			layoutResource = R.layout.fragment_event_list_event_layout_one_result;
			break;
		case TENNIS:
		case VOLLEYBALL:
		case BEACH_VOLLEYBALL:
		case BADMINTON:
		case TABLE_TENNIS:
			// Set-based sports use the sets layout only while live. Scheduled or finished events
			// fall through to the default layout.
			if (model.stageType == EventStageType.live.getId()) {
				layoutResource = R.layout.fragment_event_list_event_layout_sets;
			}
			break;

		case GOLF:
			if (!model.league.isDuel()) {
				layoutResource = R.layout.fragment_event_list_event_layout_no_duel_golf;
			} else {
				// A duel golf event gets the single-result layout only when it has a final result,
				// is not live and is not a national event. Otherwise it uses the default two-line
				// layout.
				if (model.hasFinalResult() && !model.entity.isLive() && !model.isNationalGolfEvent) {
					layoutResource = R.layout.fragment_event_list_event_layout_one_result;
				} else {
					layoutResource = R.layout.fragment_event_list_event_layout_default;
				}
			}
			break;
		case CRICKET:
			layoutResource = R.layout.fragment_event_list_event_layout_default_with_extra_row;
			break;
		default:
			layoutResource = R.layout.fragment_event_list_event_layout_default;
			break;
		}

		return layoutResource;
	}

	/**
	 * Entry point for an event row. A recycled wrapper is kept only when its tag is one of the two
	 * event holder types, so league header views are never reused as event rows. The golf fill
	 * path is chosen by the same league.isDuel() test that getLayoutResource uses.
	 */
	@SuppressLint("InlinedApi")
	public static View fillEventView(LayoutInflater inflater,
			View convertViewWrapper, ViewGroup parent, EventModel model,
			boolean firstInSection, TabTypes tab) {

		// call layout wrapper default
		if (convertViewWrapper == null
				|| (!(convertViewWrapper.getTag() instanceof EventListDuelViewHolder) && 
						!(convertViewWrapper.getTag() instanceof NoDuelGOlfEventListViewHolder))) {

			// A fresh wrapper has no tag, so the fill method that follows always builds a new
			// holder for it.
			convertViewWrapper = inflater.inflate(
					R.layout.fragment_event_list_event_layout_wrapper, parent,
					false);

		}

		View view;
		
		// Only non-duel golf takes the separate path. Every other sport, including duel golf, is
		// filled as a two-sided event.
		switch (model.sport) {
		case GOLF:
			if (!model.league.isDuel()) {
				view = fillNoDuelGolfEventView(inflater, convertViewWrapper,
						parent, model, firstInSection);				
			} else {
				view = fillDuelEventView(inflater, convertViewWrapper, parent,
						model, tab);
			}
			break;
		default:
			view = fillDuelEventView(inflater, convertViewWrapper, parent,
					model, tab);
			break;
		}
		
		return view;
	}

	/**
	 * Fills one non-duel golf row inside the wrapper and returns the wrapper. The odds, PAR-diff
	 * label and highlight colours must be applied after fillGolfScore and fillGolfHoleView. Those
	 * calls reset text appearances, which would otherwise overwrite the colours.
	 */
	private static View fillNoDuelGolfEventView(LayoutInflater inflater,
			View convertViewWrapper, ViewGroup parent, EventModel model,
			boolean firstInSection) {
		NoDuelGOlfEventListViewHolder holder;
		// if has something different then new layout
		if ((convertViewWrapper.getTag() == null)
				|| ((EventListViewHolder) convertViewWrapper.getTag())
						.getLayoutResource() != getLayoutResource(model)) {
			// The cast is only safe because this layout resource is chosen only for this holder
			// type. A tag with an equal resource therefore always holds a
			// NoDuelGOlfEventListViewHolder.
			Kocka.log("CreateNew_Holder");
			holder = new NoDuelGOlfEventListViewHolder(
					getLayoutResource(model));
			((ViewGroup) convertViewWrapper).removeAllViews();
			// With attachToRoot true, inflate returns the wrapper itself, so each findViewById
			// below searches the newly attached subtree.
			ViewGroup convertView = (ViewGroup) inflater
					.inflate(getLayoutResource(model),
							(ViewGroup) convertViewWrapper, true);

			// MY GAMES ICON
			holder.mygamesIcon = (MyGamesIconView) convertView
					.findViewById(R.id.myGamesButton);

			// set holder
			holder.playerRank = (TextViewCustomFont) convertView
					.findViewById(R.id.player_rank);
			holder.playerName = (TextViewCustomFont) convertView
					.findViewById(R.id.player_name);
			holder.playerPar = (TextViewCustomFont) convertView
					.findViewById(R.id.player_par);
			holder.playerParDiff = (TextViewCustomFont) convertView
					.findViewById(R.id.player_par_diff);
			holder.playerHole = (TextViewCustomFont) convertView
					.findViewById(R.id.player_hole);
			holder.playerFlag = (ImageView) convertView
					.findViewById(R.id.player_flag);
			holder.headerView = convertView.findViewById(R.id.headerView);
			holder.odd = (TextViewCustomFont) convertView
					.findViewById(R.id.event_odd1);
			// The container is taken as the odd's direct parent, so the layout must keep
			// event_odd1 directly inside the view that holds the odds.
			holder.oddsContainer = (LinearLayout) holder.odd.getParent();
			holder.headerViewOdd = convertView
					.findViewById(R.id.odd_space_holder);
			holder.headerLabelPar = (TextViewCustomFont) convertView
					.findViewById(R.id.header_text_par);

			// The holder is stored on the wrapper, not on the inner layout, because the wrapper is
			// what the list recycles.
			convertViewWrapper.setTag(holder);
		} else {
			holder = (NoDuelGOlfEventListViewHolder) convertViewWrapper
					.getTag();
		}

		// show rank
		if (model.eventParticipantRank != null) {
			// The rank is cleared explicitly because a recycled holder may still show the previous
			// participant's rank.
			fillParticipantRank(holder.playerRank, model);
		} else {
			holder.playerRank.setText("");
		}

		// header - it is for PAR lable
		if (firstInSection) {
			// The header row is shown only on the first row of a section. Its label reads points
			// for Stableford leagues and PAR otherwise.
			holder.headerView.setVisibility(View.VISIBLE);
			if (model.league.isGolfStableford()) {
				holder.headerLabelPar.setText(Translate.get("TRANS_POINTS"));
			} else {
				holder.headerLabelPar.setText(Translate.get("TRANS_GOLF_PAR"));
			}

		} else {
			holder.headerView.setVisibility(View.GONE);
		}

		// set name
		holder.playerName.setText(model.homeName);
		// par score
		fillGolfScore(model, holder.playerRank, holder.playerPar);

		// hole view
		// no hole info then no hole view
		if (model.eventParticipantHoleInfo != null) {
			fillGolfHoleView(model, holder.playerHole);
		} else {
			holder.playerHole.setText("");
		}
		// set country flag
		int countryFlagResourceId = resources.getIdentifier("country_flag_"
				+ model.eventParticipantCountryId, "drawable",
				context.getPackageName());

		// getIdentifier returns 0 when no country_flag_<id> drawable exists, and a background
		// resource of 0 removes the background. An unknown country therefore shows no flag rather
		// than the previous row's flag.
		holder.playerFlag.setBackgroundResource(countryFlagResourceId);
		// MY GAMES ICON
		holder.mygamesIcon.setEvent(model.entity);

		// odds
		if (Settings.getBool(Settings.Keys.ODDS_IN_LIST)) {
			// headerViewOdd is only touched on the first row of a section, where the header is
			// visible. On other rows the whole header is GONE.
			holder.oddsContainer.setVisibility(View.VISIBLE);
			fillOdds(holder, model);

			if (firstInSection) {
				holder.headerViewOdd.setVisibility(View.VISIBLE);
			}
		} else {
			if (firstInSection) {
				holder.headerViewOdd.setVisibility(View.GONE);
			}
			holder.oddsContainer.setVisibility(View.GONE);
		}

		// show PAR
		showParDiff(holder, model);

		// highlighting
		colorUpdatedParts(holder, model);

		// return back row
		return convertViewWrapper;
	}

	/**
	 * Shows the current home result as the par score, or "-" when there is none. The styles differ
	 * by state: no score uses the plain style for both views. A live score uses the live style for
	 * both. A finished score uses the finished style for the par view but keeps the plain style
	 * for the rank view.
	 */
	public static void fillGolfScore(EventModel model,
			TextViewCustomFont playerRankTextView,
			TextViewCustomFont playerParTextView) {
		String score = model.getHomeResult(EventResultType.CURRENT);
		if (score == null) {
			score = "-";
			playerParTextView.setTextAppearance(context,
					R.style.event_list_eventScoreNoDuel);
			playerRankTextView.setTextAppearance(context,
					R.style.event_list_eventScoreNoDuel);
		} else {
			if (model.entity.isLive()) {
				playerParTextView.setTextAppearance(context,
						R.style.event_list_eventScoreLiveNoDuel);
				playerRankTextView.setTextAppearance(context,
						R.style.event_list_eventScoreLiveNoDuel);
			} else {
				playerParTextView.setTextAppearance(context,
						R.style.event_list_eventScoreFinishedNoDuel);
				playerRankTextView.setTextAppearance(context,
						R.style.event_list_eventScoreNoDuel);
			}
		}
		// Font weight is set after setTextAppearance, which can replace the typeface, so the
		// regular weight is what remains.
		playerRankTextView.setFontWeight(TextViewCustomFont.FontWeight.regular);
		playerParTextView.setText(score);
	}

	/**
	 * Styles and fills the hole column according to eventParticipantHoleInfoType. Type 1 treats
	 * the info as a time value. Type 2 uses the finished style. Type 3 uses the live or plain
	 * style depending on the event's live state. Any other type keeps the raw text with the
	 * start-time style.
	 */
	public static void fillGolfHoleView(EventModel model,
			TextViewCustomFont holeTextView) {
		String hole = model.eventParticipantHoleInfo;

		switch (model.eventParticipantHoleInfoType) {
		case 1:
			// time style
			holeTextView.setTextAppearance(context,
					R.style.event_list_eventStartTime);
			// The hole info is parsed as an integer time and formatted as time only. The parse
			// goes through Common.parseIntSafe, not Integer.parseInt.
			hole = Time.get(Common.parseIntSafe(model.eventParticipantHoleInfo),
					Time.Formats.TIME_ONLY);
			break;
		case 2:
			// final
			holeTextView.setTextAppearance(context,
					R.style.event_list_eventScoreFinishedNoDuel);
			break;
		case 3:
			// below is Live or not-Live
			if (model.entity.isLive()) {
				holeTextView.setTextAppearance(context,
						R.style.event_list_eventScoreLiveNoDuel);
			} else {
				holeTextView.setTextAppearance(context,
						R.style.event_list_eventScoreNoDuel);
			}
			break;
		default:
			// time style
			holeTextView.setTextAppearance(context,
					R.style.event_list_eventStartTime);
			break;
		}
		holeTextView.setFontWeight(TextViewCustomFont.FontWeight.regular);
		holeTextView.setText(hole);
	}

	/**
	 * Writes the participant's rank, or an empty string while the participant has no current
	 * result. A tied rank gets a "T" prefix, so rank "5" tied becomes "T5". The status codes
	 * listed below then replace the whole rank with a short translated label.
	 */
	public static void fillParticipantRank(TextView rankTextView,
			EventModel model) {
		if (model.getHomeResult(EventResultType.CURRENT) == null) {
			rankTextView.setText("");
		} else {
			String rank = model.eventParticipantRank;
			if (model.eventParticipantRankTied) {
				rank = "T" + rank;
			}
			// get translation from  status attribute
			switch (model.eventParticipantStatus) {
			// Status codes not listed here leave the rank (with any tie prefix) unchanged.
			case 280:
				rank = NetTranslate.get("SHORT_CUT_OFF");
				break;
			case 281:
				rank = NetTranslate.get("SHORT_DISQUALIFIED");
				break;
			case 282:
				rank = NetTranslate.get("SHORT_DID_NOT_START");
				break;
			case 283:
				rank = NetTranslate.get("SHORT_DID_NOT_FINISH");
				break;
			case 284:
				rank = NetTranslate.get("SHORT_MADE_CUT_DID_NOT_FINISH");
				break;
			case 285:
				rank = NetTranslate.get("SHORT_WITHDRAWN");
				break;
			case 291:
				rank = NetTranslate.get("SHORT_RETIRED");
				break;
			case 294:
				rank = NetTranslate.get("SHORT_DID_NOT_CLASSIFIED");
				break;
			}

			// Set translation if exist or no-rank (show always because if
			// rank==null then text is not setted)
			if (rank != null) {
				// Text is always set in both branches so a recycled view never keeps the previous
				// row's rank.
				rankTextView.setText(rank);
			} else {
				rankTextView.setText("");
			}

		}
	}

	/**
	 * Shows a translated hole-result label only while the PAR_DIFF highlight is active. Otherwise
	 * the label is hidden.
	 */
	private static void showParDiff(NoDuelGOlfEventListViewHolder holder,
			EventModel model) {
		if (model.highlighter.isHighlighted(Highlighter.Type.PAR_DIFF)) {

			// transalate messages map
			HashMap<String, String> parMsg = new HashMap<String, String>();
			// The map is rebuilt on every call, with Translate.get for each of the seven keys.
			parMsg.put("par3", Translate.get("TRANS_HOLE_RESULT_DOUBLE_EAGLE"));
			parMsg.put("par2", Translate.get("TRANS_HOLE_RESULT_EAGLE"));
			parMsg.put("par1", Translate.get("TRANS_HOLE_RESULT_BIRDIE"));
			parMsg.put("par0", Translate.get("TRANS_HOLE_RESULT_PAR"));
			parMsg.put("parm1", Translate.get("TRANS_HOLE_RESULT_BOGEY"));
			parMsg.put("parm2", Translate.get("TRANS_HOLE_RESULT_DOUBLE_BOGEY"));
			parMsg.put("parm3",
					Translate.get("TRANS_HOLE_RESULT_TRIPLE_PLUS_BOGEY"));

			// get message according to par diff length -3 <-> 3
			String msgKey = "par" + (model.eventParticipantParDiff < 0 ? "m" : "")
					+ Math.min(Math.abs(model.eventParticipantParDiff), 3);

			// Examples: a diff of 2 gives "par2"; a diff of -1 gives "parm1"; a diff of -5 is
			// capped by Math.min to "parm3". A key missing from the map hides the label instead of
			// showing null.
			if (parMsg.containsKey(msgKey)) {
				holder.playerParDiff.setVisibility(View.VISIBLE);
				holder.playerParDiff.setText(parMsg.get(msgKey));
			} else {
				holder.playerParDiff.setVisibility(View.GONE);
			}

		} else {
			holder.playerParDiff.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills a two-sided event row inside the wrapper and returns the wrapper. Views that a given
	 * layout lacks come back null from findViewById, so most steps below check for null before
	 * use.
	 */
	@SuppressLint("InlinedApi")
	public static View fillDuelEventView(LayoutInflater inflater,
			View convertViewWrapper, ViewGroup parent, EventModel model,
			TabTypes tab) {

		EventListDuelViewHolder holder;

		// if has something different then new layout
		if ((convertViewWrapper.getTag() == null)
				|| ((EventListViewHolder) convertViewWrapper.getTag())
						.getLayoutResource() != getLayoutResource(model)) {

			// The holder's stored resource is compared with the current model's layout. A recycled
			// row that was built for another sport or stage is therefore rebuilt instead of
			// reused.
			holder = new EventListDuelViewHolder(getLayoutResource(model));
			((ViewGroup) convertViewWrapper).removeAllViews();
			ViewGroup convertView = (ViewGroup) inflater.inflate(
					getLayoutResource(model), (ViewGroup) convertViewWrapper,
					true);

			holder.scoreDivider = convertView
					.findViewById(R.id.event_list_score_divider);
			holder.scoreDividerSecond = convertView
					.findViewById(R.id.event_list_score_divider_second);

			// MY GAMES ICON
			holder.mygamesIcon = (MyGamesIconView) convertView
					.findViewById(R.id.myGamesButton);
			// fill holder
			holder.homeName = (TextViewCustomFont) convertView
					.findViewById(R.id.fragment_listEvent_textView_homeName);
			holder.awayName = (TextViewCustomFont) convertView
					.findViewById(R.id.fragment_listEvent_textView_awayName);
			holder.homeRedCards = (TextViewCustomFont) convertView
					.findViewById(R.id.fragment_listEvent_textView_homeRedCards);
			holder.awayRedCards = (TextViewCustomFont) convertView
					.findViewById(R.id.fragment_listEvent_textView_awayRedCards);
			holder.eventStage = (EventStageView) convertView
					.findViewById(R.id.fragment_listEvent_textView_eventStage);
			holder.startTime = (TextViewCustomFont) convertView
					.findViewById(R.id.fragment_listEvent_textView_startTime);
			holder.homeResultCurrent = (TextViewCustomFont) convertView
					.findViewById(R.id.fragment_listEvent_textView_homeResultCurrent);
			holder.awayResultCurrent = (TextViewCustomFont) convertView
					.findViewById(R.id.fragment_listEvent_textView_awayResultCurrent);
			holder.homeResultSummary = (TextViewCustomFont) convertView
					.findViewById(R.id.fragment_listEvent_textView_homeResultSummary);
			holder.awayResultSummary = (TextViewCustomFont) convertView
					.findViewById(R.id.fragment_listEvent_textView_awayResultSummary);
			holder.homeScorePartGame = (TextViewCustomFont) convertView
					.findViewById(R.id.fragment_listEvent_textview_homeScore_partGame);
			holder.awaysScorePartGame = (TextViewCustomFont) convertView
					.findViewById(R.id.fragment_listEvent_textview_awayScore_partGame);
			holder.currentScoreContainer = (LinearLayout) convertView
					.findViewById(R.id.fragment_listEvent_linear_currentResultContainer);
			holder.homeService = (ImageView) convertView
					.findViewById(R.id.fragment_listEvent_imageView_homeService);
			holder.awayService = (ImageView) convertView
					.findViewById(R.id.fragment_listEvent_imageView_awayService);
			holder.odd0 = (TextViewCustomFont) convertView
					.findViewById(R.id.event_odd0);
			holder.odd1 = (TextViewCustomFont) convertView
					.findViewById(R.id.event_odd1);
			holder.odd2 = (TextViewCustomFont) convertView
					.findViewById(R.id.event_odd2);
			// As in the golf path, the odds container is the parent of event_odd1.
			holder.oddsContainer = (LinearLayout) holder.odd1.getParent();
			holder.secondOddDivider = convertView
					.findViewById(R.id.second_odd_divider);
			holder.thirdOddDivider = convertView
					.findViewById(R.id.third_odd_divider);
			holder.extraRowValue = (TextViewCustomFont) convertView
					.findViewById(R.id.extra_row_value);
			holder.extraRowSeparator = convertView
					.findViewById(R.id.extra_row_separator);

			convertViewWrapper.setTag(holder);
		} else {
			holder = (EventListDuelViewHolder) convertViewWrapper.getTag();
		}

		// The shared holder fields (names, current results, stage, service icons and so on) are
		// filled by EventViewFiller.fillEventViewHolder before the list-specific parts here.
		EventViewFiller.fillEventViewHolder(holder, model, true);

		setRedCards(holder, model);
		fillSummaryScore(holder, model);
		fillPartGames(holder, model);

		// When odds are turned off in settings the whole container is hidden, and the odd text
		// views keep whatever they showed before.
		if (Settings.getBool(Settings.Keys.ODDS_IN_LIST)) {
			holder.oddsContainer.setVisibility(View.VISIBLE);
			fillOdds(holder, model);
		} else {
			holder.oddsContainer.setVisibility(View.GONE);
		}

		// Runs before colorUpdatedParts, which then sets the extra row's background to match the
		// row's highlight state.
		fillEventExtraRow(holder, model);

		// set selected if highlighted
		colorUpdatedParts(holder, model);

		// start time
		if (model.stageType == EventStageType.scheduled.getId()
				&& model.getHomeResult(EventResultType.CURRENT) == null
				&& model.getAwayResult(EventResultType.CURRENT) == null) {
			// A start time is shown only for scheduled events with no current score on either
			// side. In that case the score divider is hidden, so the time takes its place.
			if (holder.startTime != null) {
				Time.Formats timeFormat = Time.Formats.TIME_ONLY;
				// On the My Games tab, events whose MyGames.getDay value is not 0 show a short
				// date instead of only the time.
				if (tab == TabTypes.MYGAMES
						&& MyGames.getDay(model.entity) != 0) {
					timeFormat = Time.Formats.SHORT_DATE;
				}
				holder.startTime
						.setText(Time.get(model.startTime, timeFormat));
				holder.startTime.setVisibility(View.VISIBLE);
			}
			if (holder.scoreDivider != null) {
				holder.scoreDivider.setVisibility(View.GONE);
			}
		} else {
			if (holder.startTime != null) {
				holder.startTime.setText("");
				holder.startTime.setVisibility(View.GONE);
			}
			// View.setLayerType exists only from API level 11 (Honeycomb), hence the version check
			// before switching both score dividers to a software layer.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				if (holder.scoreDivider != null) {
					holder.scoreDivider.setLayerType(View.LAYER_TYPE_SOFTWARE,
							null);
				}
				if (holder.scoreDividerSecond != null) {
					holder.scoreDividerSecond.setLayerType(
							View.LAYER_TYPE_SOFTWARE, null);
				}
			}
			if (holder.scoreDivider != null) {
				holder.scoreDivider.setVisibility(View.VISIBLE);
			}
		}

		// MY GAMES ICON
		holder.mygamesIcon.setEvent(model.entity);

		return convertViewWrapper;
	}

	/**
	 * Shows the extra row only for cricket with a sentence. Every other case, including cricket
	 * without a sentence, hides both the value and its separator. Layouts without these views are
	 * skipped.
	 */
	private static void fillEventExtraRow(EventListDuelViewHolder holder,
			EventModel model) {
		if (holder.extraRowValue != null && holder.extraRowSeparator != null) {
			
			// The early return inside the case is what keeps the row visible. Falling out of the
			// switch always hides it.
			switch (model.sport) {
			case CRICKET:
				if(model.cricketSentence != null){
					holder.extraRowValue.setVisibility(View.VISIBLE);					
					holder.extraRowSeparator.setVisibility(View.VISIBLE);
					holder.extraRowValue.setText(model.cricketSentence);
					return;
				} 
			}
					
			holder.extraRowValue.setVisibility(View.GONE);		
			holder.extraRowSeparator.setVisibility(View.GONE);

		}
	}

	/**
	 * The non-duel golf row shows only odd1. Any value of 1 or less is shown as the no-value
	 * string.
	 */
	private static void fillOdds(NoDuelGOlfEventListViewHolder holder,
			EventModel model) {
		holder.odd.setTextAppearance(context, R.style.event_list_odd);

		// Odds of 1 or below are treated as missing rather than formatted.
		if (model.odd1 <= 1) {
			holder.odd.setText(resources.getString(R.string.event_odd_no_value));
		} else {
			holder.odd.setText(OddsFormater.getFormatedOdd(("" + model.odd1)));
		}
	}

	/**
	 * Fills the two or three odd cells and marks the winning one. For two-way markets the middle
	 * cell and its divider are hidden. In every cell the text style and background are reset
	 * first. This clears a winner mark left from a recycled row.
	 */
	private static void fillOdds(EventListDuelViewHolder holder,
			EventModel model) {

		String oddsNoneValue = resources.getString(R.string.event_odd_no_value);

		// The map ties each cell to its raw value, so the loop and the winner check below can read
		// the value back from the cell.
		HashMap<TextView, Double> odds = new HashMap<TextView, Double>() {
			{
				put(holder.odd0, model.odd0);
				put(holder.odd1, model.odd1);
				put(holder.odd2, model.odd2);
			}
		};

		// Both outer cells are made visible and formatted first, before the loop replaces missing
		// values with the no-value string.
		holder.thirdOddDivider.setVisibility(View.VISIBLE);
		holder.odd0.setVisibility(View.VISIBLE);
		holder.odd0.setText(OddsFormater.getFormatedOdd(("" + model.odd0)));
		holder.odd2.setVisibility(View.VISIBLE);
		holder.odd2.setText(OddsFormater.getFormatedOdd(("" + model.odd2)));

		// Whether the market is three-way is decided by the bet type of the sport's main
		// bookmaker, not by the model's own odds.
		boolean is1X2 = SportListEntity.Sports
				.getById(model.sportId).getMainBookmaker().getBetType() == Bookmaker.BET_TYPE_1X2;

		if (!is1X2) {
			holder.odd1.setVisibility(View.GONE);
			holder.secondOddDivider.setVisibility(View.GONE);
		} else {
			holder.odd1.setText(OddsFormater.getFormatedOdd(("" + model.odd1)));
			holder.odd1.setVisibility(View.VISIBLE);
			holder.secondOddDivider.setVisibility(View.VISIBLE);
		}

		// loop all odds
		for (Map.Entry<TextView, Double> odd : odds.entrySet()) {
			// odd1 is reset too, even when hidden, so it starts clean if a later three-way row
			// reuses this holder.
			odd.getKey().setTextAppearance(context, R.style.event_list_odd);
			odd.getKey().setBackgroundResource(R.color.gray33);

			// A formatted value of 1 or less is overwritten here with the no-value string.
			if (odd.getValue() <= 1) {
				odd.getKey().setText(oddsNoneValue);
			}
		}

		// set winner
		if (model.oddsWinnerFilled) {

			TextView selected = null;

			// In a three-way market the winner indexes map straight to cells 0, 1 and 2. In a
			// two-way market index 1 maps to the first cell, index 0 selects nothing, and index 2
			// stays on the last cell. Example: two-way, oddsWinner 1, gives odd0 the winning
			// style.
			switch (model.oddsWinner) {
			case 0:
				if (is1X2) {
					selected = holder.odd0;
				}
				break;
			case 1:
				if (is1X2) {
					selected = holder.odd1;
				} else {
					selected = holder.odd0;
				}
				break;
			case 2:
				selected = holder.odd2;
				break;
			}

			// A winner is only marked when its odd is above 1. A cell showing the no-value string
			// is never styled as the winner.
			if (selected != null && odds.get(selected) > 1) {
				selected.setTextAppearance(context, R.style.event_list_odd_win);
				selected.setBackgroundResource(R.color.gray38);
			}

		}
	}

	/**
	 * Inflates the holder's stored layout with no parent and appends it to partContainer. Nothing
	 * happens when partContainer has not been assigned.
	 */
	protected static void inflatePart(LayoutInflater layoutInflater,
			EventListDuelViewHolder holder, EventModel model) {

		// if some content exists
		if (holder.partContainer != null) {
			// inflate layout
			View v = layoutInflater.inflate(
					holder.partContainerLayoutResource, null);
			holder.partContainer.addView(v);
		}
	}

	/**
	 * Shows the part-game values by their shared parent, so the whole group appears or disappears
	 * together.
	 */
	protected static void setParentVisible(View view) {
		((View) view.getParent()).setVisibility(View.VISIBLE);
	}

	protected static void setParentGone(View view) {
		((View) view.getParent()).setVisibility(View.GONE);
	}

	/**
	 * Shows each side's red card count only when it is above zero.
	 */
	protected static void setRedCards(EventListDuelViewHolder holder,
			EventModel model) {
		if (holder.homeRedCards != null) {
			if (model.homeRedCards > 0) {
				holder.homeRedCards.setVisibility(View.VISIBLE);
				holder.homeRedCards.setText("" + model.homeRedCards);
			} else {
				// INVISIBLE rather than GONE keeps the view's space in the layout, so neighbouring
				// views keep their position whether or not cards are shown.
				holder.homeRedCards.setVisibility(View.INVISIBLE);
			}
		}
		if (holder.awayRedCards != null) {
			if (model.awayRedCards > 0) {
				holder.awayRedCards.setVisibility(View.VISIBLE);
				holder.awayRedCards.setText("" + model.awayRedCards);
			} else {
				holder.awayRedCards.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Shows the games of the last set for each side, and only in layouts that contain these views.
	 */
	protected static void fillSummaryScore(EventListDuelViewHolder holder,
			EventModel model) {
		if (holder.homeResultSummary != null) {
			holder.homeResultSummary.setText(model
					.getHomeResult(EventResultType.GAMES_IN_LAST_SET));
		}
		if (holder.awayResultSummary != null) {
			holder.awayResultSummary.setText(model
					.getAwayResult(EventResultType.GAMES_IN_LAST_SET));
		}
	}

	/**
	 * Shows the current game score only when both sides have one. Otherwise the shared parent is
	 * hidden. This assumes both part-game views sit under that same parent.
	 */
	protected static void fillPartGames(EventListDuelViewHolder holder,
			EventModel model) {
		if (holder.homeScorePartGame != null
				&& holder.awaysScorePartGame != null) {
			if (model.getHomeResult(EventResultType.GAME) != null
					&& model.getAwayResult(EventResultType.GAME) != null) {
				setParentVisible(holder.homeScorePartGame);
				holder.homeScorePartGame.setText(model
						.getHomeResult(EventResultType.GAME));
				holder.awaysScorePartGame.setText(model
						.getAwayResult(EventResultType.GAME));
			} else {
				setParentGone(holder.homeScorePartGame);
			}
		}
	}

	/**
	 * Applies highlight colours to the non-duel golf row and sets the selected state of the row
	 * container. The container is the third ancestor of the My Games icon. A changed score, hole
	 * or PAR diff selects the row. A changed rank only recolours the rank. A non-zero participant
	 * status then greys all four texts, which overrides any highlight colour set above.
	 */
	protected static void colorUpdatedParts(NoDuelGOlfEventListViewHolder holder, EventModel model){
		int highlightedColor = App.getContext()
		.getResources().getColor(R.color.highlighted_text);
		
		boolean highlightBackground = false;
		
		
		// higlight score (based on current)
		if (model.highlighter.isHighlighted(Highlighter.Type.HOME_CURRENT_SCORE)) {
			// PAR score
			holder.playerPar.setTextColor(highlightedColor);
			highlightBackground = true;
		}
        //  also if PLAYER_HOLE (hole changed) is highlighted then highlight the hole
		if (model.highlighter.isHighlighted(Highlighter.Type.PLAYER_HOLE)) {
			holder.playerHole.setTextColor(highlightedColor);
			highlightBackground = true;
		}
		
		
		// higlight PAR diff
		if (model.highlighter.isHighlighted(Highlighter.Type.PAR_DIFF)) {
			highlightBackground = true;
		}


		if(model.highlighter.isHighlighted(Highlighter.Type.PLAYER_RANK)) {
			holder.playerRank.setTextColor(highlightedColor);
		}
		
		View background;
		
		// The ancestor walk stops silently when the view is not attached deep enough, so an
		// unattached row is never marked.
		if (holder.mygamesIcon != null) {
			background = (View)holder.mygamesIcon.getParent();	
			View grandparent = (View)background.getParent();
			if(grandparent != null && grandparent.getParent() != null ) {
				((View)grandparent.getParent()).setSelected(highlightBackground);
			}
		}
		
		// Status 0 only resets the name colour here. The other texts get their normal colours from
		// the text appearances set earlier in the fill.
		if(model.eventParticipantStatus != 0) {
			int color = resources.getColor(R.color.gray);
			holder.playerRank.setTextColor(color);
			holder.playerName.setTextColor(color);
			holder.playerPar.setTextColor(color);
			holder.playerHole.setTextColor(color);
		} else {
			int color = resources.getColor(R.color.black_like);
			holder.playerName.setTextColor(color);
		}
		
		
	}

	/**
	 * Highlights a changed home or away score by colouring that side's name and current result,
	 * and marks the row as selected. The selected state is always written, so a recycled row loses
	 * a highlight it no longer has.
	 */
	protected static void colorUpdatedParts(EventListDuelViewHolder holder,
			EventModel model) {

		int highlightedColor = App.getContext().getResources()
				.getColor(R.color.highlighted_text);
		boolean highlightBackground = false;
		// higlight HOME score (based on current)
		if (model.highlighter
				.isHighlighted(Highlighter.Type.HOME_CURRENT_SCORE)) {
			holder.homeName.setTextColor(highlightedColor);
			holder.homeResultCurrent.setTextColor(highlightedColor);
			highlightBackground = true;
		}

		// higlight AWAY score (based on current)
		if (model.highlighter
				.isHighlighted(Highlighter.Type.AWAY_CURRENT_SCORE)) {
			holder.awayName.setTextColor(highlightedColor);
			if (holder.awayResultCurrent != null) {
				holder.awayResultCurrent.setTextColor(highlightedColor);
			}
			highlightBackground = true;
		}
		View background;

		if (holder.mygamesIcon != null) {
			// MAGIC: width black rectangle inside layout we need to get parent
			background = (View) holder.mygamesIcon.getParent();
			// The row is the grandparent of the My Games icon. When the layout has an extra row,
			// one more ancestor is selected too, so the highlight covers both lines.
			View row = ((View) background.getParent());
			if (row != null) {
				row.setSelected(highlightBackground);
				// Only away scores get a null check. Every layout used here is expected to provide
				// homeName, homeResultCurrent and awayName.
				if (holder.extraRowValue != null && row.getParent() != null) {
					((View) row.getParent()).setSelected(highlightBackground);
				}
			}
		}
		// A background resource of 0 clears the extra row's highlight background when the row is
		// not highlighted.
		if (highlightBackground) {
			if (holder.extraRowValue != null) {
				holder.extraRowValue.setBackgroundResource(R.color.highlighted_background);
			}			
		} else {			
			if (holder.extraRowValue != null) {
				holder.extraRowValue.setBackgroundResource(0);
			}			
		}
	}

	/**
	 * Builds or reuses a league header row. A convertView is reused only when its tag is a
	 * HeaderViewHolder. Otherwise a new header layout is inflated and tagged.
	 */
	public static View fillLeagueView(LayoutInflater inflater,
			View convertView, ViewGroup parent, LeagueModel model,
			boolean ignorePopular) {

		HeaderViewHolder holder;

		if (convertView != null
				&& convertView.getTag() instanceof HeaderViewHolder) {

			holder = (HeaderViewHolder) convertView.getTag();

		} else {

			holder = new HeaderViewHolder();
			convertView = inflater.inflate(
					R.layout.fragment_event_list_league_layout, parent, false);

			// take views
			holder.leagueName = (TextView) convertView
					.findViewById(R.id.league_name);
			holder.countryName = (TextView) convertView
					.findViewById(R.id.country_name);
			holder.countryFlag = (ImageView) convertView
					.findViewById(R.id.country_flag);

			// attach to view
			convertView.setTag(holder);
		}

		// set highlight stuff
		holder.countryName.setSelected(model.isTopLeague());
		// Top leagues mark both texts selected. The popular header background is used only when
		// ignorePopular is false.
		holder.leagueName.setSelected(model.isTopLeague());
		if (model.isTopLeague() && !ignorePopular) {
			Common.setBackgroundResource(convertView,
					R.drawable.event_list_bg_popular_leagues_header);
		} else {
			Common.setBackgroundResource(convertView,
					R.drawable.event_list_bg_all_leagues_header);
		}

		// As with player flags, an unknown country id resolves to 0, which leaves the flag without
		// a background.
		int countryFlagResourceId = resources.getIdentifier("country_flag_"
				+ model.countryId, "drawable", context.getPackageName());

		// set data
		holder.countryFlag.setBackgroundResource(countryFlagResourceId);
		holder.countryName.setText(model.countryName);
		holder.leagueName.setText(model.leagueName);

		return convertView;

	}

	/**
	 * Holds the views of a league header row between recycles.
	 */
	static class HeaderViewHolder {
		TextView leagueName;
		TextView countryName;
		ImageView countryFlag;
	}

	/**
	 * Both event holders report the layout resource they were inflated from. The fill methods
	 * compare this value with getLayoutResource(model) to decide whether to rebuild the row.
	 */
	static interface EventListViewHolder {

		int getLayoutResource();

	}

	/**
	 * Extends the shared event holder with views that only list rows have. Any of them may be null
	 * when the chosen layout lacks the matching view id.
	 */
	static class EventListDuelViewHolder extends EventViewFiller.EventViewHolder
	implements EventListViewHolder{

		// layout resource
		int partContainerLayoutResource = 0;

		// part container linear
		LinearLayout partContainer;

		// score divider
		View scoreDivider;
		
		// score divider second
		View scoreDividerSecond;

		// red cards
		TextView homeRedCards;
		TextView awayRedCards;
		
		// container current result
		LinearLayout currentScoreContainer;

		MyGamesIconView mygamesIcon;

		// summary score
		TextView homeResultSummary;
		TextView awayResultSummary;

		// part game score
		TextView homeScorePartGame;
		TextView awaysScorePartGame;

		public TextViewCustomFont odd0;
		public TextViewCustomFont odd1;
		public TextViewCustomFont odd2;
		LinearLayout oddsContainer;

		// divide all odds by second and third odd
		View secondOddDivider;
		View thirdOddDivider;
		
		// extra event row
		TextView extraRowValue;
		View extraRowSeparator;

		/**
		 * The stored value is the row layout that was inflated for this holder, and
		 * getLayoutResource returns it for the rebuild check.
		 */
		public EventListDuelViewHolder(int partContainerLayoutResource) {
			this.partContainerLayoutResource = partContainerLayoutResource;
		}

		@Override
		public int getLayoutResource() {			
			return partContainerLayoutResource;
		}

	}

	/**
	 * Holder for non-duel golf rows. It is created only together with the no-duel golf layout, so
	 * its stored resource always equals that layout id.
	 */
	static class NoDuelGOlfEventListViewHolder implements EventListViewHolder {

		// layout resource
		int partContainerLayoutResource = 0;

		MyGamesIconView mygamesIcon;

		TextViewCustomFont playerRank;
		TextViewCustomFont playerName;
		TextViewCustomFont playerPar;
		TextViewCustomFont playerParDiff;
		TextViewCustomFont playerHole;
		TextViewCustomFont headerLabelPar;
		ImageView playerFlag;
		View headerView;

		TextViewCustomFont odd;
		View oddsContainer;

		View headerViewOdd;

		public NoDuelGOlfEventListViewHolder(int partContainerLayoutResource) {
			this.partContainerLayoutResource = partContainerLayoutResource;
		}

		@Override
		public int getLayoutResource() {			
			return partContainerLayoutResource;
		}
	}

}
