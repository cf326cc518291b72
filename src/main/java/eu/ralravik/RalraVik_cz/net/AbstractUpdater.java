/*
 * Base for updaters that send download requests to DownloadService and get results back through a
 * LocalBroadcastManager receiver whose action is built from the class name and hash code.
 * Subclasses supply startImpl, stopImpl and the receiver. makeRequest sends nothing unless running
 * is true, and it registers the receivers before starting the service. Callbacks sit in a
 * copy-on-write list, deduplicated by identity key. removeCallbacks only flags an entry as
 * removed. While the updater is paused, subclasses can queue DelayedCall objects, and resume runs
 * them once.
 */
package eu.ralravik.RalraVik_cz.net;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import eu.ralravik.RalraVik_cz.App;
import eu.ralravik.RalraVik_cz.Kocka;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * T must be a Callbacks subclass, because addCallbacks, removeCallbacks and the index lookup cast
 * every item to Callbacks.
 */
public abstract class AbstractUpdater<T> {

	protected String lastUpdateSign = "d41d8cd98f00b204e9800998ecf8427e"; //md5
	/**
	 * The copy-on-write list lets loops over callbacks keep going while entries are added or
	 * removed, without ConcurrentModificationException.
	 */
	protected CopyOnWriteArrayList<T> callbacks = new CopyOnWriteArrayList<T>();
	protected boolean paused = false;
	protected boolean running = false;
	protected ArrayList<DelayedCall> delayCalls = new ArrayList<AbstractUpdater<T>.DelayedCall>();
	private boolean isListening = true;
	/**
	 * Set by initBroadcastReceiver and cleared by unregisterBroadcastReceiver, so repeated
	 * startListening calls register the receivers only once.
	 */
	private boolean hasRegistredReciever = false;
	
	public final void start(){
		start(true);
	}
	/**
	 * With callChildStart false, only the running flag is set and the subclass hook is skipped.
	 */
	protected final void start(boolean callChildStart){
		running = true;
		if(callChildStart){
			startImpl();
		}
	}
	abstract protected void startImpl();
	public  boolean isRunning(){
		return running;
	}
	public final void stop(){
		stopImpl();
		running = false;
	}
	abstract protected void stopImpl();
	
	/**
	 * The receiver is unregistered first, so no broadcast reaches it while the callbacks and
	 * queued calls are being cleared.
	 */
	public void kill(){
		stopListening();
		stop();
		callbacks.clear();
		delayCalls.clear();
		paused = false;
	}
	public AbstractUpdater getInstanceForMethodCall(){
		return this;
	}
	public boolean isPaused(){
		return paused;
	}
	public void pause(){
		paused = true;
	}
	/**
	 * Clearing isListening also stops initBroadcastReceiver from registering again until
	 * startListening is called.
	 */
	public void stopListening(){
		isListening = false;
		unregisterBroadcastReceiver();
	}
	public void startListening(){
		isListening = true;
		if(!hasRegistredReciever) initBroadcastReceiver();
	}
	
	public void resume(){
		// A fresh list is swapped in before the loop, so any call queued from inside call() goes
		// to the new list and waits for the next resume. paused stays true while the queued calls
		// run.
		ArrayList<DelayedCall> localDelayCalls = delayCalls;
		delayCalls = new ArrayList<DelayedCall>();
		for(DelayedCall delayCall : localDelayCalls){
			delayCall.call();
		}
		paused = false;
	}
	protected void addDelayedCall(DelayedCall delayedCall){
		delayCalls.add(delayedCall);
	}
	protected CopyOnWriteArrayList<T> getCallbacks(){
		return callbacks;
	}
	BroadcastReceiver receiver;
	protected BroadcastReceiver getBroadcastReceiver(){
		// The receiver is created lazily and set back to null on unregister, so the next
		// registration builds a new one.
		if(receiver == null) receiver = createBroadcastReceiver();
		return receiver;
	}
	abstract protected BroadcastReceiver createBroadcastReceiver();
	protected void initBroadcastReceiver() {
        if(isListening) {
            hasRegistredReciever = true;

            final String ident = getIntentClassIdent();

            IntentFilter intentFilter = new IntentFilter(ident);
            // The app-wide updater service receiver and this updater's own receiver both listen on
            // the same action string.
            LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(App.getInstance().getUpdaterServiceReceiver(), intentFilter);
            LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(getBroadcastReceiver(), intentFilter);
        }
	}
	protected void unregisterBroadcastReceiver(){
		if(receiver != null){
			hasRegistredReciever = false;
			// If unregistering throws, receiver keeps its value while hasRegistredReciever is
			// already false, so the next startListening registers that same object again.
			try {
				LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(receiver);
				receiver = null;
			}catch (IllegalArgumentException e){
				// receiver was not registered
			}
		}
	}
	protected boolean isListening(){
		return isListening;
	}
	
	protected void makeRequest(String url){
		makeRequest(url,null,null);
	}
	protected void makeRequest(String url, String ident){
		makeRequest(url, ident, null);
	}
	protected void makeRequest(String url, String ident, ArrayList<String> headers){
		// Defaults used here are repeat-on-fail priority and no custom data.
		makeRequest(url, ident, headers, DownloadService.PRIORITY_LEVEL_REPEAT_ON_FAIL, null);
	}
	protected void makeRequest(String url, String ident, ArrayList<String> headers, String priorityLevel){
		makeRequest(url, ident, headers, priorityLevel, null);
	}
	protected String getIntentClassIdent(){
		// For example, a BannerLoader whose hash code is 12345 gives
		// "eu.ralravik.RalraVik_cz.net.BannerLoader_12345". The same string is the IntentFilter
		// action and the RECEIVER_FILTER extra, which keeps each instance's results apart.
		return this.getClass().getName()+"_"+hashCode();
	}
	protected void makeRequest(Request request){
		makeRequest(request.url, request.ident, request.headers, request.priorityLevel, request.customData);
	}
	protected void makeRequest(String url, String ident, ArrayList<String> headers, String priorityLevel, Bundle customData){
		// When the updater is not running, the request is dropped without notice.
		if(isRunning()){
			startListening();
			
			Intent it = new Intent(App.getContext(),DownloadService.class);
			it.putExtra(DownloadService.RECEIVER_FILTER, getIntentClassIdent());
			if(ident != null) it.putExtra(DownloadService.REQUEST_IDENT, ident);
			if(headers != null) it.putExtra(DownloadService.HEADERS, headers);
			it.putExtra(DownloadService.URL, url);
            it.putExtra(DownloadService.REQUEST_TAB_LAUNCER, App.getInstance().getActiveTab());
            it.putExtra(DownloadService.PRIORITY_LEVEL, priorityLevel);
            it.putExtra(DownloadService.INTENT_CUSTOM_DATA_BUNDLE_KEY, customData);
			App.getContext().startService(it);
		}
	}
	static public class Request{
		String url;
		String ident;
        String priorityLevel = DownloadService.PRIORITY_LEVEL_REPEAT_ON_FAIL;
		ArrayList<String> headers;
		Bundle customData;
	}
	public static interface Settings{
		int getSportId();
	}
	
	public void addCallbacks(T callbacks) {
		addCallbacks(callbacks, false);
	}
	
	public void addCallbacks(T callbacks, boolean isToNewStart) {

        ((Callbacks) callbacks).setRemoved(false);

        // Entries are matched by identity key, not by object equality.
        int originalIndex = getCallbacksIndex((Callbacks) callbacks);
        // pokud je originalIndex > -1 jde o vic instanci stejneho panelu
        if (originalIndex != -1) {
            ((Callbacks) callbacks).initFromPrevInstance((Callbacks) this.callbacks.get(originalIndex));
            // The new object takes state from the old entry through initFromPrevInstance, then
            // replaces it at the end of the list.
            this.callbacks.remove(originalIndex);
            this.callbacks.add(callbacks);
        } else if (!this.callbacks.contains(callbacks)) {
            this.callbacks.add(callbacks);
        }

        ((Callbacks) callbacks).onAdded();

        Kocka.log("AAA add callbacks: " + this.callbacks.size());
	}

    public void removeCallbacks(T callbacks) {
        // pokud existuji dve instance, bere se v uvahu ta druha...
        int index = getCallbacksIndex((Callbacks) callbacks);
        Callbacks cb;
        // The entry stays in the list and is only flagged. After this, hasCallbacks returns false
        // and validateRun fails until the entry is added again. Only forceRemoveCallbacks drops
        // it.
        if(index != -1) {
            cb = (Callbacks) this.callbacks.get(index);
            cb.setRemoved(true);
        }else{
            cb = (Callbacks) callbacks;
            cb.setRemoved(true);
        }
        ((Callbacks) callbacks).onRemoved();
    }

    public void forceRemoveCallbacks(T callbacks) {
        this.callbacks.remove(callbacks);
    }

    public boolean hasCallbacks(Callbacks callback){
        int index = getCallbacksIndex(callback);
        return index != -1 ? !((Callbacks) this.callbacks.get(index)).removed : false;

    }

    /**
     * Returns the index of the first entry whose identity key equals the given non-null key. It
     * returns -1 when the key is null or when nothing matches.
     */
    private int getCallbacksIndex(Callbacks callback){
        int i = -1;
        String key = callback.getIdentityKey();
        Callbacks tmp;
        if (key != null) {
            for (T item: callbacks) {
                tmp = (Callbacks) item;
                if (key.equals(tmp.getIdentityKey())) {
                    i = callbacks.indexOf(tmp);
                    break;
                }
            }
        }
        return i;
    }
	
	public static abstract class Callbacks{
		protected String identityKey;
		protected boolean removed = false;
        protected boolean disabled = false;
		public abstract String getIdentityKey();

        public void setIdentityKey(String identityKey) {
            this.identityKey = identityKey;
        }

        protected void setRemoved(boolean removed){
			this.removed = removed;
		}
		protected void initFromPrevInstance(Callbacks prevInstance){
			
		}

        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }

        /**
         * Callers check this before acting, so a callback that is removed or disabled is skipped.
         */
        public boolean validateRun(){
            return !removed && !disabled;
        }

        public void onAdded(){

        }

        public void onRemoved(){

        }
	}
	public class DelayedCall{
		public Enum feed;
		public Object data;
		public DelayedCall(Object data, Enum feed){
			this.data = data;
			this.feed = feed;
		}
		/**
		 * The body is empty. Subclasses override call() and use feed and data to replay the
		 * deferred work.
		 */
		public void call(){};
	}
}
