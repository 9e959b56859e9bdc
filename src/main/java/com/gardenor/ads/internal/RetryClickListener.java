/*
 * Refresh-button handler for the error view. With no network it shows a short toast. Otherwise it
 * hides the refresh button, empties the banner's web container, reloads the content, requests an
 * ad and sends message 10023.
 */
package com.gardenor.ads.internal;

import android.view.View;
import android.widget.Toast;

import com.gardenor.util.AppUtil;

class RetryClickListener implements View.OnClickListener
{
	final LoadErrorView parent;
	final AdBannerView outer;
	
	RetryClickListener(LoadErrorView parent, AdBannerView outer)
	{
		this.parent = parent;
		this.outer = outer;
	}
	@Override
	public void onClick(View view)
	{
		boolean networkAvailable = AppUtil.isNetworkAvailable(parent.outer.context);
        if (!networkAvailable)
        {
          Toast.makeText(parent.outer.context, "当前网络不可用", Toast.LENGTH_SHORT).show();
          
        }else
        {
          parent.refreshButton.setVisibility(View.INVISIBLE);
          parent.outer.webContainer.removeAllViews();
          parent.outer.reloadContent();
          parent.outer.requestAd();
          parent.outer.handler.sendEmptyMessage(10023);
        }
	}
}
