/*
 * A TabHost that can be switched off by setDisabled. While the flag is on, onInterceptTouchEvent
 * takes every touch away from the children and onTouchEvent consumes it, and dispatchKeyEvent
 * consumes every key except back. Calls from code are not affected.
 */
package eu.ralravik.RalraVik_cz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TabHost;

/**
 * TabHost of the main tabs that can be locked: while disabled it swallows the user's touches and
 * keys (except back), but setCurrentTab from code still works.
 */
public class ListWrapperTabHost extends TabHost {

	private boolean disabled;

	public ListWrapperTabHost(Context context) {
		super(context);
	}

	public ListWrapperTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true hands the whole gesture to this view's onTouchEvent, which consumes it
		// before the tab widgets see it.
		if (disabled) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (disabled) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Keys that would move between tabs are swallowed; back still reaches the activity.
		if (disabled && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
