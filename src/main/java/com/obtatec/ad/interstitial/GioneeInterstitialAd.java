/*
 * Drives one interstitial ad place. loadAd sets loadRequested and schedules LoadAdJob, which
 * starts a 30-second timeout and asks the platform adapter to load. The adapter's result arrives
 * through onAdReceived or onAdFailed; both clear loadRequested and cancel the timeout, and a
 * receive also sets isReady, which show needs before it calls viewAd. If the timeout fires first,
 * CheckLoadTimeoutJob schedules a ChangeRationJob. createNewAdapter builds an adapter for the
 * current ration and reschedules LoadAdJob while a load is still requested. Results, display and
 * close go to the listener when one is set.
 */
package com.obtatec.ad.interstitial;

import android.app.Activity;
import android.os.Handler;

import com.obtatec.adsdk.business.AdPlace;
import com.obtatec.adsdk.business.AdTypeDefine;
import com.obtatec.adsdk.business.AdRotationJob;
import com.obtatec.adsdk.business.ChangeRationJob;
import com.obtatec.adsdk.interstitial.BaseInterstitialAd;
import com.obtatec.adsdk.exception.NotSupportPlatformException;
import com.obtatec.adsdk.utils.AdLogger;
import com.obtatec.adsdk.utils.NetworkUtils;
import com.obtatec.adsdk.utils.Utils;

import java.util.concurrent.atomic.AtomicBoolean;

public class GioneeInterstitialAd extends AdPlace {
    BaseInterstitialAd adapter;

    /**
     * Set only by onAdReceived, and cleared when a new adapter is built and just before each load,
     * so show refuses an ad from an earlier or unfinished load.
     */
    AtomicBoolean isReady = new AtomicBoolean(false);

    /**
     * One runnable is reused for every load, so removeCallbacks in cancelLoadTimeout can find and
     * drop the pending timeout.
     */
    private CheckLoadTimeoutJob loadTimeoutJob;
    private GioneeInterstitialListener listener;
    private Handler mHandler;
    // 加载广告标志位
    private AtomicBoolean loadRequested = new AtomicBoolean(false);

    protected GioneeInterstitialAd(final Activity activity, final String adPlaceId) {
        super(activity, adPlaceId, AdTypeDefine.INTERSTITIAL, "Interstitial");
        // When the base class did not create the place, this returns before the handler exists and
        // leaves inited false, so newInstance skips the config listener and later loadAd and show
        // calls fail.
        if (!created) {
            return;
        }
        // The no-argument Handler binds to the looper of the thread running this constructor, so
        // the timeout job runs on that thread.
        mHandler = new Handler();
        loadTimeoutJob = new CheckLoadTimeoutJob(this);
        if (adPlaceEnabled) {
            createNewAdapter();
        }
        // A disabled place still becomes inited; loadAd and show then fail with 1005 before they
        // reach their inited check.
        inited = true;
    }

    private void cancelLoadTimeout() {
        // the handler only exists when creation succeeded
        if (mHandler != null) {
            mHandler.removeCallbacks(loadTimeoutJob);
        }
    }

    final void startLoadTimeout() {
        // 30000 ms is 30 seconds. LoadAdJob calls this only after checking inited, which is set
        // only after mHandler is made.
        mHandler.postDelayed(loadTimeoutJob, 30000L);
    }

    public static GioneeInterstitialAd newInstance(final Activity activity, final String adPlaceId) {
        GioneeInterstitialAd ad = new GioneeInterstitialAd(activity, adPlaceId);
        // Registers for config changes only when construction got as far as inited.
        if (ad.isInited()) {
            ad.registerConfigListener(activity);
        }
        return ad;
    }

    @Override
    protected void createNewAdapter() {
        Activity activity = activityRef.get();
        if (activity == null) {
            AdLogger.loge("Interstitial", "createNewAdapter activity is null");
            return;
        }
        // Cleared before the old adapter is destroyed, so show cannot present an ad that adapter
        // had loaded.
        isReady.set(false);
        AdLogger.loge("Interstitial", "createNewAdapter mIsReady.set(false)");
        Utils.destroyAdapter(adapter);
        if (currentRation == null) {
            currentRation = rationSelector.getRation();
        }
        if (currentRation == null) {
            // 902 marks that no ration is available; it is only stored for getErrorCode, and no
            // listener callback is made here.
            setErrorCode(902);
            AdLogger.loge("Interstitial", "createNewAdapter get active ration is null, maybe no ration");
        } else if (activity.isFinishing()) {
            AdLogger.logd("Interstitial", "createNewAdapter  , activity is finished");
        } else {
            try {
                adapter = BaseInterstitialAd.create(activity, currentRation, platformListener);
                AdLogger.logd("Interstitial", "createAdapter " + currentRation.getPlatName());
                // A load that was asked for before the adapter existed, or was still pending when
                // the adapter was replaced, restarts on the new adapter.
                if (loadRequested.get()) {
                    scheduleTask(new LoadAdJob(this), 0);
                }
            } catch (NotSupportPlatformException e) {
                AdLogger.loge("Interstitial", "createNewAdapter " + e.toString());
                // When the ration's platform is not supported, no new adapter is made and a
                // ChangeRationJob is scheduled with no delay.
                scheduleTask(new ChangeRationJob(this), 0);
            }
        }
    }

    @Override
    protected void viewAd() {
        // Reads the field once so that the null check and the calls use the same adapter even if
        // createNewAdapter replaces it meanwhile.
        BaseInterstitialAd adapter = this.adapter;
        if (adapter != null) {
            adapter.showSafely();
            AdLogger.logd("Interstitial", "show " + adapter.getPlatformName());
        } else {
            AdLogger.loge("Interstitial", "ViewAdJob mAdInterstitialAdapter is null");
            // 2006 is the code for having no ad to show; show also uses it when isReady is false.
            onAdFailed(2006);
        }
    }

    @Override
    protected void onAdDisplayed() {
        // A display ends the request, so a later loadAd can start a new one.
        loadRequested.set(false);
        GioneeInterstitialListener listener = this.listener;
        if (listener != null) {
            listener.onDisplayAd();
        }
    }

    @Override
    protected void onAdClosed() {
        // Scheduled before the listener call, so the rotation job is queued even if the listener
        // throws.
        scheduleTask(new AdRotationJob(this), 0);
        GioneeInterstitialListener listener = this.listener;
        if (listener != null) {
            listener.onClosedAd();
        }
    }

    @Override
    protected void onAdReceived() {
        super.onAdReceived();
        AdLogger.logd("Interstitial", "onReceiveAd ");
        // Clearing loadRequested lets the next loadAd pass its compareAndSet. The timeout is
        // cancelled before isReady is set, so no ChangeRationJob follows a load that succeeded.
        loadRequested.set(false);
        cancelLoadTimeout();
        isReady.set(true);
        GioneeInterstitialListener listener = this.listener;
        if (listener != null) {
            listener.onReceiveAd();
        }
    }

    @Override
    protected void onAdFailed(final int errorCode) {
        // Clears the flag and the timeout as onAdReceived does, but leaves isReady as it was.
        loadRequested.set(false);
        cancelLoadTimeout();
        AdLogger.logd("Interstitial", "onFailedReceiveAd " + errorCode);
        GioneeInterstitialListener listener = this.listener;
        if (listener != null) {
            listener.onFailedReceiveAd(errorCode);
        }
    }

    @Override
    public void destroy() {
        try {
            super.destroy();
            // Only the first destroy on an inited place drops the listener and destroys the
            // adapter. Clearing inited also makes a queued LoadAdJob, or its posted load step,
            // skip loading. Any exception is logged, not thrown.
            if (inited) {
                inited = false;
                listener = null;
                BaseInterstitialAd adapter = this.adapter;
                if (adapter != null) {
                    adapter.destroy();
                }
            }
        } catch (Exception e) {
            AdLogger.loge("Interstitial", "destroy", e);
        }
    }

    /**
     * 加载插屏广告
     */
    public void loadAd() {
        try {
            // Checks run in this order: a disabled place (1005), not inited (stored code), an
            // invalid activity (logged only, with no callback), no network (2001), and finally a
            // compareAndSet so that only one load is pending at a time.
            if (!adPlaceEnabled) {
                AdLogger.loge("Interstitial", "loadAd , ad place " + adPlaceId
                        + " disabled");
                onAdFailed(1005);
                return;
            }
            if (!inited) {
                AdLogger.loge("Interstitial", "loadAd , not init");
                onAdFailed(super.getErrorCode());
                return;
            }
            Activity activity = activityRef.get();
            if (Utils.isActivityInvalid(activity)) {
                AdLogger.logd("Interstitial", "loadAd , activity is finished");
            } else if (NetworkUtils.isNetworkUnavailable(activity)) {
                onAdFailed(2001);
            } else if (loadRequested.compareAndSet(false, true)) {
                scheduleTask(new LoadAdJob(this), 0);
            } else {
                AdLogger.logd("Interstitial", "loadAd , has called load");
            }
        } catch (Exception e) {
            AdLogger.loge("Interstitial", "loadAd", e);
        }
    }

    /**
     * Replaces any earlier listener, and passing null silences callbacks; destroy also sets it to
     * null.
     */
    public void setInterstitialListener(final GioneeInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * 显示广告
     */
    public void show() {
        try {
            if (!adPlaceEnabled) {
                AdLogger.loge("Interstitial", "show , ad place " + adPlaceId
                        + " disabled");
                onAdFailed(1005);
                return;
            }
            if (!inited) {
                onAdFailed(super.getErrorCode());
                return;
            } else if (!Utils.isMainThread()) {
                onAdFailed(901);
                AdLogger.loge("Interstitial", "show , not in mainthread");
                return;
            }
            // isReady is true only after onAdReceived for the current adapter; otherwise 2006 is
            // reported.
            if (isReady.get()) {
                viewAd();
            } else {
                AdLogger.logd("Interstitial", " show , ad not laoded");
                onAdFailed(2006);
            }
        } catch (Exception e) {
            AdLogger.loge("Interstitial", "show", e);
        }

    }
}
