/*
 * Draws a semi-transparent black circle (alpha 153 of 255) at the centre of the banner's last
 * measured size, with a radius of half the measured height.
 */
package com.gardenor.ads.internal;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

class CircleBackgroundShape extends Shape
{
	final AdBannerView outer;
	CircleBackgroundShape(AdBannerView outer)
	{
		this.outer = outer;
	}
	@Override
	public void draw(Canvas canvas, Paint paint)
	{
		paint.setColor(Color.argb(153, 0, 0, 0));
		canvas.drawCircle(outer.measuredWidth * 0.5F, outer.measuredHeight * 0.5f, outer.measuredHeight * 0.5F, paint);
	}
}
