package com.gardenor.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.gardenor.ads.internal.InterstitialAdCore;
import com.gardenor.exception.PBException;
import com.gardenor.listener.AdListener;

/**
 * <b>InterstitialAd</b>
 * <p/>
 * 插屏广告
 * <p/>
 * 广告生成方式示例：
 * <pre>
 * InterstitialAd interstitialAd = new InterstitialAd(this);
 * interstitialAd.setDisplayTime(10);
 * interstitialAd.setAdListener(this);
 * interstitialAd.setPlacementID("test");
 * interstitialAd.loadAd(new AdRequest());
 * </pre>
 */
public class InterstitialAd implements AdBase {
    private InterstitialAdCore core = null;

    /**
     * Instantiates a new InterstitialAd using the specified Context.
     *
     * @param context the Activity Context that should be used to instantiate the
     *                InterstitialAd.
     */
    public InterstitialAd(Activity context) {
        // core is a per-instance field, so it is always null here and each InterstitialAd gets its
        // own InterstitialAdCore. The class lock only serialises construction.
        synchronized (InterstitialAd.class) {
            if (core == null) {
                core = new InterstitialAdCore(this, context, null);
            }

            // The Activity is handed to the core both at creation and through setContext.
            core.setContext((Context) context);
        }
    }

    /**
     * 销毁广告
     */
    public void destroy() {
        core.destroy();
    }

    /**
     * 关闭广告
     */
    public void dismiss() {
        core.dismiss();
    }

    /**
     * 广告关闭后不再重新加载广告
     */
    public void donotReloadAfterClose() {
        core.doNotReloadAfterClose();
    }

    /**
     * 获取当前广告是否准备就绪
     *
     * @return 该值为true时，广告准备就绪，可以为用户展示广告。
     */
    public boolean isReady() {
        return core.isReady();
    }

    /**
     * 加载广告
     * Loads the specified ad.
     *
     * @param adRequest the ad request encapsulated in an AdRequest object.
     */
    public void loadAd(AdRequest adRequest) {
        core.loadAd(adRequest);
    }

    /**
     * 设置广告监听器
     *
     * @param listener
     */
    public void setAdListener(AdListener listener) {
        core.setAdListener(listener);
    }

    /**
     * 设置广告关闭方式
     *
     * @param mode 关闭方式
     */
    public void setCloseMode(int mode) {
        core.setCloseMode(mode);
    }

    /**
     * 设置广告显示时间
     *
     * @param interval 显示时间
     */
    public void setDisplayTime(int interval) {
        core.setDisplayTime(interval);
    }

    /**
     * 设置广告位ID
     *
     * @param placementID 广告位ID
     */
    public void setPlacementID(String placementID) {
        core.setPlaceId(placementID);
    }

    /**
     * 设置发布媒体id。
     *
     * @param id 发布id
     */
    public void setPublisherId(String id) {
        core.setPublisherId(id);
    }

    /**
     * 在指定的ViewGroup中展示广告
     *
     * @param vg
     * @throws PBException
     */
    public void show(ViewGroup vg) throws PBException {
        // Both view-based shows can throw PBException from the core. showInnerAd and showPreAd
        // declare none.
        core.showInView(vg);
    }

    /**
     * 以浮层方式展示广告
     *
     * @param aty 广告展现的容器
     * @throws PBException
     */
    public void showFloatView(Activity aty) throws PBException {
        core.showFloatView(aty);
    }

    /**
     * 展示预安装广告
     */
    public void showInnerAd(Activity aty) {
        // Close mode 4 matches the type AdView.loadInnerAd uses for pre-installed ads.
        core.showInnerAd(aty, 4);
    }

    /**
     * 展示预下载广告
     *
     * @param layoutScal 布局缩放比例
     */
    public void showPreAd(Activity aty, double layoutScal) {
        // An empty placement string is passed. The scale is forwarded unchanged.
        core.showPreAd(aty, layoutScal, "");
    }
}
