/*
 * Draws its own star path in onDraw, on top of whatever the ImageView draws, and asks MyGames for
 * the followed state on every draw. While the view is attached, a MyGames callback invalidates it,
 * so a toggle made elsewhere for the same event redraws it too. Registering in onAttachedToWindow
 * and removing in onDetachedFromWindow keeps MyGames from holding detached views. The path is
 * rebuilt only when the size inside the padding changes.
 */
package eu.ralravik.RalraVik_cz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import eu.ralravik.RalraVik_cz.MyGames;
import eu.ralravik.RalraVik_cz.R;
import eu.ralravik.RalraVik_cz.data.EventEntity;

/**
 * The My Games star of an event row and of the detail's action bar. It draws a filled star when
 * the event is followed and an outline otherwise; a click follows or unfollows the event through
 * MyGames. It consumes its own click, so the row's click is left to the rest of the row. With no
 * event it is disabled.
 */
public class MyGamesIconView extends ImageView {

	private EventEntity event;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path star = new Path();
	/**
	 * -1 matches no real size, so the first onDraw always builds the path.
	 */
	private int starWidth = -1;
	private int starHeight = -1;

	private final MyGames.Callbacks myGamesCallbacks = new MyGames.Callbacks() {
		@Override
		public void onChange() {
			super.onChange();
			invalidate();
		}
	};

	public MyGamesIconView(Context context) {
		super(context);
		init();
	}

	public MyGamesIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyGamesIconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setClickable(true);
		// The view is disabled until setEvent supplies an event. A disabled clickable view still
		// takes the touch but does not run the click listener.
		setEnabled(false);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (event != null) {
					MyGames.toggle(event);
					// Redraws at once rather than waiting for the MyGames callback.
					invalidate();
				}
			}
		});
	}

	public void setEvent(EventEntity event) {
		this.event = event;
		setEnabled(event != null);
		invalidate();
	}

	private boolean isMyGame() {
		return MyGames.check(event);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		MyGames.addCallbacks(myGamesCallbacks);
	}

	@Override
	protected void onDetachedFromWindow() {
		MyGames.removeCallbacks(myGamesCallbacks);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without a drawable the star asks for a square of 24dp.
		if (getDrawable() == null) {
			// Example: at density 2 the star asks for 48 px plus padding on each axis, and
			// resolveSize then fits that within the parent's limits.
			int size = (int) (24 * getResources().getDisplayMetrics().density);
			setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
					resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (event == null) {
			return;
		}
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (w != starWidth || h != starHeight) {
			buildStar(w, h);
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop());
		if (isMyGame()) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(getResources().getColor(R.color.mygames_icon_on));
		} else {
			paint.setStyle(Paint.Style.STROKE);
			// The outline width scales with the star: a 42 px box gives 3 px, and the width never
			// falls below 1 px.
			paint.setStrokeWidth(Math.max(1f, Math.min(w, h) / 14f));
			paint.setColor(getResources().getColor(R.color.mygames_icon_off));
		}
		canvas.drawPath(star, paint);
		canvas.restore();
	}

	/**
	 * A five-pointed star centred in w x h, using 80 % of the smaller side.
	 */
	private void buildStar(int w, int h) {
		starWidth = w;
		starHeight = h;
		star.reset();
		float cx = w / 2f;
		float cy = h / 2f;
		float outer = Math.min(w, h) * 0.4f;
		float inner = outer * 0.4f;
		// Ten points alternate between outer tips and inner corners every 36 degrees, starting
		// straight up at -90 degrees. Example: w = h = 50 gives outer 20 and inner 8 around (25,
		// 25), so the first tip is at (25, 5).
		for (int i = 0; i < 10; i++) {
			double angle = Math.PI / 5 * i - Math.PI / 2;
			float r = i % 2 == 0 ? outer : inner;
			float x = cx + (float) (r * Math.cos(angle));
			float y = cy + (float) (r * Math.sin(angle));
			if (i == 0) {
				star.moveTo(x, y);
			} else {
				star.lineTo(x, y);
			}
		}
		star.close();
	}
}
