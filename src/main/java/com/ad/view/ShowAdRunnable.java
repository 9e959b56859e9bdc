/*
 * Main-thread step posted by onAdDisplay: makes the ad view visible with a fade-in, submits its
 * impression trackers to the default executor, then tells the callback the ad is shown.
 */
package com.ad.view;

import android.view.View;

import com.a.a.task.TrackerReportTask;
import com.a.a.executor.ExecutorPool;
import com.app.util.GraphicsUtil;
import com.app.util.Logger;

class ShowAdRunnable implements Runnable {
    final BaseAdView adView;

    ShowAdRunnable(BaseAdView adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        //显示的判断
        if (adView.getVisibility() != View.VISIBLE) {
            adView.setVisibility(View.VISIBLE);
            adView.startAnimation(GraphicsUtil.getFadeInAnimation());
        }
        Logger.info(getClass().getSimpleName() + "VISIBLE");
        //展示记录的上报
        TrackerReportTask job = new TrackerReportTask(adView.adData.impTrackers, adView);
        ExecutorPool.getDefaultExecutor().execute(job);
        //显示的通用监听
        if (adView.adListener != null) adView.adListener.onDisplayAd();
    }
}
