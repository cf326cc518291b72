/*
 * Lets a vertical swipe that begins on the header scroll the tab list beneath it. The down event
 * is copied and kept. Once a move passes the touch slop and is more vertical than horizontal, the
 * kept down and the rest of the gesture are moved into the list's screen coordinates and passed to
 * the fragment, which hands them to the list. setFragment must be called first, or nothing is
 * forwarded.
 */
package eu.ralravik.RalraVik_cz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;

import eu.ralravik.RalraVik_cz.EventDetailFragment;
import eu.ralravik.RalraVik_cz.EventDetailTabFragment;

/**
 * The header group of the event detail (league header, event header, tab strip). It lies over
 * the top of the tab's list and is scrolled with it. A vertical drag that starts on the header is
 * handed to the list, so the list scrolls as if it was touched; taps still reach the header's
 * children.
 */
public class EventDetailView extends LinearLayout {

	private EventDetailFragment fragment;
	private final int touchSlop;
	/**
	 * A private copy of the gesture's down event, since the system reuses event objects after
	 * dispatch.
	 */
	private MotionEvent downEvent;
	private boolean dragging;

	public EventDetailView(Context context) {
		this(context, null);
	}

	public EventDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setFragment(EventDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				keepDown(ev);
				dragging = false;
				return false;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && isVerticalDrag(ev)) {
					// The list gets the down first, so it scrolls from where the finger started.
					dragging = true;
					forward(downEvent);
				}
				// Returning true takes the gesture from the child: the child gets a cancel, and
				// later events come to onTouchEvent, which forwards them.
				return dragging;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				return false;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// No child took the down: keep the gesture, it may become a drag.
				keepDown(ev);
				dragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && isVerticalDrag(ev)) {
					dragging = true;
					forward(downEvent);
				}
				if (dragging) {
					forward(ev);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					forward(ev);
				}
				dragging = false;
				return true;
		}
		// Other actions, such as extra pointers, are forwarded as well while dragging.
		if (dragging) {
			forward(ev);
		}
		return true;
	}

	private void keepDown(MotionEvent ev) {
		if (downEvent != null) {
			// The earlier copy is recycled before the new one replaces it.
			downEvent.recycle();
		}
		downEvent = MotionEvent.obtain(ev);
	}

	private boolean isVerticalDrag(MotionEvent ev) {
		if (downEvent == null) {
			return false;
		}
		float dy = Math.abs(ev.getRawY() - downEvent.getRawY());
		float dx = Math.abs(ev.getRawX() - downEvent.getRawX());
		// Raw screen values keep the test independent of where the header itself sits. With a slop
		// of 16, moving 20 down and 5 across is a drag; moving 20 down and 25 across is not.
		return dy > touchSlop && dy > dx;
	}

	/**
	 * Hands a copy of the event to the list, moved into the list's coordinates.
	 */
	private void forward(MotionEvent ev) {
		if (ev == null || fragment == null) {
			return;
		}
		EventDetailTabFragment tabFragment = fragment.getTabFragment();
		if (tabFragment == null) {
			return;
		}
		ListView list = tabFragment.getListView();
		if (list == null) {
			return;
		}
		int[] location = new int[2];
		list.getLocationOnScreen(location);
		MotionEvent copy = MotionEvent.obtain(ev);
		// Example: a raw y of 300 over a list whose top is at 100 on screen gives y 200 inside the
		// list.
		copy.setLocation(ev.getRawX() - location[0], ev.getRawY() - location[1]);
		fragment.delegateTouchToList(copy);
		// The copy is recycled at once, so delegateTouchToList must not keep it.
		copy.recycle();
	}
}
