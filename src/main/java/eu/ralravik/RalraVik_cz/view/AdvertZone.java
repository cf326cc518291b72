/*
 * Shows an advertising banner for one of two zones. The banner is described by JSON fetched
 * through the BANNER updater and drawn as a scaled bitmap with an HTML page and a clickable
 * overlay on top. Construction ends in init(), which calls display(). When no banner is cached for
 * the zone, load() registers a callback and requests the feed. LoadBannerTask parses the response
 * off the main thread into a Banner, whose image download calls display() again once the bitmap
 * exists. Parsed banners sit in a static map keyed by zone type and shared by every instance.
 */
package eu.ralravik.RalraVik_cz.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import eu.ralravik.RalraVik_cz.App;
import eu.ralravik.RalraVik_cz.Common;
import eu.ralravik.RalraVik_cz.Config;
import eu.ralravik.RalraVik_cz.Kocka;
import eu.ralravik.RalraVik_cz.R;
import eu.ralravik.RalraVik_cz.net.AbstractUpdater;
import eu.ralravik.RalraVik_cz.net.BannerLoader;
import eu.ralravik.RalraVik_cz.net.ImageLoader;
import eu.ralravik.RalraVik_cz.net.Updater;

import java.nio.charset.Charset;
import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * View with advert zone
 */
public class AdvertZone extends FrameLayout {

    /**
     * Parsed banner for one zone: size, optional id, wrapped HTML page, image URL and, once
     * downloaded, the bitmap and its top-left pixel colour.
     */
    private static class Banner {
        public int id;
        public int width;
        public int height;
        public String imgUrl;
        public String content;
        public int color;
        public Bitmap bitmap;

        /**
         * Any failure is caught and logged. It leaves a Banner with default fields whose content
         * is still the raw JSON, and LoadBannerTask caches it all the same.
         */
        public Banner(String jsonRepresentation, Type zoneType, final AdvertZone caller) {
            content = jsonRepresentation;
            try {
                JSONObject json = (JSONObject) new JSONTokener(content).nextValue();
                // The response object is keyed by the zone id as a string. A missing key throws
                // and lands in the catch block.
                json = json.getJSONObject(zoneType.getId() + "");
                if(json != null) {
                    width = json.getInt("w");
                    height = json.getInt("h");
                    // When absent, id stays 0, and display() then attaches no click handler.
                    if(json.has("id")) {
                        id = json.getInt("id");
                    }
                    String content = json.getString("content");
                    // The fragment is wrapped in a zero-margin, transparent-background page. The
                    // newline and &amp; cleanup below only affects the image URL extraction.
                    this.content = "<html><body style=\"margin:0;padding:0;\"><style> BODY, HTML {background: transparent}</style>"+content+"</body></html>";
                    content = content.replaceAll("\n", "").replaceAll("&amp;", "&");
                    // The leading .* is greedy, so with several src attributes the last one is
                    // taken. When nothing matches, replaceAll returns the whole text, which is why
                    // matches() is checked as well.
                    String regExp = ".*src=\"([^\"]*)\".*";
                    imgUrl = content.replaceAll(regExp,"$1");
                    if(imgUrl.length()>2 && content.matches(regExp)) {
                        // The cache key joins the zone id and the banner id, e.g. zone 5 and
                        // banner 12 give "Banner5_12".
                        ImageLoader.load(imgUrl,"Banner" + zoneType.getId() + "_" + id,new ImageLoader.Callbacks(){
                            public void onFinishedBitmap(Bitmap item) {
                                super.onFinishedBitmap(item);
                                Banner.this.color = item.getPixel(0,0);
                                Banner.this.bitmap = item;
                                caller.display();
                            }
                        });
                    }

                }
            } catch(Throwable e) {
                Kocka.log("Can't parse JSON: " + content, e);
            }

        }

    }

	/**
	 * Null until setZone finds a known ident; init() replaces null with main.
	 */
	protected Type zoneType;

    /**
     * Created once per view and reused on every load(), so the updater can remove this exact
     * object when the response arrives.
     */
    protected BannerLoader.Callbacks loadedBannerCallbacks;

    /**
     * Shared by all instances, so once a zone is parsed, any later view for that zone displays
     * from the cache without requesting the feed.
     */
    private static HashMap<Type,Banner> banners = new HashMap<Type, Banner>();


    /**
     * Filled by String.format with the banner id first and the zone id second.
     */
    private static final String clickUrlPattern = "https://ads.adserver.example/www/delivery/ck.php?oaparams=2__bannerid=%d__zoneid=%d";

    public AdvertZone(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadZone(context, attrs);
        init();
	}

    public AdvertZone(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadZone(context, attrs);
        init();
    }

    /**
     * No attributes are read here, so the zone always ends up as main.
     */
    public AdvertZone(Context context) {
        super(context);
        init();
    }

    protected void loadZone(Context context, AttributeSet attrs)
    {
        // setZone recycles this TypedArray.
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AdvertZone, 0, 0);
        setZone(a);
    }

	/**
	 * Sets Zone, based on input TypedAttrs
	 * @param a
	 */
    protected void setZone(TypedArray a) {
        try {
            // The zone attribute defaults to main's ident. An unknown ident leaves
            // zoneType null, and init() then falls back to main.
            Type zoneType = Type.getByIdent(a.getInteger(R.styleable.AdvertZone_zone, Type.main.getIdent()));
            if(zoneType != null) {
                this.zoneType = zoneType;
            }
        } finally {
            a.recycle();
        }
    }

    protected void init() {
        if(this.zoneType == null) {
            this.zoneType = Type.main;
        }

        display();
    }

    @SuppressWarnings("deprecation")
    protected void display() {
        final Banner banner = banners.get(this.zoneType);

        // Three cases. With no cached banner, a load starts. With a cached banner that has no
        // bitmap yet, nothing is shown until the image callback calls display() again. With a
        // bitmap, the views are built.
        if(banner == null) {
            load();
        } else if(banner.bitmap != null) {
            @SuppressWarnings("all")
            final AutoResizeImageView resizeView = new AutoResizeImageView(getContext());
            resizeView.setResource(new BitmapDrawable(getResources(),banner.bitmap));

            // Width MATCH_PARENT with a fixed height makes AutoResizeImageView choose its HEIGHT
            // mode: the image is scaled to the view width, and its height is capped at the tab
            // size.
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT
                    ,(int) getResources().getDimension(R.dimen.main_tabs_size)
            );

            resizeView.setLayoutParams(params);
            resizeView.setBackgroundColor(banner.color);


            setBackgroundColor(banner.color);

            final View overlay = new View(getContext());
            resizeView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    // The listener removes itself so that the WebView and overlay are added only
                    // once. Returning false cancels this first draw pass.
                    resizeView.getViewTreeObserver().removeOnPreDrawListener(this);

                    final WebView webView = new WebView(getContext());
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            webView.setWebViewClient(null);
                            overlay.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                        }
                    });
                    // By pre-draw, the image view has been measured, so getScale() holds the
                    // factor from its onMeasure. For example, a 320-pixel image scaled by 1.5
                    // gives a 480-pixel-wide WebView, centred over the image.
                    int width = resizeView.getContentWidth();
                    int height = resizeView.getHeight();
                    float scale = resizeView.getScale();

                    // The page is passed as base64 with an explicit UTF-8 charset, so non-ASCII
                    // text and characters such as # or % reach the WebView unchanged.
                    webView.loadData(Base64.encodeToString(banner.content.getBytes(Charset.forName("UTF-8")), Base64.NO_PADDING),"text/html; charset=UTF-8", "base64");

                    final FrameLayout.LayoutParams webViewParams = new FrameLayout.LayoutParams(
                            (int)(width * scale)
                            ,height
                    );
                    webViewParams.gravity = Gravity.CENTER;

                    webView.setLayoutParams(webViewParams);
                    // Initial scale 1 together with overview mode and a wide viewport makes the
                    // page zoom out to fit the WebView width.
                    webView.setInitialScale(1);
                    webView.getSettings().setLoadWithOverviewMode(true);
                    webView.getSettings().setUseWideViewPort(true);
                    webView.setVerticalScrollBarEnabled(false);
                    webView.setHorizontalScrollBarEnabled(false);
                    webView.setHorizontalScrollbarOverlay(false);
                    webView.setBackgroundColor(android.graphics.Color.TRANSPARENT);


                    // The order sets the stacking: the overlay is added last, so it sits above the
                    // WebView and receives the clicks.
                    AdvertZone.this.addView(webView);
                    AdvertZone.this.addView(overlay);

                    return false;
                }
            });
            overlay.setLayoutParams(params);

            if(banner.id != 0) {
                // The zone is captured now, so the click URL uses the zone this banner was
                // displayed for.
                final Type clickedZoneType = this.zoneType;
                overlay.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                              String.format(clickUrlPattern, banner.id, clickedZoneType.getId())
                        ));
                        // The activity is started from the application context rather than an
                        // Activity, which requires a new task.
                        browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        App.getContext().startActivity(browserIntent);
                    }
                });
            }


            // The image view is added on the main handler. Its pre-draw listener fires once it is
            // attached and about to draw, which then adds the WebView and overlay above it.
            App.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    AdvertZone.this.addView(resizeView);
                }
            });
        }
    }

    /**
     * Used to parse content to banner in background
     */
    private class LoadBannerTask extends AsyncTask<Void, Void, Banner> {

        Type zoneType;
        String response;

        private LoadBannerTask(Type zoneType, String response) {
            this.zoneType = zoneType;
            this.response = response;
        }


        @Override
        protected Banner doInBackground(Void... params) {
            // Parsing and the start of the image request happen on a background thread.
            return new Banner(response, zoneType, AdvertZone.this);
        }

        @Override
        protected void onPostExecute(Banner banner) {
            // Runs on the main thread. The banner is cached under the zone passed to the task,
            // then display() shows it if its bitmap is already there.
            super.onPostExecute(banner);
            if(banner != null) {
                banners.put(zoneType, banner);
                display();
            }
        }
    }

    /**
     * Each call registers the shared callback with the BANNER updater, starts the updater and
     * requests this zone's feed. On the first zone response, the callback unregisters itself and
     * stores the parsed banner under the zone that onZoneDone reports.
     */
    protected void load()
    {
        if(this.loadedBannerCallbacks == null)
        {
            this.loadedBannerCallbacks = new BannerLoader.Callbacks() {
                public void onZoneDone(Type zone, String response) {
                    super.onZoneDone(zone, response);
                    Updater.getInstance(Updater.Strategy.BANNER).forceRemoveCallbacks(loadedBannerCallbacks);
                    new LoadBannerTask(zone, response).execute();
                }
            };
        }
        AbstractUpdater updater = Updater.getInstance(Updater.Strategy.BANNER);
        updater.addCallbacks(this.loadedBannerCallbacks);
        updater.start();
        // The instance for the BANNER strategy is cast to BannerLoader; an instance of any other
        // type fails here.
        BannerLoader bannerLoader = (BannerLoader) updater.getInstanceForMethodCall();
        bannerLoader.makeFeedRequest(this.zoneType);
    }

    /**
     * Enum Type for all banner zone types
     */
    public static enum Type
    {
        /**
         * ident is the value used in the layout's zone attribute. id comes from Config and goes
         * into the JSON key, the image cache key and the click URL.
         */
        main    (0, Config.getInt(Config.Keys.ZONE_MAIN)),
        detail  (1, Config.getInt(Config.Keys.ZONE_DETAIL))
        ;

        private int ident;
        private int id;

        private Type(int ident, int id) {
            this.ident = ident;
            this.id = id;
        }

        public int getIdent() {
            return this.ident;
        }

        public String getStrIdent() {
            return this.ident + "";
        }

        public int getId() {
            return this.id;
        }

        /**
         * Returns null for an unknown ident. The String overload maps unparsable text to -1, which
         * matches no constant.
         */
        public static Type getByIdent(int ident) {
            for(Type t : values()) {
                if(t.ident == ident) {
                    return t;
                }
            }
            return null;
        }

        public static Type getByIdent(String ident) {
            return getByIdent(Common.parseIntSafe(ident, -1));
        }

    }

}
