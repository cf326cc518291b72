/*
 * A custom-font text view that resets its LinearLayout params each time non-empty text is set.
 * Values of 100 or more get a slot 30 units wide and anything else gets 20, both converted by
 * Common.dimensionToPx. The liveCounter style attribute adds a right margin of 5 units.
 */
package eu.ralravik.RalraVik_cz.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.ralravik.RalraVik_cz.Common;
import eu.ralravik.RalraVik_cz.R;

public class CounterTextviewCustomFont extends TextViewCustomFont {
    private int marginRight;

    private boolean liveCounter;

    public CounterTextviewCustomFont(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        loadCounterType(context, attrs);
	}

    public CounterTextviewCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadCounterType(context, attrs);
    }

    /**
     * No attributes are read, so liveCounter stays false and no right margin is added.
     */
    public CounterTextviewCustomFont(Context context) {
        super(context);
    }

    protected void loadCounterType(Context context, AttributeSet attrs)
    {
        // setCounterType recycles this TypedArray.
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CounterTextviewCustomFont, 0, 0);
        setCounterType(a);
    }

    /**
     * Sets whether this is a live counter
     * @param a
     */
    protected void setCounterType(TypedArray a) {
        try {
            // The live flag defaults to false. A live counter gets a right margin
            // of Common.dimensionToPx(5).
            this.liveCounter = a.getBoolean(R.styleable.CounterTextviewCustomFont_liveCounter, false);
        } finally {
            a.recycle();
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);

        // Null or empty text keeps the current layout params.
        if(text == null || text.length() == 0) {
            return;
        }

        if(this.liveCounter){
            this.marginRight = 5;
        } else {
            this.marginRight = 0;
        }

        // For example, "99" gets the 20-unit width and "100" the 30-unit width. New params replace
        // any existing ones, so margins or weight set in XML are lost.
        if(Common.parseIntSafe(text.toString()) >= 100) {
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    Common.dimensionToPx(30)
                    , LinearLayout.LayoutParams.WRAP_CONTENT
            );
            p.gravity = Gravity.CENTER;
            p.rightMargin = Common.dimensionToPx(this.marginRight);
            setLayoutParams(p);
        }
        else    {

            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                     Common.dimensionToPx(20)
                    , LinearLayout.LayoutParams.WRAP_CONTENT
            );
            p.gravity = Gravity.CENTER;
            p.rightMargin = Common.dimensionToPx(this.marginRight);
            setLayoutParams(p);
        }
    }
}
