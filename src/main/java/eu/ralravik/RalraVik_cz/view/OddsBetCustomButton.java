/*
 * Wraps a bet label and a button in a compound view inflated into itself. The button uses the
 * shared click listener of OddsCustomButton, which reads the BookmakerRow that setBookmakerRow
 * puts into the button's tag. A touch listener mirrors the button's pressed and selected state
 * onto this whole view.
 */
package eu.ralravik.RalraVik_cz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import eu.ralravik.RalraVik_cz.R;
import eu.ralravik.RalraVik_cz.data.EventSummaryModel.BookmakerRow;

public class OddsBetCustomButton extends RelativeLayout {

	private Context context;
	private LayoutInflater inflater;

	private TextViewCustomFont tvBetLive;
	private Button btnBetLive;

	private BookmakerRow bookmakerRow;


	/**
	 * Constructor for designing in IDE preview.
	 */
	public OddsBetCustomButton(Context context) {
		super(context);
		this.context = context;
		initLayout();
	}

	public OddsBetCustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initLayout();
	}

	public OddsBetCustomButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initLayout();
	}

	/**
	 * Initialise the layout for this view.
	 */
	private void initLayout() {
		// The inflater is looked up once; if the service cannot be found, construction stops with
		// an AssertionError.
		if(inflater == null) {
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if(inflater == null) {
				throw new AssertionError("LayoutInflater not found.");
			}
		}
		// Inflating with this view as root makes the layout's children direct children, so the
		// findViewById calls below can find them.
		inflater.inflate(R.layout.odds_button_bet_bet_custom_layout, this, true);

		this.tvBetLive = (TextViewCustomFont) findViewById(R.id.odds_button_bet_custom_layout_textview_bettext);
		this.btnBetLive = (Button) findViewById(R.id.odds_button_bet_custom_layout_button_bet);
		this.btnBetLive.setOnClickListener(OddsCustomButton.getButtonListener());

		// Returning false leaves the event unconsumed, so the button still performs its click and
		// the shared listener runs. DOWN sets pressed and selected, and UP or CANCEL clears both.
		btnBetLive.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						setPressed( true );
						setSelected( true );
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						setPressed( false );
						setSelected( false );
						break;
				}
				return false;
			}

		});
	}

	/**
	 * Set TV_BET_LIVE
	 */
	public void setBetLabel(String text){
		this.tvBetLive.setText(text);
	}

	/**
	 * Set bookmakerRow
	 */
	public void setBookmakerRow(BookmakerRow bookmakerRow){
		this.bookmakerRow = bookmakerRow;
		// A plain BookmakerRow tag makes the shared listener build the bookmaker-path affiliate
		// URL.
		this.btnBetLive.setTag(this.bookmakerRow);
	}


}
