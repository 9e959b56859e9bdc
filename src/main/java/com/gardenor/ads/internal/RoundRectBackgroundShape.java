/*
 * Fills the banner's last measured size, from the fields MeasureListener fills in, with
 * semi-transparent black (alpha 153 of 255) in a rectangle with corner radius 4 pixels.
 */
package com.gardenor.ads.internal;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;

class RoundRectBackgroundShape extends Shape
{
	final AdBannerView outer;
	RoundRectBackgroundShape(AdBannerView outer)
	{
		this.outer = outer;
	}
	@Override
	public void draw(Canvas canvas, Paint paint)
	{
		paint.setColor(Color.argb(153, 0, 0, 0));
		canvas.drawRoundRect(new RectF(0.0F, 0.0F, outer.measuredWidth, outer.measuredHeight), 4.0F, 4.0F, paint);
	}
}
