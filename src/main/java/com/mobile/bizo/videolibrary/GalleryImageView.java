/*
 * ImageView that draws an assigned bitmap center-cropped to fill the view, then lets ImageView
 * draw its own content on top. Exceptions while drawing are logged, not thrown.
 */
package com.mobile.bizo.videolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class GalleryImageView extends ImageView {

    public GalleryImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GalleryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryImageView(Context context) {
        super(context);
    }

    private Bitmap thumbBitmap;
    private Rect srcRect = new Rect();
    private RectF dstRect = new RectF();

    public void setThumbBitmap(Bitmap thumbBitmap) {
        this.thumbBitmap = thumbBitmap;
        // Forces a redraw so the new bitmap appears at once.
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            final int viewWidth = getWidth();
            final int viewHeight = getHeight();

            // Nothing custom is drawn before layout gives the view a size, which also avoids
            // dividing by zero.
            if (thumbBitmap != null && viewWidth > 0 && viewHeight > 0) {
                final int bmWidth = thumbBitmap.getWidth();
                final int bmHeight = thumbBitmap.getHeight();

                // The smaller ratio crops rather than letterboxes. Bitmap 400x300 in a 200x100
                // view gives ratios 2 and 3, so scale 2. That samples 400x200 at top 50, which
                // makes the source rect (0,50,400,250).
                float scale = Math.min(bmWidth / (float)viewWidth, bmHeight / (float)viewHeight);

                // Extract the new source rect:
                final int sampleBmWidth = (int)(viewWidth * scale);
                final int sampleBmHeight = (int)(viewHeight * scale);

                int left = (bmWidth - sampleBmWidth) / 2;
                int top = (bmHeight - sampleBmHeight) / 2;

                srcRect.set(left, top, left + sampleBmWidth, top + sampleBmHeight);
                dstRect.set(0, 0, viewWidth, viewHeight);

                canvas.drawBitmap(thumbBitmap, srcRect, dstRect, null);
            }

            super.draw(canvas);
        }
        catch (Exception e) {
            Log.e("GalleryImageView", "Exception while drawing view: " + e.getMessage());
        }
    }
}
