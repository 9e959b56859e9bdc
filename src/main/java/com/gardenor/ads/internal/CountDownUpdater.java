/*
 * Runnable, posted through the panel's handler, that turns the close button grey and shows the
 * seconds left as its text, e.g. "5秒后自动关闭".
 */
package com.gardenor.ads.internal;

import android.graphics.Color;

class CountDownUpdater implements Runnable
{
	final MoreGamePanel panel;
	final int seconds;
	CountDownUpdater(MoreGamePanel panel,int seconds )
	{
		this.panel = panel;
		this.seconds = seconds;
	}
	@Override
	public void run() {
		this.panel.closeButton.setTextColor(Color.rgb(99, 99, 99));
		this.panel.closeButton.setText(this.seconds + "秒后自动关闭");
	}

}
