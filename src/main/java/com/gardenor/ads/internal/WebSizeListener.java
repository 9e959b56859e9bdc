/*
 * Before each draw, sizes the banner's web container from a given container's measured size times
 * a scale, then tells the loaded page the result. Mode 8 keeps the scaled size, mode 5 first fits
 * it to the banner's base aspect ratio, and every other mode passes it through the banner's
 * computeSize. Layout params and the page are updated only when the size differs from the banner's
 * last stored width or height, so no new layout is requested on every pass. setContainer and
 * setScale must be called first; scale defaults to 0.
 */
package com.gardenor.ads.internal;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.gardenor.util.AppSettings;
import com.gardenor.util.PBLog;

import java.io.IOException;

class WebSizeListener implements ViewTreeObserver.OnPreDrawListener
{
	final AdBannerView outer;
	private ViewGroup container;
	private int sizeCode;
	private double scale;
	WebSizeListener(AdBannerView outer)
	{
		this.outer = outer;
	}
	public void setScale(double scale)
	{
		this.scale = scale;
	}

	public void setContainer(ViewGroup container)
	{
		this.container = container;
	}

	/**
	 * A non-numeric code is logged and keeps the previous value, 0 by default, which mode 5 treats
	 * as no orientation override.
	 */
	public void setSizeCode(String sizeCode)
	{
		try
		{
			this.sizeCode = Integer.parseInt(sizeCode);
			return;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public boolean onPreDraw()
	{
		if (outer.context != null)
		{
			int width = (int)(this.container.getMeasuredWidth() * this.scale);
			int height = (int)(this.container.getMeasuredHeight() * this.scale);

			float density = this.outer.context.getResources().getDisplayMetrics().density;
			switch (this.outer.displayMode)
			{
			default:
				int[] computedSize = outer.computeSize(width, height, density);
				width = computedSize[0];
				height = computedSize[1];
				break;
			case 8:
				break;
			case 5:
				// Mode 5 starts from the container's laid-out width and height, not the measured
				// ones used above.
				int scaledWidth = (int)(this.container.getWidth() * this.scale);
				int scaledHeight = (int)(this.container.getHeight() * this.scale);

				float ratio = 0f;
				// With a non-zero code that differs from the current orientation, the base ratio
				// is inverted to height over width; e.g. a 640x360 base gives 1.78 normally and
				// 0.5625 inverted.
				if((AppSettings.getInstance().getOrientation() != this.sizeCode) && (this.sizeCode != 0)){
					ratio = ((float)outer.baseHeight /(float)outer.baseWidth);
				}else{
					ratio = ((float)outer.baseWidth /(float)outer.baseHeight);
				}
		        
	            // Keeps the width unless the fitted height overflows the scaled height, and otherwise
	            // keeps the height. For example, with scale 1, a 1000x500 container and ratio 1.5, fitHeight
	            // 666 > 500, so the width becomes 750.
	            int fitHeight = (int)(scaledWidth/ratio);
		        int fitWidth = (int)(scaledHeight*ratio);
		        if(fitHeight > scaledHeight)
		        {
		          scaledWidth = fitWidth;
		        }else{
		          scaledHeight = fitHeight;
		        }
		        int[] fittedSize = outer.computeSize(scaledWidth, scaledHeight, density);
		        width = fittedSize[0];
		        height = fittedSize[1];
			}
			
			if ((width != this.outer.lastWidth) || (height != this.outer.lastHeight))
			{
				this.outer.lastWidth = width;
				this.outer.lastHeight = height;
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				outer.webContainer.setLayoutParams(layoutParams);
				if (outer.webView != null) {
					// Passes width, height and density to the page's SDKsetSize; e.g. 320x50 at
					// density 2.0 runs javascript:SDKsetSize(320,50,2.0);.
					outer.webView.loadUrl("javascript:SDKsetSize(" + width + "," + height + "," + density + ");");
				}

				// Modes 6 and 7 also load a local bitmap, passing true for portrait (width less
				// than height); an IOException is only logged.
				if ((this.outer.displayMode == 6) || (this.outer.displayMode == 7)) {
					try {
						outer.loadLocalBitmap(width < height);
					}
					catch (IOException e) {
						PBLog.d(AdBannerView.TAG, "load local bitmap error.");
					}
				}
			}
		}

		return true;
	}
}
