/*
 * Click handler for the banner: in display modes 3 and 6 it sends message 10008, otherwise message
 * 10010 carrying the banner's payload, and in both cases it then sends 10009.
 */
package com.gardenor.ads.internal;

import android.os.Message;
import android.view.View;

class ButtonClickListener implements View.OnClickListener
{
	final AdBannerView outer;
	ButtonClickListener(AdBannerView outer)
	{
		this.outer = outer;
	}

	@Override
	public void onClick(View view)
	{
		if ((outer.displayMode == 3) || (outer.displayMode == 6))
			outer.handler.sendEmptyMessage(10008);
		else {
			Message msg = Message.obtain(outer.handler, 10010, outer.payload);
			msg.sendToTarget();
		}
		outer.handler.sendEmptyMessage(10009);
	}
}
