/*
 * A RelativeLayout base that inflates a layout chosen by the subclass into itself during
 * construction, and consumes every touch so that neither its children nor the views behind it
 * react. Each constructor stores the context before calling initLayout, because the inflater is
 * looked up from that context.
 */
package eu.ralravik.RalraVik_cz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

abstract public class ActionBarOverlayView extends RelativeLayout {

    private LayoutInflater inflater;

    private Context context;

    /**
     * This is called from the superclass constructor chain, so it runs before the subclass's own
     * field initialisers and must not rely on them.
     */
    abstract protected int getLayoutId();

    public ActionBarOverlayView(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    public ActionBarOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }

    public ActionBarOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initLayout();
    }

    protected void initLayout() {
        if(inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE
            );
            if(inflater == null) {
                throw new AssertionError("LayoutInflater not found.");
            }
        }

        inflater.inflate(getLayoutId(), this, true);
    }

    /**
     * Returning true intercepts every gesture, so children never see touches and all events go to
     * onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        return true;
    }

    /**
     * Consuming the event stops touches from passing through to views behind the overlay.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        //do nothing
        return true;
    }

}
