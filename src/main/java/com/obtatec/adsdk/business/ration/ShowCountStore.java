/*
 * Persists per-platform show counts for one ad place in a private SharedPreferences file named
 * after the place id, keyed by platform id. Every write commits synchronously through the single
 * editor created in the constructor.
 */
package com.obtatec.adsdk.business.ration;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtatec.adsdk.business.AdPlatformDefine;

public class ShowCountStore {

	private SharedPreferences prefs;

	private SharedPreferences.Editor editor;

	public ShowCountStore(Context mContext, String adPlaceId) {
		prefs = mContext.getSharedPreferences(
				"gionee_ad_pre_ad_show_data" + adPlaceId,
				Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public int getShowCount(AdPlatformDefine platform) {
		String key = "key_show_" + platform.getPlatformId();
		int count = prefs.getInt(key, 0);
		return count;
	}

	/**
	 * Stores count + 1, so callers pass the current count rather than the new one.
	 */
	public void incrementShowCount(int count, AdPlatformDefine platform) {
		String key = "key_show_" + platform.getPlatformId();
		editor.putInt(key, count + 1);
		editor.commit();
	}

	/**
	 * Removes every key in this place's file, zeroing all platforms at once.
	 */
	public void clearAll() {
		editor.clear();
		editor.commit();
	}
}
