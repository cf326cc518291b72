/*
 * Lets one outside listener follow the scroll position: the overridden scroll callback runs the
 * platform behaviour first, then passes the same new and old offsets on.
 */
package eu.ralravik.RalraVik_cz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports its scroll changes to one listener.
 */
public class AdvancedHorizontalScrollView extends HorizontalScrollView {

	public interface OnScrollListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	/**
	 * The only listener; setting another one replaces it, and setting null stops the reports.
	 */
	private OnScrollListener onScrollListener;

	public AdvancedHorizontalScrollView(Context context) {
		super(context);
	}

	public AdvancedHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdvancedHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The super call comes first, so the view's own scroll handling is finished before the
		// listener sees the offsets.
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			onScrollListener.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
