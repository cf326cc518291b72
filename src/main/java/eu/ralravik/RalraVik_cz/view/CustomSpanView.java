/*
 * A text span that replaces its characters with a padded rounded box: getSize reserves the text
 * width plus padding on both sides, and draw fills the box, then writes the text inside it with
 * the paint it was given, putting that paint's colour back afterwards.
 */
package eu.ralravik.RalraVik_cz.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import eu.ralravik.RalraVik_cz.App;
import eu.ralravik.RalraVik_cz.R;

/**
 * Draws the text it covers (e.g. "SP", "BP", "MP") as a small badge: white text on a rounded box
 * of the colour given by its resource id. The colour is resolved on first draw, so an id of 0
 * only fails if it is ever drawn.
 */
public class CustomSpanView extends ReplacementSpan {

	private final int colorResId;
	private Integer color;
	private final float padding;
	private final RectF rect = new RectF();

	public CustomSpanView(int colorResId) {
		this.colorResId = colorResId;
		// Padding is 3 dp in pixels: at density 2 it is 6 px, so a text 40 px wide takes 52 px.
		this.padding = 3 * App.getContext().getResources().getDisplayMetrics().density;
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		// Copying the paint's own font metrics keeps the line height the same as for plain text.
		if (fm != null) {
			paint.getFontMetricsInt(fm);
		}
		return Math.round(paint.measureText(text, start, end) + 2 * padding);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		if (color == null) {
			color = App.getContext().getResources().getColor(colorResId);
		}
		int oldColor = paint.getColor();
		float width = paint.measureText(text, start, end);
		Paint.FontMetrics metrics = paint.getFontMetrics();

		// The box spans from the ascent to the descent around the baseline y, and its corner
		// radius equals the padding.
		rect.set(x, y + metrics.ascent, x + width + 2 * padding, y + metrics.descent);
		paint.setColor(color);
		canvas.drawRoundRect(rect, padding, padding, paint);

		paint.setColor(App.getContext().getResources().getColor(R.color.custom_span_text));
		canvas.drawText(text, start, end, x + padding, y, paint);
		// The paint is shared with the rest of the text, so its colour must be restored.
		paint.setColor(oldColor);
	}
}
