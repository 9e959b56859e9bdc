/*
 * Before each draw, measures the target view with no limit (a measure spec of 0 means UNSPECIFIED)
 * and stores its size in the banner, where the background shapes read it; returning true lets the
 * draw go on.
 */
package com.gardenor.ads.internal;

import android.view.ViewTreeObserver;

class MeasureListener implements ViewTreeObserver.OnPreDrawListener
{
	final AdBannerView outer;
	MeasureListener(AdBannerView outer)
	{
		this.outer = outer;
	}

	@Override
	public boolean onPreDraw()
	{
		outer.measureTarget.measure(0, 0);
		outer.measuredHeight = outer.measureTarget.getMeasuredHeight();
		outer.measuredWidth = outer.measureTarget.getMeasuredWidth();
		return true;
	}
}
