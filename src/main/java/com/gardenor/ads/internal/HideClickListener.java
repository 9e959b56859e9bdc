/*
 * Click handler that hides the banner, closes and clears its closer only if one is set, and then
 * sends message 10009.
 */
package com.gardenor.ads.internal;

import android.view.View;

class HideClickListener implements View.OnClickListener
{
	final AdBannerView outer;
	HideClickListener(AdBannerView outer)
	{
		this.outer = outer;
	}

	@Override
	public void onClick(View view)
	{
		outer.setVisibility(View.INVISIBLE);
		if (outer.closer != null) {
			outer.closer.close();
			outer.closer = null;
		}
		outer.handler.sendEmptyMessage(10009);
	}
}
