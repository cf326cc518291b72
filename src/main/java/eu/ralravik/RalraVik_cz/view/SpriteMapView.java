/*
 * Shows one square tile cut from a sprite sheet loaded through ImageLoader, drawn stretched over
 * the whole view. setBitmap starts the load, and its callback passes the bitmap to onBitmapLoaded,
 * which crops and scales the tile and asks for a redraw. onDraw then paints the tile into the size
 * recorded by onSizeChanged. A request counter shared with setBackgroundResource lets only the
 * newest load reach the view.
 */
package eu.ralravik.RalraVik_cz.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import eu.ralravik.RalraVik_cz.Config;
import eu.ralravik.RalraVik_cz.net.ImageLoader;

public class SpriteMapView extends View {

    
    private Bitmap bitmap;
    private Paint paint;
    private Rect canvasDestinationRect;
    private Matrix scaleMatrix;
    
    private int width;
    private int height;
    
    /**
     * Vertical pixel offset of the tile's top edge inside the sprite sheet.
     */
    private int position;
    // counts the loads asked and the backgrounds set; only the latest load's callback may draw
    private int requests;


	public SpriteMapView(Context context) {
		super(context);
	}

    public SpriteMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpriteMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * The tile is as tall as the sheet is wide and starts at x 0, y position, then is scaled to
     * the layout params size. Example: a 64 px wide sheet, position 128 and 32x32 params give rows
     * 128 to 191, scaled by 0.5 to 32x32.
     */
    private void onBitmapLoaded(Bitmap bitmap) {
        // cut a square tile at the given offset from the sprite map
        int x = 0;
        int y = position;

        int width = bitmap.getWidth();
        int height = width;

        ViewGroup.LayoutParams params = getLayoutParams();
        float newWidth = params.width;
        float newHeight = params.height;

        this.bitmap = bitmap;

        float ratioX = newWidth / width;
        float ratioY = newHeight / height;

        float middleX = newWidth / 2.0f;
        float middleY = newHeight / 2.0f;

        if (scaleMatrix == null) scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        this.bitmap = Bitmap.createBitmap(this.bitmap,x,y, width, height, scaleMatrix,true);
        // postInvalidate may be called from any thread, so the redraw request holds whichever
        // thread runs the callback.
        postInvalidate();
    }
    
    @Override
    public void setBackgroundResource(int resid){
    	// Clearing the bitmap and raising the counter stops onDraw painting the tile, and any load
    	// still pending is dropped when it finishes.
    	bitmap = null;
    	requests++;
    	
    	super.setBackgroundResource(resid);
    }
    
    public void setBitmap(String resourceName, int position) {
    	// A negative position is ignored: nothing is loaded and the counter and the shown tile
    	// stay as they were.
    	if(position >= 0){
    		this.position = position;
            final String rName = resourceName.replaceAll("\\/", "_");
            final int request = ++requests;

            ImageLoader.load(Config.get(Config.Keys.LINK_IMAGE)+"/"+resourceName, rName, new ImageLoader.Callbacks() {

                @Override
                public void onFinishedBitmap(Bitmap bitmap) {
                    super.onFinishedBitmap(bitmap);
                    // If setBitmap or setBackgroundResource ran after this load began, the counter
                    // has moved past the captured number and this older result is dropped.
                    if (request == requests) {
                        onBitmapLoaded(bitmap);
                    }

                }

                @Override
                public void onFail() {
                    super.onFail();
                }

            });
    	}

    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	width = w;
    	height = h;
    	
    	super.onSizeChanged(w, h, oldw, oldh);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {        	    	
        super.onDraw(canvas);

        if (bitmap != null) {

            // Paint, rect and matrix are created once and reused on later draws.
            if (paint == null) paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            
            if(canvasDestinationRect == null){
            	canvasDestinationRect = new Rect(0, 0, width, height);
            }else{
            	canvasDestinationRect.set(0, 0, width, height);
            }

            // A null source rect draws the whole tile stretched over width by height.
            canvas.drawBitmap(bitmap, null, canvasDestinationRect, paint);
        }

        
    }
}
