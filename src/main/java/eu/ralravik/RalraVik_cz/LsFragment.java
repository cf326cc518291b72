/*
 * Base fragment that keeps its hosting LsFragmentActivity, passes lifecycle events on to
 * registered StateCallbacks, and fills the action bar whenever it is resumed and visible. The fill
 * runs setupActionBarProccess either at once or later, depending on the readiness hook that
 * subclasses override. Transition animations come from resource ids stored by setAnimation, unless
 * App turns animations off for all fragments. The parent tab is read from the fragment arguments.
 */
package eu.ralravik.RalraVik_cz;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import eu.ralravik.RalraVik_cz.utils.TabTypes;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the app's fragments: the parent tab, the back-stack tag, state callbacks, the stored
 * transition animations and the filling of the action bar.
 */
public class LsFragment extends Fragment {

	/**
	 * Set in onAttach. The cast there requires the host activity to be an LsFragmentActivity.
	 */
	protected LsFragmentActivity baseActivity;

	private String customTag;
	/**
	 * 0 means no animation was set, and the platform default is used.
	 */
	private int enterAnim = 0;
	private int exitAnim = 0;
	/**
	 * The copy-on-write list lets a callback add or remove callbacks while the loops below iterate
	 * over it.
	 */
	private CopyOnWriteArrayList<StateCallbacks> stateCallbacks = new CopyOnWriteArrayList<StateCallbacks>();

	/**
	 * Every method does nothing by default; subclasses override the ones they need.
	 */
	public static class StateCallbacks {
		public void onAttach(LsFragment fragment) {
		}

		public void onResume(LsFragment fragment) {
		}

		public void onPause(LsFragment fragment) {
		}

		public void onDettach(LsFragment fragment) {
		}
	}

	/**
	 * Called once the data the action bar needs has arrived.
	 */
	public interface ActionBarDataReadyCallbacks {
		void run();
	}

	/**
	 * Forwards the platform listener to shorter names.
	 */
	public static abstract class AnimationListenerWrapper implements Animation.AnimationListener {
		public abstract void onStart(Animation animation);

		public abstract void onEnd(Animation animation);

		public abstract void onRepeat(Animation animation);

		@Override
		public void onAnimationStart(Animation animation) {
			onStart(animation);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			onEnd(animation);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			onRepeat(animation);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Assigned before the callbacks run, so they can already use baseActivity.
		baseActivity = (LsFragmentActivity) activity;
		for (StateCallbacks c : stateCallbacks) {
			c.onAttach(this);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupRemoteDataReadyForViewCallbacks(view);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A hidden fragment leaves the bar alone; onHiddenChanged fills it once the fragment is
		// shown.
		if (!isHidden()) {
			setupActionBar();
		}
		for (StateCallbacks c : stateCallbacks) {
			c.onResume(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		for (StateCallbacks c : stateCallbacks) {
			c.onPause(this);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		for (StateCallbacks c : stateCallbacks) {
			c.onDettach(this);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Before onResume the fill is skipped, because onResume does it.
		if (!hidden && isResumed()) {
			setupActionBar();
		}
	}

	public void addStateCallbacks(StateCallbacks callbacks) {
		// The same callbacks object is registered only once.
		if (!stateCallbacks.contains(callbacks)) {
			stateCallbacks.add(callbacks);
		}
	}

	public void removeCallbacks(StateCallbacks callbacks) {
		stateCallbacks.remove(callbacks);
	}

	public String getCustomTag() {
		return customTag;
	}

	public void setCustomTag(String customTag) {
		this.customTag = customTag;
	}

	/**
	 * The main tab this fragment was opened from, or null when the argument is missing.
	 */
	public TabTypes getParentTabType() {
		Bundle arguments = getArguments();
		if (arguments == null || !arguments.containsKey("ARG_PARENT_TAB_TYPE_POSITION")) {
			return null;
		}
		return TabTypes.getTypeByPosition(arguments.getInt("ARG_PARENT_TAB_TYPE_POSITION"));
	}

	/**
	 * Defaults to the parent tab.
	 */
	public TabTypes getStartingTab() {
		return getParentTabType();
	}

	/**
	 * No right pane by default.
	 */
	public String getRightPaneTag() {
		return null;
	}

	public void setAnimation(int enterAnimRes, int exitAnimRes) {
		enterAnim = enterAnimRes;
		exitAnim = exitAnimRes;
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// Returns before the stored ids are read, so setAnimation has no effect while animations
		// are off.
		if (App.sDisableFragmentAnimations) {
			// A zero-length animation, so replayed tab stacks switch at once.
			Animation dummy = new AlphaAnimation(1, 1);
			dummy.setDuration(0);
			return dummy;
		}
		int anim = enter ? enterAnim : exitAnim;
		// Without an activity the resource cannot be loaded, so the default animation is used.
		if (anim != 0 && getActivity() != null) {
			return AnimationUtils.loadAnimation(getActivity(), anim);
		}
		return super.onCreateAnimation(transit, enter, nextAnim);
	}

	/**
	 * Fills the bar now when its data is ready, otherwise once the data arrives.
	 */
	public void setupActionBar() {
		if (baseActivity == null) {
			return;
		}
		// The base hook returns true, so the bar fills at once. A subclass that returns false
		// fills later through the callback, which checks baseActivity and hidden again because
		// either may have changed while waiting.
		if (setupRemoteDataReadyForActionBarCallbacks(new ActionBarDataReadyCallbacks() {
			@Override
			public void run() {
				if (baseActivity != null && !isHidden()) {
					setupActionBarProccess();
				}
			}
		})) {
			setupActionBarProccess();
		}
	}

	/**
	 * True when the bar can be filled now. Otherwise false, and callbacks.run() once the data is
	 * there.
	 */
	protected boolean setupRemoteDataReadyForActionBarCallbacks(ActionBarDataReadyCallbacks callbacks) {
		return true;
	}

	protected void setupRemoteDataReadyForViewCallbacks(View view) {
	}

	/**
	 * Background first, then title, subtitle, home icon and action icon. Subclasses override
	 * single steps.
	 */
	protected void setupActionBarProccess() {
		setActionBarBackground();
		setBarTitle();
		setBarSubtitle();
		setBarHomeicon();
		setBarActionIcon();
	}

	protected void setBarTitle() {
	}

	protected void setBarSubtitle() {
	}

	protected void setBarHomeicon() {
		// By default the left button shows the back icon, and sliding the sport menu is turned
		// off.
		baseActivity.getActionBarLeftButton().setImageResource(R.drawable.layout_back_icon);
		SportSlidingMenu.getInstance().enableMenuSlide(false);
	}

	protected void setBarActionIcon() {
	}

	protected void setActionBarBackground() {
		// Uses the current sport's background; an unknown sport id leaves the bar unchanged.
		baseActivity.setActionBarBackground(this, App.getInstance().getSportId());
	}
}
