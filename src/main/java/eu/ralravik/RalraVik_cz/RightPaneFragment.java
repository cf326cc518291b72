/*
 * Fragment for the right pane of an EventListActivity host. It keeps a left-pane open depth, taken
 * from its arguments or restored from saved state, and saves it again. It adjusts the action bar
 * according to whether the host reports a two-pane layout.
 */
package eu.ralravik.RalraVik_cz;

import android.app.Activity;
import android.os.Bundle;

public class RightPaneFragment extends LsFragment {

    public static final String ARG_LEFT_PANE_OPEN_DEPTH = "ARG_LEFT_PANE_OPEN_DEPTH";
    /**
     * Set in onAttach; the cast throws a ClassCastException if the hosting activity is not an
     * EventListActivity.
     */
    protected EventListActivity baseActivity;
    private int leftPaneOpenDepth;
    private String righPaneTag;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        baseActivity = (EventListActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments win over saved state; when neither carries the key the depth keeps its default
        // of 0.
        if (getArguments().containsKey(ARG_LEFT_PANE_OPEN_DEPTH))
            leftPaneOpenDepth = getArguments().getInt(ARG_LEFT_PANE_OPEN_DEPTH);
        else if(savedInstanceState != null && savedInstanceState.containsKey(ARG_LEFT_PANE_OPEN_DEPTH))
            leftPaneOpenDepth = savedInstanceState.getInt(ARG_LEFT_PANE_OPEN_DEPTH);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the same key that onCreate reads back from savedInstanceState.
        outState.putInt(ARG_LEFT_PANE_OPEN_DEPTH, leftPaneOpenDepth);
        super.onSaveInstanceState(outState);
    }

    public int getLeftPaneOpenDepth() {
        return leftPaneOpenDepth;
    }

    @Override
    public void setBarActionIcon() {
        super.setBarActionIcon();

        // In single-pane mode every action bar button is hidden, after the parent has set its
        // icons.
        if (!baseActivity.isTwoPane()) {
            baseActivity.setButtonState(LsFragmentActivity.ButtonState.HIDE_ALL);
        }
    }

    @Override
    public void setBarHomeicon() {

        // Single pane turns the home button into a back icon and stops the sliding menu from
        // opening; two-pane shows the host's close-right-pane button instead.
        if (!baseActivity.isTwoPane()) {
            baseActivity.getActionBarLeftButton().setImageResource(R.drawable.layout_back_icon);
            SportSlidingMenu.getInstance().enableMenuSlide(false);
        } else {
            baseActivity.showCloseRightPaneButton();
        }

    }

    public void setRighPaneTag(String righPaneTag) {
        this.righPaneTag = righPaneTag;
    }

    @Override
    public String getRightPaneTag() {
        return righPaneTag;
    }

    public boolean isWithMainTabs(){
        return true;
    }

}
