/*
 * When dismissed, hides the banner, sends message 10009, then closes its closer and clears it;
 * closer must be non-null here.
 */
package com.gardenor.ads.internal;

import android.view.View;

class CloseCallback implements DismissListener
{
	final AdBannerView outer;
	CloseCallback(AdBannerView outer)
	{
		this.outer = outer;
	}
	@Override
	public void onDismiss() {
		outer.setVisibility(View.INVISIBLE);
		outer.handler.sendEmptyMessage(10009);
		outer.closer.close();
		outer.closer = null;
	}

}
