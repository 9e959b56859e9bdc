/*
 * Process-wide singleton that queues ad request, show and click reports onto one background
 * HandlerThread. start() must run first: it starts the thread, creates the handler and posts a
 * ReportStarter that fills the shared device and version fields. Until then each report method
 * logs and returns without reporting. Each report becomes a ReportInfo wrapped in a ReportTask
 * posted to the same handler, so the starter is queued ahead of every report.
 */
package com.obtatec.adsdk.business.statistics;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.obtatec.adsdk.business.AdPlatformDefine;
import com.obtatec.adsdk.business.AdTypeDefine;
import com.obtatec.adsdk.utils.AdLogger;

import java.util.concurrent.atomic.AtomicBoolean;

public class ReportManager {

	private static final String TAG = ReportManager.class.getSimpleName();

	private HandlerThread handlerThread = new HandlerThread(
			"acme_ad_st_handler");

	/**
	 * Filled by ReportStarter and read through the getters when ReportUrls builds a body; these
	 * fields are package-visible so the starter can write them directly.
	 */
	String appVersion = "";

	String model = "";

	String imei = "";

	long verNo = 0;

	private Handler mHandler;

	private AtomicBoolean started = new AtomicBoolean(false);

	Context mContext;

	/**
	 * Double-checked locking with volatile keeps other threads from seeing a partly built
	 * instance. The first caller's context is kept for the life of the process, and later contexts
	 * are ignored.
	 */
	private static volatile ReportManager instance = null;

	public static ReportManager getInstance(Context context) {
		if (instance == null) {
			synchronized (ReportManager.class) {
				if (instance == null) {
					instance = new ReportManager(context);
				}
			}
		}
		return instance;
	}

	private ReportManager(Context context) {
		mContext = context;
	}

	public void reportShow(String adPlaceId,AdTypeDefine adType,AdPlatformDefine platform) {
		if (!started.get()) {
			AdLogger.logd(TAG, "handler thread not statrt  ");
			return;
		}
		AdLogger.logd("report", "adplace : " + adPlaceId + " , platform : "
				+ platform + " show  ");
		// Shows and clicks always report status true and count 0.
		ReportInfo reportInfo = buildReportInfo(adPlaceId, adType, true, platform, 0);
		mHandler.post(new ReportTask(
				mContext,ReportType.SHOW, reportInfo));
	}

	public void reportRequest(String adPlaceId, AdTypeDefine adType, boolean status, AdPlatformDefine platform,int count) {
		if (!started.get()) {
			AdLogger.logd(TAG, "handler thread not statrt  ");
			return;
		}
		AdLogger.logd("report", "adplace : " + adPlaceId + " , platform : "
				+ platform + " request  " + status);
		
		ReportInfo reportInfo=buildReportInfo(adPlaceId, adType, status, platform, count);
		
		mHandler.post(new ReportTask(
				mContext,ReportType.REQUEST, reportInfo));
	}

	/**
	 * Being synchronized with an early return makes repeated calls harmless, since a HandlerThread
	 * can be started only once. started is set after mHandler is assigned, so a thread that sees
	 * true also sees the handler.
	 */
	public synchronized void start() {
		if (started.get()) {
			return;
		}
		handlerThread.start();
		mHandler = new Handler(handlerThread.getLooper());
		mHandler.post(new ReportStarter(this));
		started.set(true);
	}

	protected String getAppVersion() {
		return appVersion;
	}

	protected long getVerNo() {
		return verNo;
	}

	public ReportInfo buildReportInfo(String adPlaceId, AdTypeDefine adType, boolean status,
			AdPlatformDefine platform,int count) {
		ReportInfo reportInfo = new ReportInfo();
		reportInfo.setAdPlaceId(adPlaceId);
		reportInfo.setAdType(adType);
		reportInfo.setPlatform(platform);
		reportInfo.setStatus(status);
		reportInfo.setCount(count);
		return reportInfo;
	}

	public void reportClick(String adPlaceId,AdTypeDefine adType,AdPlatformDefine platform) {
		if (!started.get()) {
			AdLogger.logd(TAG, "handler thread not statrt  ");
			return;
		}
		AdLogger.logd("report", "adplace : " + adPlaceId + " , platform : "
				+ platform + " click  ");
		ReportInfo reportInfo = buildReportInfo(adPlaceId, adType, true, platform, 0);
		mHandler.post(new ReportTask(
				mContext,ReportType.CLICK, reportInfo));
	}

	protected String getImei() {
		return imei;
	}

	protected String getModel() {
		return model;
	}

}
