/*
 * Posts runnables on a Handler, but while paused holds them in a map keyed by the runnable and
 * posts them with their recorded delay on resume.
 */
package eu.ralravik.RalraVik_cz;

import android.os.Handler;

import java.util.HashMap;

public class PausableHandler extends Handler {
	
	protected boolean paused = false;
	/**
	 * Keyed by the runnable, so posting the same one twice while paused keeps one entry with the
	 * later delay.
	 */
	protected HashMap<Runnable, RunnableWrap> runnableStack = new HashMap<Runnable, RunnableWrap>();
	
	public void pause() {
		paused = true;
	}
	
	public void resume() {

		paused = false;
		// paused is already false, so each re-post goes straight to the handler and the map
		// empties; HashMap order sets the posting order, and each delay counts from the resume.
		while(runnableStack.size() != 0) {
			Runnable r = (Runnable) runnableStack.keySet().toArray()[0];
			RunnableWrap runnableWrap = runnableStack.get(r);
			runnableStack.remove(r);
			postDelayedPusable(runnableWrap.runnable, runnableWrap.delayMillis);
		}
	}
	
	public boolean postPusable(Runnable r) {
		return postDelayedPusable(r, 0);
	}
	
	public boolean postDelayedPusable(Runnable r, long delayMillis) {
		boolean result = false;
		
		// While paused nothing is posted yet, so the result is false.
		if(paused) {
			runnableStack.put(r, new RunnableWrap(r, delayMillis));
		} else {
			if(delayMillis == 0) {
				result = this.post(r);
			} else {
				result = this.postDelayed(r, delayMillis);				
			}
		}
		
		return result;
	}
	public void removeCallbacksPausable(Runnable r) {
		// A held runnable is only dropped from the map; otherwise it is removed from the handler's
		// queue.
		if(runnableStack.containsKey(r)) runnableStack.remove(r);
		else this.removeCallbacks(r);
	}
	
	protected static class RunnableWrap {
		
		public Runnable runnable;
		public long delayMillis;
		
		private RunnableWrap(Runnable runnable, long delayMillis) {
			this.runnable = runnable;
			this.delayMillis = delayMillis;
		}
	}

}
