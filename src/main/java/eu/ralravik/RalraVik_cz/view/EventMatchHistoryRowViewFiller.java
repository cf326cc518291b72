/*
 * Binds one match-history row: it takes a holder whose views were already looked up and a row
 * model, and writes the score, serve markers, tiebreak scores, lead values,
 * tiebreak/break/set/match-point markers and the point-by-point text into those views. fillRow is
 * the only entry point and calls the six fill steps in turn; each step only touches its own views.
 * Because holders are reused across rows, every step first resets or explicitly shows or hides its
 * views, so that no state from a previous model leaks through. The steps share only the holder's
 * cached colors, text size, icon id and sport.
 */
package eu.ralravik.RalraVik_cz.view;

import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import eu.ralravik.RalraVik_cz.App;
import eu.ralravik.RalraVik_cz.Common;
import eu.ralravik.RalraVik_cz.R;
import eu.ralravik.RalraVik_cz.Translate;
import eu.ralravik.RalraVik_cz.data.EventMatchHistoryModel;
import eu.ralravik.RalraVik_cz.data.EventModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * modul pro vyplnovani radku historie zapasu
 */
public class EventMatchHistoryRowViewFiller {

    /**
     * metoda vyplni pole fragmentu
     * @param holder prozatim view prvky
     * @param model model dat
     */
    public static void fillRow(EventMatchHistoryViewFiller.RowViewHolder holder, EventMatchHistoryModel.Row model) {
        // The order matters only between fillService and fillTiBalls: fillService sets the
        // lost-serve label text, and fillTiBalls then decides that label's text size.
        fillScore(holder, model);
        fillService(holder, model);
        fillScoreTi(holder, model);
        fillAhead(holder, model);
        fillTiBalls(holder, model);
        fillFifteens(holder, model);

    }

    /**
     * metoda vyplni score zapasu
     * @param holder prozatim zojisteni view prvky
     * @param model model dat
     */
    private static void fillScore(EventMatchHistoryViewFiller.RowViewHolder holder, EventMatchHistoryModel.Row model) {
        // Each score is written only when its view exists in the inflated layout.
        if (holder.homeScore != null) {
            holder.homeScore.setText(model.homeScore);
        }
        if (holder.awayScore != null) {
            holder.awayScore.setText(model.awayScore);
        }
        // Both scores are first set back to the color captured at inflation, so a red highlight
        // from a previously bound row is cleared before the new one is applied.
        holder.homeScore.setTextColor(holder.defaultColor);
        holder.awayScore.setTextColor(holder.defaultColor);
        // At most one side turns red: the home side wins if lastScored matches home, and otherwise
        // the away side is checked.
        if (holder.homeScore != null && model.lastScored == EventModel.PARTICIPANT_HOME) {
            holder.homeScore.setTextColor(holder.redColor);
        } else if (holder.awayScore != null && model.lastScored == EventModel.PARTICIPANT_AWAY) {
            holder.awayScore.setTextColor(holder.redColor);
        }
    }

    /**
     * metoda zajiti servenych mice
     * @param holder prozatim predane view prvky
     * @param model naplneny model dat
     */
    private static void fillService(EventMatchHistoryViewFiller.RowViewHolder holder, EventMatchHistoryModel.Row model) {
    	// Only tennis and darts get a lost-serve label; for any other sport the label stays an
    	// empty string, so the lost-serve view can become visible with no text.
    	String lostServiceLabel = "";
    	switch (holder.sport) {
    		case TENNIS:
    			lostServiceLabel = Translate.get("TRANS_TENNIS_LOST_SERVE");
    			break;
			case DARTS:
				lostServiceLabel = Translate.get("TRANS_DARTS_LOST_SERVE");
				break;
		default:
			break;
    	}
        // All four serve views start hidden on every bind; the switch below reveals only the
        // serving side's views.
        holder.awayService.setVisibility(View.INVISIBLE);
        holder.homeService.setVisibility(View.INVISIBLE);
        holder.homeLostService.setVisibility(View.INVISIBLE);
        holder.awayLostService.setVisibility(View.INVISIBLE);

        // Both icons get the sport-specific drawable whether or not they end up visible, so a
        // recycled row never shows another sport's icon.
        holder.homeService.setBackgroundResource(holder.iconResource);
        holder.awayService.setBackgroundResource(holder.iconResource);

        // An ident that matches no participant type gives null, and both serve icons stay hidden.
        Common.ParticipantTypes servingParticipant  = Common.ParticipantTypes.getByIdent(model.serving);
        if (servingParticipant != null) {
            switch (servingParticipant) {
                case HOME:
                    holder.homeService.setVisibility(View.VISIBLE);
                    holder.awayService.setVisibility(View.INVISIBLE);

                    // The lost-serve label appears only next to the side that is serving; the
                    // other side's label stays hidden from the reset above.
                    if (model.lostServe ) {
                        holder.homeLostService.setVisibility(View.VISIBLE);
                        holder.homeLostService.setText(lostServiceLabel);
                    }
                    break;
                case AWAY:
                    holder.awayService.setVisibility(View.VISIBLE);
                    holder.homeService.setVisibility(View.INVISIBLE);

                    if (model.lostServe) {
                        holder.awayLostService.setVisibility(View.VISIBLE);
                        holder.awayLostService.setText(lostServiceLabel);
                    }
                    break;
                case DRAW:
                    holder.homeService.setVisibility(View.INVISIBLE);
                    holder.awayService.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
        } else { // unknown
            holder.homeService.setVisibility(View.INVISIBLE);
            holder.awayService.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Tiebreak scores are shown when non-empty and otherwise set INVISIBLE, so the row keeps its
     * column layout.
     */
    private static void fillScoreTi(EventMatchHistoryViewFiller.RowViewHolder holder, EventMatchHistoryModel.Row model) {
    	setTextOrHide(holder.homeScoreTi, model.homeScoreTi);
    	setTextOrHide(holder.awayScoreTi, model.awayScoreTi);
    }

    /**
     * Non-null values pass through separateAhed, which also sets the text color; an empty string
     * still reaches setTextOrHide and hides the view.
     */
    private static void fillAhead(EventMatchHistoryViewFiller.RowViewHolder holder, EventMatchHistoryModel.Row model) {
        // When a value is null, this view is hidden.
        if (model.homeAhead != null) {
        	String value = separateAhed(holder.homeAhead, model.homeAhead);
        	setAhead(holder.homeAhead, value);
        } else {
        	setAhead(holder.homeAhead, null);
        }
        if (model.awayAhead != null) {
        	String value = separateAhed(holder.awayAhead, model.awayAhead);
        	setAhead(holder.awayAhead, value);
        } else {
        	setAhead(holder.awayAhead, null);
        }
    }

    private static void fillTiBalls(EventMatchHistoryViewFiller.RowViewHolder holder, EventMatchHistoryModel.Row model) {
        // The value is read as "type,owner", two integers parsed with parseIntSafe. Only the
        // owner's side shows the marker and the other side is set to GONE. An unknown type or
        // owner leaves both views as they were. The lost-serve texts take their own size again first.
        holder.homeLostService.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.textSize);
        holder.awayLostService.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.textSize);
        if (model.tiebreakBall != null && model.tiebreakBall.length() > 0) {
            // The string is expected to hold at least two comma-separated parts; for example "1,2"
            // yields a type ident of 1 and an owner ident of 2.
            String[] tiebreakBallParts = model.tiebreakBall.split(",");
            Common.TBallsTypes tiebreakTBtype = Common.TBallsTypes.getByIdent(Common.parseIntSafe(tiebreakBallParts[0]));
            Common.ParticipantTypes tiebreakTBowner = Common.ParticipantTypes.getByIdent(Common.parseIntSafe(tiebreakBallParts[1]));

            if (tiebreakTBowner != null && tiebreakTBtype != null) {
            	 switch (tiebreakTBowner) {
            	 	case AWAY:
            	 		holder.homeTiBall.setVisibility(View.GONE);
            	 		setTB(holder.awayTiBall, tiebreakTBtype);
            	 		// zmenseni textu service o 0.2
            	 		holder.awayLostService.setTextSize(TypedValue.COMPLEX_UNIT_PX,holder.textSize * 0.8f);
            	 		break;
            	 	case HOME:
            	 		holder.awayTiBall.setVisibility(View.GONE);
            	 		setTB(holder.homeTiBall, tiebreakTBtype);
            	 		// zmenseni textu service o 0.2
            	 		holder.homeLostService.setTextSize(TypedValue.COMPLEX_UNIT_PX,holder.textSize * 0.8f);
            	 		break;
            	 	default:
            	 		break;
            	 }
            }
        } else {
            // With no tiebreak-ball data, both markers are removed from the layout with GONE
            // rather than INVISIBLE.
            holder.homeTiBall.setVisibility(View.GONE);
            holder.awayTiBall.setVisibility(View.GONE);
        }
    }

    /**
     * The model text carries |B1|, |B2| and |B3| tokens. These are first replaced with the
     * translated short break-, set- and match-point labels, then each occurrence of those labels
     * is colored.
     */
    private static void fillFifteens(EventMatchHistoryViewFiller.RowViewHolder holder, EventMatchHistoryModel.Row model) {
        // colorize
        String modelText = model.fifteensContent;
        if (modelText != null) {
            holder.fifteens.setVisibility(View.VISIBLE);
            final String setPoint   = Translate.get("TRANS_TENNIS_SHORT_SET_POINT");
            final String shortBreakPoint =  Translate.get("TRANS_TENNIS_SHORT_BREAK_POINT");
            final String matchPoint  = Translate.get("TRANS_TENNIS_SHORT_MATCH_POINT");


            // The replacement comes before the search, so the match offsets below index into the
            // same string that gets displayed.
            modelText = modelText.replaceAll("\\|B2\\|", setPoint);
            modelText = modelText.replaceAll("\\|B1\\|", shortBreakPoint);
            modelText = modelText.replaceAll("\\|B3\\|", matchPoint);

            SpannableString text = new SpannableString(modelText);

            // SP
            Pattern patternSetPoint = Pattern.compile(setPoint);
            Matcher matcherSetPoint = patternSetPoint.matcher(text);

            while (matcherSetPoint.find()) {
                text.setSpan(new CustomSpanView(R.color.tennis_sb), matcherSetPoint.start(), matcherSetPoint.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // BP
            Pattern patternBreakPoint = Pattern.compile(shortBreakPoint);
            Matcher matcherBreakPoint = patternBreakPoint.matcher(text);

            while (matcherBreakPoint.find()) {
                text.setSpan(new CustomSpanView(R.color.tennis_bb), matcherBreakPoint.start(), matcherBreakPoint.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // MP
            Pattern patternMatchPoint = Pattern.compile(matchPoint);
            Matcher matcherMatchPoint = patternMatchPoint.matcher(text);

            while (matcherMatchPoint.find()) {
                text.setSpan(new CustomSpanView(R.color.tennis_mb), matcherMatchPoint.start(), matcherMatchPoint.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The SPANNABLE buffer type keeps the colored spans on the text view.
            holder.fifteens.setText(text, TextView.BufferType.SPANNABLE);

        } else {
            holder.fifteens.setVisibility(View.GONE);
        }
    }
    /**
     * metoda nastavi nebo schova tv
     * @param textView tv pro nastaveni textu
     * @param value text pro tv
     */
    private static void setTextOrHide (TextView textView, String value) {
    	// Null and empty values are treated alike; INVISIBLE keeps the view's space in the row.
    	if (value != null && value.length() > 0){
    		textView.setVisibility(View.VISIBLE);
        	textView.setText(value);
    	}
    	else{
    		textView.setVisibility(View.INVISIBLE);
    	}
    }

    /**
     * metoda nastavi tv aheads
     */
    private static void setAhead(TextView aheadTextView, String aheadValue) {
		setTextOrHide(aheadTextView, aheadValue);
	}

    /**
     * metoda oddeli ahead od +/- a zmeni barvu
     */
    private static String separateAhed(TextView aheadTextView, String valueParse) {
    	String onlyNumberValue = "";

		// Any minus sign is stripped, the view turns red, and the value gets a plus sign. For
		// example, "-3" is shown as "+3" in red, while "2" is shown as "+2" in green.
		if (valueParse.contains("-")){
			// cervena
			aheadTextView.setTextColor(App.getContext().getResources().getColor(R.color.match_history_red));
			onlyNumberValue = "+" + valueParse.replace("-", "");
		}
		else{
			// zelena
			aheadTextView.setTextColor(App.getContext().getResources().getColor(R.color.match_history_green));
			onlyNumberValue = "+" + valueParse;
		}
		return onlyNumberValue;
	}

    /**
     * metoda zojisti hodnotu pro break point a spol.
     */
    private static void setTB(TextView textView, Common.TBallsTypes tBallType) {
    	// Only the owner's marker is made visible; the caller hides the other side with GONE.
    	textView.setVisibility(View.VISIBLE);

		String value = null;
		int color = 0;

		switch (tBallType) {
			case BP:
				value = Translate.get("TRANS_TENNIS_SHORT_BREAK_POINT");
				color = R.color.tennis_bb;
				break;
			case MP:
				value = Translate.get("TRANS_TENNIS_SHORT_MATCH_POINT");
				color = R.color.tennis_mb;
				break;
			case SP:
				value = Translate.get("TRANS_TENNIS_SHORT_SET_POINT");
				color = R.color.tennis_sb;
				break;
		default:
			break;
		}
		// The span covers the whole label, from 0 to its length, with the color chosen for the
		// ball type.
		SpannableString text = new SpannableString(value);
		text.setSpan(new CustomSpanView(color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		textView.setText(text, TextView.BufferType.SPANNABLE);
	}
}
