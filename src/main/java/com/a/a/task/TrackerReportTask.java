/*
 * Fires display tracker URLs for an ad view once the view is attached and not obscured. It records
 * each URL's status in an AdEventLog and passes the result to trackDisplay. URLs that fail are
 * stored in SharedPreferences under a slot-specific prefix. After a fully successful run, stored
 * trackers from every slot are retried, and each one is removed once it succeeds. Any exception,
 * including an interrupt during the waits, is reported as a failed display.
 */
package com.a.a.task;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ad.view.BaseAdView;
import com.ads.http.HttpHelper;
import com.ads.http.HttpResult;
import com.ads.request.AdEventLog;
import com.a.a.callback.NamedTask;
import com.app.util.AppUtil;
import com.app.util.Logger;

import java.util.Map;

/**
 * 展示监播通知服务
 */
public class TrackerReportTask implements NamedTask {
	
	private BaseAdView callback;
	
	private String[] urls;
	
	private String taskName = "trackers";
	
	private String cachePrefix;
	
	public TrackerReportTask(String[] urls, BaseAdView callback) {
		this.urls = urls;
		this.callback = callback;
		// Prefix for this slot's failed URLs; clearCache matches only the shared DPTC part, so it
		// is not limited to this slot.
		this.cachePrefix = "DPTC"+callback.getAdSlotId();
	}
	
	@Override
	public int getPriority() {
		return 1;
	}

	@Override
	public String getTag() {
		return taskName;
	}

	@SuppressLint("NewApi")
	private void clearCache(SharedPreferences preferences) {
		// Locks on the runtime class, so only one instance clears the cache at a time.
		synchronized (getClass()) {
			Map<String, ?> all = preferences.getAll();
			for (String key : all.keySet()) {
				if (key.contains("DPTC")) {
					String value = (String) all.get(key);
					String status = pingStatus(value);
					// Only a 200 reply, or an empty stored URL, removes an entry; the rest wait
					// for the next fully successful run.
					if (status.equals("1")) {
						SharedPreferences.Editor editor = preferences.edit().remove(key);
						editor.commit();
					}
				}
			}
		}
	}

	private boolean sendTrackers(SharedPreferences preferences, AdEventLog logEntry) throws InterruptedException {
		boolean flag =false;
		boolean displaySended = true;
		// Waits in 500 ms steps while the view is attached but obscured at the 0.5 threshold. If
		// the view is detached after a wait, the loop ends without any ping and returns false.
		while (displaySended) {
			if (!callback.isAttached() || BaseAdView.isObscured(callback, 0.5F)) {
				Thread.sleep(500);
				displaySended = callback.isAttached();
				logEntry.isShow = "viewCovered:" + BaseAdView.isObscured(callback, 0.5F);
			} else {
				logEntry.isShow = "1";
				displaySended = false;
				int count = 0;
				for (int i = 0; i < urls.length; i++) {
					String status = pingStatus(urls[i]);
					logEntry.putDisplayTracker(i, status);
					if (status.equals("1")) {
						// flag turns true only when the last URL succeeds after all earlier ones
						// did; e.g. with three URLs all succeeding, count is 2 at the third, which
						// equals 3-1. An empty array returns false.
						if (count == urls.length-1) {
							flag = true;
						}
						count++;
					} else {
						// the index keeps urls failing in the same millisecond apart
						String key = cachePrefix + System.currentTimeMillis() + "_" + i;
						preferences.edit().putString(key, urls[i]).commit();
					}
				}
				
			}
		}
		return flag;
	}

	/**
	 * Returns "1" for success, otherwise an error text; a null or empty URL counts as success, and
	 * exceptions from HttpHelper.get propagate.
	 */
	private String pingStatus(String strUrl) {
		if (TextUtils.isEmpty(strUrl)) {
			return "1";
		}
		HttpResult resp = null;
		try {
    		resp = HttpHelper.get(strUrl);
    		if (resp == null) {
    			return "HttpResult is null ;Net Exception";
    		}
    		int code = resp.getCode();
    		if (code != 200) {
    			return HttpResult.describeStatusCode(code);
    		}
    		return "1";
		} finally {
			if (resp != null) {
				resp.close();
			}
		}
	}

	@Override
	public void run() {
		SharedPreferences preferences = AppUtil.getInfoPreferences();
		
		AdEventLog logEntry = new AdEventLog();
		try {
			Thread.sleep(100);
			boolean allSuccess = sendTrackers(preferences, logEntry);
			callback.trackDisplay(allSuccess, logEntry);
			if (allSuccess) {
				// Stored entries are retried only after every current tracker has succeeded.
				clearCache(preferences);
			}
		} catch (Exception e) {
			logEntry.other = e.toString();
			callback.trackDisplay(false, logEntry);
			Logger.warn("展示监播发送失败e="+e.toString());
			Logger.printWarning(e);
		}
    	
	}

}
