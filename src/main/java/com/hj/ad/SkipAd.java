package com.hj.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.util.Log;

import com.a.a.callback.AdCallback;
import com.ads.request.AdEventLog;
import com.app.util.AppUtil;
import com.app.util.Logger;
import com.app.util.NetworkUtil;
import com.ad.view.BaseAdView;

/**
 * 开屏广告
 */
public final class SkipAd extends BaseAdView {

    /**
     * Minimum display time of 3 s, also used as the request timeout. setMinDuration never lowers
     * it below 3000.
     */
    private long minDisplayDuration = 1000 * 3;
    private boolean autoClose = true;
    private Runnable closeRunnable = new SkipAdTask(this);
    private boolean launched;
    private Intent target;

    SkipAd(Context context, Class targetClass, String slot) {
        super(context, slot);
        if (null != targetClass)
            target = new Intent(context, targetClass);
    }

    @Override
    protected void closeAd(int closeType) {
        super.closeAd(closeType);
        // Type 0 comes from closeRunnable itself, so only other close types cancel the pending
        // auto-close.
        if (closeType != 0)// 非程序取消
            AppUtil.removeCallbacks(closeRunnable);
        launchTarget();
    }

    @Override
    public void onAdDisplay() {
        if (!launched) {
            AppUtil.removeCallbacks(closeRunnable);
            // Restarts the auto-close for the remaining minimum time, but no sooner than 3 s. With
            // a 5000 minimum, 1000 ms shown gives 4000, and 4500 ms shown gives 3000.
            AppUtil.postDelayed(closeRunnable, Math.max(remainingTime(), 3000));
            super.onAdDisplay();
        }
    }

    /**
     * 设置监听器
     */
    @Override
    public void setAdListener(AdCallback listener) {
        // Network type -1 or 4 counts as none or too slow. No request is made, and the ad still
        // closes after minDisplayDuration.
        if (NetworkUtil.getNetworkType() == -1 || NetworkUtil.getNetworkType() == 4) {
            AppUtil.postDelayed(closeRunnable, minDisplayDuration);
            if (listener != null) {
                listener.onError("无网络,或网速过慢", -1);
            }
            Log.w("HjAdManager", "无网络,或网速过慢");
        } else
            super.setAdListener(listener);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawLabel(canvas, "跳过广告", scaleSize(24), scaleSize(15), scaleSize(14), true, false);
    }

    @Override
    public long getTimeout() {
        return minDisplayDuration;
    }

    @Override
    public int[] getAdSize() {
        return new int[]{screenSize[0], screenSize[1]};
    }

    @Override
    public boolean canShow() {
        // Side effect: each call schedules the auto-close.
        AppUtil.postDelayed(closeRunnable, minDisplayDuration);
        return super.canShow();
    }

    @Override
    public void trackDisplay(boolean isShow, AdEventLog event) {
        super.trackDisplay(isShow, event);
    }

    private void launchTarget() {
        // Starts the target at most once, then finishes the current Activity. A non-Activity
        // context throws. Without a target, the ad is removed only when debug logging is on.
        if (target != null && !launched) {
            Context context = getContext();
            if (context instanceof Activity) {
                context.startActivity(target);
                ((Activity) context).finish();
                launched = true;
            } else {
                throw new RuntimeException("广告位所传上下文不为当前activity！");
            }
        } else if (Logger.isDebugEnabled()) {
            removeAd(true);
        }
    }

    public void setMinDuration(long minDuration) {
        this.minDisplayDuration = Math.max(minDuration, 3000);
    }

    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    @Override
    public void reportError(String message, int errNo) {
        // After an error, closes once the minimum time has passed, or at once if it already has.
        // Skipped if autoClose is off or the target was already launched.
        if (autoClose && !launched) {
            AppUtil.removeCallbacks(closeRunnable);
            AppUtil.postDelayed(closeRunnable, remainingTime());
        }
        super.reportError(message, errNo);
    }

    /**
     * Milliseconds left until the minimum display time is reached. With a 3000 minimum and a start
     * 1200 ms ago this is 1800, and 0 once passed.
     */
    private long remainingTime() {
        long displayTime = System.currentTimeMillis() - startTime;
        if (displayTime < minDisplayDuration) {
            return minDisplayDuration - displayTime;
        }
        return 0;
    }
}
