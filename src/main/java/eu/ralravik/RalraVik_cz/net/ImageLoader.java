/*
 * Loads a bitmap or an android Movie by file name or URL and hands it to caller callbacks. It
 * tries an in-memory cache keyed by URL first, then a file under the configured image directory,
 * then a download through FileDownloader. Concurrent requests for one URL are merged: the first
 * caller's Callbacks is registered in callbacksByUrl, and later callers join its
 * callbacksWithSameUrl set until that load ends. Each load is driven by a private wrapper
 * Callbacks pointing back to the caller's. LoadFormFileTask decodes off the main thread and
 * reports through the wrapper, which on success caches the item and notifies callers, and on a
 * decode failure deletes the file and downloads again a limited number of times.
 */
package eu.ralravik.RalraVik_cz.net;

import android.graphics.Bitmap;
import android.graphics.Movie;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import eu.ralravik.RalraVik_cz.App;
import eu.ralravik.RalraVik_cz.Common;
import eu.ralravik.RalraVik_cz.Config;
import eu.ralravik.RalraVik_cz.Kocka;
import eu.ralravik.RalraVik_cz.utils.Cache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads Image from URL. Storing file is done through {@link FileDownloader}.
 * Method {@link #load(String, Callbacks)} loads file and passes it to the given callbacks. Loading
 * in this method is done from RAM memory after every loading file is cached (in {@link #callbacksByUrl}, {@link Cache} and on file system).
 *
 */
public class ImageLoader {

    /**
     * Retries allowed after a bad file: failCounter rises on each failure, so failures one to five
     * start a new download and the sixth, at 6 > 5, gives up.
     */
    private static final int DOWNLOAD_MAX_ATTEMPTS_COUNT = 5;
    private static ImageLoader instance;
    /**
     * Held for every read and write of memoryCache, and by LoadFormFileTask while a bitmap is
     * decoded, so an out-of-memory eviction cannot interleave with a cache put.
     */
    private final Object cacheLock = new Object();
    /**
     * URL to the Callbacks of the load in flight for it; an entry lives from the first request
     * until LoadFormFileTask finishes or the download fails, so requests meanwhile join it instead
     * of starting another.
     */
    private final Map<String, Callbacks> callbacksByUrl = new ConcurrentHashMap<String, Callbacks>();
    private final String directory;
    private final String imageUrlRoot;
    private final FileDownloader downloader = FileDownloader.getInstance();
    /**
     * Not final because addToMemoryCache replaces it with whatever Cache.checkCache returns.
     */
    private Cache<String, LruCacheItem> memoryCache;

    public ImageLoader() {
        int maxMemory = Common.maxMemory();
        // The initial cache gets an eighth of Common.maxMemory(), while maxMemorySize() passes a
        // quarter to Cache.checkCache on each insert.
        int cacheSize = maxMemory / 8;
        memoryCache = Cache.makeCache(cacheSize);
        directory = Config.get(Config.Keys.STORAGE_DIRECTORY_IMAGE);
        imageUrlRoot = Config.get(Config.Keys.LINK_IMAGE);
    }

    /**
     * Loads file and passes it to callbacksLoad. Loading
     * in this method is done from RAM memory after every loading file is cached (in {@link #callbacksByUrl}, {@link Cache} and on file system).
     *
     * @param fileName
     * @param callbacksLoad - [!] it is used to make image cache key so every time it should be new callback if callbacks are in Adapter
     */
    public static void load(String fileName, Callbacks callbacksLoad) {
        load(null, fileName, callbacksLoad);
    }

    public static void load(String customUrl, String fileName, Callbacks callbacksLoad) {
        getInstance().loadFile(fileName, callbacksLoad, customUrl, Type.BITMAP);
    }

    public static void loadMovie(String customUrl, String fileName, Callbacks callbacksLoad) {
        getInstance().loadFile(fileName, callbacksLoad, customUrl, Type.MOVIE);
    }

    /**
     * A null name fails at once on the caller's thread. The key is the custom URL if given, else
     * imageUrlRoot plus the name: with root R and name cat.png the key is R/cat.png and the stored
     * file is cat.png.cache, which FileDownloader URL-encodes, so a b.png is kept as
     * a+b.png.cache.
     */
    private void loadFile(String fileName, Callbacks callbacksLoad, String customImageUrl, Type type) {

        if (fileName == null) {
            callbacksLoad.onFail();

        } else {

            final String fileNameOnStorage = fileName + ".cache";
            final String url;

            if (customImageUrl == null) {
                url = imageUrlRoot + "/" + fileName;
            } else {
                url = customImageUrl;
            }

            // Set before any lookup so the wrapper made below, the cache insert and the removal
            // from callbacksByUrl all use this same key.
            callbacksLoad.fileCacheKey = url;

            LruCacheItem itemFromCache = getFromMemCache(url);

            // A hit is delivered synchronously on the caller's thread; the insert inside
            // runOnFinished then changes nothing because addToMemoryCache only adds absent keys.
            if (itemFromCache != null && itemFromCache.getData() != null) {
                Kocka.log("From cache: " + fileNameOnStorage);
                callbacksLoad.runOnFinished(itemFromCache);

            } else {

                // Joining callers are never loaded separately; they get the result or failure of
                // the registered Callbacks.
                if (callbacksByUrl.containsKey(url)) {
                    callbacksByUrl.get(url).callbacksWithSameUrl.add(callbacksLoad);
                } else {

                    callbacksByUrl.put(url, callbacksLoad);

                    // Null when no file exists, which decides between decoding the stored file and
                    // downloading it.
                    Uri fileUri = FileDownloader.getFileUri(directory, fileNameOnStorage);

                    // returns bitmap
                    final Callbacks loadFromFileCallbacks = new Callbacks(callbacksLoad, fileUri, fileName, customImageUrl, type);

                    if (fileUri != null) {
                        Kocka.log("From storage: " + fileNameOnStorage);

                        new LoadFormFileTask(fileUri, loadFromFileCallbacks, type, this).execute();

                    } else {
                        Kocka.log("From download: " + fileNameOnStorage);
                        // FileDownloader can report from a background thread, so failures are
                        // posted to the main looper, where the caller is told and the URL entry
                        // freed so a later request can try again.
                        getDownloader().load(url, fileNameOnStorage, directory, new FileDownloader.Callbacks() {

                            private Handler callbacksHandler = new Handler(Looper.getMainLooper());

                            @Override
                            public void onFinished(final Uri fileUri) {
                                super.onFinished(fileUri);

                                // A null Uri is handled the same way as onFail.
                                if (fileUri == null) {

                                    callbacksHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            loadFromFileCallbacks.runOnFail();
                                            callbacksByUrl.remove(loadFromFileCallbacks.fileCacheKey);
                                        }

                                    });

                                } else {

                                    // Recording the file on the wrapper makes a later decode
                                    // failure take the retry branch of runOnFail instead of
                                    // failing at once.
                                    loadFromFileCallbacks.fileUri = fileUri;
                                    new LoadFormFileTask(fileUri, loadFromFileCallbacks, type, ImageLoader.this).execute();

                                }
                            }

                            @Override
                            public void onFail() {
                                super.onFail();

                                callbacksHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        loadFromFileCallbacks.runOnFail();
                                        callbacksByUrl.remove(loadFromFileCallbacks.fileCacheKey);
                                    }

                                });

                            }
                        });
                    }

                }

            }

        }

    }

    /**
     * Turns OutOfMemoryError into a checked exception so callers must handle it; a missing or
     * unreadable file returns null.
     */
    protected static Bitmap getBitmapFromUri(Uri imageUri) throws CheckedOutOfMemoryError {

        Bitmap bitmap = null;

        try {
            bitmap = MediaStore.Images.Media.getBitmap(App.getContext().getContentResolver(), imageUri);
        } catch (OutOfMemoryError e) {
            throw new CheckedOutOfMemoryError(); // throw checked exception - we dont want it when somebody call getBitmaFromUri
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;

    }

    /**
     * Reads until end of stream; an IOException ends the loop quietly and the bytes read so far
     * are returned, so a truncated file still reaches the decoder.
     */
    private static byte[] streamToBytes(InputStream is) {
        ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
        byte[] buffer = new byte[1024];
        int len;
        try {
            while ((len = is.read(buffer)) >= 0) {
                os.write(buffer, 0, len);
            }
        } catch (java.io.IOException e) {
        }
        return os.toByteArray();
    }

    /**
     * Buffers the whole stream before decoding; LoadFormFileTask treats a null Movie as a failed
     * load.
     */
    public static Movie loadMovie(InputStream is) {
        byte[] array = streamToBytes(is);
        return Movie.decodeByteArray(array, 0, array.length);
    }

    protected FileDownloader getDownloader() {
        return downloader;
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Limit passed to Cache.checkCache on each insert, twice the size the constructor gives the
     * initial cache.
     */
    private int maxMemorySize() {
        return Common.maxMemory() / 4;
    }

    /**
     * it may cause replacing big bitmap with small one
     *
     * @param key
     * @param item
     * @throws eu.ralravik.RalraVik_cz.utils.Cache.TooBigItemException
     */
    private void addToMemoryCache(String key, LruCacheItem item) throws Cache.TooBigItemException {

        // Check and insert happen under one lock, so two loads of one key cannot both insert; the
        // first stored item stays and a later one is not added.
        synchronized (cacheLock) {
            if (getFromMemCache(key) == null) {
                memoryCache = Cache.checkCache(memoryCache, item, maxMemorySize());
                memoryCache.put(key, item);
            }
        }

    }

    private LruCacheItem getFromMemCache(String key) {
        synchronized (cacheLock) {
            return memoryCache.get(key);
        }
    }

    /**
     * Chooses the decoder in LoadFormFileTask and whether runOnFinished calls onFinishedBitmap or
     * onFinishedMovie.
     */
    enum Type {
        BITMAP, MOVIE;
    }

    /**
     * Callers subclass this and override the on* methods, while the loader makes private wrappers
     * with the second constructor that carry the file, name and type needed for a retry and point
     * back through wrappedCallbacks.
     */
    public static class Callbacks {

        /**
         * Free payload for the caller, set by the one-argument constructor; the loader never reads
         * it.
         */
        public Object data;
        /**
         * A HashSet of objects with identity equality, so the same object joining twice is
         * notified once; filled in loadFile and read when a result arrives.
         */
        private final Set<Callbacks> callbacksWithSameUrl;
        private String fileCacheKey;
        private final Callbacks wrappedCallbacks;
        private Uri fileUri;
        private final String fileName;
        private final String customImageUrl;
        private final Type type;
        /**
         * Counts decode failures on the wrapper that owns the file; retries reuse this wrapper, so
         * the count builds up across downloads.
         */
        private int failCounter;

        public Callbacks() {
            failCounter = 0;
            data = null;
            callbacksWithSameUrl = new HashSet<Callbacks>();
            fileCacheKey = null;
            wrappedCallbacks = null;
            fileUri = null;
            fileName = null;
            customImageUrl = null;
            type = null;
        }

        private Callbacks(Callbacks callbackLoad, Uri fileUri, String fileName, String customImageUrl, Type type) {
            this.failCounter = 0;
            this.fileCacheKey = callbackLoad.fileCacheKey;
            callbacksWithSameUrl = new HashSet<Callbacks>();
            this.wrappedCallbacks = callbackLoad;
            this.fileUri = fileUri;
            this.fileName = fileName;
            this.customImageUrl = customImageUrl;
            this.type = type;
        }

        public Callbacks(Object data) {
            this();
            this.data = data;
        }

        /**
         * Wrappers pass straight down the chain to the caller's Callbacks, so caching and
         * notification happen once at the bottom. A TooBigItemException from the cache becomes
         * onFail for the caller and its joiners.
         */
        private void runOnFinished(LruCacheItem item) {

            if (wrappedCallbacks != null) {
                wrappedCallbacks.runOnFinished(item);
            } else {
                // called on first callback with finally loaded image

                try {
                    ImageLoader.getInstance().addToMemoryCache(fileCacheKey, item);
                } catch (Cache.TooBigItemException e) {
                    e.printStackTrace();
                    onFail();
                    for (Callbacks c : callbacksWithSameUrl) {
                        c.onFail();
                    }
                    return;
                }

                switch (item.getType()) {
                    case BITMAP:
                        onFinishedBitmap((Bitmap) item.getData());
                        for (ImageLoader.Callbacks c : callbacksWithSameUrl) {
                            c.onFinishedBitmap((Bitmap) item.getData());
                        }
                        break;
                    case MOVIE:
                        onFinishedMovie((Movie) item.getData());
                        for (ImageLoader.Callbacks c : callbacksWithSameUrl) {
                            c.onFinishedMovie((Movie) item.getData());
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Trace for a bad stored file: wrapper W (file set, wrapping caller C) retries with
         * loadFile using W, which builds W2 wrapping W with no file. If W2's download fails it
         * hands on to W; if it succeeds but decoding fails, W2 has a file but W also wraps, so it
         * still hands on to W, which counts and retries.
         */
        private void runOnFail() {

            // A wrapper without a file, or one made by a retry, hands the failure on; the wrapper
            // whose file failed retries itself.
            if (wrappedCallbacks != null && (fileUri == null || wrappedCallbacks.wrappedCallbacks != null)) {
                wrappedCallbacks.runOnFail();

            } else if (fileUri == null) { // file does not exists so it can not be fixed by loading image again
                onFail();
                for (Callbacks c : callbacksWithSameUrl) {
                    c.onFail();
                }

            } else {
                failCounter++;

                // delete the possibly corrupted file before retrying
                File f = new File(fileUri.getPath());
                f.delete();

                // On the sixth failure C, having no file and no wrapper, takes the second branch
                // and tells itself and its joiners; W then tells anyone who joined it during
                // retries.
                if (failCounter > DOWNLOAD_MAX_ATTEMPTS_COUNT) {

                    Kocka.log("ImageLoader has faild to download image '" + fileUri + "' too many times!", Kocka.Type.WARNING);
                    // the caller's callbacks (without a file) are told
                    wrappedCallbacks.runOnFail();
                    for (Callbacks c : callbacksWithSameUrl) {
                        c.onFail();
                    }
                    return;
                }
                // The failed load is still in flight; a retry would otherwise only join it.
                getInstance().callbacksByUrl.remove(fileCacheKey);
                // Passes this wrapper as the request, so its fileCacheKey is set to the same URL,
                // it is registered under it, and the file deleted above forces a download.
                getInstance().loadFile(fileName, this, customImageUrl, type);
            }
        }

        public void onFinishedBitmap(Bitmap item) {
        }

        public void onFinishedMovie(Movie item) {
        }

        public void onFail() {
        }

    }

    /**
     * Decodes a stored file in the background and reports on the main thread, then removes the URL
     * entry so the next request checks the memory cache and storage again.
     */
    private static class LoadFormFileTask extends AsyncTask<Void, Void, LruCacheItem> {

        private final Uri fileUri;
        private final Callbacks callbacks;
        private final Type type;
        private final ImageLoader imageLoader;

        public LoadFormFileTask(Uri fileUri, Callbacks callbacksLoad, Type type, ImageLoader imageLoader) {
            this.fileUri = fileUri;
            this.callbacks = callbacksLoad;
            this.type = type;
            this.imageLoader = imageLoader;
        }

        @Override
        protected LruCacheItem doInBackground(Void... params) {

            LruCacheItem item;

            switch (type) {

                case BITMAP:
                    Bitmap bitmap = null;
                    // Cache lookups wait while this decode holds cacheLock; after an
                    // OutOfMemoryError the whole memory cache is evicted and the decode tried once
                    // more, and a second failure leaves bitmap null.
                    synchronized (imageLoader.cacheLock) {
                        try {
                            try {
                                bitmap = ImageLoader.getBitmapFromUri(fileUri);
                            } catch (CheckedOutOfMemoryError e) {
                                Kocka.log("OutOfMemoryError was caught during loading bitmap. Trying again with clear cache");
                                ImageLoader.getInstance().memoryCache.evictAll();
                                bitmap = ImageLoader.getBitmapFromUri(fileUri);
                            }
                        } catch (CheckedOutOfMemoryError e) {
                            e.printStackTrace();
                            // if it failes, give up
                        }
                    }

                    if (bitmap != null) {
                        // Size is the pixel bytes: a 100 by 50 bitmap with 400 bytes per row
                        // counts 400 * 50 = 20000.
                        item = new LruCacheItem(bitmap, Type.BITMAP, bitmap.getRowBytes() * bitmap.getHeight());
                    } else {
                        item = null;
                    }

                    break;
                case MOVIE:
                    try {
                        InputStream is = new FileInputStream(fileUri.getPath());
                        Movie movie = loadMovie(is);
                        is.close();
                        if (movie != null) {
                            // Movies are sized by the stored file's length, cast to int, not by
                            // decoded memory.
                            item = new LruCacheItem(movie, Type.MOVIE, (int) new File(fileUri.getPath()).length());
                        } else {
                            item = null;
                        }
                    } catch (Exception e) {
                        // Any error here, a missing file included, counts as a failed decode and
                        // goes through runOnFail.
                        item = null;
                    }
                    break;
                default:
                    item = null;
            }

            return item;
        }

        @Override
        protected void onPostExecute(LruCacheItem item) {

            if (item == null) {
                callbacks.runOnFail();
            } else {
                callbacks.runOnFinished(item);
            }

            // Done after notification, so requests for this URL keep joining the load until its
            // callbacks have run.
            imageLoader.callbacksByUrl.remove(callbacks.fileCacheKey);
        }
    }

    /**
     * Checked form of OutOfMemoryError, so callers of getBitmapFromUri must catch it.
     */
    private static class CheckedOutOfMemoryError extends Exception {

    }

    /**
     * Cache entry holding the decoded object, its Type for dispatch in runOnFinished, and the byte
     * size computed in LoadFormFileTask, returned through getSize.
     */
    protected static class LruCacheItem<T> implements Cache.Item<T> {

        protected T data;
        protected final Type type;
        protected final int size;

        private LruCacheItem(T data, Type type, int size) {
            this.data = data;
            this.type = type;
            this.size = size;
        }

        @Override
        public T getData() {
            return data;
        }

        @Override
        public int getSize() {
            return size;
        }

        public Type getType() {
            return type;
        }
    }


}
