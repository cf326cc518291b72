package eu.ralravik.RalraVik_cz.net;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import eu.ralravik.RalraVik_cz.App;
import eu.ralravik.RalraVik_cz.Config;
import eu.ralravik.RalraVik_cz.Kocka;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Downloads files from internet to {@link Environment#getExternalStoragePublicDirectory(String)}. Loading is done in thread pool.
 *
 */
public class FileDownloader {

    private static FileDownloader instance;

    private DownloadManager downloadManager;
    protected ConcurrentHashMap<Long, Callbacks> callbackQueue = new ConcurrentHashMap<Long, Callbacks>();

    private BroadcastReceiver reciever;

    private ConcurrentHashMap<String, Callbacks> callbacksByUrl = new ConcurrentHashMap<String, Callbacks>();

    /**
     * Loads file from internet to {@link Environment#getExternalStoragePublicDirectory(String)}.
     *
     * @param url         - url from which the file will be downloaded
     * @param fileName    - name of which the file will be downloaded. File extension is given here.
     * @param directory   - name of directory in {@link Environment#getExternalStoragePublicDirectory(String)} to which the file will be downloaded.
     * @param callbackLoad callbackLoad is used only for one url (there is check for already loading file). The method downloads file only if it has not been loaded or download has failed.
     */
    public void load(String url, String fileName, String directory, final Callbacks callbackLoad) {

        // At most one download runs per URL. While the first Callbacks for a URL has not run,
        // later callers join its set and no new download starts. Once it has finished or failed,
        // the next load replaces the entry and downloads again.
        if (callbacksByUrl.containsKey(url)) {
            if (!callbacksByUrl.get(url).runned) {
                callbacksByUrl.get(url).callbacksByUrl.add(callbackLoad);
                return;
            } else {
                callbacksByUrl.put(url, callbackLoad);
            }
        } else {
            callbacksByUrl.put(url, callbackLoad);
        }

        // SDK_INT below 9 means no DownloadManager, so the download runs in the app's own
        // AsyncTask.
        if (useAsyncTask()) {
            new OwnDownloadTask(url, fileName, directory, callbackLoad).execute();
        } else {
            try {
                download(url, fileName, directory, callbackLoad);
            } catch (IllegalArgumentException e) {
                Kocka.log("Download manager has failed to download file. Using asynctask.", e);
                new OwnDownloadTask(url, fileName, directory, callbackLoad).execute();
            }
        }
    }

    protected static boolean useAsyncTask() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD;
    }

    public static String getFileName(String fileNameOnStorage) {
        // convert UTF-8 to URL encoding
        try {
            // Spaces become '+' and non-ASCII bytes become %XX; for example, "a b.png" becomes
            // "a+b.png". If encoding fails, the name is returned unchanged.
            fileNameOnStorage = URLEncoder.encode(fileNameOnStorage, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return fileNameOnStorage;
    }

    /**
     * Enqueues the download in the system Download Manager.
     *
     * @throws IllegalArgumentException when Download Manager is stopped
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void download(String url, String fileName, String directory, Callbacks callbacksLoad) {
        // Stored here so DownloadedFileTask knows where to copy the finished download. The name is
        // encoded exactly as in getFileUri, so later lookups find the same path.
        callbacksLoad.directory = directory;
        callbacksLoad.fileName = getFileName(fileName);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            request.setVisibleInDownloadsUi(false);
        }

        // Any failure while hiding the notification is swallowed, so the download is still
        // enqueued with default visibility.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            }
        } catch (Exception e) {
        }

        // No destination is set on the request, so DownloadManager keeps the file in its own
        // storage. DownloadedFileTask later copies it into the application directory.
        long downloadId = getDownloadManager().enqueue(request);


        // The id is registered only after enqueue returns. A completion whose id is not in this
        // map leads to a no-op fail call.
        callbackQueue.put(downloadId, callbacksLoad);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    protected DownloadManager getDownloadManager() {

        if(downloadManager == null){
            downloadManager = (DownloadManager) App.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        }

        return downloadManager;

    }


    /**
     * Runs the callback and then drops it, so each download id reports at most once. Unknown ids
     * are ignored.
     */
    protected void runFinishCallback(Uri fileUri, long downloadId) {
        if (callbackQueue.containsKey(downloadId)) {
            callbackQueue.get(downloadId).handleOnFinished(fileUri);
            callbackQueue.remove(downloadId);
        }
    }

    protected void runFailCallback(long downloadId) {
        if (callbackQueue.containsKey(downloadId)) {
            callbackQueue.get(downloadId).handleOnFail();
            callbackQueue.remove(downloadId);
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    protected BroadcastReceiver getReciever() {

        if (reciever == null) {

            reciever = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {

                    String action = intent.getAction();

                    // Only completion broadcasts are handled. The copy can be long, so it runs off
                    // the main thread where onReceive is called.
                    if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                        new DownloadedFileTask(intent).execute();
                    }

                }
            };

        }

        return reciever;

    }

    /**
     * creates copy of a file using streams. Can run long.
     *
     * @param newFile
     * @param oldFile
     * @return true if the file was copied
     */
    public static boolean copyFile(File newFile, ParcelFileDescriptor oldFile) {

        // Returns false on any I/O error. The caller keeps ownership of oldFile and must close it.
        boolean result = false;

        try {
            // createNewFile returns false for an existing file. FileOutputStream then truncates
            // that file, so the copy overwrites it.
            newFile.createNewFile();

            FileOutputStream out = new FileOutputStream(newFile);
            FileInputStream in = new FileInputStream(oldFile.getFileDescriptor());
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {

                out.write(buffer, 0, read);

            }

            out.flush();
            out.close();
            in.close();

            result = true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;

    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static FileDownloader getInstance() {

        if(instance == null){
            instance = new FileDownloader();

            // The completion receiver is registered once, on the application context, and only
            // when DownloadManager is used.
            if (!useAsyncTask()) {
                App.getContext().registerReceiver(instance.getReciever(), new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }

        }

        return instance;

    }

    protected void moveFile() {
    }

    public static File getFilesRootDirectory() {

        File directoryFile;

        // Only MEDIA_MOUNTED counts as available; read-only or removed storage falls back to
        // internal files. The root can therefore differ between a download and a later lookup.
        if (hasExternalStorage()) {

            directoryFile = Environment.getExternalStoragePublicDirectory("/" + Config.get(Config.Keys.STORAGE_DIRECTORY));

        } else {

            directoryFile = App.getContext().getFilesDir();

        }

        return directoryFile;

    }

    public static boolean hasExternalStorage() {
        boolean ret = false;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ret = true;
        }

        return ret;

    }

    /**
     * Gets if file exists and returns Uri to its destination.
     *
     * @param fileName
     * @return Uri to file if it exists. If file does not exists it returns null
     */
    public static Uri getFileUri(String directory, String fileName) {
        File folder = getFilesRootDirectory();
        File file = new File(folder, "/" + directory + "/" + getFileName(fileName));
        // Returns null when the file is not there, and callers treat null as "download needed".
        return file.exists() ? Uri.fromFile(file) : null;
    }

    /**
     * Method is used in AsyncTask to download file
     *
     * @param link      download url
     * @param fileName  file name
     * @param directory directory to which file will be loaded. This direactory is in root directory of application files
     * @return Uri of the downloaded file or null on failure
     */
    protected static Uri downloadFile(String link, String fileName, String directory) {
        // Returns null on a malformed URL or any I/O error, and then deletes the file begun, so
        // getFileUri does not take it for a download. fileName is expected to be already
        // encoded, as OwnDownloadTask does.
        File file = null;
        try {

            // Create a new file in directory
            File directoryFile = new File(FileDownloader.getFilesRootDirectory() + "/" + directory);
            directoryFile.mkdirs();
            file = new File(directoryFile, fileName); // new file
            FileOutputStream fileOutput = new FileOutputStream(file);

            // Stream used for downloading the file from the URL
            URL url = new URL(link);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            // Get connection
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            // Input Stream of file
            InputStream inputStream = urlConnection.getInputStream();

            // Use buffer to save memory (don't want to load whole file to memory - it could be video)
            byte[] buffer = new byte[1024];
            // bufferLength - used to store a temporary size of the buffer
            int bufferLength;

            // save file to storage
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                fileOutput.write(buffer, 0, bufferLength);
            }
            fileOutput.close();

            // Return uri of downloaded file
            return Uri.fromFile(file);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (file != null) {
            file.delete();
        }
        return null;

    }

    public static class Callbacks {
        /**
         * Becomes true once finish or fail has been delivered, and is never reset on this object.
         */
        private volatile boolean runned;
        /**
         * List of callbacks with same url as this Callbacks
         */
        private CopyOnWriteArraySet<Callbacks> callbacksByUrl = new CopyOnWriteArraySet<Callbacks>();
        private String fileName;
        private String directory;

        public void onFinished(Uri fileUri) {
        }

        public void onFail() {
        }

        /**
         * runned is set before any callback runs. A load for the same URL issued from inside
         * onFinished therefore starts a fresh download instead of joining a finished one.
         */
        private void handleOnFinished(Uri fileUri) {
            runned = true;
            onFinished(fileUri);
            for (Callbacks c : callbacksByUrl) {
                c.onFinished(fileUri);
            }
        }

        private void handleOnFail() {
            runned = true;
            onFail();
            for (Callbacks c : callbacksByUrl) {
                c.onFail();
            }
        }

    }

    /**
     * Completion handler for DownloadManager downloads. It runs the FileDownloader callbacks on
     * the AsyncTask worker thread, not the main thread, so callback code must not touch views
     * directly. OwnDownloadTask, by contrast, reports from onPostExecute on the main thread.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private class DownloadedFileTask extends AsyncTask<Void, Void, Object> {

        private Intent intent;

        public DownloadedFileTask(Intent intent) {
            super();
            this.intent = intent;
        }

        @Override
        protected Uri doInBackground(Void... params) {

            Uri fileUri = null;
            // A missing extra yields id 0. That id is never in callbackQueue, so the fail call
            // below does nothing.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor c = getDownloadManager().query(query);
            // Both a DownloadManager row and a registered callback are required. Otherwise the
            // fail path runs, and it is a no-op when no callback is registered.
            if (c.moveToFirst() && callbackQueue.get(downloadId) != null) {

                int downloadStatus = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                int downloadStatusReason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));

                if (DownloadManager.STATUS_SUCCESSFUL == downloadStatus) {

                    if (callbackQueue.get(downloadId).fileName != null && callbackQueue.get(downloadId).directory != null) {

                        File directoryFile = new File(FileDownloader.getFilesRootDirectory() + "/" + callbackQueue.get(downloadId).directory);
                        directoryFile.mkdirs();
                        File file = new File(directoryFile, callbackQueue.get(downloadId).fileName); // new file

                        ParcelFileDescriptor downloadedFile;
                        try {
                            downloadedFile = getDownloadManager().openDownloadedFile(c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID)));

                            if (copyFile(file, downloadedFile)) {
                                fileUri = Uri.fromFile(file);

                            }

                            downloadedFile.close();

                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
                                // DownloadManager's own copy is removed once the descriptor is
                                // closed, whether or not the copy succeeded.
                                getDownloadManager().remove(downloadId);
                            }

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            // fileUri stays null here, so the check below calls runFailCallback
                            // again. That second call is a no-op because the entry has already
                            // been removed.
                            runFailCallback(downloadId);
                        } catch (IOException e){
                            // An IOException from close is only logged. If the copy already
                            // succeeded, fileUri is set and the finish callback still runs.
                            Logger.getLogger(FileDownloader.class.getName()).log(Level.SEVERE, null, e);
                        }

                        if (fileUri == null) {
                            runFailCallback(downloadId);
                        } else {
                            runFinishCallback(fileUri, downloadId);
                        }


                    } else {
                        Kocka.log("DownloadManager fail! Missing fileName or directory", Kocka.Type.WARNING);
                        runFailCallback(downloadId);
                    }

                } else {
                    Kocka.log("DownloadManager fail! status: " + downloadStatus + " reason: " + downloadStatusReason, Kocka.Type.WARNING);
                    runFailCallback(downloadId);
                }

            } else {
                runFailCallback(downloadId);
            }

            c.close();

            return null;
        }

    }

    private static class OwnDownloadTask extends AsyncTask<Void, Void, Uri> {
        private String url;
        private Callbacks callbacks;
        private String fileName;
        private String directory;

        public OwnDownloadTask(String url, String fileName, String directory, Callbacks callbacksLoad) {
            this.url = url;
            this.callbacks = callbacksLoad;
            // The name is encoded here, so downloadFile writes the same path that getFileUri looks
            // up.
            this.fileName = FileDownloader.getFileName(fileName);
            this.directory = directory;
        }

        @Override
        protected Uri doInBackground(Void... params) {
            return downloadFile(url, fileName, directory);
        }

        @Override
        protected void onPostExecute(Uri fileUri) {

            if (fileUri == null) {
                callbacks.handleOnFail();
            } else {
                callbacks.handleOnFinished(fileUri);
            }

        }
    }

}
