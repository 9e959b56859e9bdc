/*
 * Vertical error view shown in the banner: a centred icon, a failure message in 19-dip grey text,
 * and a refresh button. The icon comes from an asset and is scaled to a size that depends on
 * screen density. The refresh button's listener checks the network and reloads through the banner.
 */
package com.gardenor.ads.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenor.util.AppUtil;

class LoadErrorView extends LinearLayout
{
	final AdBannerView outer;
	ImageView icon;
	TextView message;
	ImageView refreshButton;
	public LoadErrorView(AdBannerView outer, Context context)
	{
		super(context);
		this.outer = outer;
		setOrientation(LinearLayout.VERTICAL);
		// One params object is reused for all three children, so each gets 15-pixel top and bottom
		// margins and is centred horizontally.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.bottomMargin = 15;
		params.topMargin = 15;
		params.gravity = Gravity.CENTER_HORIZONTAL;
		this.icon = new ImageView(context);
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Drawable tmd = AppUtil.loadAssetDrawable(context, "punchbox_coco.png");
		int iconWidth = 0;
		int iconHeight = 0;
		// Screens of xxhdpi density and above start from 250 units and all others from 125. Both
		// values then go through the banner's scaleDp before BrowserToolbar.scaleDrawable resizes
		// the asset.
		if(dm.densityDpi >= DisplayMetrics.DENSITY_XXHIGH){
			iconWidth = 250;
			iconHeight = 250;
			iconWidth = outer.scaleDp(iconWidth);
			iconHeight = outer.scaleDp(iconHeight);
		}else{
			iconWidth = 125;
			iconHeight = 125;
			iconWidth = outer.scaleDp(iconWidth);
			iconHeight = outer.scaleDp(iconHeight);
		}
		
		
		this.icon.setImageDrawable(BrowserToolbar.scaleDrawable(tmd, iconWidth,iconHeight));
		this.message = new TextView(context);
		this.message.setText("加载失败，请稍后刷新~");
		this.message.setTextSize(TypedValue.COMPLEX_UNIT_DIP,19);
		this.message.setTextColor(Color.rgb(133, 136, 146));
		this.refreshButton = new ImageView(context);
		this.refreshButton.setImageDrawable(outer.getMoreGameRefreshDrawable());
		// The listener gets both this view and the banner, and it reads the banner through this
		// view's outer field.
		this.refreshButton.setOnClickListener(new RetryClickListener(this,outer));
		addView(this.icon,params);
		addView(this.message,params);
		addView(this.refreshButton,params);
	}
}
