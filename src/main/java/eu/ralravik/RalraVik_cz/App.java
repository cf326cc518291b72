package eu.ralravik.RalraVik_cz;

import android.app.Application;
import android.content.Context;

/**
 * The application: set up before any activity, so the static initialisers of Config, Settings,
 * Translate and the view fillers can read its context.
 */
public class App extends Application {

	private static App instance;

	public static App getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance.getApplicationContext();
	}

	@Override
	public void onCreate() {
		instance = this;
		super.onCreate();
	}
}
