/*
 * Draws an on/off switch entirely on its own canvas, with no button or background drawable. The
 * constructor caches the screen density and three colours. onMeasure asks for 52 by 30 dp plus
 * padding. onDraw paints a rounded track in the on or off colour and a thumb circle at one end.
 * Both read isChecked() on every draw, so the picture follows the checked state whenever the view
 * is redrawn.
 */
package eu.ralravik.RalraVik_cz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import eu.ralravik.RalraVik_cz.R;

/**
 * An on/off switch for the settings that works below API 14: a CompoundButton that draws its own
 * track and thumb. A click toggles it (CompoundButton does that) and the checked-change listener
 * gets the new state.
 */
public class SwitchButton extends CompoundButton {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();
	private final int trackOnColor;
	private final int trackOffColor;
	private final int thumbColor;
	private final float density;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Density turns the dp sizes into pixels, both in onMeasure and for the 3 dp thumb inset.
		// At density 2 the preferred size is 104 by 60 px before padding.
		density = context.getResources().getDisplayMetrics().density;
		trackOnColor = context.getResources().getColor(R.color.switch_button_track_on);
		trackOffColor = context.getResources().getColor(R.color.switch_button_track_off);
		thumbColor = context.getResources().getColor(R.color.switch_button_thumb);
		setClickable(true);
		setFocusable(true);
		// The button draws everything itself.
		setButtonDrawable(null);
		setBackgroundDrawable(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize keeps the preferred size under an UNSPECIFIED spec. It takes the smaller of
		// the two under AT_MOST and the spec's size under EXACTLY, so an exact layout size
		// overrides the 52 by 30 dp.
		int w = resolveSize((int) (52 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int h = resolveSize((int) (30 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		float height = bottom - top;
		// A radius of half the content height makes both track ends full semicircles. The thumb
		// reuses it, so its centre lies on the track's vertical middle and inside one end curve.
		float radius = height / 2;

		track.set(left, top, right, bottom);
		paint.setColor(isChecked() ? trackOnColor : trackOffColor);
		canvas.drawRoundRect(track, radius, radius, paint);

		// The thumb sits at the right end when checked, at the left end otherwise.
		float inset = 3 * density;
		// Worked example with no padding at 104 by 60 px and density 2: radius is 30, the thumb
		// centre x is 74 when checked and 30 otherwise, and the thumb radius is 30 - 6 = 24.
		float cx = isChecked() ? right - radius : left + radius;
		paint.setColor(thumbColor);
		canvas.drawCircle(cx, top + radius, radius - inset, paint);
	}
}
