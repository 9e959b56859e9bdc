package com.hj.ad;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;

import com.a.a.callback.AdCallback;
import com.a.a.callback.TrackCallback;
import com.ads.request.AdEventLog;
import com.ads.request.AdResponse;
import com.app.util.AppUtil;
import com.app.util.NetworkUtil;
import com.ad.view.BaseAdView;

/**
 * banner实现
 */
public final class BannerAd extends BaseAdView {

    /**
     * Default refresh delay of 10 s, in milliseconds. onAdReceive replaces it with the interval
     * sent in each ad response.
     */
    private long refreshIntervalTime = 10 * 1000;
    AdCallback callback = new BannerAdCallback(this);
    private Runnable refreshRunnable = new RefreshTask(this);
    private boolean detached;
    TrackCallback listener;

    public BannerAd(Context context, String slot) {
        super(context, slot);
    }

    @Override
    protected void closeAd(int closeType) {
        super.closeAd(closeType);
        removeAd(true);
    }

    /**
     * 设置监听器
     */
    @Override
    public void setAdListener(AdCallback listener) {
        // Requests only while attached. With no network (type -1) no request is made, and the
        // listener gets onError with code -1.
        if (isAttached()) {
            if (NetworkUtil.getNetworkType() != -1) {
                super.setAdListener(listener);
            } else {
                if (listener != null) {
                    listener.onError("无网络", -1);
                }
                Log.w("HjAdManager", "无网络");
            }
        }
    }

    @Override
    public void onAdReceive(AdResponse top) {
        super.onAdReceive(top);
        //刷新广告
        refreshIntervalTime = top.adInSameViewInterval;
    }

    public void setListener(TrackCallback listener) {
        this.listener = listener;
    }

    @Override
    public long getTimeout() {
        return 1000 * 30;
    }

    @Override
    public int[] getAdSize() {
        // Full screen width, with a height of 16% of the width truncated to int. For example, 1080
        // gives 1080 × 172.
        return new int[]{screenSize[0], (int) (screenSize[0] * 0.16)};
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawLabel(canvas, "广告", scaleSize(16), scaleSize(8), 0, false, true);
        if (closeEnabled) {
            drawCloseButton(canvas, scaleSize(4), scaleSize(16));
        }
    }

    @Override
    public boolean canShow() {
        return isAttached();
    }

    @Override
    public void trackDisplay(boolean isShow, AdEventLog event) {
        super.trackDisplay(isShow, event);
        // Every display schedules the next refresh. RefreshTask checks attachment again before
        // requesting.
        AppUtil.postDelayed(refreshRunnable, refreshIntervalTime);
    }

    @Override
    public void reportError(String message, int errNo) {
        super.reportError(message, errNo);
        if (isRetryableError(errNo)) {
            // Retries wait at least 60 s. An interval of 10000 waits 60000, and 90000 stays 90000.
            final long delay = refreshIntervalTime > 60000 ? refreshIntervalTime : 60000;
            AppUtil.postDelayed(refreshRunnable, delay);
        } else
            removeAd(true);
    }

    /**
     * 请求失败,重新请求
     */
    private boolean isRetryableError(int errNO) {
        // Only codes 6, -3 and -4 are retried. Any other error removes the banner.
        return errNO == 6 || errNO == -3 || errNO == -4;
    }

    /**
     * 是否显示关闭按钮
     */
    public void setCloseButtonVisible(boolean visible) {
        this.closeEnabled = visible;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setAdListener(callback);
        allowReuse = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        allowReuse = false;
        // Cancels the pending refresh so a detached banner stops requesting.
        AppUtil.removeCallbacks(refreshRunnable);
        // Report 4 is sent at most once per instance, even if the view is attached and detached
        // again.
        if (!detached) {
            detached = true;
            //发送统计
            if (null != callback)
                callback.onReport(4);
        }
    }

    /**
     * 不经网络检查，直接交给父类请求广告
     */
    void requestAdDirectly(AdCallback listener) {
        // Skips the attach and network checks in setAdListener. RefreshTask uses this path.
        super.setAdListener(listener);
    }
}
