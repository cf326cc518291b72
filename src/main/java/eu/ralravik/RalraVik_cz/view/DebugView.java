/*
 * A single process-wide pair of counters, reached through getInstance: notifyDownloadStart raises
 * both, and notifyDownloadEnd lowers only the running one.
 */
package eu.ralravik.RalraVik_cz.view;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Debug counters of the downloads: how many run now and how many were started in all. Start is
 * reported from worker threads and end from the main thread, so the counters are atomic.
 */
public class DebugView {

	private static final DebugView instance = new DebugView();

	private final AtomicInteger running = new AtomicInteger();
	private final AtomicInteger started = new AtomicInteger();

	public static DebugView getInstance() {
		return instance;
	}

	public void notifyDownloadStart() {
		started.incrementAndGet();
		running.incrementAndGet();
	}

	public void notifyDownloadEnd() {
		// An end without a start never takes the count below zero.
		while (true) {
			int n = running.get();
			// If another thread changes the count between get and compareAndSet, the set fails and
			// the loop reads the count again; a count of zero ends the loop without a change.
			if (n <= 0 || running.compareAndSet(n, n - 1)) {
				break;
			}
		}
	}

	public int getRunningCount() {
		return running.get();
	}

	public int getStartedCount() {
		return started.get();
	}
}
