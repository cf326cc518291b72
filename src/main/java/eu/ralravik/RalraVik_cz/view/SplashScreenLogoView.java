/*
 * Sizes the splash logo by the same scale as the splash background image, so the two grow or
 * shrink together. On measuring, initializeView finds the background view from the root view, sets
 * the logo drawable and reads its pixel size and a top-margin fraction. onMeasure multiplies that
 * size by the background's scale, limits the width to the parent and sets a top margin that
 * follows the height.
 */
package eu.ralravik.RalraVik_cz.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import eu.ralravik.RalraVik_cz.Common;
import eu.ralravik.RalraVik_cz.Kocka;
import eu.ralravik.RalraVik_cz.R;

public class SplashScreenLogoView extends ImageView {

	protected AutoResizeImageView background;
	protected float imageWidth;
	protected float imageHeight;
	protected float topMarginMultiplier;
	
	public SplashScreenLogoView(Context context) {
		super(context);
	}

	public SplashScreenLogoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SplashScreenLogoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}	
	
	protected int lastHeight;
	
	/**
	 * Its body runs only while background is null. A lookup that finds the view runs once; one
	 * that finds nothing is tried again on the next measure, and until then the ImageView default
	 * size is used.
	 */
	protected void initializeView()
	{
		if(background == null)
		{
			background = (AutoResizeImageView) this.getRootView().findViewById(R.id.splashscreen_background);
		
			int drawableResourceId = R.drawable.splash_logo;

			try {
				setImageResource(drawableResourceId);
				
				// decode only the bounds to get the logo's native size
				BitmapFactory.Options dimensions = new BitmapFactory.Options();
                dimensions.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(getResources(), drawableResourceId, dimensions);
                
                imageWidth = dimensions.outWidth;
                imageHeight = dimensions.outHeight; 
                
                topMarginMultiplier = getResources().getFraction(R.dimen.splashLogoTopMarginMultiplier, 1, 1); 

			} catch (Exception e) {
				Kocka.log("Can't set splash logo!", e);
			
			}
				
		}
	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	
    	initializeView();
    	    	
    	if(background == null)
    	{
    		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	}else
    	{
    		// scale the logo the same way as the background
        	int desired_width = (int)Math.floor((imageWidth * background.getScale()));
        	int desired_height = (int)Math.floor((imageHeight * background.getScale()));
        	
        	// update the top margin only when the height changes
        	if(lastHeight != desired_height)
        	{
        		// lastHeight starts at 0, so the first non-zero height always sets the margin. For
        		// example, height 60 with multiplier 0.25 gives a 15 px top margin.
        		lastHeight = desired_height;
            	Common.setMargins(this, 0, (int)Math.floor(lastHeight * topMarginMultiplier), 0, 0);
        	}
        	
	        
	        // use less than default width
	        int parent_width = MeasureSpec.getSize(widthMeasureSpec);
	        // Only the width is limited. A 200 px logo in a 150 px parent measures 150 wide and
	        // keeps its 60 px height.
	        desired_width = Math.min(desired_width, parent_width);        
	
	        // MUST CALL THIS
	        setMeasuredDimension(desired_width, desired_height);
    	}
    	
    }
  }
