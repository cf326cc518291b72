package eu.ralravik.RalraVik_cz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

import stubs.DataServer;

/**
 * Does the device's part for the start command and the tests: runs the main looper and the
 * services and activities the app starts, and serves a feed folder through the data server
 * stand-in at config_dataUrl's port.
 */
public class Device {

	public static final int PORT = 18080;

	public final List<Activity> activities = new ArrayList<Activity>();

	/** Serves the folder at config_dataUrl's port, waiting while another run holds the port. */
	public static DataServer serve(String feedDir) throws Exception {
		for (int i = 0; ; i++) {
			try {
				return DataServer.start(new File(feedDir), PORT);
			} catch (java.net.BindException e) {
				if (i > 600) throw e;
				Thread.sleep(500);
			}
		}
	}

	public Activity start(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(cls, intent).setup().get();
		activities.add(a);
		return a;
	}

	/** The launcher activity of the manifest, started as the home screen would. */
	public Activity launch() throws Exception {
		return start(App.getContext().getPackageManager().getLaunchIntentForPackage(App.getContext().getPackageName()));
	}

	public Activity top() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (!activities.get(i).isFinishing()) return activities.get(i);
		}
		return activities.get(activities.size() - 1);
	}

	/** Runs the main looper, the started services and activities, until all is quiet. */
	public void settle() throws Exception {
		ShadowApplication app = shadowOf(App.getInstance());
		for (int quiet = 0; quiet < 5; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent service = app.getNextStartedService();
			Intent activity = app.getNextStartedActivity();
			if (service != null) {
				Class<? extends Service> cls = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
				Robolectric.buildService(cls, service).create().startCommand(0, 1);
			}
			if (activity != null) start(activity);
			quiet = service == null && activity == null ? quiet + 1 : 0;
			Thread.sleep(100);
		}
	}
}
