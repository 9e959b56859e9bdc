/*
 * Process-wide singleton that owns the ad config. It loads the cached config synchronously, then
 * starts a HandlerThread where InitTask and ConfigSyncTask fetch a fresh one, and ConfigCallback
 * swaps it in. Ad places register listeners keyed by place id; when a new config arrives they
 * receive either a status change or their updated place config. The handler thread, the config and
 * retryCount are shared with InitTask, ConfigCallback and QuitThreadTask, which reach them through
 * package-private fields.
 */
package com.obtatec.adsdk.business;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.obtatec.adsdk.business.config.AdConfigManager;
import com.obtatec.adsdk.business.config.ConfigSyncTask;
import com.obtatec.adsdk.config.AdConfig;
import com.obtatec.adsdk.config.AdPlace;
import com.obtatec.adsdk.exception.CrashHandler;
import com.obtatec.adsdk.exception.ErrorAdplaceIdException;
import com.obtatec.adsdk.listener.AdPlaceListener;
import com.obtatec.adsdk.listener.ConfigListener;
import com.obtatec.adsdk.utils.AdLogger;
import com.obtatec.adsdk.utils.PackageInfoUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 该class主要作用是去维护config中的新增，删除，更新
 */
public class AdManager {

    final static String TAG = AdManager.class.getSimpleName();

    /**
     * Weak references let listener objects be collected, and dead entries are pruned when a
     * notification walks the map. There is one listener per place id: registering another under
     * the same id replaces it.
     */
    private Map<String, WeakReference<AdPlaceListener>> adListeners = new HashMap<String, WeakReference<AdPlaceListener>>();

    HandlerThread mainThread = new HandlerThread("gionee_ad_main");
    Handler mHandler;
    private static volatile AdManager instance = null;
    /**
     * Static, so getAppId returns the empty string until the first instance is built.
     */
    private static String appKey = "";
    volatile AdConfig config = null;
    AtomicInteger retryCount = new AtomicInteger(0);
    /**
     * Set true right after InitTask is posted, before any fetch finishes; ConfigCallback clears it
     * on load, on error or when it gives up.
     */
    AtomicBoolean configReady = new AtomicBoolean(false);
    Context context;
    ConfigSyncTask configTask;
    ConfigListener configCallback = new ConfigCallback(this);

    private AdManager(Context context, String id) {
        this.context = context.getApplicationContext();
        // An explicit id wins. Otherwise it falls back to PackageInfoUtils.getAdAppId, ignoring
        // any exception, and throws RuntimeException if neither gives a key.
        if (!TextUtils.isEmpty(id)) {
            appKey = id;
        } else {
            try {
                appKey = PackageInfoUtils.getAdAppId(this.context);
            } catch (Exception e) {
            }
        }

        if (TextUtils.isEmpty(appKey)) {
            throw new RuntimeException("app key is null");
        }

        // The cached config must be loaded before InitTask runs, since that task reads its version
        // number and status.
        initEngine(this.context);
        mainThread.start();
        mHandler = new Handler(mainThread.getLooper());
        mHandler.post(new InitTask(this));
        configReady.set(true);

        com.hj.ad.AdManager.getInstance(this.context).setAppId(appKey);
        // Replaces the process-wide default handler for uncaught exceptions.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
    }

    void handleAdStatus(final AdConfig cfg) {

        // Only switches services on; a config with status off starts or stops nothing here.
        if (cfg.isStatusOn()) {
            // 启动统计服务
            com.obtatec.adsdk.business.statistics.ReportManager
                    .getInstance(context).start();
            com.obtatec.adsdk.business.info.DeviceInfoManager.getInstance(
                    context).start();
        }
    }

    final void notifyAdStatusChanged() {
        Iterator<Map.Entry<String, WeakReference<AdPlaceListener>>> it = adListeners
                .entrySet().iterator();
        while (it.hasNext()) {
            WeakReference<AdPlaceListener> ref = it.next().getValue();
            AdPlaceListener listener = ref.get();
            if (null == listener) {
                it.remove();
                continue;
            }
            listener.onAdStatusChanged(config.isStatusOn());
        }
    }

    /**
     * Double-checked locking on the volatile instance; once it is built, later calls ignore their
     * context and appKey arguments.
     */
    public static AdManager getInstance(Context context, String appKey) {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager(context, appKey);
                }
            }
        }
        return instance;
    }

    public static String getAppId() {
        return appKey;
    }

    private void initEngine(Context context) {
        this.config = AdConfigManager.getCachedConfig(context);
    }

    public AdPlace getAdPlace(String adId, AdTypeDefine type)
            throws ErrorAdplaceIdException {
        return this.config.getAdPlace(adId, type);
    }

    public void registerAdListener(AdPlaceListener listener) {
        if (null == listener) {
            return;
        }
        String adId = listener.getAdPlaceId();
        WeakReference<AdPlaceListener> wr = new WeakReference<AdPlaceListener>(
                listener);
        this.adListeners.put(adId, wr);
    }

    public void notifyConfigChanged() {

        Iterator<Map.Entry<String, WeakReference<AdPlaceListener>>> it = this.adListeners
                .entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, WeakReference<AdPlaceListener>> e = it.next();
            WeakReference<AdPlaceListener> ref = e.getValue();
            AdPlaceListener listener = ref.get();
            if (null == listener) {
                it.remove();
                continue;
            }
            try {
                // The place is looked up by the map key and the listener's current type. A lookup
                // that throws ErrorAdplaceIdException drops that listener from the map.
                AdPlace nCfg = config.getAdPlace(e.getKey(), listener.getAdType());
                listener.onAdPlaceConfigChanged(nCfg);
            } catch (ErrorAdplaceIdException e1) {
                AdLogger.loge(TAG, "notifyConfigChangedToAds", e1);
                it.remove();
            }
        }
    }

    public AdConfig getConfig() {
        return config;
    }

    public boolean isConfigReady() {
        return configReady.get();
    }

    public boolean isAdClosed() {
        return !config.isStatusOn();
    }

    public void unregisterAdListener(AdPlaceListener listener) {
        if (null == listener) {
            return;
        }
        String adId = listener.getAdPlaceId();
        // Removes by place id, so whatever listener is stored under that id goes, even if it is a
        // different object.
        this.adListeners.remove(adId);
    }

    public boolean isAdPlaceOff(String adPlaceId, AdTypeDefine type)
            throws ErrorAdplaceIdException {
        boolean enable = true;
        // do-while(false) serves as a block that break can leave. Example: status off returns true
        // without looking at the place; status on with the place on returns false; status on with
        // the place off returns true.
        do {
            if (!config.isStatusOn()) {
                AdLogger.logi(TAG, "app id is closed");
                break;
            }
            AdPlace adCfg = config.getAdPlace(adPlaceId, type);
            if (adCfg.isAdOn()) {
                enable = false;
                break;
            }
        } while (false);
        return enable;
    }
}
