/*
 * Click handler bound to one app entry: it keeps that entry's text, url and icon info and passes
 * them to the banner's openAppInfo when the entry is clicked.
 */
package com.gardenor.ads.internal;

import android.view.View;

class ItemClickListener implements View.OnClickListener
{
	final AdBannerView outer;
	final String text;
	final String url;
	final AppIconInfo info;
	ItemClickListener(AdBannerView outer, String text, String url, AppIconInfo info)
	{
		this.outer = outer;
		this.text = text;
		this.url = url;
		this.info = info;
	}

	@Override
	public void onClick(View view) {
		
		outer.openAppInfo(text,url,info);
		
	}
}
