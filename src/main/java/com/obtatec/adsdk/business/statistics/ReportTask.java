/*
 * Background task that uploads one report. It builds the endpoint URL and form body from its type
 * and ReportInfo through ReportUrls, then posts them with HttpUrlHelper.postWithRetry using the
 * arguments shown and a ReportCallback bound to this task. The body is built when the task runs,
 * so its timestamp reflects run time, not queue time.
 */
package com.obtatec.adsdk.business.statistics;

import android.content.Context;

import com.obtatec.adsdk.business.BackgroundTask;
import com.obtatec.adsdk.listener.ResponseListener;
import com.obtatec.adsdk.utils.HttpUrlHelper;

public class ReportTask extends BackgroundTask {

	private Context mContext;

	private ResponseListener callback = new ReportCallback(this);
	
	ReportType reportType;
	
	private ReportInfo reportInfo;

	protected ReportTask(Context context,ReportType type, ReportInfo reportInfo) {
		mContext = context;
		reportType=type;
		this.reportInfo=reportInfo;
	}

	@Override
	protected void runTask() {
		HttpUrlHelper.postWithRetry(
				ReportUrls.buildUrl(mContext,reportType,reportInfo),
				ReportUrls.buildQueryString(mContext,reportType,reportInfo), callback, 2, 0L);
	}

}
