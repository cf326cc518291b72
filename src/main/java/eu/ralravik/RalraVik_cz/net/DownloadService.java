/*
 * Runs HTTP GET or POST requests described by incoming intents and broadcasts each response back
 * to its requester through LocalBroadcastManager. onHandleIntent first handles the control flags
 * (graceful restart, app closing, network recovery). It then holds back repeat-on-fail requests
 * while an earlier one is stashed, and merges intents for a URL already being fetched so that only
 * the first reaches the network. handleRequestIntent does the request on a pool thread, or inline
 * before Honeycomb, and builds one result intent per waiting client. handleResponseIntent then
 * moves each response text into the static downloads map under a "DC_n" id and broadcasts it. All
 * state is static and shared between the service thread, the AsyncTask pool threads and the main
 * thread.
 */
package eu.ralravik.RalraVik_cz.net;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import eu.ralravik.RalraVik_cz.App;
import eu.ralravik.RalraVik_cz.Kocka;
import eu.ralravik.RalraVik_cz.R;
import eu.ralravik.RalraVik_cz.utils.MergingList;
import eu.ralravik.RalraVik_cz.view.DebugView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class DownloadService extends IntentService {
    /**
     * Intent extra URL (mandatory)
     */
    public static final String URL = "URL";

    /**
     * Intent extra to set POST request (optional, default false)
     */
    public static final String USE_POST = "USE_POST";

    /**
     * Intent extra POST data (optional, enabled only if USE_POST set)
     */
    public static final String POST_DATA = "POST_DATA";

    /**
     * Intent extra HTTP headers array (optional) - example: { "Test-Header", "Test: header value", "Top-Header: Top" }
     */
    public static final String HEADERS = "HEADERS";

    /**
     * Intent extra receiver filter name for feedback (mandatory)
     */
    public static final String RECEIVER_FILTER = "RECEIVER_FILTER";

    /**
     * Intent custom data bundle key
     */
    public static final String INTENT_CUSTOM_DATA_BUNDLE_KEY = "INTENT_CUSTOM_DATA_BUNDLE_KEY";
    public static final String REQUEST_TAB_LAUNCER = "tablauncher";

    /**
     * Intent extra with the response text
     */
    private static final String RESULT = "RESULT";

    /**
     * Intent extra sign header for result validity check
     */
    public static final String SIGN_HEADER = "SIGN_HEADER";

    /**
     * Request priority level
     */
    public static final String PRIORITY_LEVEL = "PRIORITY_LEVEL";
    /**
     * Only PRIORITY_LEVEL_REPEAT_ON_FAIL is ever tested. NORMAL, any other value or no value at
     * all are treated the same way.
     */
    public static final String PRIORITY_LEVEL_NORMAL = "PRIORITY_LEVEL_NORMAL";
    public static final String PRIORITY_LEVEL_REPEAT_ON_FAIL = "PRIORITY_LEVEL_REPEAT_ON_FAIL";

    /**
     * Result code, passed in result intent
     */
    public static final String RESULT_CODE = "RESULT_CODE";

    /**
     * Copied from the client intent into its result intent only when present, and also written to
     * the log when an intent is stashed.
     */
    public static final String REQUEST_IDENT = "REQUEST_IDENT";

    /**
     * Key into the downloads map, set by storeDownloadToMemory in place of the RESULT extra.
     */
    public static final String RESULT_ID = "RESULT_ID";
    /**
     * These flags are checked with hasExtra only, so their value is irrelevant.
     */
    public static final String APP_CLOSING = "FLAG_APP_CLOSING";
    public static final String TRY_TO_RECOVER_FROM_NETWORK_ERROR = "FLAG_TRY_TO_RECOVER_FROM_NETWORK_ERROR";
    public static final String GRACEFULL_RESTART = "FLAG_GRACEFULL_RESTART";

    /**
     * Source of result ids. It is pre-incremented, so the first id is "DC_1".
     */
    private static int downloadCounter = 0;
    /**
     * Set when a graceful restart is requested while downloads are running. handleResponseIntent
     * reads it after the last download ends.
     */
    private static boolean restartGracefully = false;
    /**
     * Counts network requests started, not coalesced clients. It is decremented once per request
     * in handleResponseIntent, or when the executor refuses the task.
     */
    private static AtomicInteger downloadsInProgress = new AtomicInteger();

    /**
     * Response texts keyed by result id. Each entry is removed the first time getResultFromMemory
     * reads it.
     */
    protected static HashMap<String, String> downloads = new HashMap<String, String>();
    /**
     * Repeat-on-fail intents whose request failed, plus those that arrived while the stash was
     * non-empty. They are replayed by a TRY_TO_RECOVER_FROM_NETWORK_ERROR intent.
     */
    protected static CopyOnWriteArrayList<Intent> stashedIntents = new CopyOnWriteArrayList<Intent>();
    /**
     * Requests currently executing, kept so that abortActiveRequests can cancel them.
     */
    protected static CopyOnWriteArrayList<HttpRequestBase> activeRequests = new CopyOnWriteArrayList<HttpRequestBase>();

    /**
     * URL to waiting intents. A URL present as a key means a request for it is already in flight.
     */
    protected static MergingList<String, Intent> requestsClients = new MergingList<String, Intent>();

    public DownloadService() {
        super("DownloadService");
    }

    /**
     * The stash is copied and cleared before replaying. Otherwise onHandleIntent would see a
     * non-empty stash and stash every replayed repeat-on-fail intent again instead of running it.
     */
    protected void runStashedIntents() {
        CopyOnWriteArrayList<Intent> si = (CopyOnWriteArrayList<Intent>) stashedIntents.clone();
        stashedIntents.clear();
        for(Intent intent : si) {
            onHandleIntent(intent);
        }
    }

    /**
     * A successful stashed intent leaves the stash. A failed repeat-on-fail intent enters it,
     * which makes later repeat-on-fail intents wait until recovery is triggered.
     */
    protected static void onIntentHandled(Intent intent, int resultCode) {
        if(resultCode == Activity.RESULT_OK && stashedIntents.contains(intent)) {
            stashedIntents.remove(intent);
        } else if ( resultCode == Activity.RESULT_CANCELED
                && !stashedIntents.contains(intent)
                && PRIORITY_LEVEL_REPEAT_ON_FAIL.equals(intent.getStringExtra(PRIORITY_LEVEL)) ) {
            stashedIntents.add(intent);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onHandleIntent(Intent intent) {
        final String urlPath = intent.getStringExtra(URL);

        // When idle, the service stops at once. Otherwise the flag lets the last
        // handleResponseIntent call stop(true), which sends this intent again; by then the count
        // is zero, so stopSelf runs.
        if(intent.hasExtra(GRACEFULL_RESTART)) {
            // gracefully restart
            if(downloadsInProgress.get() == 0) {
                restartGracefully = false;
                stopSelf();
            } else {
                restartGracefully = true;
            }
            return;
        } else if(intent.hasExtra(APP_CLOSING)) {
            // Drops pending retries so that nothing is replayed after the app closes.
            stashedIntents.clear();
            return;
        } else if(intent.hasExtra(TRY_TO_RECOVER_FROM_NETWORK_ERROR)) {
            runStashedIntents();
            return;
        } else if(! stashedIntents.isEmpty()
                && PRIORITY_LEVEL_REPEAT_ON_FAIL.equals(intent.getStringExtra(PRIORITY_LEVEL))) {
            if(!stashedIntents.contains(intent)) {
                Kocka.log("Fail on previous important request detected, stashing current intent with ident: " + intent.getStringExtra(REQUEST_IDENT));
                stashedIntents.add(intent);
            }
            return;
        } else if (requestsClients.containsKey(urlPath)) {
            requestsClients.add(urlPath, intent);
            return;
        }

        // Registered before the request starts so that duplicates arriving meanwhile are merged.
        // The key is removed in handleRequestIntent once the response is in.
        requestsClients.add(urlPath, intent);
        downloadsInProgress.incrementAndGet();

        // executeOnExecutor needs Honeycomb, so older devices block the IntentService worker
        // thread instead.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // stay compatible with Android 2.x, this will run in service thread (not in UI thread)
            handleResponseIntent(handleRequestIntent(intent));
            return;
        }

        // on Android 3 and higher execute asynchronously
        Kocka.log("Active requests count: " + requestsClients.waitingRequestsCount());
        // If the task cannot be scheduled, the counter increment is undone, and every in-flight
        // request and every waiting client list is dropped, including this intent's.
        try {
            MakeRequest mt = new MakeRequest(intent);
            mt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (RejectedExecutionException e) {
            Kocka.log("Max amount of active requests reached. Aborting all of them.", Kocka.Type.ERROR);
            downloadsInProgress.decrementAndGet();
            abortActiveRequests();
        } catch (Exception e) {
            Kocka.log("Unknown error. Aborting all active requests.", Kocka.Type.ERROR);
            downloadsInProgress.decrementAndGet();
            abortActiveRequests();
        }
    }

    /**
     * Aborting makes httpClient.execute fail in the threads running those requests.
     * handleRequestIntent logs that as a communication error.
     */
    protected static void abortActiveRequests() {
        for (HttpRequestBase r : activeRequests) {
            r.abort();
        }
        activeRequests.clear();
        requestsClients.removeAll();
    }


    protected static void registerRequest(HttpRequestBase request) {
        activeRequests.add(request);
    }


    protected static void unregisterRequest(HttpRequestBase request) {
        activeRequests.remove(request);
    }


    /**
     * Wraps the stream in a GZIPInputStream when the server answers with gzip, matching the
     * Accept-Encoding header sent by handleRequestIntent. It returns "" if getting the content
     * fails and null if reading fails partway.
     */
    protected static String getTextFromHttpResponse(HttpResponse resp) {
        String respText = "";
        try {
            InputStream instream = resp.getEntity().getContent();
            Header contentEncoding = resp.getFirstHeader("Content-Encoding");
            if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                instream = new GZIPInputStream(instream);
            }
            respText = getText(instream);
        } catch(Exception e) {
            Kocka.log("Can't get content from HttpResponse", e);
        }

        return respText;
    }

    /**
     * Lines are joined without separators, so "a\nb\n" becomes "ab", decoded with the platform
     * default charset. The result is null on any read failure, which callers treat as an error.
     */
    protected static String getText(InputStream instream) {
        String text = "";
        InputStreamReader inReader = new InputStreamReader(instream);
        BufferedReader reader = new BufferedReader(inReader);

        try {
            String line;

            while ((line = reader.readLine()) != null) {
                text += line;
            }
        } catch (IOException e) {
            text = null;
            Kocka.log("Reading input stream error", e);
        } catch (Exception e) {
            text = null;
            Kocka.log("Unknown error", e);
        } catch (Throwable t) {
            text = null;
            Kocka.log("Unknown error", t);
        } finally {
            try {
                instream.close();
                inReader.close();
                reader.close();
                System.gc();
            } catch (IOException e) {
                Kocka.log("Couldn't close input stream", e);
            }
        }

        return text;
    }


    /**
     * Returns one result intent per client waiting on this URL. All of them share the text, sign
     * header and result code, but each keeps its own receiver filter, priority, custom bundle and
     * ident.
     */
    protected static List<Intent> handleRequestIntent(Intent intent) {
        DebugView.getInstance().notifyDownloadStart();

        final String urlPath = intent.getStringExtra(URL);
        final ArrayList<String> headers = intent.getStringArrayListExtra(HEADERS);
        final String receiverFilter = intent.getStringExtra(RECEIVER_FILTER);

        int resultCode = Activity.RESULT_CANCELED;
        // Read from the string resource config_feedSign and sent as the X-Fsign request header.
        String sign = App.getContext().getString(R.string.config_feedSign);

        Kocka.log("Called with URL: " + urlPath, Kocka.Type.INFO);

        HttpUriRequest request = null;
        String result = "";

        // Determine if this request should use GET or POST
        if(intent.getBooleanExtra(USE_POST, false)) {
            HttpPost httppost = new HttpPost(urlPath);

            try {
                // POST_DATA must be a HashMap of strings. If it is missing or of another type, the
                // exception is swallowed and the POST is sent without a body, as it is for an
                // empty map.
                @SuppressWarnings("unchecked")
                HashMap<String,String> data = (HashMap<String, String>) intent.getSerializableExtra(POST_DATA);
                List<NameValuePair> dataPairs = new ArrayList<NameValuePair>();

                for (Map.Entry<String,String> entry: data.entrySet()) {
                    dataPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }

                if(dataPairs.size() > 0) {
                    httppost.setEntity(new UrlEncodedFormEntity(dataPairs, "UTF-8"));
                }
            } catch(Exception e) {
                // ignore exception
            }

            request = httppost;
        } else {
            request = new HttpGet(urlPath);
        }
        // gzip is requested here, so getTextFromHttpResponse must be able to unpack it.
        request.addHeader("Accept-Encoding", "gzip");
        request.setHeader("X-Fsign", sign);

        // Registered before execute so that abortActiveRequests can cancel the request while it
        // runs.
        DownloadService.registerRequest((HttpRequestBase) request);

        // Add the custom request headers passed in the intent
        // Format is "Header name: header value" for each header
        if(headers != null && !headers.isEmpty()) {
            for(String header : headers) {
                // A limit of 2 keeps later colons in the value. "Top-Header: Top" gives the name
                // "Top-Header" and the value "Top", while "Test-Header" has no colon and is
                // skipped.
                String[] headerData = header.split(":", 2);

                if(headerData.length == 2) {
                    request.setHeader(headerData[0], headerData[1].trim());
                }
            }
        }

        // Try to make the HTTP request
        HttpResponse resp = null;

        try {
            HttpClient httpClient = new DefaultHttpClient();
            resp = httpClient.execute(request);
        } catch (ClientProtocolException e) {
            Kocka.log("HTTP protocol error on URL: " + urlPath, e);
        } catch (IOException e) {
            Kocka.log("Communication error on URL: " + urlPath, e);
        }

        DownloadService.unregisterRequest((HttpRequestBase) request);
        String signHeader = null;

        // The HTTP status code is only logged. Any response with a readable body can yield
        // RESULT_OK, while no response leaves RESULT_CANCELED with result "".
        if(resp != null) {
            result = DownloadService.getTextFromHttpResponse(resp);

            if(result != null) {
                Header headerSign = resp.getFirstHeader("X-Signature");

                // Repeat-on-fail requests need a valid signature, others are always accepted
                if(headerSign != null && DownloadService.isValidSignInResponseContent(headerSign.getValue(), result) || !PRIORITY_LEVEL_REPEAT_ON_FAIL.equals(intent.getStringExtra(PRIORITY_LEVEL))) {
                    Kocka.log("OK Url: " + urlPath + " status: " + resp.getStatusLine().getStatusCode(), Kocka.Type.INFO);
                    if(headerSign != null) {
                        signHeader = headerSign.getValue();
                    }
                    resultCode = Activity.RESULT_OK;
                } else {
                    Kocka.log("ERR invalid fsSign on url: " + urlPath, Kocka.Type.ERROR);
                    resultCode = Activity.RESULT_CANCELED;
                }
            } else {
                Kocka.log("ERR result is null on Url: " + urlPath, Kocka.Type.ERROR);
            }
        } else {
            Kocka.log("ERR Url: " + urlPath, Kocka.Type.ERROR);
        }

        List<Intent> clientsIntents = new ArrayList<Intent>();
        List<Intent> resultIntentsList = new ArrayList<Intent>();

        // taken in one step: the service thread may add a client to this URL meanwhile
        synchronized (requestsClients) {
            // popAll moves all clients out, and removing the key lets the next intent for this URL
            // start a fresh request.
            requestsClients.popAll(urlPath, clientsIntents);

            requestsClients.remove(urlPath);
        }

        for(Intent clientIntent : clientsIntents) {
            // Each client's RECEIVER_FILTER becomes the broadcast action, so each client gets the
            // response at its own receiver.
            Intent resultIntent = new Intent(clientIntent.getStringExtra(RECEIVER_FILTER));
            resultIntent.putExtra(URL, urlPath);
            resultIntent.putExtra(RESULT, result);
            resultIntent.putExtra(SIGN_HEADER, signHeader);
            resultIntent.putExtra(PRIORITY_LEVEL, clientIntent.getStringExtra(PRIORITY_LEVEL));
            resultIntent.putExtra(INTENT_CUSTOM_DATA_BUNDLE_KEY, clientIntent.getBundleExtra(INTENT_CUSTOM_DATA_BUNDLE_KEY));


            resultIntent.putExtra(RESULT_CODE, resultCode);
            if(clientIntent.getStringExtra(REQUEST_IDENT) != null) {
                resultIntent.putExtra(REQUEST_IDENT, clientIntent.getStringExtra(REQUEST_IDENT));
            }
            resultIntentsList.add(resultIntent);
        }

        // Only the intent that started the request can be stashed or unstashed. Merged clients
        // only receive the broadcast.
        onIntentHandled(intent, resultCode);

        return resultIntentsList;
    }

    /**
     * Null or empty content always passes. Otherwise the trimmed content must end with a fixed
     * marker containing the header sign, taken literally through Pattern.quote, or with the same
     * marker left empty. getText has already removed line breaks, so (.*) can span the whole text.
     */
    protected static boolean isValidSignInResponseContent(String headerSign, String content) {

        boolean trueForDemoKocko = content == null || content.equals("");

        trueForDemoKocko = trueForDemoKocko || content.trim().matches("^(.*)A1\u00f7"+ Pattern.quote(headerSign) +"\u00ac~$");
        trueForDemoKocko = trueForDemoKocko || content.trim().matches("^(.*)A1\u00f7\u00ac~$");

        return  trueForDemoKocko;
    }

    /**
     * Runs on the main thread through onPostExecute, or on the service thread before Honeycomb. It
     * decrements the counter once per request, however many clients were served.
     */
    protected static void handleResponseIntent(List<Intent> resultIntents) {
        DebugView.getInstance().notifyDownloadEnd();

        for (Intent intent : resultIntents) {
            storeDownloadToMemory(intent);
            LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
        }
        if(downloadsInProgress.decrementAndGet() == 0 && restartGracefully) {
            stop(true);
        }
    }


    /**
     * Moves the response text out of the intent into the downloads map and leaves only its id. A
     * null text gets no id, so the receiver reads null.
     */
    protected static void storeDownloadToMemory(Intent intent) {
        String result = intent.getStringExtra(RESULT);
        intent.removeExtra(RESULT);

        if(result != null) {
            String resultId = getDownloadCounter();
            DownloadService.downloads.put(resultId, result);
            intent.putExtra(RESULT_ID, resultId);
        }
    }


    /**
     * One-shot: a second call with the same intent returns null because the entry has been
     * removed. Intents without an id fall back to the RESULT extra.
     */
    public static String getResultFromMemory(Intent intent) {
        String resultId, result;
        resultId = intent.getStringExtra(RESULT_ID);

        if(resultId != null) {
            result = DownloadService.downloads.get(resultId);
            DownloadService.downloads.remove(resultId);
        } else {
            result = intent.getStringExtra(RESULT);
        }

        return result;
    }


    /**
     * At Integer.MAX_VALUE the counter wraps to 0, so the next id is "DC_0".
     */
    protected static String getDownloadCounter() {
        if(DownloadService.downloadCounter == Integer.MAX_VALUE) {
            DownloadService.downloadCounter = 0;
        } else {
            DownloadService.downloadCounter++;
        }

        return "DC_" + DownloadService.downloadCounter;
    }

    /**
     * The graceful path goes through onHandleIntent and waits for running downloads. The other
     * path stops the service at once.
     */
    public static void stop(boolean gracefully) {
        if(gracefully) {
            Intent intent = new Intent(App.getContext(), DownloadService.class);
            intent.putExtra(GRACEFULL_RESTART, true);
            App.getContext().startService(intent);
        } else {
            App.getContext().stopService(new Intent(App.getContext(), DownloadService.class));
        }
    }


    /**
     * Wrapper for asynchronous processing of requests
     *
     */
    private class MakeRequest extends AsyncTask<Void, Void, List<Intent>> {
        private final Intent intent;

        MakeRequest(Intent intent) {
            this.intent = intent;
        }

        @Override
        protected List<Intent> doInBackground(Void... params) {
            // Run the request
            return DownloadService.handleRequestIntent(intent);
        }

        @Override
        protected void onPostExecute(List<Intent> resultIntents) {
            // Send response when the background thread finishes (even if result is null)
            DownloadService.handleResponseIntent(resultIntents);
        }
    }
}
