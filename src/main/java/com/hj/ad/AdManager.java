package com.hj.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.a.a.callback.AdDisplayCallback;
import com.a.a.callback.StatusCallback;
import com.ads.request.AdRequest;
import com.app.util.AppUtil;

/**
 * Static entry points. Each loader calls checkInit first and throws until initialization is
 * complete.
 */
public final class AdManager {

    private static AdManager instance;
    private static Context mContext;

    private AdManager() {
    }

    /**
     * 获取广告管理器实体
     *
     * @param context 当前上下文
     */
    public static AdManager getInstance(Context context) {
        synchronized (AdManager.class) {
            // Keeps the application context rather than the caller's Activity. The field is
            // overwritten on every call.
            mContext = context.getApplicationContext();
            if (instance == null) {
                instance = new AdManager();
            }
        }
        return instance;
    }

    /**
     * 获取 中间插目弹窗
     *
     * @param activity 当前上下文
     * @param slot     广告位置标识
     * @return 广告句柄
     */
    public static DialogAdHandle loadDialogAd(Activity activity, String slot, AdDisplayCallback cb) {
        return loadDialogAd(activity, slot, false, cb);
    }

    public static DialogAdHandle loadDialogAd(Activity activity, String slot, boolean cancelAble, AdDisplayCallback cb) {
        checkInit();
        DialogAdHandle handle = null;
        // Bad arguments are logged and return null instead of throwing.
        if (activity == null || TextUtils.isEmpty(slot)) {
            Log.w("HjAdManager", "参数中有空参！");
        } else {
            DialogAd dialogAd = new DialogAd(activity, slot, cancelAble);
            dialogAd.setData(cb);
            handle = dialogAd.getHandle();
        }
        return handle;
    }

    /**
     * 开屏广告
     */
    public static SkipAd createSkipAd(Activity activity, Class aClass, String slot) {
        checkInit();
        SkipAd ad = null;
        if (activity == null || TextUtils.isEmpty(slot)) {
            Log.w("HjAdManager", "参数中有空参！");
        } else {
            ad = new SkipAd(activity, aClass, slot);
        }
        return ad;
    }

    /**
     * 显示开屏广告
     */
    public static void showSkipAd(Activity activity, SkipAd adView, StatusCallback cb) {
        checkInit();
        if (activity == null || adView == null) {
            Log.w("HjAdManager", "参数中有空参！");
        } else
            new SkipAdHost(activity, adView).setData(cb);
    }

    /**
     * Throws a RuntimeException while isInitialized is false.
     */
    static void checkInit() {
        if (!isInitialized())
            throw new RuntimeException("HjAdManager.init() not call");
    }

    /**
     * 判断是否初始化
     */
    public static boolean isInitialized() {
        // Needs both an AppUtil context and a non-empty appId. Setting the appId alone is not
        // enough, and mContext is not checked.
        return AppUtil.getContext() != null && !TextUtils.isEmpty(AdRequest.appId);
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * 设置APP号码 必需方法
     */
    public boolean setAppId(String appId) {
        // The appId is stored even when null or empty, and the method then returns false.
        // channelId is always reset to empty.
        AdRequest.appId = appId;
        AdRequest.channelId = "";
        return !TextUtils.isEmpty(appId);
    }
}
