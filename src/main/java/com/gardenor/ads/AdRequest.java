/*
 * Ad request that adds an "ori" orientation entry to the base request parameters. A value set
 * through setOrientation wins; the -1 default falls back to the orientation in AppSettings.
 */
package com.gardenor.ads;

import android.content.Context;
import android.os.Bundle;

import com.gardenor.ads.internal.BaseAdRequest;
import com.gardenor.util.AppSettings;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

/**
 * 广告请求参数类
 */
public class AdRequest extends  BaseAdRequest{
	/**
	 * -1 means unset; any other value is sent as given.
	 */
	private int orientation = -1;

	@Override
	public  HttpEntity getEntity(Context context) throws UnsupportedEncodingException {
		return null;
	}

	/**
	 * 获取广告布局方式
	 * @return
	 */
	public int getOrientation() {
		return orientation;
	}

	@Override
	public void getParams(Bundle params) {
		AppSettings settings = AppSettings.getInstance();
		// Without an AppSettings instance nothing is written to params, not even the base
		// parameters.
		if (settings != null) {
			super.getParams(params);
			
			// Example: after setOrientation(2), "ori" is "2"; left at -1, it is the AppSettings
			// value as a string.
			if (orientation != -1) {
				params.putString("ori", String.valueOf(orientation));
			} else {
				params.putString("ori", String.valueOf(settings.getOrientation()));
			}
		}
	}
	
	/**
	 * 设置广告显示布局为横向或者纵向
	 * 
	 * @param orientation
	 *            布局方向，为-1时使用默认设置
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

}
