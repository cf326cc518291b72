/*
 * Maps each Strategy to one updater, created on its first request and kept for the life of the
 * process. getInstance is synchronized on the class, so two threads never create two updaters for
 * the same strategy.
 */
package eu.ralravik.RalraVik_cz.net;

import java.util.EnumMap;

/**
 * Process-wide registry of the updaters: one lazily created instance per strategy. The first
 * call for a strategy must come from the main thread, because some updaters build a Handler
 * while they are created.
 */
public class Updater {

	public enum Strategy {
		LIST, DETAIL, STANDING_LIST, SPORT_LIST, BANNER
	}

	private static EnumMap<Strategy, AbstractUpdater> instances = new EnumMap<Strategy, AbstractUpdater>(Strategy.class);

	public static synchronized AbstractUpdater getInstance(Strategy strategy) {
		AbstractUpdater updater = instances.get(strategy);
		if (updater == null) {
			switch (strategy) {
				case LIST:
					updater = new EventListUpdater();
					break;
				case DETAIL:
					updater = new DetailUpdater();
					break;
				case STANDING_LIST:
					updater = new StandingUpdater();
					break;
				case SPORT_LIST:
					updater = new SportListUpdater();
					break;
				case BANNER:
					updater = new BannerLoader();
					break;
			}
			// Every Strategy constant has a case, so the stored value is never null; a new
			// constant needs a case here.
			instances.put(strategy, updater);
		}
		return updater;
	}
}
