/*
 * Shows a bet type and an odds value on a button that, when affiliate links are enabled in Config,
 * opens a bookmaker link in the browser. setBookmakerRow stores the row in the inner button's tag.
 * For betslip rows the row is wrapped with this view in an OddsButtonTag; otherwise it is stored
 * alone. The single static click listener reads that tag to build the URL. A touch listener gives
 * feedback before the click, and setSelected switches the odds text shadow.
 */
package eu.ralravik.RalraVik_cz.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import eu.ralravik.RalraVik_cz.App;
import eu.ralravik.RalraVik_cz.Config;
import eu.ralravik.RalraVik_cz.Kocka;
import eu.ralravik.RalraVik_cz.R;
import eu.ralravik.RalraVik_cz.data.EventSummaryModel.BookmakerRow;

public class OddsCustomButton extends RelativeLayout {

    /**
     * Lets the click listener reach both the row and the OddsCustomButton whose own tag holds the
     * outcome.
     */
    protected static class OddsButtonTag {
        protected BookmakerRow bookmakerRow;
        protected OddsCustomButton oddsButton;
    }

    protected static View.OnClickListener buttonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Does nothing unless affiliates are enabled and the tag is one of the two known
            // types.
            if (Config.getBool(Config.Keys.AFFILIATE_ENABLED)
                    && (v.getTag() instanceof BookmakerRow
                    || v.getTag() instanceof OddsButtonTag)) {
                String url = Config.get(Config.Keys.LINK_AFFILIATE);
                if (v.getTag() instanceof OddsButtonTag) {
                    // we generate URL differently.
                    OddsButtonTag tag = (OddsButtonTag) v.getTag();
                    // The outcome comes from this view's own tag, which must be a non-null Integer
                    // or the cast and unboxing throw. 0 becomes x, e.g. tag 0 gives outcome=x and
                    // tag 2 gives outcome=2.
                    url = url + String.format(
                            "?from=android-betslip-detail&sport=%d&match=%s&outcome=%s&starttime=%d&eventstagetype=%d",
                            tag.bookmakerRow.sportId(),
                            tag.bookmakerRow.getEventId(),
                            ((Integer) tag.oddsButton.getTag()) == 0 ? "x" : tag.oddsButton.getTag(),
                            tag.bookmakerRow.getEventStartTime(),
                            tag.bookmakerRow.getEventStageType());
                } else {
                    // old school solution
                    BookmakerRow bookmakerRow = (BookmakerRow) v.getTag();
                    // Here the bookmaker id becomes a path segment before the query, e.g. id 16
                    // and sport 1 append 16/?from=android-detail&sport=1.
                    url = url + String.format(
                            "%d/?from=android-detail&sport=%d",
                            bookmakerRow.mainBookmaker.getBookmakerId(),
                            bookmakerRow.sportId());
                }
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                // application context rather than from an Activity.
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getContext().startActivity(browserIntent);
                // debug
                Kocka.log("ODDS_URL: " + url);
            }
        }

    };


    private Context context;
    private LayoutInflater inflater;

    private Button oddsButton;

    private TextViewCustomFont tvBetType;
    private TextViewCustomFont tvOddsValue;

    private BookmakerRow bookmakerRow;
    /**
     * Selection state before the current press, so that release can restore it.
     */
    private boolean wasSelectedBefereHighlight;


    /**
     * Constructor for designing in IDE preview.
     */
    public OddsCustomButton(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    public OddsCustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }

    public OddsCustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initLayout();
    }

    /**
     * Initialise the layout for this view.
     */
    private void initLayout() {
        if (inflater == null) {
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater == null) {
                throw new AssertionError("LayoutInflater not found.");
            }
        }
        inflater.inflate(R.layout.odds_button_custom_layout, this, true);

        this.oddsButton = (Button) findViewById(R.id.odds_button_custom_layout_button_oddsbutton);
        this.tvBetType = (TextViewCustomFont) findViewById(R.id.odds_button_custom_layout_textview_bettype);
        this.tvOddsValue = (TextViewCustomFont) findViewById(R.id.odds_button_custom_layout_textview_oddsValue);

        oddsButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // bookmakerRow must be set before any touch arrives, since it is read here.
                if (Config.getBool(Config.Keys.AFFILIATE_ENABLED)) {
                    if (!bookmakerRow.useBetslip()) {
                        // Highlight the parent row.
                        ViewGroup parent = (ViewGroup) getParent();
                        if (parent != null) {
                            switch (event.getActionMasked()) {
                                case MotionEvent.ACTION_DOWN:
                                    parent.setPressed(true);
                                    break;
                                case MotionEvent.ACTION_UP:
                                case MotionEvent.ACTION_CANCEL:
                                    parent.setPressed(false);
                                    break;
                            }
                    }
                    } else {
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                                // An unselected button is selected only while it is held and is
                                // deselected on release; a button already selected stays selected.
                                wasSelectedBefereHighlight = isSelected();
                                setPressed(true); //Highlight.
                                setSelected(true); // And add to betslip.
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                setPressed(false);
                                if (!wasSelectedBefereHighlight) setSelected(false);
                                break;
                        }
                    }
                }
                // Returning false keeps the touch unconsumed, so the click listener still runs.
                return false;
            }

        });
        oddsButton.setOnClickListener(buttonListener);
    }

    @Override
    public void setSelected(boolean selected) {
        // Selected odds text drops its shadow; unselected text gets a white shadow offset down by
        // the fontShadow integer.
        if (selected)
            this.tvOddsValue.setShadowLayer(0f, 0f, 0f, 0);
        else
            this.tvOddsValue.setShadowLayer(1f, 0f, getResources().getInteger(R.integer.fontShadow), getResources().getColor(R.color.white));
        super.setSelected(selected);
    }

    /**
     * Set the Types text.
     */
    public void setBetTypeText(String text) {
        this.tvBetType.setText(text);
    }

    /**
     * Set the odds text.
     */
    public void setOddsText(String text) {
        this.tvOddsValue.setText(text);
    }

    /**
     * Set bookmakerRow
     */
    public void setBookmakerRow(BookmakerRow bookmakerRow) {
        this.bookmakerRow = bookmakerRow;
        // Betslip rows get the wrapped tag, which makes the listener build the query-string URL;
        // other rows get the bookmaker-path URL.
        if (this.bookmakerRow.useBetslip()) {
            OddsButtonTag tag = new OddsButtonTag();
            tag.bookmakerRow = bookmakerRow;
            tag.oddsButton = this;
            this.oddsButton.setTag(tag);
        } else {
            this.oddsButton.setTag(this.bookmakerRow);
        }
    }

    public static View.OnClickListener getButtonListener() {
        return OddsCustomButton.buttonListener;
    }
}
