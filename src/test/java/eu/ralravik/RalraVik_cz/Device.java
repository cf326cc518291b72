/*
 * Plays the Android device around the app under Robolectric. It starts activities and keeps their
 * back stack, runs started services, and completes DownloadManager requests through a file-backed
 * downloads provider. It also delivers push broadcasts and notification taps, and can end the
 * process for a restart. Tests call settle() after each action, so looper tasks, AsyncTask work,
 * new services and activities and downloads all run until five rounds in a row find nothing to do.
 * restart(), launch() and Runner pass the restart count and the moved data directory between runs
 * through JVM-wide system properties.
 */
package eu.ralravik.RalraVik_cz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDownloadManager;

import stubs.DataServer;

/**
 * Does the device's part for the start command and the tests: runs the main looper and the
 * services and activities the app starts, and serves a feed folder through the data server
 * stand-in at config_dataUrl's port.
 */
public class Device {

	/**
	 * Must equal the port in config_dataUrl; runs that happen at the same time share it, which is
	 * why serve() retries on BindException.
	 */
	public static final int PORT = 18080;

	/**
	 * Every activity started through start(), oldest first, finished ones included; top() and the
	 * CLEAR_TOP search walk it from the end.
	 */
	public final List<Activity> activities = new ArrayList<Activity>();

	/** Serves the folder at config_dataUrl's port, waiting while another run holds the port. */
	public static DataServer serve(String feedDir) throws Exception {
		// Retries every 500 ms, up to 602 attempts (about five minutes), then rethrows the
		// BindException; any other failure propagates at once.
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
		// The intent must name an explicit component; asSubclass throws ClassCastException if that
		// class is not an Activity.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// CLEAR_TOP and SINGLE_TOP to a running activity: those above it finish, it gets onNewIntent
		int clearTop = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
		// The search runs only when both flags are set, and looks from the top for a live activity
		// of the same class. For a stack A, B, C with B targeted, C finishes and B receives the
		// intent instead of a new B being built.
		for (int i = activities.size() - 1; i >= 0 && (intent.getFlags() & clearTop) == clearTop; i--) {
			if (activities.get(i).getClass() == cls && !activities.get(i).isFinishing()) {
				for (int j = activities.size() - 1; j > i; j--) activities.get(j).finish();
				controllers.get(activities.get(i)).newIntent(intent);
				return activities.get(i);
			}
		}
		// Otherwise a new instance is built and taken through its lifecycle to visible by setup().
		// Its controller is kept so a later CLEAR_TOP intent can reach it through newIntent.
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
		activities.add(c.get());
		controllers.put(c.get(), c);
		return c.get();
	}

	/** Intents the app started for another app (store, browser): nothing opens for them here. */
	public final List<Intent> outside = new ArrayList<Intent>();
	/**
	 * Entries are added for every activity started and never removed here, so finished activities
	 * stay reachable.
	 */
	private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<Activity, ActivityController<? extends Activity>>();
	/** Activities started for a result, with their caller and request code, until they finish. */
	private final Map<Activity, Activity> callers = new HashMap<Activity, Activity>();
	/**
	 * Keyed like callers; settle() adds and removes an entry in both maps together.
	 */
	private final Map<Activity, Integer> requestCodes = new HashMap<Activity, Integer>();

	/**
	 * The app's next start, as after its process ended: the files the app stored are kept aside and
	 * this process ends here. Runner then runs the test again in a new sandbox, a new process with
	 * nothing left from this one, where launch() puts the files back before the app starts.
	 */
	public void restart() throws Exception {
		// The whole data directory is moved out rather than copied, so the next process starts
		// from exactly these files. Its path goes into a system property, which belongs to the JVM
		// and so outlives the sandbox.
		Path stored = Files.createTempDirectory("next-start");
		Files.move(App.getContext().getDataDir().toPath(), stored, StandardCopyOption.REPLACE_EXISTING);
		System.setProperty(STORED, stored.toString());
		// Thrown as an Error, so catch (Exception) blocks in the app or the test let it pass up to
		// Runner.
		throw new NextStart();
	}

	/** How many times the test restarted the app before this process. */
	public static int restarts() {
		// 0 in the first process; Runner raises it by one before each rerun.
		return Integer.getInteger(RESTARTS, 0);
	}

	/**
	 * Keys of JVM-wide system properties, which survive the change of sandbox between runs.
	 */
	private static final String STORED = "device.stored";
	private static final String RESTARTS = "device.restarts";

	/** Ends a process of the app (restart). */
	public static class NextStart extends Error {
	}

	/**
	 * Runs a test as the device runs the app: each time it restarts the app, the test runs again
	 * in a new sandbox (see restart; the test asks restarts() where it is). Its test class takes
	 * {@code @LazyApplication(LazyLoad.ON)}, so that the app starts only in launch().
	 */
	public static class Runner extends RobolectricTestRunner {

		public Runner(Class<?> test) throws InitializationError {
			super(test);
		}

		/**
		 * Robolectric reuses a sandbox for equal configurations. Naming a class unique to the
		 * restart count makes each process's configuration differ, so every rerun loads the app's
		 * classes afresh with no static state left.
		 */
		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			// a configuration of its own, so a sandbox of its own, for each process
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquireClass("process " + restarts()).build();
		}

		@Override
		protected Statement methodBlock(final FrameworkMethod method) {
			return new Statement() {
				@Override
				public void evaluate() throws Throwable {
					// Reset at the start of every test, so a count or stored files from an earlier
					// test cannot leak in.
					System.setProperty(RESTARTS, "0");
					System.clearProperty(STORED);
					for (;;) {
						try {
							// Each pass is one process: the whole test method runs again from its
							// first line in a new sandbox.
							Runner.super.methodBlock(method).evaluate();
							return;
						} catch (Throwable t) {
							// Compared by name rather than instanceof, because a NextStart thrown
							// inside the sandbox may be a different Class object from the one this
							// runner sees.
							if (!t.getClass().getName().equals(NextStart.class.getName())) throw t;
							// Any other Throwable, failed assertions included, is rethrown above;
							// only a restart counts up and loops.
							System.setProperty(RESTARTS, String.valueOf(restarts() + 1));
						}
					}
				}
			};
		}
	}

	/**
	 * The launcher activity of the manifest, started as the home screen would; in a process of its
	 * own (Runner) the app starts first, with the files it stored before a restart.
	 */
	public Activity launch() throws Exception {
		// The app is missing only in a fresh process under LazyLoad.ON, so stored files are
		// restored only then, before the app exists.
		if (App.getInstance() == null) {
			if (System.getProperty(STORED) != null) {
				// where Robolectric makes the app's data directory as it creates the app
				Path dataDir = RuntimeEnvironment.getTempDirectory().createIfNotExists(App.class.getPackage().getName() + "-dataDir");
				// This must happen before getApplication() below creates the app, so that the
				// app's first read finds its earlier files.
				Files.move(Paths.get(System.getProperty(STORED)), dataDir, StandardCopyOption.REPLACE_EXISTING);
				System.clearProperty(STORED);
			}
			// Called for its side effect: it creates the lazily loaded application.
			RuntimeEnvironment.getApplication();
		}
		// Goes through start(), so the launcher activity joins the stack like any other.
		return start(App.getContext().getPackageManager().getLaunchIntentForPackage(App.getContext().getPackageName()));
	}

	/**
	 * Returns the newest activity that is not finishing, or the newest one if all are finishing.
	 * With no activity started, get(-1) throws IndexOutOfBoundsException.
	 */
	public Activity top() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (!activities.get(i).isFinishing()) return activities.get(i);
		}
		return activities.get(activities.size() - 1);
	}

	/**
	 * Hands the app one push message as the push service would: an ordered RECEIVE broadcast to
	 * the app with the message's data as extras (see the GoogleCloudMessaging stand-in).
	 */
	public void push(String channel, String message, String eventId) {
		// The category and the package limit delivery to the app's own receivers for this action.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		intent.addCategory(App.getContext().getPackageName());
		intent.setPackage(App.getContext().getPackageName());
		intent.putExtra("channel", channel);
		intent.putExtra("message", message);
		intent.putExtra("event_id", eventId);
		App.getContext().sendOrderedBroadcast(intent, null);
	}

	/** The notifications the app shows. */
	public List<Notification> notifications() {
		return shadowOf((NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** Taps the last notification shown: sends its content intent. False when none shows. */
	public boolean tapNotification() throws Exception {
		List<Notification> all = notifications();
		if (all.isEmpty()) return false;
		// send() fires the PendingIntent; an activity it starts is picked up by the next settle().
		all.get(all.size() - 1).contentIntent.send();
		return true;
	}

	/** Runs the main looper, the started services and activities, until all is quiet. */
	public void settle() throws Exception {
		ShadowApplication app = shadowOf(App.getInstance());
		// Caps how many rounds a busy AsyncTask pool alone can keep the loop going: 100 rounds of
		// about 100 ms each.
		int busyRounds = 0;
		// The loop ends only after five quiet rounds in a row; any service, activity, download or
		// counted background work resets the count to 0.
		for (int quiet = 0; quiet < 5; ) {
			// Runs every task due on the main looper, which may start the services or activities
			// read just below.
			shadowOf(Looper.getMainLooper()).idle();
			// Only one service and one activity are taken per round; more wait for later rounds,
			// which happen because finding any resets quiet.
			Intent service = app.getNextStartedService();
			Intent activity = app.getNextStartedActivity();
			if (service != null) {
				Class<? extends Service> cls = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
				// Each intent gets a fresh service instance, which is created and given one start
				// command with startId 1; it is not destroyed here.
				Robolectric.buildService(cls, service).create().startCommand(0, 1);
			}
			// An intent without a component is meant for another app; it is only recorded and
			// logged, never started.
			if (activity != null && activity.getComponent() == null) {
				outside.add(activity);
				Intent sent = activity.getParcelableExtra(Intent.EXTRA_INTENT);
				System.out.println("   opens outside the app: " + activity.getAction() + " " + activity.getData()
						+ (sent == null ? "" : ": " + sent.getAction() + " " + sent.getStringExtra(Intent.EXTRA_SUBJECT) + " / " + sent.getStringExtra(Intent.EXTRA_TEXT)));
			} else if (activity != null) {
				// The caller is the top activity before the new one starts. Its
				// startActivityForResult record is read now, while it is still the latest.
				Activity caller = activities.isEmpty() ? null : top();
				ShadowActivity.IntentForResult r = caller == null ? null : shadowOf(caller).getNextStartedActivityForResult();
				Activity a = start(activity);
				// The two are linked only when the record holds this very intent object and a
				// request code of 0 or more, so a plain startActivity is not taken for one that
				// expects a result.
				if (r != null && r.intent == activity && r.requestCode >= 0) {
					callers.put(a, caller);
					requestCodes.put(a, r.requestCode);
				}
			}
			// The keys are copied first because entries are removed inside the loop. A finished
			// callee hands its result code and intent to the caller's onActivityResult exactly
			// once.
			for (Activity a : new ArrayList<Activity>(callers.keySet())) {
				if (a.isFinishing()) {
					shadowOf(callers.remove(a)).callOnActivityResult(requestCodes.remove(a), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
				}
			}
			// Completed downloads count as activity in this round, since their completion
			// broadcasts start more work.
			boolean downloaded = finishDownloads();
			// A busy pool delays quiet only for the first 100 busy rounds; after that it is
			// ignored.
			boolean busy = backgroundBusy() && busyRounds++ < 100;
			quiet = service == null && activity == null && !downloaded && !busy ? quiet + 1 : 0;
			// Gives AsyncTask threads and the feed server real time to progress between rounds.
			Thread.sleep(100);
		}
	}

	/** A download or a parse still runs on an AsyncTask thread (its result then comes to the main looper). */
	private static boolean backgroundBusy() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Running and queued tasks both count as busy.
		return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
	}

	/**
	 * The system DownloadManager's part, which Robolectric leaves undone: fetches each enqueued
	 * request to its file, marks it done or failed and broadcasts its completion; openDownloadedFile
	 * then reads that file through the "downloads" provider.
	 */
	private static boolean finishDownloads() throws Exception {
		DownloadManager dm = (DownloadManager) App.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
		// The provider is registered the first time downloads are checked in a process; later
		// calls find it already there.
		if (ShadowContentResolver.getProvider(Uri.parse("content://downloads")) == null) {
			Robolectric.setupContentProvider(Downloads.class, "downloads");
		}
		// The query lists every request the shadow knows, finished ones included; those are
		// skipped below.
		Cursor c = dm.query(new DownloadManager.Query());
		boolean any = false;
		while (c.moveToNext()) {
			long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
			DownloadManager.Request enqueued = shadowOf(dm).getRequest(id);
			// the app's copy task, on its own thread, may have removed a finished download meanwhile
			if (enqueued == null) continue;
			ShadowDownloadManager.ShadowRequest request = shadowOf(enqueued);
			// Each request is fetched once: a status already set means an earlier round handled
			// it.
			if (request.getStatus() == DownloadManager.STATUS_SUCCESSFUL || request.getStatus() == DownloadManager.STATUS_FAILED) continue;
			boolean ok = false;
			try {
				// The request's URI is read and copied into the file that the downloads provider
				// serves for this id.
				InputStream in = new URL(request.getUri().toString()).openStream();
				Files.copy(in, Downloads.file(id).toPath(), StandardCopyOption.REPLACE_EXISTING);
				in.close();
				ok = true;
			} catch (IOException e) {
				// A failed fetch is not retried: the request is marked failed and still broadcast
				// as complete.
				System.out.println("!! download failed: " + request.getUri() + " " + e);
			}
			request.setStatus(ok ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED);
			// Sent for failures too, so the app reads the outcome from the request's status, as
			// with the system service.
			App.getContext().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
			any = true;
		}
		c.close();
		return any;
	}

	/** The system's downloads provider: content://downloads/.../<id> reads the file fetched for that id. */
	public static class Downloads extends ContentProvider {
		/**
		 * One file per download id in the app's cache directory; finishDownloads writes it and
		 * openFile reads it.
		 */
		static File file(long id) {
			return new File(App.getContext().getCacheDir(), "download-" + id);
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// The id is the last path segment of the URI; when no file was fetched for it, opening
			// throws FileNotFoundException.
			return ParcelFileDescriptor.open(file(ContentUris.parseId(uri)), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		/**
		 * Only openFile serves data; the other operations answer null or 0.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}
}
