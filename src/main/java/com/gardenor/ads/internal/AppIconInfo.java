package com.gardenor.ads.internal;

import android.graphics.drawable.Drawable;

/**
 * save application data.
 * 
 */
public class AppIconInfo {

	/**
	 * application icon
	 */
	public Drawable icon;

	/**
	 * application name
	 */
	public String appName;

	/**
	 * application package name
	 */
	public String packageName;

}
