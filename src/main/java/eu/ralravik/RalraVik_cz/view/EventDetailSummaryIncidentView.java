/*
 * One row of an event-detail summary: a time label, an icon group and a wrapper holding the
 * incident text and the assistance label. The row can be mirrored between a home (left-aligned)
 * and an away (right-aligned) arrangement. setLayout first sets the orientation and order of the
 * two texts inside the wrapper. Only when the side changes does it move the time to the other
 * parent edge, swap the RIGHT_OF/LEFT_OF anchors of the icon group and wrapper, and realign the
 * texts. The side starts as home.
 */
package eu.ralravik.RalraVik_cz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eu.ralravik.RalraVik_cz.R;

public class EventDetailSummaryIncidentView extends RelativeLayout
{
    private TextView time;
    private ViewGroup icon;
    private TextView text;
    private TextView assistance;
    private Layouts layout;

    private Context context;

    private boolean wrapSubIncidents = false;

    private LayoutInflater inflater;

    private LinearLayout textWrap;

    public EventDetailSummaryIncidentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView(attrs);
    }

    public EventDetailSummaryIncidentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(attrs);
    }

    public EventDetailSummaryIncidentView(Context context) {
        super(context);
        this.context = context;
        initView(null);
    }

    /**
     * Reuses the caller's inflater instead of looking one up from the context.
     */
    public EventDetailSummaryIncidentView(Context context, LayoutInflater inflater) {
        super(context);
        this.context = context;
        this.inflater = inflater;
        initView(null);
    }

    private void initView(AttributeSet attrs)
    {
        if(inflater == null)
        {
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        if(inflater == null)
        {
            throw new AssertionError("LayoutInflater not found.");
        }
        inflater.inflate(R.layout.fragment_event_detail_tab_summary_incident_layout, this, true);


        this.time = (TextView) findViewById(R.id.time);
        this.icon = (ViewGroup) findViewById(R.id.icon);
        this.text = (TextView) findViewById(R.id.text);
        this.assistance = (TextView) findViewById(R.id.assistance);
        this.textWrap = (LinearLayout) findViewById(R.id.textWrap);

        // Because the side starts as home, a first setLayout(home) only reorders the texts and
        // changes no rules.
        this.layout = Layouts.home;



    }

    /**
     * Takes effect only on the next setLayout call, through initTexts.
     */
    public void setWrapSubIncidents(boolean wrapSubIncidents)
    {
        this.wrapSubIncidents = wrapSubIncidents;
    }

    protected void initTexts(Layouts layout)
    {
        if(this.wrapSubIncidents)
        {
            // When stacked vertically, the children keep their current order.
            this.textWrap.setOrientation(LinearLayout.VERTICAL);
        }
        else
        {
            this.textWrap.setOrientation(LinearLayout.HORIZONTAL);
            View firstChild = this.textWrap.getChildAt(0);
            View secondChild = this.textWrap.getChildAt(1);

            //check if views are placed in line with layout
            if(
                     (layout == Layouts.away && firstChild.getId() == R.id.text)
                    || (layout == Layouts.home && firstChild.getId() == R.id.assistance)
                    )
            {
                // Away needs assistance first and home needs text first; for example, away with
                // [text, assistance] becomes [assistance, text]. Both views are removed before
                // re-adding because a view cannot be added while it still has a parent.
                this.textWrap.removeAllViews();

                this.textWrap.addView(secondChild, 0);
                this.textWrap.addView(firstChild, 1);
            }

        }
    }

    public TextView getTime()
    {
        return this.time;
    }

    public ImageView getIcon()
    {
        return getIcons(0);
    }

    public ImageView getIcons(int position)
    {
        // Cast to ImageView; a position past the last child yields null.
        return (ImageView) this.icon.getChildAt(position);
    }

    public TextView getText()
    {
        return this.text;
    }

    public TextView getAssistance()
    {
        return this.assistance;
    }


    /**
     * Moves an anchor from one rule verb to another: RIGHT_OF some view X becomes LEFT_OF X. If
     * the source rule is unset, its value 0 clears the target rule as well.
     */
    private void changeAligntTo(RelativeLayout.LayoutParams params, int from, int to)
    {

        int target = params.getRules()[from];
        params.addRule(from, 0);
        params.addRule(to, target);
    }

    public void setLayout(Layouts layout)
    {
        // Runs on every call, even when the side is unchanged, so a new wrap setting is applied.
        initTexts(layout);

        if(this.layout != layout)
        {
            switch(layout) {
                case away :
                    RelativeLayout.LayoutParams awayTimeParams = (RelativeLayout.LayoutParams) this.time.getLayoutParams();
                    // 0 clears a rule.
                    awayTimeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,             0);
                    awayTimeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,            RelativeLayout.TRUE);
                    this.time.setLayoutParams(awayTimeParams);

                    RelativeLayout.LayoutParams awayIconParams = (RelativeLayout.LayoutParams) this.icon.getLayoutParams();
                    changeAligntTo(awayIconParams, RelativeLayout.RIGHT_OF, RelativeLayout.LEFT_OF);
                    this.icon.setLayoutParams(awayIconParams);

                    RelativeLayout.LayoutParams awayTextWrapParams = (RelativeLayout.LayoutParams) this.textWrap.getLayoutParams();
                    changeAligntTo(awayTextWrapParams, RelativeLayout.RIGHT_OF, RelativeLayout.LEFT_OF);
                    this.textWrap.setLayoutParams(awayTextWrapParams);

                    alignAllTextChilds(this.textWrap, Gravity.RIGHT);
                    break;
                case home :
                    RelativeLayout.LayoutParams homeTimeParams = (RelativeLayout.LayoutParams) this.time.getLayoutParams();
                    homeTimeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,            0);
                    homeTimeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,             RelativeLayout.TRUE);
                    this.time.setLayoutParams(homeTimeParams);

                    RelativeLayout.LayoutParams homeIconParams = (RelativeLayout.LayoutParams) this.icon.getLayoutParams();
                    changeAligntTo(homeIconParams, RelativeLayout.LEFT_OF, RelativeLayout.RIGHT_OF);
                    this.icon.setLayoutParams(homeIconParams);

                    RelativeLayout.LayoutParams homeTextWrapParams = (RelativeLayout.LayoutParams) this.textWrap.getLayoutParams();
                    changeAligntTo(homeTextWrapParams, RelativeLayout.LEFT_OF, RelativeLayout.RIGHT_OF);
                    this.textWrap.setLayoutParams(homeTextWrapParams);

                    alignAllTextChilds(this.textWrap, Gravity.LEFT);

                    break;
            }
            // Stored only after the rules are swapped; the comparison above relies on it to avoid
            // swapping anchors twice.
            this.layout = layout;
        }
    }

    /**
     * Sets gravity on the wrapper and on each direct TextView child; other children are left as
     * they are.
     */
    protected static void alignAllTextChilds(LinearLayout parent, int gravity)
    {
        parent.setGravity(gravity);
        for(int i=0; i<parent.getChildCount(); i++)
        {
            View v = parent.getChildAt(i);
            if(v instanceof TextView)
            {
                ((TextView) v).setGravity(gravity);
            }
        }
    }

    public static enum Layouts
    {
        home
        , away
    }
}
