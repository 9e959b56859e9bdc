/*
 * Drives one banner slot. loadAd usually defers to the superclass network request, but every sixth
 * call may show a stored app through loadCacheAd instead, and some error codes fall back to the
 * rotating pre-download list through loadPredownAd. Responses become AdBannerView objects placed
 * in adContainer. A later response is built offscreen and swapped in by onUrlLoaded once its page
 * finishes. Two handler tasks, re-armed together by restartTimers after each shown ad or error,
 * reload after the refresh interval and hide after the hide delay. The call counter, rotation
 * indexes and downloadErrorFlag are static, so every instance shares them.
 */
package com.gardenor.ads.internal;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.gardenor.ads.AdBase;
import com.gardenor.ads.AdRequest;
import com.gardenor.data.DownloadedAppInfo;
import com.gardenor.engine.EngineConfig;
import com.gardenor.engine.PreDownloadData;
import com.gardenor.exception.PBException;
import com.gardenor.response.AdResponse;
import com.gardenor.util.AppUtil;
import com.gardenor.util.PBLog;

import java.io.File;
import java.util.ArrayList;

public final class BannerAdLogic extends AbstractAdView {
	static final String TAG = BannerAdLogic.class.getName();
	/**
	 * Next position in the downloaded-app list. It is static, so every instance advances the same
	 * rotation, and the modulo in loadCacheAd keeps it in range.
	 */
	private static int downloadedIndex = 0;

	/**
	 * The same kind of rotation counter for preDownloadList, used by loadPredownAd.
	 */
	private static int predownIndex = 0;

	/**
	 * Read by BannerRepeatTask: while this is false, or while hidden is true, the task reschedules
	 * itself instead of reloading.
	 */
	boolean repeatEnabled = true;
	boolean hidden = false;
	/**
	 * In seconds, kept at 30 or more by setRefreshInterval, and multiplied by 1000 when posted.
	 */
	int refreshIntervalSeconds = 30;

	//hide after delay.
	private int hideDelaySeconds = 30;
	/**
	 * Arms BannerHideTask. Only setHideDelay sets it, and nothing in this class clears it.
	 */
	boolean bannerHidden = false;

	/**
	 * There is one instance of each task, so removeCallbacks in cancelScheduled finds exactly what
	 * restartTimers posted.
	 */
	private BannerHideTask hideRunnable = new BannerHideTask(this);

	private BannerRepeatTask repeatRunnable = new BannerRepeatTask(this);

	/**
	 * Gates the local ad on every sixth loadAd. onResponseReady and error codes 1006 to 1009 set
	 * it, and the start of each onAdError clears it.
	 */
	private static boolean downloadErrorFlag = false;

	//loadAd call count.
	private static int downloadedCallCount = 0;

	/**
	 * Set only by addCloseButton. applyCloseMode reads it for each view built afterwards, so views
	 * made earlier keep their mode.
	 */
	private boolean closeMode = false;

	/**
	 * Holds a banner built by onResponse while the current one is still shown; it is null when no
	 * swap is pending.
	 */
	private AdBannerView tempView;

	public BannerAdLogic(AdBase baseAd, Activity context, String publisherId, ViewGroup proxy) {
		super(baseAd, context, publisherId, proxy);
	}

	/**
	 * Removes both pending tasks; restartTimers calls this before reposting so neither task is
	 * queued twice.
	 */
	private void cancelScheduled() {
		handler.removeCallbacks(repeatRunnable);
		handler.removeCallbacks(hideRunnable);
	}

	/**
	 * Set automatically refreshed interval.
	 * @param seconds
	 */
	public void setRefreshInterval(int seconds){
		// Values under 30 become 30: 10 gives 30, and 45 stays 45.
		refreshIntervalSeconds = seconds < 30 ? 30 : seconds;
		// Catches a millisecond value that wraps negative in int. For example, 3,000,000 seconds
		// times 1000 passes 2^31-1, so the interval falls back to 30.
		if(refreshIntervalSeconds *1000 <0 ){
			refreshIntervalSeconds = 30;
		}
	}

	@Override
	public synchronized void loadAd(AdRequest request) {
		// A static count shared by all instances, cycling from 1 to 6.
		downloadedCallCount++;
		// On the fifth call the downloaded-app list is requested, one call before the sixth call
		// reads it.
		if(downloadedCallCount == 5){
			if(client != null){
				PBLog.d(TAG, "begin get downloaded apps.");
				client.requestDownloadedApps();
			}
		}

		//every sixth request, try to show a downloaded app first.
		if(downloadedCallCount == 6) {

			// Reset on the sixth call whether or not a local ad is then shown.
			downloadedCallCount = 0;
			// Stored here because the early return below skips super.loadAd.
			adRequest = request;
			// The local ad needs both AppUtil's permission and downloadErrorFlag. When loadCacheAd
			// returns false, the normal request still goes ahead.
			if(AppUtil.canShowLocalAd(context) && downloadErrorFlag) {
				if(loadCacheAd()){
					return ;
				}
			}
		}

		super.loadAd(request);

		if(client != null){
			// This is not reached when a local ad was shown.
			client.onAdRequested();
		}

	}

	/**
	 * Sets 1 when addCloseButton was called, otherwise -1.
	 */
	public void applyCloseMode(AdBannerView view) {
		if(closeMode) {
			view.setCloseMode(1);
		} else {
			view.setCloseMode(-1);
		}
	}

	@Override
	public void onAdError(PBException e) {
		// Timers restart first, so the slot keeps cycling after a failed load.
		restartTimers();
		if(adContainer != null) {
			adContainer.removeAllViews();
		}

		// Cleared for every error, then set again only for codes 1006 to 1009.
		downloadErrorFlag = false;
		int code = e.getErrorCode();
		// Code 2001 and codes 1006 to 1009 fall back to the pre-download list. For example, 1007
		// sets the flag and then loads the next pre-download entry.
		if(code == 2001) {
			loadPredownAd();
		} else if(code == 1006 || code == 1007 || code == 1008 || code == 1009) {
			downloadErrorFlag = true;
			loadPredownAd();
		}

		// Only codes of 2000 or more go further. 2000 increments pendingCount, and every higher
		// code, 2001 included, is reported to the tracker.
		if(code >= 2000) {
			if(code != 2000) {
				this.tracker.reportError(e.getErrorCode(), e.getErrorMsg(), "adtype=" + getAdType());
			} else {
				pendingCount++;
			}
		}

	}

	@Override
	protected void onResponse(AdResponse res){
		// Without a context no view is built.
		if(context != null){
			if(jsBridge == null){
				// First response: the view is attached at once.
				jsBridge = new AdBannerView(context, 1, handler);
				applyCloseMode(jsBridge);
				jsBridge.setResponse(res);
				jsBridge.attachTo(adContainer, false);
			} else{
				PBLog.i("BannerLogic mView != null");
				// Later responses are built here but not attached; onUrlLoaded swaps the view in.
				tempView = new AdBannerView(context, 1, handler);
				applyCloseMode(tempView);
				tempView.setResponse(res);
			}
		}
	}

	@Override
	protected void onUrlLoaded(String result) {
		PBLog.d(TAG, "onPageFinished");

		handler.sendEmptyMessage(10004);

		handler.sendEmptyMessage(10005);
		// The timestamp is reset once the page has finished.
		this.requestStartTime = System.currentTimeMillis();
		// The old banner stays attached until the replacement page has loaded, and is then
		// destroyed.
		if (tempView != null) {
			PBLog.i("BannerLogic tempView != onPageFinished");
			AdBannerView old = this.jsBridge;
			this.jsBridge = tempView;
			tempView = null;
			// Attached before old.destroy(), so the container always holds a view during the swap.
			this.jsBridge.attachTo(adContainer, false);
			old.destroy();
		}


		tracker.logPageFinished(getAdType(), result, null);
	}

	/**
	 * Set timeout that AD does not show.
	 * @param timeout
	 */
	public void setHideDelay(int timeout){
		// Values below 30 become 30.
		hideDelaySeconds = timeout < 30 ? 30 : timeout;
		if(hideDelaySeconds * 1000 < 0)	hideDelaySeconds /= 1000;

		// Arms the hide task, which takes effect at the next restartTimers.
		bannerHidden = true;
	}

	/**
	 * Display inner apps list.
	 */
	public void showInnerAd(int i){
		if(context != null) {
			// The inner list shows only when refreshInterval holds "1"; otherwise a warning is
			// logged and the current view is kept.
			if(refreshInterval != null && refreshInterval.equals("1")) {
				jsBridge = new AdBannerView(context, 3, handler);
				applyCloseMode(jsBridge);
				jsBridge.loadInnerList(i);
				jsBridge.attachTo(adContainer, false);
				tracker.trackDisplayEvent(getAdType(),
						40,
						2, i,
						"DisplayList");
			} else{
				PBLog.w(TAG, "Banner:inner ad is not allowed in config server.");
			}
		}
	}

	/**
	 * Whether automatically refresh Banner ad, defaults refresh.
	 * @param refresh
	 */
	public void setRefreshEnabled(boolean refresh){
		this.repeatEnabled = refresh;
	}

	/**
	 * Whether Banner hidden.
	 * @param value
	 */
	public void setHidden(boolean value){
		hidden = value;
	}

	@Override
	public void onResponseReady() {
		// Marks success for the sixth-call check and re-arms both timers.
		downloadErrorFlag = true;
		restartTimers();
	}

	@Override
	protected int getAdType() {
		return 1;
	}

	@Override
	public void dismiss() {
		if(this.adContainer != null) {
			this.adContainer.setVisibility(View.GONE);
		}

		// Does the same container hide and sends the same message 10006 that BannerHideTask uses.
		this.handler.sendEmptyMessage(10006);
	}

	@Override
	public void destroy() {
		// Both views are destroyed and the pending tasks removed, so neither task runs on a
		// destroyed slot.
		super.destroy();
		if(jsBridge != null){
			jsBridge.destroy();
		}
		if(tempView != null){
			tempView.destroy();
		}
		cancelScheduled();
	}

	/**
	 * Restarts the hide and repeat timers.
	 */
	public void restartTimers() {
		cancelScheduled();
		// With the defaults both tasks fire 30000 ms later. Cancelling first keeps at most one of
		// each pending.
		this.handler.postDelayed(hideRunnable, hideDelaySeconds * 1000);
		this.handler.postDelayed(repeatRunnable, refreshIntervalSeconds * 1000);
	}

	public void addCloseButton() {
		closeMode = true;
	}

	/**
	 * The screen receiver is on while the banner's window shows: refresh pauses while it is off.
	 */
	public void setReceiverRegistered(boolean registered) {
		// Maps to hidden, which BannerRepeatTask checks; the container's visibility is not
		// touched.
		setHidden(!registered);
	}

	/**
	 * Loads the next banner now, as the page asked.
	 */
	public void refreshBanner() {
		// Does nothing until a request has been stored.
		if (adRequest != null) {
			loadAd(adRequest);
		}
	}

	/**
	 * show downloaded ad.
	 */
	public boolean loadCacheAd() {
		if(context == null) {
			return false;
		}

		boolean res = false;
		ArrayList<DownloadedAppInfo> downloadedList = null;
		if(client != null){
			downloadedList = client.getDownloadedApps();
		}
		// A missing or empty list, including the case of no client, gives false.
		if(downloadedList != null && downloadedList.size() != 0) {
			int downloadedListSize = downloadedList.size();
			// Round robin: with 3 apps and downloadedIndex at 4, entry 1 is shown and the counter
			// moves to 5.
			int index = downloadedIndex % downloadedListSize;
			downloadedIndex++;

			String pid = downloadedList.get(index).getPid();
			// The file is looked for in the download directory on external storage, under the
			// entry's file name.
			String filePath = Environment.getExternalStorageDirectory() + File.separator + EngineConfig.DOWNLOAD_DIR + File.separator + downloadedList.get(index).getFileName();
			// Mode 2 view. loadLocalAd returns the package name, or null when the file cannot be
			// parsed.
			jsBridge = new AdBannerView(context, 2, handler);
			applyCloseMode(jsBridge);
			try {
				String packageName = jsBridge.loadLocalAd(filePath, pid, null);
				if(packageName != null){
					jsBridge.attachTo(adContainer, false);
					tracker.logLocalAd(
							40,
							1,
							4,
							pid,
							packageName);
					// Sends 10005 as onUrlLoaded does, then onResponseReady restarts the timers.
					handler.sendEmptyMessage(10005);
					onResponseReady();
					res = true;
				}else{
					PBLog.d(TAG, "load local ad error:pkg parser return null");
					res = false;
				}
			} catch (Exception e) {
				PBLog.d(TAG, "load local ad error:" + e.getMessage());
				res = false;
			}
		} else {
			PBLog.d(TAG, "Banner:get downloaded list is null or size = 0");
			res = false;
		}
		return res;
	}

	public boolean loadPredownAd() {
		// Cleared before any branch, so it stays false when no ad is found.
		ready = false;

		boolean result = false;

		if(preDownloadList != null && preDownloadList.size() != 0) {
			if(context == null) {
				PBLog.d(TAG, "activity is null.");
				result = false;
				return result;
			}
			// The same rotation as loadCacheAd, applied to preDownloadList.
			int index = predownIndex % preDownloadList.size();
			predownIndex++;
			PreDownloadData tmp = preDownloadList.get(index);

			// Mode 2 for an entry already downloaded, mode 4 otherwise; the file path and the URL
			// are passed either way.
			if(tmp.isDownloaded()) {
				jsBridge = new AdBannerView(context,
						2, handler);
			} else {
				jsBridge = new AdBannerView(context, 4, handler);
			}
			applyCloseMode(jsBridge);
			Uri uri = Uri.parse(tmp.getDownloadUrl());
			// The file name is the URL's last path segment, so .../apps/game.apk maps to game.apk
			// in the download directory.
			String filePath = AppUtil.getDownloadDir() + File.separator + uri.getLastPathSegment();
			try {
				String packageName = jsBridge.loadLocalAd(filePath, tmp.getAdId(), tmp.getDownloadUrl());
				if(packageName != null){
					jsBridge.attachTo(adContainer, false);
					tracker.trackPreDownloadDisplay(getAdType(), 4, tmp.getAdId(), "DisplayList");
				}
				// Unlike loadCacheAd, this reports success and restarts the timers even when
				// the parser returns null; only an exception gives false.
				handler.sendEmptyMessage(10005);
				onResponseReady();
				result = true;
			} catch (Exception e) {
				PBLog.d(TAG, "load local ad error:" + e.getMessage());
				result = false;
			}
		} else {
			PBLog.d(TAG, "no predown ads.");
			result = false;
		}

		return result;
	}
}
