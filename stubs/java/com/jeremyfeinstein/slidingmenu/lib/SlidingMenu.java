package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library's com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (no
 * registry serves it): a small working left menu with only the members SportSlidingMenu calls.
 * attachToActivity moves the activity's window content into the sliding "above" layer; the menu
 * lies behind it at the left and shows when the content slides right (toggle, or a horizontal
 * swipe when the touch mode is full screen). The listeners are told when a slide starts (open,
 * close) and when it has ended (opened, closed).
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;
	public static final int SLIDING_WINDOW = 0;

	private static final int SLIDE_MILLIS = 250;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnCloseListener {
		void onClose();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout behind;
	private final FrameLayout above;
	private View menu;
	private int behindWidth = -1;
	private int behindOffset = 0;
	private int touchModeAbove = TOUCHMODE_FULLSCREEN;
	private int shadowWidth = 0;
	private Drawable shadowDrawable;
	private float behindScrollScale = 0.33f;
	private boolean fadeEnabled = true;
	private boolean menuShowing = false;

	private OnOpenListener onOpenListener;
	private OnOpenedListener onOpenedListener;
	private OnCloseListener onCloseListener;
	private OnClosedListener onClosedListener;

	private final int touchSlop;
	private float downX;
	private float downY;
	private float startOffset;
	private boolean dragging;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind.setVisibility(INVISIBLE);
		setWillNotDraw(false);
	}

	/**
	 * Only LEFT is supported.
	 */
	public void setMode(int mode) {
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		behindOffset = 0;
		requestLayout();
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
		behindWidth = -1;
		requestLayout();
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
	}

	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
	}

	/**
	 * Moves the window's content (with its action bar) into the sliding layer and puts this view
	 * in its place.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		decor.removeView(content);
		above.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		decor.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutRes) {
		behind.removeAllViews();
		menu = LayoutInflater.from(getContext()).inflate(layoutRes, behind, false);
		behind.addView(menu);
		requestLayout();
	}

	public View getMenu() {
		return menu;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		onOpenListener = listener;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		onOpenedListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		onCloseListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		onClosedListener = listener;
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showContent() {
		slideTo(false);
	}

	private void showMenu() {
		slideTo(true);
	}

	private int getMenuWidth() {
		int width = behindWidth >= 0 ? behindWidth : getWidth() - behindOffset;
		return Math.max(width, 0);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (menu != null) {
			int w = getMenuWidth();
			menu.layout(0, 0, w, behind.getHeight());
		}
		above.setTranslationX(menuShowing ? getMenuWidth() : 0);
		applyOffset();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (menu != null) {
			menu.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	private void slideTo(final boolean open) {
		if (open) {
			if (onOpenListener != null) onOpenListener.onOpen();
		} else {
			if (onCloseListener != null) onCloseListener.onClose();
		}
		menuShowing = open;
		behind.setVisibility(VISIBLE);
		above.animate().cancel();
		above.animate().translationX(open ? getMenuWidth() : 0).setDuration(SLIDE_MILLIS)
				.setUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(android.animation.ValueAnimator animation) {
						applyOffset();
					}
				})
				.setListener(new AnimatorListenerAdapter() {
					private boolean canceled;

					@Override
					public void onAnimationCancel(Animator animation) {
						canceled = true;
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						if (canceled) {
							return;
						}
						applyOffset();
						if (open) {
							if (onOpenedListener != null) onOpenedListener.onOpened();
						} else {
							if (onClosedListener != null) onClosedListener.onClosed();
						}
					}
				});
	}

	/**
	 * Places the menu for the content's offset: it follows at the scroll scale, fades when fading
	 * is on, and is hidden while the content covers it.
	 */
	private void applyOffset() {
		float x = above.getTranslationX();
		int w = getMenuWidth();
		behind.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
		behind.setTranslationX((x - w) * behindScrollScale);
		if (fadeEnabled && w > 0) {
			behind.setAlpha(Math.min(1f, 0.3f + 0.7f * x / w));
		} else {
			behind.setAlpha(1f);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float x = above.getTranslationX();
		if (shadowDrawable != null && shadowWidth > 0 && x > 0) {
			int left = (int) x - shadowWidth;
			shadowDrawable.setBounds(left, 0, (int) x, getHeight());
			shadowDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				dragging = false;
				// A tap on the content beside the open menu closes it.
				return menuShowing && ev.getX() >= above.getTranslationX();
			case MotionEvent.ACTION_MOVE:
				if (!dragging && canDrag(ev)) {
					startDrag();
				}
				return dragging;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && canDrag(ev)) {
					startDrag();
				}
				if (dragging) {
					float x = Math.max(0, Math.min(getMenuWidth(), startOffset + ev.getX() - downX));
					above.setTranslationX(x);
					applyOffset();
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					dragging = false;
					slideTo(above.getTranslationX() > getMenuWidth() / 2f);
				} else if (menuShowing) {
					showContent();
				}
				return true;
		}
		return true;
	}

	private boolean canDrag(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
			return false;
		}
		if (menuShowing) {
			return dx < 0;
		}
		return touchModeAbove == TOUCHMODE_FULLSCREEN && dx > 0;
	}

	private void startDrag() {
		dragging = true;
		startOffset = above.getTranslationX();
		above.animate().cancel();
	}
}
