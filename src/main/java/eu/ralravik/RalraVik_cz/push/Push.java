/*
 * Registers the device with Google Cloud Messaging, keeps the subscribed channels in private
 * SharedPreferences, and tells a push server about the token and channel changes by handing GET
 * URLs to DownloadService. A single Push instance is created by start with an Activity and then
 * reached through shared, which throws until start has run. Channel edits are staged in User by
 * addChannel and removeChannel, and they reach storage and the server only when updateSubscribes
 * flushes them. Incoming messages arrive at PushBroadcastReceiver, which hands them under a wake
 * lock to PushIntentService. That service shows a notification when the channel is subscribed,
 * absent or DEBUG.
 */
package eu.ralravik.RalraVik_cz.push;

import android.app.Activity;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import eu.ralravik.RalraVik_cz.App;
import eu.ralravik.RalraVik_cz.Config;
import eu.ralravik.RalraVik_cz.Kocka;
import eu.ralravik.RalraVik_cz.NotificationReceiver;
import eu.ralravik.RalraVik_cz.R;
import eu.ralravik.RalraVik_cz.Settings;
import eu.ralravik.RalraVik_cz.net.DownloadService;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class Push {
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    private static final String SERVER_URL = Config.get(Config.Keys.PUSH_URL);

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Set once by start and never cleared, so later start calls only swap the context used for
     * requests.
     */
    private static Push sharedInstance = null;

    /**
     * Each format takes the token as its first %s and, except subscribeTokenUrlFormat, a
     * URL-encoded JSON array of channels as its second; all four stay null when Play Services is
     * unavailable.
     */
    private String subscribeUrlFormat;
    private String subscribeTokenUrlFormat;
    private String unsubscribeUrlFormat;
    private String subscribeAllUrlFormat;

    private GoogleCloudMessaging gcm;

    /**
     * Starts as the application context; start replaces it with the latest Activity, and
     * makeRequest starts DownloadService from whichever is current.
     */
    private Context context = App.getContext();

    /**
     * Null when Play Services is missing; every instance method checks it, so push then does
     * nothing.
     */
    private User user;

    private Push(Activity activity) {
        // On failure user stays null, and because start keeps the instance anyway, the check is
        // not repeated on later starts.
        if(checkPlayServices(activity)) {
            String userIdsPart = "appId="+context.getPackageName()+"&token=%s";
            String userChannelsPart = "channels=%s";

            subscribeTokenUrlFormat  = SERVER_URL+"android-subscribe-token/?"+userIdsPart;
            subscribeAllUrlFormat    = SERVER_URL+"android-subscribe-all/?"+userIdsPart+"&"+userChannelsPart;
            subscribeUrlFormat       = SERVER_URL+"android-subscribe/?"+userIdsPart+"&"+userChannelsPart;
            unsubscribeUrlFormat     = SERVER_URL+"android-unsubscribe/?"+userIdsPart+"&"+userChannelsPart;

            gcm = GoogleCloudMessaging.getInstance(App.getContext());

            user = new User(context, gcm);
        }
    }

    public static void start(Activity activity) {
        if(sharedInstance == null) {
            sharedInstance = new Push(activity);
            // A stored token is sent at once; with an empty token the User constructor has begun
            // registration, and that task sends the token itself once it arrives.
            if(sharedInstance.user != null && sharedInstance.user.getToken().length() > 0) {
                sendTokenToBackend();
            }
        } else {
            sharedInstance.context = activity;
        }
    }

    public static void enableChanged() {
        sendTokenToBackend();
    }

    /**
     * Can run on the registration AsyncTask's worker thread as well as the caller's; it chooses
     * subscribe-all or unsubscribe from the current push setting.
     */
    private static void sendTokenToBackend() {
        if(Settings.getBool(Settings.Keys.PUSH_ENABLED)) {
           shared().subscribeAll();
        } else {
            shared().unsubscribe();
        }
    }

    public static Push shared() {
        if(sharedInstance == null) {
            throw new RuntimeException("Push must be called on app start with Activity!");
        }
        return sharedInstance;
    }


    private boolean checkPlayServices(Activity activity) {
        // The context field is already set by its initializer when this runs from the constructor;
        // the activity only hosts the recovery dialog.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Kocka.log("Unsuported device!", Kocka.Type.WARNING);
            }
            return false;
        }
        return true;
    }

    /**
     * Requests are fire-and-forget: the URL goes to DownloadService and no result is read here.
     */
    private void makeRequest(String url) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(DownloadService.URL, url);
        context.startService(intent);
    }

    private void subscribeAll() {
        if(user != null) {
            String jsonChannels = user.getChannelsJson();
            Kocka.log("Subcribing all channels for token: "+user.getToken() + " channels: "+jsonChannels);
            // An empty channel set serializes as "[]", exactly two characters, so channels are
            // sent only when at least one exists; otherwise just the token is registered.
            if(jsonChannels.length() > 2) {
                makeRequest(String.format(subscribeAllUrlFormat, user.getToken(), Uri.encode(jsonChannels)));
            } else {
                makeRequest(String.format(subscribeTokenUrlFormat, user.getToken()));
            }
        }
    }

    private void unsubscribe() {
        if(user != null) {
            makeRequest(String.format(subscribeTokenUrlFormat, user.getToken()));
        }
    }

    public void addChannel(String channel) {
        if(user != null) {
            user.addChannel(channel);
        }
    }

    public void removeChannel(String channel) {
        if(user != null) {
            user.removeChannel(channel);
        }
    }

    /**
     * The flush applies staged changes locally even when the token is null or push is disabled, in
     * which case no request is sent; with push enabled, added {b} and removed {c} give one
     * subscribe and one unsubscribe request.
     */
    public void updateSubscribes() {
        if(user != null) {
            HashMap<String, HashSet<String>> changes = user.flushChannelSettings();
            if(user.getToken() != null) {
                // add
                if(Settings.getBool(Settings.Keys.PUSH_ENABLED) && changes.get(User.ADDED_CHANNELS).size() > 0) {
                    makeRequest(String.format(subscribeUrlFormat, user.getToken(), Uri.encode(
                            new JSONArray(changes.get(User.ADDED_CHANNELS)).toString()
                    )));
                }

                // remove
                if(Settings.getBool(Settings.Keys.PUSH_ENABLED) && changes.get(User.REMOVED_CHANNELS).size() > 0) {
                    makeRequest(String.format(unsubscribeUrlFormat, user.getToken(), Uri.encode(
                            new JSONArray(changes.get(User.REMOVED_CHANNELS)).toString()
                    )));
                }
            }
        }
    }

    /**
     * Holds the GCM token, tied to the app's git version so a new version forces registration
     * again, plus the persisted channel set and two staging sets of pending additions and
     * removals.
     */
    private static class User {
        private static final String STORAGE_KEY = "pushUserStorrage";
        private static final String CONTAINER_KEY = "CONTAINER_KEY_JSON";
        private static final String TOKEN_KEY = "TOKEN_KEY";
        private static final String VERSION_KEY = "VERSION_KEY_STR";

        public static final String ADDED_CHANNELS = "ADDED_CHANNELS";
        public static final String REMOVED_CHANNELS = "REMOVED_CHANNELS";

        private String token;

        private String currentAppVersion;

        private GoogleCloudMessaging gcm;

        private SharedPreferences prefs;

        /**
         * The persisted set; the two staging sets never share a channel because adding or removing
         * one takes it out of the other.
         */
        private Set<String> container;
        private Set<String> addedContainer;
        private Set<String> removedContainer;

        /**
         * prefs must be set before load and loadToken read it; the staging sets start empty for
         * every new User, so edits made through one instance are invisible to another.
         */
        public User(Context context, GoogleCloudMessaging gcm) {
            this.gcm = gcm;
            currentAppVersion = Config.get(Config.Keys.APP_GIT_VERSION);
            prefs = context.getSharedPreferences(STORAGE_KEY, Context.MODE_PRIVATE);
            App.getInstance().getVersionCode();

            load();

            loadToken();
            if(token.length() == 0) {
                registerTokenInBackground();
            }
            addedContainer = new HashSet<String>();
            removedContainer = new HashSet<String>();
        }

        /**
         * A token saved under another app version, or none at all, yields an empty string, which
         * makes the constructor register again.
         */
        private void loadToken() {
            String registeredVersion = prefs.getString(VERSION_KEY, "");
            if(registeredVersion.equals(currentAppVersion)) {
                token = prefs.getString(TOKEN_KEY, "");
            } else {
                token = "";
            }
        }

        private void saveToken() {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(VERSION_KEY, currentAppVersion);
            editor.putString(TOKEN_KEY, token);
            editor.commit();
        }

        private void registerTokenInBackground() {

            (new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    try {
                        // register blocks, which is why it runs off the main thread; on
                        // IOException the token stays empty and nothing is saved, so the next User
                        // construction tries again.
                        token = gcm.register(SENDER_ID);
                        // without a started Push (a push service's User) the token is sent at the next start
                        if(sharedInstance != null) {
                            sendTokenToBackend();
                        }
                        saveToken();
                    } catch(IOException ex) {
                        Kocka.log("Can't get token!", ex);
                    }
                    return null;
                }
            }).execute(null, null, null);
        }

        /**
         * Missing or malformed JSON in preferences yields an empty set rather than an error, and
         * any element that cannot be read as a string is dropped.
         */
        public void load() {
            Set<String> loadedContainer = new HashSet<String>();

            JSONArray serializedContainer;
            String serializedContainerJson = prefs.getString(CONTAINER_KEY, "");
            try {
                serializedContainer = new JSONArray(serializedContainerJson);
            } catch (JSONException ex) {
                serializedContainer = new JSONArray();
            }

            for (int i = 0; i < serializedContainer.length(); i++) {
                try {
                    String containerRow = serializedContainer.getString(i);
                    loadedContainer.add(containerRow);
                } catch (Exception e) {
                    // skip unreadable entries
                }
            }

            container = loadedContainer;
        }

        /**
         * An empty set removes the key instead of storing "[]"; load treats both the same way, and
         * commit writes synchronously.
         */
        public void save() {
            SharedPreferences.Editor editor = prefs.edit();
            if(container.isEmpty()) {
                editor.remove(CONTAINER_KEY);
            } else {
                editor.putString(CONTAINER_KEY, new JSONArray(container).toString());
            }
            editor.commit();
        }

        public String getToken() {
            return token;
        }

        /**
         * Adding cancels a pending removal of the same channel, as removeChannel cancels a pending
         * addition, so the last call for a channel wins before the next flush.
         */
        public void addChannel(String channel) {
            removedContainer.remove(channel);
            addedContainer.add(channel);
        }

        public boolean hasChannel(String channel) {
            return container.contains(channel);
        }

        public void removeChannel(String channel) {
            addedContainer.remove(channel);
            removedContainer.add(channel);
        }

        public String getChannelsJson() {
            return container.isEmpty() ? "[]" : new JSONArray(container).toString();
        }

        /**
         *
         * @return ADDED_CHANNELS, REMOVED_CHANNELS
         */
        public HashMap<String, HashSet<String>> flushChannelSettings() {
            // Removals are applied before additions and only real changes are reported: with
            // container {a,c}, addChannel("b"), addChannel("a") and removeChannel("c") give
            // REMOVED {c}, ADDED {b} (a was already present), and container {a,b}, which is saved
            // after both staging sets are cleared.
            HashMap<String, HashSet<String>> ret = new HashMap<String, HashSet<String>>();
            ret.put(ADDED_CHANNELS, new HashSet<String>());
            ret.put(REMOVED_CHANNELS, new HashSet<String>());

            for(String channel : removedContainer) {
                if(container.contains(channel)) {
                    ret.get(REMOVED_CHANNELS).add(channel);
                    container.remove(channel);
                }
            }
            removedContainer.clear();
            for(String channel : addedContainer) {
                if(!container.contains(channel)) {
                    ret.get(ADDED_CHANNELS).add(channel);
                    container.add(channel);
                }
            }
            addedContainer.clear();

            save();

            return ret;
        }
    }

    /**
     * Handles each GCM intent on its worker thread and posts a notification for messages the user
     * should see.
     */
    public static class PushIntentService  extends IntentService {
        public static final int NOTIFICATION_ID = 0;
        NotificationCompat.Builder builder;

        private NotificationManager mNotificationManager;

        public PushIntentService() {
            super("PushIntentService");
        }

        @Override
        protected void onHandleIntent(Intent intent) {
            Bundle extras = intent.getExtras();
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            String messageType = gcm.getMessageType(intent);

            if (!extras.isEmpty() && Settings.getBool(Settings.Keys.PUSH_ENABLED)) {  // has effect of unparcelling Bundle
                if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                    // A fresh User reloads the saved channel set from preferences; if no token is
                    // stored for this version, it also starts registration.
                    User user = new User(getBaseContext(), gcm);
                    String channel = extras.getString("channel");
                    // A null channel is shown to everyone, and DEBUG is shown regardless of
                    // subscriptions.
                    if(user.hasChannel(channel)
                            || channel == null
                            || channel.equals("DEBUG")
                            ) {
                        showNotification(channel, extras.getString("sign"), getString(R.string.app_name), extras.getString("message"), extras.getString("event_id"));
                    }
                }
            }
            // Releases the wake lock taken by startWakefulService; it runs on every path,
            // including ignored messages.
            PushBroadcastReceiver.completeWakefulIntent(intent);
        }

        private void showNotification(String channel, String tag, String title, String msg, String eventId) {
            mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // Putting the event id into the action makes each event's PendingIntent distinct, so
            // FLAG_UPDATE_CURRENT does not overwrite the extra of another event's notification.
            Intent openIntent = new Intent(NotificationReceiver.INTENT_ACTION_EVENT_ID + "_" + eventId, null, this, NotificationReceiver.class);
            openIntent.putExtra(NotificationReceiver.INTENT_EXTRA_EVENT_ID, eventId);
            PendingIntent contentIntent = PendingIntent.getBroadcast(this, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder mBuilder = (new NotificationCompat.Builder(this))
                    .setSmallIcon(R.drawable.app_icon)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                    .setContentText(msg)
                    .setDefaults(Notification.DEFAULT_ALL);
            mBuilder.setContentIntent(contentIntent);

            Notification note = mBuilder.build();
            note.flags |=  Notification.FLAG_AUTO_CANCEL;

            // The tag comes from the message's sign extra and the id is fixed, so a message with
            // the same sign replaces the earlier notification while different signs stack.
            mNotificationManager.notify(tag, NOTIFICATION_ID, note);
        }

    }


    /**
     * Redirects the GCM broadcast to PushIntentService by setting an explicit component, holding a
     * wake lock until the service completes the intent.
     */
    public static class PushBroadcastReceiver extends WakefulBroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ComponentName comp = new ComponentName(context.getPackageName(),
                    PushIntentService.class.getName());
            Kocka.log("Push received");
            startWakefulService(context, (intent.setComponent(comp)));
            // Marks the ordered broadcast as handled successfully.
            setResultCode(Activity.RESULT_OK);
        }
    }
}
