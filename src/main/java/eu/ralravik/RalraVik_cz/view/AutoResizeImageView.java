/*
 * A View that draws one drawable, taken from a resource id or a bitmap, scaled to fill one layout
 * dimension and centred horizontally. setResource records the image's natural size. onMeasure uses
 * detectType to choose a mode from the layout params, then computes the scale and measured size.
 * onDraw fills the background with the bitmap's top-left colour, then draws the drawable between
 * side margins derived from that scale. Callers such as AdvertZone read getScale and
 * getContentWidth after measurement.
 */
package eu.ralravik.RalraVik_cz.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import eu.ralravik.RalraVik_cz.Kocka;
import eu.ralravik.RalraVik_cz.R;

/**
 * View which enable auto resize of image and autocalculation of scale
 */
public class AutoResizeImageView extends View {

    /**
     * Type of resizing
     */
    public static enum Type
    {
        CENTER(0), WIDTH(1), HEIGHT(2);

        protected int ident;

        private Type(int ident) {
            this.ident = ident;
        }

        public int getIdent() {
            return ident;
        }

        /**
         * Returns null when no constant has the given ident.
         */
        public static Type getByIdent(int ident) {
            for(Type t : values()) {
                if(t.ident == ident) {
                    return t;
                }
            }
            return null;
        }

    }

    /**
     * resource id of image
     * @var int
     */
    protected int drawableResourceId;

    /**
     * @var Drawable
     */
    private Drawable drawable;

    /**
     * Current rescaling type
     * @var Type
     */
    protected Type type = Type.CENTER;

    /**
     * width of scaling
     * @var int
     */
    protected int secondBoundary = -2;

    /**
     * actual calculated scale between original and thage in view
     * @var float
     */
    protected float scale;

    /**
     * original loaded image width
     * @var int
     */
    protected int imageWidth;
    /**
     * original loaded image height
     * @var int
     */
    protected int imageHeight;

    /**
     * Paint of bitmap
     * @var Paint
     */
    protected Paint paint;

    /**
     * Calculated image from "edge" color
     * @var int
     */
    protected int canvasColor = Color.TRANSPARENT;

	public AutoResizeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		setAttrs(attrs);
        initializeView();
	}

    public AutoResizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        setAttrs(attrs);
        initializeView();
    }

    /**
     * No attributes are read, so nothing is drawn until setResource is called.
     */
    public AutoResizeImageView(Context context) {
        super(context);

        paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        initializeView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void initializeView() {
        paint.setAntiAlias(true);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                ) {
			// Forces software rendering where layer types exist (API 11 and above).
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

    /**
	 * Sets resource id
	 * @param int resId
	 */
	public void setResource(int resId) {
        this.drawableResourceId = resId;
        // Clearing the drawable makes getDrawable fall back to the resource id.
        this.drawable = null;
        loadDimensions();
	}

    /**
     * Set resource from a bitmap drawable
     * @param drawable
     */
    public void setResource(BitmapDrawable drawable) {
        // While this drawable is set, drawableResourceId is ignored by getDrawable.
        this.drawable = drawable;
        loadDimensions();
    }

    /**
     * Prepare dimensions of loaded image from resource
     */
    protected void loadDimensions() {
        // With inJustDecodeBounds, only the width and height are read; no pixel memory is
        // allocated.
        BitmapFactory.Options dimensions = new BitmapFactory.Options();
        dimensions.inJustDecodeBounds = true;
        if(drawable==null) {
            BitmapFactory.decodeResource(getResources(), drawableResourceId, dimensions);
            this.imageWidth = dimensions.outWidth;
            this.imageHeight = dimensions.outHeight;
        } else {
            if(drawable instanceof BitmapDrawable) {
                Bitmap b = ((BitmapDrawable) drawable).getBitmap();

                this.imageHeight = b.getHeight();
                this.imageWidth = b.getWidth();
            }

        }
        // Resetting to transparent makes onDraw sample the new image's edge colour.
        canvasColor = Color.TRANSPARENT;
        // A new natural size changes the measured size, so layout is requested and not just a
        // redraw.
        requestLayout();
        invalidate();
    }

	/**
	 * Set custom params
	 * @param attrs
	 */
	protected void setAttrs(AttributeSet attrs) {
		if (attrs != null) {
		    TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AutoResizeImageView, 0, 0);
			String resource = a.getString(R.styleable.AutoResizeImageView_resource);
			
			if(resource != null) {
				// Keeps only the file name without a three- or four-letter extension, e.g.
				// "res/drawable/logo.png" becomes "logo", which is then looked up as a drawable of
				// this package; an unknown name yields id 0.
				resource = Uri.parse(resource).getLastPathSegment().replaceAll("\\.[a-zA-Z]{3,4}$", "");
				setResource(
					  getResources().getIdentifier(
						  resource,
						  "drawable",
						  getContext().getPackageName()
					  )
				);
			}
			a.recycle();
		}		
	}

    /**
	 * Detect type of resizing
	 */
	protected void detectType() {
        // Width is checked first, so MATCH_PARENT on both sides gives HEIGHT mode. In that mode,
        // secondBoundary becomes the height spec; MATCH_PARENT or WRAP_CONTENT are negative, and
        // negative values disable the cap in onMeasure.
        final ViewGroup.LayoutParams params = getLayoutParams();
        if(params.width == ViewGroup.LayoutParams.MATCH_PARENT)
        {
            this.type = Type.HEIGHT;
            this.secondBoundary = params.height;
        }
        else if(params.height == ViewGroup.LayoutParams.MATCH_PARENT)
        {
            this.type = Type.WIDTH;
            this.secondBoundary = params.width;
        }
        else
        {
            this.type = Type.CENTER;
        }
	}

	/**
	 * Get current width of image
	 * @return int
	 */
	public int getContentWidth() {
		return imageWidth;
	}

	/**
	 * Get current height of Image
	 * @return
	 */
	public int getContentHeight() {
		return imageHeight;
	}

	/**
	 * Get actual scale
	 * @return
	 */
	public float getScale() {
		return scale;
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example for HEIGHT mode: parent width 720 and an image of 360x100 give scale 2.0 and
        // height 200. A boundary of 150 rescales to 2.0*150/200 = 1.5 and height 150, and the
        // parent height caps it further.
        detectType();

        int parent_width = MeasureSpec.getSize(widthMeasureSpec);
        int parent_height = MeasureSpec.getSize(heightMeasureSpec);

        switch(type) {
            case HEIGHT:
                float width = getContentWidth();
                // An image of zero width, e.g. before any resource is set, gives scale 0 and a
                // measured height of 0.
                scale = 0;
                if(width != 0) {
                    scale = parent_width/width;
                }
                int measured_height = (int) Math.floor(scale * getContentHeight());
                //only if measure only one
                if(secondBoundary > 0
                        && measured_height > secondBoundary) {
                    scale = scale * ((float) secondBoundary / measured_height);
                    measured_height = secondBoundary;
                }
                setMeasuredDimension(
                        parent_width,
                        Math.min(measured_height, parent_height)
                );
                break;
            case WIDTH:
                float height = getContentHeight();
                scale = 0;
                if(height != 0) {
                    // Mirror of HEIGHT: the scale fits the parent height, and the width is derived
                    // and capped by secondBoundary and the parent width.
                    scale = parent_height/height;
                }
                int measured_width = (int) Math.floor(scale * getContentWidth());
                //only if measure only one
                if(secondBoundary > 0
                        && measured_width > secondBoundary) {
                    scale = scale * ((float) secondBoundary / measured_width);
                    measured_width = secondBoundary;
                }
                setMeasuredDimension(
                        Math.min(measured_width, parent_width)
                        , parent_height
                );
                break;
            case CENTER:
            default:
                // Default View measuring, with the image drawn at its natural scale.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                scale = 1;
        }

    }

    @SuppressWarnings("deprecation")
    protected Drawable getDrawable() {
        // With no drawable and resource id 0, this throws; onDraw catches that and skips drawing.
        return drawable!=null ? drawable : getResources().getDrawable(drawableResourceId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = null;
        try {
            d = getDrawable();
        } catch(Throwable e) {
            Kocka.log("Problem with getting drawable!", e);
        }

        if(d != null) {
            // canvasColor 0 means not yet sampled, so a transparent top-left pixel is sampled on
            // every draw. Only a BitmapDrawable is sampled.
            if(secondBoundary > 0 && canvasColor == 0 && d instanceof BitmapDrawable) {
                Bitmap bmp = ((BitmapDrawable) d).getBitmap();
                canvasColor = bmp.getPixel(0,0);
            }
            // Filled with the sampled colour, or transparent when no sample was taken, e.g. in
            // CENTER mode where secondBoundary stays negative.
            canvas.drawColor(canvasColor);
        }

        super.onDraw(canvas);
        if(d != null) {
            int w = canvas.getWidth();
            // Example: canvas width 720, image width 320 and scale 1.5 give 480 pixels of image,
            // so the margin is 120 and the bounds run from 120 to 600 across the full canvas
            // height.
            int sideMargin = (int) ((w - getContentWidth()*scale)/2);
            d.setBounds(sideMargin, 0, w - sideMargin, canvas.getHeight());
            d.draw(canvas);
        }

    }
}
