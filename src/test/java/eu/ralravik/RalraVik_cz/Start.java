package eu.ralravik.RalraVik_cz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

/**
 * Starts the app as its user would, in Robolectric: the launcher activity of the manifest, then
 * every activity and service it starts. -Dtaps="text,back,..." taps the views showing those
 * texts in turn. After each step a PNG of the screen goes to target/screens/ and the texts on
 * screen are printed. Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	private final List<Activity> activities = new ArrayList<Activity>();
	private int step;

	@Test
	public void run() throws Exception {
		File[] old = new File("target/screens").listFiles();
		for (int i = 0; old != null && i < old.length; i++) old[i].delete();
		Intent launch = App.getContext().getPackageManager().getLaunchIntentForPackage(App.getContext().getPackageName());
		start(launch);
		show(activities.get(0), "launch");
		settle();
		show(top(), "start");
		for (String tap : System.getProperty("taps", "").split(",")) {
			if (tap.trim().isEmpty()) continue;
			if (tap.trim().equals("back")) top().onBackPressed();
			else if (!tap(top().getWindow().getDecorView(), tap.trim())) System.out.println("!! nothing shows: " + tap);
			settle();
			show(top(), tap.trim());
		}
	}

	private Activity top() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (!activities.get(i).isFinishing()) return activities.get(i);
		}
		return activities.get(activities.size() - 1);
	}

	private void start(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		activities.add(Robolectric.buildActivity(cls, intent).setup().get());
	}

	/** Does the device's part: runs the main looper, the started services and activities, until all is quiet. */
	private void settle() throws Exception {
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

	private boolean tap(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return false;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (tap(((ViewGroup) v).getChildAt(i), text)) return true;
			}
		} else if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
			for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
				if (c.getParent() instanceof AdapterView) {
					AdapterView<?> list = (AdapterView<?>) c.getParent();
					int pos = list.getPositionForView(c);
					return list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
				}
				if (c.isClickable()) return c.performClick();
			}
		}
		return false;
	}

	private void show(Activity a, String what) throws Exception {
		View root = a.getWindow().getDecorView();
		File dir = new File("target/screens");
		dir.mkdirs();
		File png = new File(dir, String.format("%02d-%s.png", step++, a.getClass().getSimpleName()));
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		System.out.println("== " + what + ": " + a.getClass().getSimpleName() + " -> " + png);
		texts(root);
	}

	private void texts(View v) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("   " + ((TextView) v).getText());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i));
		}
	}
}
