/*
 * Wraps every screen in a frame that holds the custom action bar. The setContentView overrides put
 * the screen's content into contentFrame, below the bar, instead of replacing the whole window
 * content. Fragments change the bar through setters that first pass the owner check, which accepts
 * every caller here, and through setButtonState. Trash visibility needs both a wanted flag and at
 * least one My Games entry. Share and trash have default actions, while the calendar click is a
 * hook for subclasses.
 */
package eu.ralravik.RalraVik_cz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import eu.ralravik.RalraVik_cz.data.EventEntity;
import eu.ralravik.RalraVik_cz.data.SportListEntity;
import eu.ralravik.RalraVik_cz.view.MyGamesIconView;

/**
 * Activity with the app's own action bar: a left button, title and subtitle, a background per
 * sport and the buttons on the right. The bar is built in onCreate, so subclasses may use it
 * before they call setContentView; their content goes below the bar.
 */
public class LsFragmentActivity extends FragmentActivity {

	public enum ButtonState {
		HIDE_ALL, SHOW_CALENDAR, HIDE_CALENDAR, SHOW_MYGAMES, HIDE_MYGAMES, SHOW_MYGAMES_TRASH, HIDE_MYGAMES_TRASH,
		SHOW_MYLEAGUES, HIDE_MYLEAGUES, SHOW_SHARE, HIDE_SHARE
	}

	protected View actionBar;
	protected ImageView actionBarLeftButton;
	protected TextView actionBarTitle;
	protected TextView actionBarSubTitle;
	protected ImageView actionBarCalendarButton;
	protected ImageView actionBarShareButton;
	protected ImageView actionBarMyGamesTrashButton;
	protected ImageView actionBarMyLeaguesButton;
	protected MyGamesIconView actionBarMyGamesButton;
	protected ViewGroup contentFrame;
	/**
	 * Only records what setButtonState asked for; the trash also needs My Games to be non-empty
	 * before it shows.
	 */
	private boolean myGamesTrashWanted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls the parent's setContentView directly, because the override below needs
		// contentFrame, which is looked up only after this layout is set.
		super.setContentView(R.layout.activity_ls_frame);

		contentFrame = (ViewGroup) findViewById(R.id.ls_content);
		actionBar = findViewById(R.id.action_bar);
		actionBarLeftButton = (ImageView) findViewById(R.id.action_bar_left_button);
		actionBarTitle = (TextView) findViewById(R.id.action_bar_title);
		actionBarSubTitle = (TextView) findViewById(R.id.action_bar_subtitle);
		actionBarCalendarButton = (ImageView) findViewById(R.id.action_bar_calendar_button);
		actionBarShareButton = (ImageView) findViewById(R.id.action_bar_share_button);
		actionBarMyGamesTrashButton = (ImageView) findViewById(R.id.action_bar_mygames_trash_button);
		actionBarMyLeaguesButton = (ImageView) findViewById(R.id.action_bar_myleagues_button);
		actionBarMyGamesButton = (MyGamesIconView) findViewById(R.id.action_bar_mygames_button);

		// Only the calendar, share and trash buttons get click handling in this class.
		actionBarCalendarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCalendarButtonClick();
			}
		});
		actionBarShareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onShareButtonClick();
			}
		});
		actionBarMyGamesTrashButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onMyGamesTrashButtonClick();
			}
		});
	}

	@Override
	public void setContentView(int layoutResID) {
		// Clearing first makes each call replace the content instead of adding to it.
		contentFrame.removeAllViews();
		// Inflating with attach true puts the layout straight into the frame and gives it the
		// frame's layout params.
		getLayoutInflater().inflate(layoutResID, contentFrame, true);
	}

	@Override
	public void setContentView(View view) {
		contentFrame.removeAllViews();
		contentFrame.addView(view);
	}

	/**
	 * Calls from a fragment that does not own the bar are ignored.
	 */
	protected boolean isActionBarOwner(Object owner) {
		return true;
	}

	public void setButtonState(ButtonState state) {
		switch (state) {
			// Hides calendar, My Games and share and drops the trash wish; the My Leagues button
			// keeps its visibility.
			case HIDE_ALL:
				actionBarCalendarButton.setVisibility(View.GONE);
				actionBarMyGamesButton.setVisibility(View.GONE);
				actionBarShareButton.setVisibility(View.GONE);
				myGamesTrashWanted = false;
				break;
			case SHOW_CALENDAR:
				actionBarCalendarButton.setVisibility(View.VISIBLE);
				break;
			case HIDE_CALENDAR:
				actionBarCalendarButton.setVisibility(View.GONE);
				break;
			case SHOW_MYGAMES:
				actionBarMyGamesButton.setVisibility(View.VISIBLE);
				break;
			case HIDE_MYGAMES:
				actionBarMyGamesButton.setVisibility(View.GONE);
				break;
			case SHOW_MYGAMES_TRASH:
				myGamesTrashWanted = true;
				break;
			case HIDE_MYGAMES_TRASH:
				myGamesTrashWanted = false;
				break;
			case SHOW_MYLEAGUES:
				actionBarMyLeaguesButton.setVisibility(View.VISIBLE);
				break;
			case HIDE_MYLEAGUES:
				actionBarMyLeaguesButton.setVisibility(View.GONE);
				break;
			case SHOW_SHARE:
				actionBarShareButton.setVisibility(View.VISIBLE);
				break;
			case HIDE_SHARE:
				actionBarShareButton.setVisibility(View.GONE);
				break;
		}
		// Runs after every state, so even HIDE_CALENDAR hides the trash if My Games has become
		// empty.
		updateMyGamesTrashVisibility();
	}

	/**
	 * The trash shows only while wanted and there is something to remove; the My Games tab asks
	 * again on every change.
	 */
	protected void updateMyGamesTrashVisibility() {
		actionBarMyGamesTrashButton.setVisibility(myGamesTrashWanted && MyGames.count() > 0 ? View.VISIBLE : View.GONE);
	}

	public ImageView getActionBarLeftButton() {
		return actionBarLeftButton;
	}

	public MyGamesIconView getActionBarMyGamesButton() {
		return actionBarMyGamesButton;
	}

	public ImageView getActionBarMyLeaguesButton() {
		return actionBarMyLeaguesButton;
	}

	public void hideMyGamesIcon() {
		setButtonState(ButtonState.HIDE_MYGAMES);
	}

	public void setActionBarTitle(Object owner, String title) {
		if (isActionBarOwner(owner)) {
			actionBarTitle.setText(title);
		}
	}

	public void setActionBarSubTitle(Object owner, String subTitle) {
		if (isActionBarOwner(owner)) {
			actionBarSubTitle.setText(subTitle);
			// A null or empty subtitle removes the line from the layout.
			actionBarSubTitle.setVisibility(subTitle == null || subTitle.length() == 0 ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * The colour, with the drawable (0 = none) laid over it.
	 */
	public void setActionBarBackgroundResourceId(Object owner, int drawableRes, int color) {
		if (isActionBarOwner(owner)) {
			if (drawableRes != 0) {
				// The layers are drawn in order, so the colour lies below the drawable.
				actionBar.setBackgroundDrawable(new LayerDrawable(new Drawable[]{
						new ColorDrawable(color), getResources().getDrawable(drawableRes)}));
			} else {
				actionBar.setBackgroundColor(color);
			}
		}
	}

	public void setActionBarBackground(LsFragment owner, int sportId) {
		SportListEntity.Sports sport = SportListEntity.Sports.getById(sportId);
		// An unknown sport id leaves the background as it was.
		if (sport != null) {
			setActionBarBackgroundResourceId(owner, sport.getBackgroundImageResource(), sport.getBackgroundColor());
		}
	}

	public void setupCurrentSport(LsFragment owner) {
		SportListEntity.Sports sport = SportListEntity.Sports.getById(App.getInstance().getSportId());
		// An unknown sport id gives an empty title.
		setActionBarTitle(owner, sport != null ? sport.getMenuName() : "");
	}

	public void setupActionBarDate(LsFragment owner) {
		setActionBarSubTitle(owner, getDayTitle(App.getInstance().getDay()));
	}

	/**
	 * "Today" for offset 0, otherwise the weekday and date of today plus the offset.
	 */
	protected static String getDayTitle(int dayOffset) {
		if (dayOffset == 0) {
			return Translate.get("TRANS_DAY_TODAY");
		}
		// 86400000 ms is one day. The long literal keeps the product from overflowing int, so an
		// offset of -1 gives this time yesterday.
		long millis = System.currentTimeMillis() + dayOffset * 86400000L;
		// The short weekday name, a space, then the short date from Time.
		return DateFormat.format("EEE", millis) + " " + Time.get(millis, Time.Formats.SHORT_DATE);
	}

	protected void onCalendarButtonClick() {
	}

	/**
	 * Shares the event shown in the detail.
	 */
	protected void onShareButtonClick() {
		EventEntity event = App.getInstance().getDetailEvent();
		// Without a detail event the button does nothing.
		if (event == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, event.getShareSubject());
		intent.putExtra(Intent.EXTRA_TEXT, event.getShareText());
		// The chooser lets the user pick the app and carries a translated title.
		startActivity(Intent.createChooser(intent, Translate.get("TRANS_PORTABLE_SHARE")));
	}

	/**
	 * Asks, then empties My Games.
	 */
	protected void onMyGamesTrashButtonClick() {
		new AlertDialog.Builder(this)
				.setMessage(Translate.get("TRANS_PORTABLE_MYGAMES_REMOVE_ALL"))
				.setPositiveButton(Translate.get("TRANS_PORTABLE_MYGAMES_REMOVE"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button removes entries; cancel has no listener and
						// just closes the dialog.
						MyGames.removeAll();
					}
				})
				.setNegativeButton(Translate.get("TRANS_CANCEL"), null)
				.show();
	}
}
