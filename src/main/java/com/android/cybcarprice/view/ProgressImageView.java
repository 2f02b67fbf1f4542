/*
 * Draws a fill-style progress indicator. The bottom bitmap is drawn in full, and the top bitmap is
 * drawn over it clipped to a band that rises from the bottom edge by the progress percentage. In
 * error mode an error bitmap alone replaces both. setProgress and showError only store state and
 * invalidate; onDraw rebuilds the clip path from mProgress on every pass. The three bitmaps come
 * from a shared LRU cache keyed by resource id and are decoded and cached on first use.
 */
package com.android.cybcarprice.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.cybcarprice.R;
import com.android.cybcarprice.util.ImageCacheUtil;

public class ProgressImageView extends View {

    private Bitmap mBottomBitmap = null;
    private Bitmap mTopBitmap = null;
    private Bitmap mErrorBitmap = null;
    /**
     * Size of the bitmap drawn last: init sets it from the bottom bitmap, and onDraw overwrites it
     * with the error or bottom bitmap's size.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    private Paint mPaint = null;
    private Path mPath = null;
    private PaintFlagsDrawFilter mDrawFilter = null;
    /**
     * Percentage, kept within 0 to 100 by setProgress.
     */
    private int mProgress = 0;
    private boolean mShowError = false;
    
    public ProgressImageView(Context context) {
        super(context);
        init();
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * @param p
     *            0 - 100
     */
    public void setProgress(int p) {
    	
    	// A new progress value always leaves error mode.
    	mShowError = false;
    	
        //make p in [0, 100]
        if (p < 0) {
            // For example, -5 is drawn as 0 and 150 as 100.
            p = 0;
        } else if (p > 100) {
            p = 100;
        }

        mProgress = p;
        
        invalidate();
    }
    
    public void showError(boolean err){
    	// Passing false returns to drawing progress at the stored percentage.
    	mShowError = err;
    	invalidate();
    }

    private void init() {
    	mBottomBitmap = ImageCacheUtil.getLruCacheImageUtil(getContext()).getBitmapFromCache(R.drawable.progress_view_bottom);
    	if(mBottomBitmap == null){
    		mBottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.progress_view_bottom);
    		ImageCacheUtil.getLruCacheImageUtil(getContext()).addBitmapToMemoryCache(R.drawable.progress_view_bottom, mBottomBitmap);
    	}
    	mTopBitmap = ImageCacheUtil.getLruCacheImageUtil(getContext()).getBitmapFromCache(R.drawable.progress_view_top);
    	if(mTopBitmap == null){
    		mTopBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.progress_view_top);
    		ImageCacheUtil.getLruCacheImageUtil(getContext()).addBitmapToMemoryCache(R.drawable.progress_view_top, mTopBitmap);
    	}
    	mErrorBitmap = ImageCacheUtil.getLruCacheImageUtil(getContext()).getBitmapFromCache(R.drawable.progress_view_error);
    	
    	if(mErrorBitmap == null){
    		BitmapFactory.Options opts = new BitmapFactory.Options();
    		// Only the error bitmap is decoded as RGB_565, which has no alpha and uses two bytes
    		// per pixel.
    		opts.inPreferredConfig = Bitmap.Config.RGB_565;
    		mErrorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.progress_view_error, opts);
    		ImageCacheUtil.getLruCacheImageUtil(getContext()).addBitmapToMemoryCache(R.drawable.progress_view_error, mErrorBitmap);
    	}
    	mWidth = mBottomBitmap.getWidth();
    	mHeight = mBottomBitmap.getHeight();
    	
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        
        mPath = new Path();
        
        //cancel anti-alias
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Until a bitmap size is known, the default measurement stands; after that the view is a
        // square whose side is mWidth, whatever the parent's constraints.
        if (mWidth != 0 && mHeight != 0) {
            setMeasuredDimension(mWidth, mWidth);
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if(mShowError){
        	mWidth = mErrorBitmap.getWidth();
        	mHeight = mErrorBitmap.getHeight();
        	Rect drawRect = new Rect(0, 0, mWidth, mHeight);
        	// The filter clears no flags and sets anti-aliasing and bitmap filtering on each paint
        	// drawn through this canvas.
        	canvas.setDrawFilter(mDrawFilter);
        	canvas.clipRect(0, 0, mWidth, mHeight);
        	// A null source rectangle draws the whole bitmap into drawRect, which matches its
        	// size, so nothing is scaled.
        	canvas.drawBitmap(mErrorBitmap, null, drawRect, mPaint);
        	return;
        }
        
        mWidth = mBottomBitmap.getWidth();
    	mHeight = mBottomBitmap.getHeight();
    	Rect drawRect = new Rect(0, 0, mWidth, mHeight);
    	canvas.setDrawFilter(mDrawFilter);
    	// This clip lasts for the rest of the draw, since it is set before save and restore only
    	// undoes the progress clip.
    	canvas.clipRect(0, 0, mWidth, mHeight);
    	canvas.drawBitmap(mBottomBitmap, null, drawRect, mPaint);
    	
        //draw the top bitmap clipped to the progress height
        canvas.save();
        setClipPath();
        try{
            canvas.clipPath(mPath);
        }catch(Exception e){
            e.printStackTrace();
            // Canvases without path clipping: the path is a rectangle, so clip to its bounds.
            RectF bounds = new RectF();
            mPath.computeBounds(bounds, true);
            canvas.clipRect(bounds);
        }
        // drawRect is the same as for the bottom bitmap, so the top image lines up with it and
        // only the clipped band shows.
        canvas.drawBitmap(mTopBitmap, null, drawRect, mPaint);
        canvas.restore();
    }

    /**
     * Rebuilds mPath in place on each draw, so the band always reflects the current mProgress and
     * bitmap size.
     */
    private void setClipPath() {
        // clip area grows from the bottom edge upwards by the progress fraction
        int heightToDraw = (int) (mProgress / 100.0f * mHeight);

        // For example, progress 40 on a 200-pixel-high bitmap gives heightToDraw 80 and a
        // rectangle from y 120 to 200. The int cast truncates, so 33 percent of 50 gives 16.
        mPath.reset();
        mPath.moveTo(0, mHeight);//0,h
        mPath.lineTo(mWidth, mHeight);//w,h
        mPath.lineTo(mWidth, mHeight - heightToDraw);//w, h - heightToDraw
        mPath.lineTo(0, mHeight - heightToDraw);
        mPath.close();
    }
}
