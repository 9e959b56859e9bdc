/*
 * Pings every click tracker URL once over HTTP and tells the ad view whether all of them answered
 * 200.
 */
package com.a.a.task;

import com.ad.view.BaseAdView;
import com.ads.http.HttpHelper;
import com.ads.http.HttpResult;
import com.a.a.callback.NamedTask;

/**
 * 处理点击任务
 * 
 */
public class ClickTrackerTask implements NamedTask {

	private BaseAdView callback;
	private String[] urls;
	private String taskName = "clicktrackers";

	public ClickTrackerTask(String[] urls, BaseAdView callback) {
		this.urls = urls;
		this.callback = callback;
	}

	@Override
	public int getPriority() {
		return 1;
	}

	private boolean pingUrl(String strUrl) {
		HttpResult resp = null;
		try {
			// An exception from HttpHelper.get is not caught here, so it ends run before
			// setClicked is called.
			resp = HttpHelper.get(strUrl);
			if (resp == null) {
				return false;
			}
			int code = resp.getCode();
			if (code != 200) {
				return false;
			}
			return true;
		} finally {
			if (resp != null) {
				resp.close();
			}
		}
	}

	@Override
	public String getTag() {

		return taskName;
	}

	@Override
	public void run() {
		boolean isOk = true;
		for (String url : urls) {
			// The non-short-circuit & still requests every URL after a failure; an empty array
			// leaves isOk true.
			isOk = isOk & pingUrl(url);
		}
		callback.setClicked(isOk);
	}
}
