/*
 * Builds a string map from the user's message and e-mail plus the app version, the default locale
 * and a device line, and starts DownloadService to POST it to the configured contact URL at normal
 * priority; the method returns as soon as the service is started.
 */
package eu.ralravik.RalraVik_cz.net;

import android.content.Intent;
import android.os.Build;

import eu.ralravik.RalraVik_cz.App;
import eu.ralravik.RalraVik_cz.Config;

import java.util.HashMap;
import java.util.Locale;

/**
 * Posts the contact form to the contact address. Nobody waits for the reply.
 */
public class ContactFormSender {

	public static void sendForm(String message, String email) {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("message", message);
		data.put("email", email);
		data.put("version", Config.get(Config.Keys.APP_GIT_VERSION));
		data.put("locale", Locale.getDefault().toString());
		// A manufacturer M, model X and SDK level 28 give "M X (28)".
		data.put("device", Build.MANUFACTURER + " " + Build.MODEL + " (" + Build.VERSION.SDK_INT + ")");

		Intent it = new Intent(App.getContext(), DownloadService.class);
		it.putExtra(DownloadService.URL, Config.get(Config.Keys.COTACT_URL));
		it.putExtra(DownloadService.USE_POST, true);
		it.putExtra(DownloadService.POST_DATA, data);
		it.putExtra(DownloadService.PRIORITY_LEVEL, DownloadService.PRIORITY_LEVEL_NORMAL);
		App.getContext().startService(it);
	}
}
