/*
 * Small graphics helpers: building a Rect, computing the corners of a square, measuring a
 * drawable's bitmap in bytes, and loading the platform fade-in animation.
 */
package com.app.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class GraphicsUtil {

	/**
	 * Parameters come as left, right, top, bottom but Rect.set takes left, top, right, bottom, so
	 * they are reordered here.
	 */
	public static Rect makeRect(int left, int right, int top, int bottom) {
		Rect temp = new Rect();
		temp.set(left, top, right, bottom);
		return temp;
	}

	/**
	 * Gives the two diagonals of a square of side length centred on (x, y), as two segments of
	 * four values each. For x = 10, y = 10 and length 4 the result is 8, 8, 12, 12 and 8, 12, 12,
	 * 8.
	 */
	public static float[] makeRectPoints(float x, float y, float length) {
		return new float[] {
				x - length / 2,
				y - length / 2,
				x + length / 2,
				y + length / 2,

				x - length / 2,
				y + length / 2,
				x + length / 2,
				y - length / 2 };
	}

    /**
     * Returns 0 for null. Any other drawable is cast to BitmapDrawable, so other drawable types
     * throw ClassCastException. On API 12 and above getByteCount is used; below that the size is
     * bytes per row times height.
     */
    @SuppressLint("NewApi")
    public static int getDrawableSize(Drawable drawable) {
	        if(drawable == null) {
                return 0;
            }

	        int bitsize;
	        BitmapDrawable bd = (BitmapDrawable) drawable;
	        Bitmap bitmap = bd.getBitmap();
	        if (Build.VERSION.SDK_INT >= 12) {
	            bitsize = bitmap.getByteCount();
	        } else {
	            bitsize = bitmap.getRowBytes() * bitmap.getHeight();
	        }

            return  bitsize;

    }

    public static Animation getFadeInAnimation() {
        return AnimationUtils.loadAnimation(AppUtil.getContext(), android.R.anim.fade_in);
    }

}
