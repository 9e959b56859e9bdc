/*
 * Response listener for one report upload that only logs the outcome. Success is logged with the
 * task's report type as the tag, and failure with the exception text under an empty tag.
 */
package com.obtatec.adsdk.business.statistics;

import org.apache.http.HttpResponse;

import com.obtatec.adsdk.listener.ResponseListener;
import com.obtatec.adsdk.utils.AdLogger;

class ReportCallback extends ResponseListener {

	final ReportTask reportTask;

	ReportCallback(ReportTask reportTask) {
		this.reportTask = reportTask;
	}

	@Override
	public void onResponse(HttpResponse httpResponse) {
		AdLogger.logd(""+ reportTask.reportType, "commit ok");
	}

	@Override
	public void onException(Exception ex) {
		AdLogger.logd("", "commit failed " + ex.toString());
	}

}
