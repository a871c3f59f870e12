/*
 * An EditText whose compound drawables act as clickable targets. At construction it resizes the
 * drawables given to it into squares, 30dp except 25dp for the top one. Its setCompoundDrawables
 * override keeps its own references to them for hit testing. On ACTION_DOWN, onTouchEvent tests
 * the tap against the bottom, top, left and right drawables in that order and reports the first
 * hit to the DrawableClickListener.
 */
package com.brinedor.photoedit;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

import unnamed.DensityUtils;

public class AbleEditText extends android.support.v7.widget.AppCompatEditText {

    private Drawable  drawableLeft;
    private Drawable  drawableRight;
    private Drawable  drawableTop;
    private Drawable  drawableBottom;


    /**
     * The listener is optional; with none set, no drawable tap is reported and every touch reaches
     * the normal EditText handling.
     */
    public void setDrawableClickListener(DrawableClickListener drawableClickListener) {
        this.clickListener = drawableClickListener;
    }

    private  DrawableClickListener clickListener;

    public static  enum DrawablePosition { BOTTOM, TOP, RIGHT, LEFT};

    public AbleEditText(Context context) {
        super(context);
        init();
    }

    public AbleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    private void init() {
    	// getCompoundDrawables returns left, top, right and bottom in that order, which is why
    	// indexes 0 to 3 map to those slots.
    	Drawable[] drawables = getCompoundDrawables();
    	Drawable left = null;
    	Drawable right = null;
    	Drawable top = null;
    	Drawable bottom = null;
    	DensityUtils.dpToPx(getContext(), 30);
    		if (drawables != null) {
    			int offset = - DensityUtils.dpToPx(getContext(), 0);

    			for (int i = 0; i < drawables.length; i++) {
    				Drawable drawable = drawables[i];	
    				if (drawable != null) {	    					
    					// Width equals height, so each drawable becomes a square; only the top one
    					// at index 1 is cut to 25dp.
    					int height = DensityUtils.dpToPx(getContext(), 30);

    					if (i == 0) {
    						left = drawable;

    						drawable.setBounds(0, offset, height, height + offset);
    					} else if (i == 1) {

    						height = DensityUtils.dpToPx(getContext(), 25);
    						top = drawable;

    						drawable.setBounds(0, offset, height, height + offset);
    					}

    					else if (i == 2) {
							right = drawable;

    						drawable.setBounds(0, offset, height, height + offset);
    					}
    					else if (i == 3) {
							bottom = drawable;

    						drawable.setBounds(0, offset, height, height + offset);

    					}
    				}
    			}
    			// Calling the overridden setter both stores the resized drawables in the fields
    			// and makes TextView re-read their new sizes.
    			setCompoundDrawables(left, top, right, bottom);
			}
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
    }

	@Override
	public void setCompoundDrawables(Drawable left, Drawable top,
			Drawable right, Drawable bottom) {

    	// A null argument clears the stored drawable, so a removed drawable no longer takes part in
    	// hit testing.
		this.drawableLeft = left;
		this.drawableRight = right;
		this.drawableTop = top;
		this.drawableBottom = bottom;

		super.setCompoundDrawables(left, top, right, bottom);
	}

    /**
     * Coordinates of the last ACTION_DOWN in this view's pixels, truncated to int.
     */
    int actionX, actionY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        	actionX = (int) event.getX();
        	actionY = (int) event.getY();
        	
        	// The top and bottom drawables are drawn centred between the compound paddings, the top
        	// one below the top padding and the bottom one above the bottom padding, so the tap is
        	// moved into their bounds' frame. Without a listener the tap goes on to the checks below.
        	int hspace = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        	// For example, with compound paddings of 20 and 20 on a 400 px wide view, hspace is
        	// 360; a 60 px wide drawable is shifted by 20 + (360 - 60) / 2 = 170, so a tap at x =
        	// 200 tests x = 30, inside 0..60.
        	if (drawableBottom!= null && clickListener != null && drawableBottom.getBounds().contains(actionX - getCompoundPaddingLeft() - (hspace - drawableBottom.getBounds().width()) / 2,
        			actionY - (getHeight() - getPaddingBottom() - drawableBottom.getBounds().height()))) {
        		clickListener.onDrawableClick(DrawablePosition.BOTTOM);
        		// A top or bottom hit still passes the event on, so the EditText also handles the
        		// tap as usual.
        		return super.onTouchEvent(event);
			}
        	
        	if (drawableTop != null && clickListener != null && drawableTop.getBounds().contains(actionX - getCompoundPaddingLeft() - (hspace - drawableTop.getBounds().width()) / 2, actionY - getPaddingTop())) {
        		clickListener.onDrawableClick(DrawablePosition.TOP);
        		return super.onTouchEvent(event);
			}
        	
            if (drawableLeft != null) {
            	Rect bounds = drawableLeft.getBounds();
            	 // This is 13dp in pixels, rounded to the nearest whole pixel; at density 2.0 it
            	 // is 26.
            	 int fuzz = (int) (13 * getResources().getDisplayMetrics().density + 0.5);
            	 
        		int x = actionX;
        		int y = actionY;
        		// For example, with bounds 0..60 on both axes and fuzz 26, a tap at (80, 40)
        		// misses, is moved to (54, 14) and then hits. A coordinate that would drop to 0 or
        		// below keeps its original value.
        		if (!bounds.contains(actionX, actionY)) {
	                // move the touch point back by the fuzz so taps just beside the drawable still hit it
	                int minusX = actionX -fuzz;
	                int minusY = actionY - fuzz;
	            	int newX,newY;
	            	newX = minusX <=0 ? actionX : minusX;
	            	newY = minusY<=0 ? actionY : minusY;
	            	
	            	if (newX<newY) {
	            		x = newX;
	            		y = newY;
					}
	            	else {
	            		x = newX;
						y = newY;
					}
				}
            	
            	if (bounds.contains(x, y) && clickListener != null) {
                    	clickListener.onDrawableClick(DrawablePosition.LEFT);
                    	// Returning false on ACTION_DOWN means this view gets no further events of
                    	// the gesture, so the EditText does not react to the tap; the event is
                    	// marked cancelled first.
                    	event.setAction(MotionEvent.ACTION_CANCEL);
                        return false;
   				}
            
			}
            if (drawableRight != null) {
            	Rect bounds = drawableRight.getBounds();

                 // Unlike the left case, this fuzz is 13 raw pixels, not scaled by density.
                 int fuzz = 13;
                 int plusX = actionX + fuzz;
                 int plusY = actionY - fuzz;
             	int newX,newY;
             	// x becomes the distance from the tap plus fuzz to the right edge. On a 500 px
             	// view, a tap at x = 480 gives 500 - 493 = 7. A tap within 13 px of the edge gives
             	// 0 or below and gets the fuzz added back, so x = 495 gives -8 + 13 = 5.
             	newX = getWidth() - plusX;
             	newX = newX <= 0 ? newX + fuzz : newX;
             	// y is moved up by the fuzz unless that would reach 0 or below.
             	newY = plusY<=0 ? actionY : plusY;

             	if (bounds.contains(newX, newY) && clickListener != null) {
                    	clickListener.onDrawableClick(DrawablePosition.RIGHT);
                    	event.setAction(MotionEvent.ACTION_CANCEL);
                        return false;
   				}
            
            	else{
            		
            		// With a right drawable present this method returns here on every ACTION_DOWN,
            		// so the final super call sees only other actions or taps when there is no
            		// right drawable.
            		return super.onTouchEvent(event);
            	}
            	
			}
            
        }
        return super.onTouchEvent(event);
    }

	@Override
	protected void finalize() throws Throwable {
		
		// Only the four drawable fields are cleared; the listener reference is left as it is.
		drawableRight = null;
		drawableBottom = null;
		drawableLeft = null;
		drawableTop = null;
		super.finalize();
	}
    
    
    /**
     * Called from onTouchEvent during ACTION_DOWN, before the gesture finishes, with the slot of
     * the drawable that was hit.
     */
    public interface DrawableClickListener {
    	
    		public void onDrawableClick(DrawablePosition target);
    		
	}
}
