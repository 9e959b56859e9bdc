/*
 * Base of every ad place. The constructor validates its inputs and thread, reads the place's state
 * from AdManager, and sets up a one-thread scheduler for background jobs and a Handler on the
 * creating thread. A disabled place waits on a lock condition that config changes signal. Once the
 * place is enabled, jobs such as ChangeRationJob and CreateAdapterJob drive adapter rebuilds.
 * Platform events arrive through platformListener, which records statistics and switches rations
 * on failure. The subclass supplies adapter creation, display and the lifecycle hooks.
 */
package com.obtatec.adsdk.business;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.obtatec.adsdk.business.ration.RationManager;
import com.obtatec.adsdk.business.statistics.ReportManager;
import com.obtatec.adsdk.config.AdRation;
import com.obtatec.adsdk.exception.ErrorAdplaceIdException;
import com.obtatec.adsdk.exception.NotSupportAdType;
import com.obtatec.adsdk.utils.AdLogger;
import com.obtatec.adsdk.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public abstract class AdPlace {
    protected RationManager rationSelector;
    protected String adPlaceId;
    /**
     * Volatile because ChangeRationJob replaces it on the scheduler thread while callbacks read it
     * on other threads.
     */
    protected volatile AdRation currentRation;
    protected AdRation nextRation;
    protected AdManager adManager;
    protected boolean created = false;
    public WeakReference<Activity> activityRef;
    /**
     * Starts true. initAdPlace and the config listener overwrite it, and waitUntilEnabled reads it
     * while the config listener writes it, hence volatile.
     */
    public volatile boolean adPlaceEnabled = true;
    ReportManager statistics;
    private Handler mHandler;

    /**
     * Never set in this class. Both jobs do nothing until it is true.
     */
    public boolean inited = false;
    /**
     * Holds the reason when the constructor stops early: 1002 for a null activity or an empty id,
     * 901 off the main thread, 500 when initAdPlace throws.
     */
    int errorCode = 900;
    private ScheduledThreadPoolExecutor executor;
    /**
     * The lock and lockCondition let waitUntilEnabled sleep until signalWaiters wakes it after a
     * config change or destroy().
     */
    private ReentrantLock lock = new ReentrantLock();
    private Condition lockCondition = lock.newCondition();
    AdTypeDefine adType = AdTypeDefine.INTERSTITIAL;
    /**
     * Platforms whose last request failed. ChangeRationJob compares its size with the platform
     * count for the ad type to decide whether to delay the rebuild.
     */
    protected HashSet<AdPlatformDefine> failedPlatforms = new HashSet<AdPlatformDefine>();

    /**
     * Given to adapters as their AdEventListener, so every adapter event is routed back into this
     * place.
     */
    protected AdEventListener platformListener = new AdPlaceListener(this);

    /**
     * Registered with AdManager to receive config and status changes matched by this place's id
     * and type.
     */
    private com.obtatec.adsdk.listener.AdPlaceListener configListener = new AdPlaceConfigListener(this);
    String mTag;

    /**
     * On any early return, created stays false and activityRef, executor and mHandler stay null.
     * destroy() then does nothing, and getErrorCode() tells why construction stopped.
     */
    protected AdPlace(Activity activity, String adPlaceId, AdTypeDefine adType, String tag) {
        this.mTag = tag;

        if (activity == null || TextUtils.isEmpty(adPlaceId)) {
            AdLogger.loge(mTag, "param is null");
            errorCode = 1002;
            return;
        }

        // This check runs before the Handler is made, because new Handler() binds to the calling
        // thread's looper.
        if (!Utils.isMainThread()) {
            AdLogger.loge(mTag, "not in main thread");
            errorCode = 901;
            return;
        }

        AdLogger.loge(mTag, "new ad type : " + adType + " id : " + adPlaceId);

        this.adPlaceId = adPlaceId;
        this.adType = adType;
        adManager = AdManager.getInstance(activity, null);

        try {
            // A mismatched configured type throws NotSupportAdType here, which ends construction
            // with error code 500.
            initAdPlace(activity, adPlaceId, adType);
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = 500;
            AdLogger.loge(mTag, " ad place " + adPlaceId + " is error");
            return;
        }

        activityRef = new WeakReference<Activity>(activity);

        executor = new ScheduledThreadPoolExecutor(1);
        mHandler = new Handler();

        // A disabled place queues AdLoopJob on the scheduler at once. An enabled place queues
        // nothing here.
        if (!adPlaceEnabled) {
            scheduleTask(new AdLoopJob(this), 0);
        }

        statistics = ReportManager.getInstance(activity.getApplicationContext());

        // Set last, so a true value means every field destroy() uses is ready.
        created = true;
    }

    /**
     * Wakes every thread blocked in waitUntilEnabled so it rechecks adPlaceEnabled. If the thread
     * is interrupted while taking the lock, the signal is skipped.
     */
    final void signalWaiters() {
        try {
            lock.lockInterruptibly();
            try {
                lockCondition.signalAll();
            } finally {
                lock.unlock();
            }
        } catch (InterruptedException e) {

        }
    }

    /**
     * There are three outcomes. If ads are globally closed, the place is disabled. If isAdPlaceOff
     * is true, the place is disabled, or NotSupportAdType is thrown when the ration status is -10.
     * Otherwise the place is enabled with a new RationManager. rationSelector is only set in that
     * last case.
     */
    private void initAdPlace(Activity activity, String adPlaceId, AdTypeDefine type)
            throws ErrorAdplaceIdException, NotSupportAdType {
        if (adManager.isAdClosed()) {
            adPlaceEnabled = false;
            AdLogger.loge(mTag, " app id  " + AdManager.getAppId() + " closed or is first launch");
        } else if (adManager.isAdPlaceOff(adPlaceId, type)) {
            com.obtatec.adsdk.config.AdPlace placeConfig = adManager.getAdPlace(adPlaceId, type);
            // -10: the requested ad type does not match the configured one
            if (placeConfig.getAdStatus() == -10) {
                AdLogger.loge(mTag, "ad place " + adPlaceId + "要展示的广告类型与网站上配置的广告类型不符合");
                throw new NotSupportAdType("ad place " + adPlaceId + "要展示的广告类型与网站上配置的广告类型不符合");
            }
            adPlaceEnabled = false;
            AdLogger.loge(mTag, "ad place " + adPlaceId + " disabled ");
        } else {
            // A new RationManager is built each time this branch runs, including when
            // waitUntilEnabled re-runs initialisation.
            rationSelector = new RationManager(activity, adPlaceId, type);
            adPlaceEnabled = true;
        }
    }

    protected abstract void createNewAdapter();

    protected abstract void viewAd();

    protected abstract void onAdDisplayed();

    protected abstract void onAdClosed();

    /**
     * This clears currentRation's platform, not necessarily the one that just reported. An
     * override that skips super leaves the platform counted in failedPlatforms.
     */
    protected void onAdReceived() {
        AdRation ration = this.currentRation;
        if (ration != null) {
            failedPlatforms.remove(ration.getPlatform());
        }
    }

    /**
     * Blocks its caller while the loop runs. Holding the lock, it waits while the place is
     * disabled and config is ready, waking on a signal or after 5 seconds to recheck the activity.
     * It then re-runs initAdPlace and posts CreateAdapterJob. Any other exception sets errorCode
     * to 500, and an interrupt ends the wait silently.
     */
    protected void waitUntilEnabled() {
        try {
            lock.lockInterruptibly();
            AdLogger.logd(mTag, "onAdPlaceNotEnabled, wait begin");
            try {
                // Wait in 5 second steps while the ad place is disabled and the config is ready
                while (!adPlaceEnabled && adManager.isConfigReady()) {
                    Activity activity = activityRef.get();
                    if (Utils.isActivityInvalid(activity)) {
                        AdLogger.logd(mTag, "onAdPlaceNotEnabled, activity is finished");
                        break;
                    }
                    lockCondition.await(5, TimeUnit.SECONDS);
                }
                // Reached however the loop ends, including when config is not ready and the place
                // is still disabled, so initAdPlace decides the state again.
                Activity activity = activityRef.get();
                if (Utils.isActivityInvalid(activity)) {
                    AdLogger.logd(mTag, "onAdPlaceNotEnabled, activity is finished");
                    return;
                }
                initAdPlace(activity, adPlaceId, adType);
                // Posted to the Handler, so the adapter is built on the thread that created this
                // place rather than on the waiting thread.
                postTask(new CreateAdapterJob(this));
            } catch (InterruptedException e) {
            } catch (Exception e) {
                errorCode = 500;
                AdLogger.loge(mTag, " ad place " + adPlaceId + " is error");
            }

            finally {
                lock.unlock();
            }
            AdLogger.logd(mTag, "onAdPlaceNotEnabled, wait end");
        } catch (InterruptedException e) {

        }

    }

    /**
     * Any exception from the subclass is logged and swallowed, so a failing platform SDK does not
     * propagate into the job that called this.
     */
    protected void createNewAdapterSafely() {
        try{
            createNewAdapter();
        }catch(Exception e){
            AdLogger.loge(mTag,"createNewAdapterSafety", e);
        }
    }

    /**
     * Runs on the scheduler thread with no delay. ChangeRationJob does its own checks before
     * changing anything.
     */
    protected void scheduleChangeRation() {
        scheduleTask(new ChangeRationJob(this), 0);
    }

    protected void unregisterConfigListener() {
        AdManager.getInstance(null, null).unregisterAdListener(configListener);
    }

    /**
     * Needs a successfully constructed place, since mHandler is only set then. Tasks run on the
     * thread that created the place.
     */
    public void postTask(BackgroundTask task) {
        mHandler.post(task);
    }

    protected void postTaskDelayed(BackgroundTask task, long delayMillis) {
        mHandler.postDelayed(task, delayMillis);
    }

    protected void registerConfigListener(Activity activity) {
        AdManager.getInstance(activity, null).registerAdListener(configListener);
    }

    /**
     * Needs a successfully constructed place. The delay here is in seconds, whereas
     * postTaskDelayed takes milliseconds.
     */
    public void scheduleTask(BackgroundTask task, int seconds) {
        Utils.scheduleJob(executor, task, seconds);
    }

    protected abstract void onAdFailed(int errorCode);

    /**
     * Runs only once: created guards against a second call and against places whose constructor
     * returned early. Disabled places wake any waiter, and executor.shutdown() stops the scheduler
     * from accepting new jobs.
     */
    public void destroy() {
        AdLogger.logd(mTag, "destroy");
        if (created) {
            created = false;
            if (!adPlaceEnabled) {
                signalWaiters();
            }
            unregisterConfigListener();
            executor.shutdown();
            activityRef.clear();
        }
    }

    public String getAdPlaceId() {
        return adPlaceId;
    }

    public AdTypeDefine getAdType() {
        return adType;
    }

    protected int getErrorCode() {
        return errorCode;
    }

    public boolean isInited() {
        return inited;
    }

    protected void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
