/*
 * Shows a banner ad that cycles through ad platforms picked by weighted rations, and loads an ad
 * when the caller asks for one. The constructor checks the ad place. If the place is disabled, a
 * blocking job on the single scheduler thread waits until a config callback enables it. Visibility
 * changes run RotateAdByWeightJob, which picks a ration and posts CreateAdapterJob to the
 * main-thread handler. The new adapter is then loaded if loadAd was called, and ChangeRationJob is
 * armed to switch platforms. Adapter callbacks report statistics and switch rations at once on
 * failure. Volatile flags carry state between the scheduler thread and the main thread.
 */
package com.obtatec.ad.banner;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.obtatec.adsdk.banner.BannerAdapter;
import com.obtatec.adsdk.business.AdEventListener;
import com.obtatec.adsdk.business.AdManager;
import com.obtatec.adsdk.business.AdPlatformDefine;
import com.obtatec.adsdk.business.AdTypeDefine;
import com.obtatec.adsdk.business.BackgroundTask;
import com.obtatec.adsdk.business.ration.PlatformsByType;
import com.obtatec.adsdk.business.ration.RationManager;
import com.obtatec.adsdk.business.statistics.ReportManager;
import com.obtatec.adsdk.config.AdPlace;
import com.obtatec.adsdk.config.AdRation;
import com.obtatec.adsdk.exception.ErrorAdplaceIdException;
import com.obtatec.adsdk.exception.NotSupportAdType;
import com.obtatec.adsdk.exception.NotSupportPlatformException;
import com.obtatec.adsdk.listener.AdPlaceListener;
import com.obtatec.adsdk.utils.AdLogger;
import com.obtatec.adsdk.utils.NetworkUtils;
import com.obtatec.adsdk.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class GioneeBannerAdView extends RelativeLayout {

    /**
     * Seconds before ChangeRationJob tries again when the keyguard is locked or no network is
     * available.
     */
    private static final int VISIBILITY_CHECKPOINT = 15;
    /**
     * Seconds after a load, or after a rotation that kept the same platform, before
     * ChangeRationJob runs.
     */
    private static final int REFRESH_RATION_AFTER_REQUEST = 15;
    private static final int REQUEST_CHANNEL_FAIL_STOP_REQUEST = 0;
    /**
     * Milliseconds to hold off adapter creation once the failed set is at least as large as the
     * banner platform count.
     */
    private static final int REQUEST_ALL_CHANNEL_FAIL_STOP_REQUEST = 5 * 1000;
    /**
     * Created only on the enabled path of initAdPlace, so it stays null while the ad place is
     * disabled.
     */
    volatile RationManager rationManager;
    GioneeBannerListener bannerListener; 
    ChangeRationJob changeRationJob;
    /**
     * The ration served by the current adapter; it is replaced from both the scheduler thread and
     * the main thread.
     */
    volatile AdRation activeRation;
    private AdRation nextRation; 
    private GioneeBannerAdView.RotateAdByWeightJob rotateAdByWeightJob;
    volatile BannerAdapter currentAdapter; 
    /**
     * A success removes the active ration's platform, not the callback's platform argument.
     */
    HashSet<AdPlatformDefine> failedPlatforms; 
    /**
     * Each job re-reads this reference and stops when the activity is gone or invalid.
     */
    WeakReference<Activity> activityRef; 
    /**
     * Built in the constructor after the main-thread check, so posted jobs run on that thread's
     * looper.
     */
    Handler mHandler; 
    CreateAdapterJob createAdapterJob;
    String adPlaceId; 
    /**
     * Once true, every adapter created later is loaded right after creation.
     */
    private volatile boolean loadRequested; 
    /**
     * Most jobs do nothing while this is false; hiding the view cancels no pending job.
     */
    volatile boolean windowVisible; 
    private GioneeBannerAdView.LoadAdJob loadAdJob; 
    private volatile boolean closeable;
    /**
     * Starts at 900 and is overwritten by whichever setup step fails; loadAd reports it when the
     * view is not initialised.
     */
    private int errorCode;
    ReportManager statistics;
    /**
     * Starts true; initAdPlace and both config callbacks write it, and each callback then wakes
     * waitForAdEnabled.
     */
    volatile boolean adPlaceEnabled;
    /**
     * Guards enabledCondition, on which waitForAdEnabled blocks and which signalWaiters signals.
     */
    private ReentrantLock lock;
    private Condition enabledCondition;
    
    /**
     * Holds the latest future per job, so rescheduleJob can cancel a pending run before adding a
     * new one.
     */
    private ConcurrentHashMap<BackgroundTask, RunnableScheduledFuture<?>> scheduledJobs;
	/**
	 * One worker thread, so background jobs run one at a time.
	 */
	private ScheduledThreadPoolExecutor scheduler;
	private AdManager adManager;
	private AdPlaceListener adPlaceListener;
	private AdEventListener adapterListener;
	/**
	 * Set only at the end of a successful constructor and cleared by destroy; every job checks it.
	 */
	volatile boolean inited = false;

    /**
     * Each setup failure returns with inited false and an errorCode stored instead of throwing, so
     * loadAd reports the failure later.
     */
    protected GioneeBannerAdView(Activity activity, String adPlaceId) {
        super(activity);
        this.loadRequested = false;
        this.windowVisible = false;
        this.closeable = false;
        this.errorCode = 900;
        this.adPlaceEnabled = true;
        this.currentAdapter = null;
        this.failedPlatforms = new HashSet();
        this.lock = new ReentrantLock();
        this.enabledCondition = this.lock.newCondition();
        this.scheduledJobs = new ConcurrentHashMap(4);
        // Registered with the ad manager by newInstance; config changes update adPlaceEnabled.
        this.adPlaceListener = new AdPlaceListener() {
            public AdTypeDefine getAdType() {
                return AdTypeDefine.BANNER;
            }

            public String getAdPlaceId() {
                return GioneeBannerAdView.this.adPlaceId;
            }

            public void onAdPlaceConfigChanged(AdPlace adPlace) {
                boolean enabled = adPlace.isAdOn();
                AdLogger.logd("Banner", "onAdPlaceConfigChanged,currenr enabeld = " + enabled + " lastAdplaceState = " + GioneeBannerAdView.this.adPlaceEnabled);
                GioneeBannerAdView.this.adPlaceEnabled = enabled;
                GioneeBannerAdView.this.signalWaiters();
            }

            public void onAdStatusChanged(boolean enabled) {
                AdLogger.logd("Banner", "onAdStatusChanged,currenr enabeld = " + enabled + " lastAdplaceState = " + GioneeBannerAdView.this.adPlaceEnabled);
                GioneeBannerAdView.this.adPlaceEnabled = enabled;
                GioneeBannerAdView.this.signalWaiters();
            }
        };
        this.adapterListener = new AdEventListener() {
            public void onReceiveAdInternal(AdPlatformDefine platform) {
                // Read once into a local so the null check and the use see the same ration.
                AdRation ration = GioneeBannerAdView.this.activeRation; 
                if (ration != null) {
                    GioneeBannerAdView.this.failedPlatforms.remove(ration.getPlatform());
                }

                GioneeBannerListener listener = GioneeBannerAdView.this.bannerListener;
                if (listener != null) {
                    listener.onReceiveAd();
                }
                GioneeBannerAdView.this.statistics.reportRequest(GioneeBannerAdView.this.adPlaceId, AdTypeDefine.BANNER, true, platform, 0);
            }

            public void onFailedReceiveAdInternal(int errorCode, AdPlatformDefine platform) {
            	// The failed platform is added to the set that ChangeRationJob uses to decide the
            	// 5 s back-off, then the ration switches at once.
                GioneeBannerAdView.this.failedPlatforms.add(platform);
            	GioneeBannerAdView.this.scheduleChangeRation(REQUEST_CHANNEL_FAIL_STOP_REQUEST);

                GioneeBannerListener listener = GioneeBannerAdView.this.bannerListener;
                if (listener != null) {
                    listener.onFailedReceiveAd(errorCode);
                }
                GioneeBannerAdView.this.statistics.reportRequest(GioneeBannerAdView.this.adPlaceId, AdTypeDefine.BANNER, false, platform, errorCode);
            }

            public void onDisplayAdInternal(AdPlatformDefine platform) {
            	// Records the show with the ration manager before the listener and statistics are
            	// told.
            	GioneeBannerAdView.this.rationManager.recordShow(platform);
            	GioneeBannerListener listener = GioneeBannerAdView.this.bannerListener;
                if (listener != null) {
                    listener.onDisplayAd();
                }
                GioneeBannerAdView.this.statistics.reportShow(GioneeBannerAdView.this.adPlaceId, AdTypeDefine.BANNER, platform);
            }

            public void onClickInternal(AdPlatformDefine platform) {
            	GioneeBannerAdView.this.statistics.reportClick(GioneeBannerAdView.this.adPlaceId, AdTypeDefine.BANNER, platform);
            }

            public void onClosedAdInternal(AdPlatformDefine platform) {
                GioneeBannerListener listener = GioneeBannerAdView.this.bannerListener;
                if (listener != null) {
                    listener.onClosedAd();
                }
                // Destroy is posted to the main handler, so it runs after this callback returns.
                GioneeBannerAdView.this.mHandler.post(new Runnable() {
                    public void run() {
                    	GioneeBannerAdView.this.destroy();
                    }
                });
            }
        };
        if (activity != null && !TextUtils.isEmpty(adPlaceId)) {
            // Off the main thread setup stops with 901, and the Handler and views are never
            // created.
            if (!Utils.isMainThread()) {
                AdLogger.loge("Banner", "not in main thread");
                this.errorCode = 901;
            } else {
                AdLogger.logd("Banner", "new ad type : " + Utils.getAdTypeName(AdTypeDefine.BANNER) + " id : " + adPlaceId);
                this.adPlaceId = adPlaceId;
                this.adManager = AdManager.getInstance(activity, null);
                try {
                    // Any exception from initAdPlace returns with 500 before the jobs, scheduler
                    // and handler exist.
                    initAdPlace(activity, adPlaceId);
                } catch (Exception e) {
                    this.errorCode = 500;
                    AdLogger.loge("Banner", " ad place " + adPlaceId + " is error");
                    return;
                }

                this.statistics = ReportManager.getInstance(activity.getApplicationContext());
                this.changeRationJob = new GioneeBannerAdView.ChangeRationJob(this);
                this.createAdapterJob = new CreateAdapterJob(this);
                this.rotateAdByWeightJob = new GioneeBannerAdView.RotateAdByWeightJob(this);
                this.loadAdJob = new GioneeBannerAdView.LoadAdJob(this);
                this.activityRef = new WeakReference(activity);
                this.scheduler = new ScheduledThreadPoolExecutor(1);
                this.mHandler = new Handler();
                // The wait job blocks the scheduler thread until the place is enabled, then
                // re-runs initAdPlace and posts adapter creation.
                if (!this.adPlaceEnabled) {
                    this.scheduleJob(new GioneeBannerAdView.WaitForAdEnabledJob(this), 0);
                }

                // Full width, height wrapped to the ad.
                this.setLayoutParams(new LayoutParams(-1, -2));
                this.setHorizontalScrollBarEnabled(false);
                this.setVerticalScrollBarEnabled(false);
                // Set last, so jobs that test it find every field they use already assigned.
                this.inited = true;
            }
        } else {
            AdLogger.loge("Banner", "param is null");
            this.errorCode = 1002;
        }

    }

    /**
     * Runs on the main thread from CreateAdapterJob. It keeps an active ration a job already
     * chose, or else asks the ration manager. The old adapter is destroyed before the new one is
     * built, so only one is live. If loadAd was called, it loads at once and arms a change in 15
     * s. An unsupported platform switches ration immediately.
     */
    private void createNewAdapter() {
    	Activity activity = (Activity)this.activityRef.get();
        if(Utils.isActivityInvalid(activity)) {
            AdLogger.logd("Banner", "createNewAdapter activity is isFinished");
            return;
        }
        if(activeRation == null) {
        	activeRation = this.rationManager.getRation();
        }
        if(activeRation == null) {
        	errorCode = 902;
            AdLogger.loge("Banner", "createNewAdapter get active ration is null, maybe no ration");
            return;
        }
        
        // The old adapter is destroyed before its replacement is created.
        Utils.destroyAdapter(currentAdapter);
        
        try {
        	currentAdapter = BannerAdapter.create(activity, activeRation, adapterListener);
        	// Applies the stored closeable flag, so setCloseable calls made before this adapter
        	// existed still take effect.
        	currentAdapter.setCloseableSafely(closeable);
            AdLogger.logd("Banner", "createNewAdapter " + activeRation.getPlatName());
            setAdView(currentAdapter.getView());
            if(loadRequested) {
                rescheduleJob(this.loadAdJob, 0);
                scheduleChangeRation(REFRESH_RATION_AFTER_REQUEST);
            }
        } catch (NotSupportPlatformException e) {
            AdLogger.loge("Banner", "createNewAdapter " + e.toString());
            scheduleChangeRation(REQUEST_CHANNEL_FAIL_STOP_REQUEST);
        }
    }

    /**
     * If interrupted while taking the lock, it returns without signalling. signalAll lets the wait
     * loop re-test adPlaceEnabled.
     */
    final void signalWaiters() {
        try {
            this.lock.lockInterruptibly();
        } catch (InterruptedException e) {
            return;
        }

        try {
            this.enabledCondition.signalAll();
        } finally {
            this.lock.unlock();
        }

    }

    /**
     * Runs on the scheduler thread; await releases the lock while it waits. The loop also ends
     * when the manager reports its config is not ready, and initAdPlace then decides the state
     * again. A new CreateAdapterJob instance is posted rather than the shared field, so
     * postJobDelayed's removeCallbacks on that field does not cancel it.
     */
    final void waitForAdEnabled() {
        try {
            this.lock.lockInterruptibly();
        } catch (InterruptedException e) {
            return;
        }

        try {
            AdLogger.logd("Banner", "onAdPlaceNotEnabled, wait begin");

            // Re-check every five seconds until the ad place gets enabled
            while(!this.adPlaceEnabled && this.adManager.isConfigReady()) {
            	// A finished activity ends the wait without re-running init.
            	if(Utils.isActivityInvalid(activityRef.get())) {
            		AdLogger.logd("Banner", "waitForAdEnabled activity is finished");
            		return;
            	}
                this.enabledCondition.await(5L, TimeUnit.SECONDS);
            }

            AdLogger.logd("Banner", "onAdPlaceNotEnabled, wait end");
            Activity activity = (Activity)this.activityRef.get();
            if(Utils.isActivityInvalid(activity)){
                AdLogger.logd("Banner", "waitForAdEnabled activity is finished");
                return;
            }
            this.initAdPlace(activity, this.adPlaceId);
            this.mHandler.post(new GioneeBannerAdView.CreateAdapterJob(this));
        } catch (InterruptedException e) {
            ;
        } catch (Exception e) {
            // A failure here, such as NotSupportAdType, records 500 and leaves no adapter created.
            this.errorCode = 500;
            AdLogger.loge("Banner", "waitForAdEnabled " + e.toString());
        } finally {
            this.lock.unlock();
        }

    }

    /**
     * Keeps an exception from adapter creation inside the posted job, logging it instead.
     */
    final void createNewAdapterSafely() {
        try {
            this.createNewAdapter();
        } catch (Exception e) {
            AdLogger.loge("Banner", "createNewAdapterSafety", e);
        }
    }

    /**
     * Called on the scheduler thread. Example: active platform A; if the manager returns A, the
     * adapter is kept and a change check is armed for 15 s. If it returns B, activeRation becomes
     * B and an adapter for B is created on the main thread.
     */
    final void rotateAdByWeight() {
        if(this.activeRation == null) {
            AdLogger.logd("Banner", "rotateAdByWeight , mActiveRation == null");
            this.activeRation = this.rationManager.getRation();
            if(this.activeRation == null) {
                AdLogger.logd("Banner", "rotateAdByWeight, get active ration is null, maybe no ration");
            } else {
                this.postJobDelayed(this.createAdapterJob, 0L);
            }
        } else {
            this.nextRation = this.rationManager.getRation();
            if(this.nextRation == null) {
                AdLogger.logd("Banner", "rotateAdByWeight, get next ration is null, maybe no ration");
            } else {
                if(this.nextRation.getPlatform() != this.activeRation.getPlatform()) {
                	this.activeRation = this.nextRation;
                    this.postJobDelayed(this.createAdapterJob, 0L);
                } else {
					scheduleChangeRation(REFRESH_RATION_AFTER_REQUEST);
					AdLogger.logd("Banner", "rotateAdByWeight , no need change platform");
				}
            }
        }
    }

    /**
     * The new future replaces any earlier entry for the same job object.
     */
    private void scheduleJob(BackgroundTask job, int delayInSeconds) {
        RunnableScheduledFuture future = Utils.scheduleJob(this.scheduler, job, delayInSeconds);
        this.scheduledJobs.put(job, future);
    }

    /**
     * Removing earlier posts of the same runnable leaves at most one pending copy on the handler;
     * the delay is in milliseconds, unlike scheduleJob's seconds.
     */
    private void postJobDelayed(BackgroundTask job, long delayInMillis) {
        try {
            this.mHandler.removeCallbacks(job);
            this.mHandler.postDelayed(job, delayInMillis);
        } catch (Exception e) {
            AdLogger.loge("Banner", "resendJogInMainThread", e);
        }

    }

    /**
     * Only newInstance calls this, and only after setup succeeded; destroy unregisters it.
     */
    private void registerAdListener(Activity activity) {
        AdManager adManager = AdManager.getInstance(activity, null);
        adManager.registerAdListener(this.adPlaceListener);
    }

    /**
     * Three outcomes: ads closed for the app leaves the place disabled; a switched-off place is
     * disabled, or throws NotSupportAdType when its status is -10; otherwise the place is enabled
     * and a fresh RationManager replaces any earlier one.
     */
    private void initAdPlace(Activity activity, String adPlaceId) throws ErrorAdplaceIdException, NotSupportAdType {
        if(this.adManager.isAdClosed()) {
            this.adPlaceEnabled = false;
            AdLogger.loge("Banner", " app id " + AdManager.getAppId() + " closed or is first launch");
        } else if(this.adManager.isAdPlaceOff(adPlaceId, AdTypeDefine.BANNER)) {
            if(this.adManager.getAdPlace(adPlaceId, AdTypeDefine.BANNER).getAdStatus() == -10) {
                AdLogger.loge("Banner", "ad place " + adPlaceId + "要展示的广告类型与网站上配置的广告类型不符合");
                throw new NotSupportAdType("ad place " + adPlaceId + "要展示的广告类型与网站上配置的广告类型不符合");
            }

            AdLogger.loge("Banner", "ad place " + adPlaceId + " disabled ");
            this.adPlaceEnabled = false;
        } else {
            this.adPlaceEnabled = true;
            this.rationManager = new RationManager(activity, adPlaceId, AdTypeDefine.BANNER);
        }

    }

    /**
     * Replaces any previous ad view and centres the new one (rule 13 is CENTER_IN_PARENT) at its
     * wrapped size.
     */
    private void setAdView(View view) {
        this.removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        params.addRule(13);
        this.addView(view, params);
    }

    /**
     * Cancels the stored pending run, if any, then schedules afresh, so repeated triggers collapse
     * into one pending run.
     */
    private void rescheduleJob(BackgroundTask job, int delayInSeconds) {
        Utils.removeJob(this.scheduler, this.scheduledJobs.get(job));
        this.scheduleJob(job, delayInSeconds);
    }

    /**
     * 0 is View.VISIBLE and any other value counts as hidden. Becoming visible while initialised
     * and enabled runs the rotation at once.
     */
    private void updateWindowVisibility(int visibility) {
        if(visibility == 0) {
            this.windowVisible = true;
            if(this.inited && this.adPlaceEnabled) {
                this.rescheduleJob(this.rotateAdByWeightJob, 0);
            }
        } else {
            this.windowVisible = false;
        }

    }

    private void notifyFailedReceiveAd(int errorCode) {
        GioneeBannerListener listener = this.bannerListener;
        if(listener != null) {
            listener.onFailedReceiveAd(errorCode);
        }

    }

    /**
     * Because the pending run is replaced, each call resets the timer. Example: a load at 0 s arms
     * 15 s; a failure at 3 s with delay 0 replaces it and runs now.
     */
    final void scheduleChangeRation(int delayInSeconds) {
        this.rescheduleJob(this.changeRationJob, delayInSeconds);
    }

    /**
     * The protected constructor makes this the entry point, and only an initialised view gets the
     * config listener.
     */
    public static GioneeBannerAdView newInstance(Activity activity, String adPlaceId) {
    	GioneeBannerAdView adView = new GioneeBannerAdView(activity, adPlaceId);
        if(adView.isInited()) {
            adView.registerAdListener(activity);
        }

        return adView;
    }

    /**
     * The scheduler is shut down first, interrupting a blocked wait. Clearing inited first makes a
     * second call skip the rest. Runnables already posted to mHandler stay queued;
     * CreateAdapterJob sees inited false and does nothing.
     */
    public void destroy() {
        try {
            if(this.scheduler != null) {
                this.scheduler.shutdownNow();
            }

            if(this.inited) {
                this.inited = false;
                if(!this.adPlaceEnabled) {
                    this.signalWaiters();
                }

                if(this.currentAdapter != null) {
                    this.currentAdapter.destroy();
                }

                this.adManager.unregisterAdListener(this.adPlaceListener);
                this.scheduledJobs.clear();
                this.activityRef.clear();
                this.bannerListener = null;
            }
        } catch (Exception e) {
            AdLogger.loge("Banner", "destroy", e);
        }

    }

    public String getAdPlaceId() {
        return this.adPlaceId;
    }

    public AdTypeDefine getAdType() {
        return AdTypeDefine.BANNER;
    }

    protected boolean isInited() {
        return this.inited;
    }

    /**
     * The disabled check comes before the init check, so a disabled place reports 1005 even when
     * setup failed. Otherwise the stored errorCode is reported, or the load job runs at once.
     */
    public void loadAd() {
        try {
            if(!this.adPlaceEnabled) {
                AdLogger.loge("Banner", "loadAd , ad place " + this.adPlaceId + " disabled");
                this.notifyFailedReceiveAd(1005);
            } else if(!this.inited) {
            	GioneeBannerListener listener = this.bannerListener;
                if(listener != null) {
                    ;
                }

                AdLogger.loge("Banner", "loadAd , not init");
                this.notifyFailedReceiveAd(this.errorCode);
            } else {
                this.loadRequested = true;
                this.rescheduleJob(this.loadAdJob, 0);
            }
        } catch (Exception e) {
            AdLogger.loge("Banner", "loadAd", e);
        }

    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        this.updateWindowVisibility(visibility);
    }

    /**
     * A null listener is ignored, so only destroy clears it.
     */
    public void setBannerListener(GioneeBannerListener listener) {
        if(listener != null) {
            this.bannerListener = listener;
        }

    }

    /**
     * Stored so adapters created later get the same setting.
     */
    public void setCloseable(boolean closeable) {
        this.closeable = closeable;
        BannerAdapter adapter = this.currentAdapter;
        if(adapter != null) {
            adapter.setCloseableSafely(closeable);
        }

    }

    @Override
    public void setVisibility(int visibility) {
        // The flags update before the view's own visibility changes.
        this.updateWindowVisibility(visibility);
        super.setVisibility(visibility);
    }

    /**
     * Runs on the scheduler thread; guards are checked in order before it calls rotateAdByWeight.
     */
    class RotateAdByWeightJob extends BackgroundTask {
    	GioneeBannerAdView adView;

        RotateAdByWeightJob(GioneeBannerAdView adView) {
            this.adView = adView;
        }

        protected void runTask() {
        	AdLogger.loge("Banner", "RotateAdByWeightJob  run ");
            if(!this.adView.inited) {
                AdLogger.logd("Banner", "RotateAdByWeightJob maybe destroy");
            } else if(!this.adView.windowVisible) {
                AdLogger.logd("Banner", "RotateAdByWeightJob no window");
            } else if(!this.adView.adPlaceEnabled) {
                AdLogger.logd("Banner", "RotateAdByWeightJob ad place disabled");
            } else {
                Activity activity = (Activity)this.adView.activityRef.get();
                if(Utils.isActivityInvalid(activity)) {
                    AdLogger.logd("Banner", "RotateAdByWeightJob activity is isFinished");
                } else {
                    this.adView.rotateAdByWeight();
                }
            }
        }
    }

    /**
     * Runs on the scheduler thread. With no adapter it posts creation instead, and
     * createNewAdapter re-runs this job because loadRequested is set. Otherwise it posts the load
     * to the main thread and arms a change in 15 s.
     */
    private class LoadAdJob extends BackgroundTask {
    	GioneeBannerAdView adView;

        LoadAdJob(GioneeBannerAdView adView) {
            this.adView = adView;
        }

        protected void runTask() {
            if(!this.adView.windowVisible) {
                AdLogger.loge("Banner", "load ad runnable , no window");
            } else {
                Activity activity = (Activity)this.adView.activityRef.get();
                if(activity == null) {
                    AdLogger.loge("Banner", "load ad runnable , activity is null");
                } else {
                    // Captured once, so the load call reaches this adapter even if another one
                    // replaces it before the post runs.
                    final BannerAdapter adapter = this.adView.currentAdapter;
                    if(adapter == null) {
                        AdLogger.loge("Banner", "load ad  , currentAdapter is null");
                        this.adView.postJobDelayed(this.adView.createAdapterJob, 0L);
                    } else if(!this.adView.inited) {
                        AdLogger.logd("Banner", "LoadAdJob maybe destroyed");
                    } else if(activity.isFinishing()) {
                        AdLogger.logd("Banner", "LoadAdJob activity is isFinished");
                    } else {
                        this.adView.mHandler.post(new BackgroundTask() {
                            protected void runTask() {
                                adapter.loadAdSafely();
                            }
                        });
                        this.adView.scheduleChangeRation(REFRESH_RATION_AFTER_REQUEST);
                        AdLogger.logd("Banner", "load ad platform = " + this.adView.currentAdapter.getPlatform());
                    }
                }
            }
        }
    }

    /**
     * Blocks the single scheduler thread while waiting, so other scheduled jobs queue behind it.
     */
    private class WaitForAdEnabledJob extends BackgroundTask {
    	GioneeBannerAdView adView;

        WaitForAdEnabledJob(GioneeBannerAdView adView) {
            this.adView = adView;
        }

        protected void runTask() {
            this.adView.waitForAdEnabled();
        }
    }

    /**
     * Example with three banner platforms: if all three are in the failed set, the new adapter is
     * created after 5000 ms; with two, at once. When the pick matches the active platform, nothing
     * is scheduled here.
     */
    private class ChangeRationJob extends BackgroundTask {
    	GioneeBannerAdView adView;

        ChangeRationJob(GioneeBannerAdView adView) {
            this.adView = adView;
        }

        protected void runTask() {
            if(this.adView.inited && this.adView.windowVisible && this.adView.adPlaceEnabled) {
                Activity activity = (Activity)this.adView.activityRef.get();
                if(Utils.isActivityInvalid(activity)) {
                    AdLogger.logd("Banner", "ChangeRationJob activity is isFinished");
                } else if(Utils.isKeyguardLocked(activity)) {
                    // A locked screen postpones the change by 15 s rather than dropping it.
                    this.adView.rescheduleJob(this.adView.changeRationJob, VISIBILITY_CHECKPOINT);
                } else if(!NetworkUtils.isNetworkAvailable(activity)) {
                    this.adView.rescheduleJob(this.adView.changeRationJob, VISIBILITY_CHECKPOINT);
                } else {
                	AdRation nextRation = this.adView.rationManager.pickWeightedRation(this.adView.activeRation);
                    if(this.adView.activeRation.getPlatform() != nextRation.getPlatform()) {
                        this.adView.activeRation = nextRation;
                        // Every platform has failed: wait before trying the next one
                        if(this.adView.failedPlatforms.size() >= PlatformsByType.getPlatformsForType(AdTypeDefine.BANNER).length) {
                            this.adView.postJobDelayed(this.adView.createAdapterJob, REQUEST_ALL_CHANNEL_FAIL_STOP_REQUEST);
                        } else {
                            this.adView.postJobDelayed(this.adView.createAdapterJob, 0L);
                        }
                    } else {
                        AdLogger.logd("Banner", "ChangeRationJob, next ration is same as current ");
                    }

                }
            }
        }
    }
    
    /**
     * Posted to the main handler; it builds an adapter only when the view is initialised, visible
     * and enabled.
     */
    public class CreateAdapterJob extends BackgroundTask {
    	final GioneeBannerAdView adView;

        protected CreateAdapterJob(GioneeBannerAdView adView) {
            this.adView = adView;
        }

        protected void runTask() {
            if(!this.adView.inited) {
                AdLogger.logd("Banner", "CreateAdapterJob maybe destroy");
            } else if(!this.adView.windowVisible) {
                AdLogger.logd("Banner", "CreateAdapterJob no window");
            } else if(!this.adView.adPlaceEnabled) {
                AdLogger.loge("Banner", "CreateAdapterJob  ad place id " + this.adView.adPlaceId + " is disabled");
            } else {
                this.adView.createNewAdapterSafely();
            }

        }
    }
}
