/*
 * Builds the player view in its constructor as a vertical pair: a fixed 28-by-28 jersey square
 * holding the shirt number, with the name below it at full width, on one line and cut with an
 * ellipsis.
 */
package eu.ralravik.RalraVik_cz.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.ralravik.RalraVik_cz.Common;
import eu.ralravik.RalraVik_cz.R;
import eu.ralravik.RalraVik_cz.data.EventLineupModel;

/**
 * One player on the lineup field: the jersey with the shirt number on it and the short name
 * below. The empty slot (an invisible player) keeps its place but is not shown. It is built in
 * code, without inflating, because the field creates it while drawing, possibly off the UI
 * thread.
 */
public class PlayerLineupView extends LinearLayout {

	public PlayerLineupView(Context context, int jerseyDrawableRes, EventLineupModel.Player player) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		TextView jersey = new TextView(context);
		jersey.setBackgroundResource(jerseyDrawableRes);
		jersey.setGravity(Gravity.CENTER);
		jersey.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		jersey.setTypeface(Typeface.DEFAULT_BOLD);
		jersey.setTextColor(context.getResources().getColor(R.color.player_lineup_number));
		// A negative number leaves the jersey blank.
		jersey.setText(player.number >= 0 ? String.valueOf(player.number) : "");
		int jerseySize = Common.dimensionToPx(28);
		addView(jersey, new LayoutParams(jerseySize, jerseySize));

		TextView name = new TextView(context);
		name.setGravity(Gravity.CENTER_HORIZONTAL);
		name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
		name.setMaxLines(1);
		name.setEllipsize(TextUtils.TruncateAt.END);
		name.setTextColor(context.getResources().getColor(R.color.player_lineup_name));
		String label = player.shortName;
		// The full name is the fallback when the short name is null or empty; when both are
		// missing, the text is empty.
		if (label == null || label.length() == 0) {
			label = player.name;
		}
		name.setText(label == null ? "" : label);
		addView(name, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// INVISIBLE still takes part in layout, so an empty slot keeps the spacing of the
		// formation.
		setVisibility(player.visible ? View.VISIBLE : View.INVISIBLE);
	}
}
