package com.hj.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.a.a.callback.AdCallback;
import com.app.util.AppUtil;
import com.app.util.Logger;
import com.app.util.NetworkUtil;
import com.ad.view.BaseAdView;

/**
 * Shown in an AlertDialog when no inset view is given. Otherwise it is laid over the center of
 * that view, falling back to the dialog when it does not fit.
 */
final class InsetAd extends BaseAdView {
    Activity mActivity;
    boolean dialogMode = true;
    public boolean shown;
    private View insetView;
    private boolean closed;
    private boolean clickable;
    AlertDialog dialog;

    public InsetAd(Context context, String slot) {
        this(context, slot, null);
    }

    public InsetAd(Context context, String slot, View insetView) {
        super(context, slot);
        // The context must be an Activity; any other context fails this cast.
        mActivity = (Activity) context;
        if (insetView != null) {
            this.insetView = insetView;
            dialogMode = false;
        } else {//dialog 形式
            dialog = new AlertDialog.Builder(mActivity).create();
            // Not cancelable until the ad is displayed. Every dismissal goes through closeAd(1).
            dialog.setCancelable(false);
            dialog.setOnDismissListener(new InsetAdDismissListener(this));
        }
    }

    final boolean attachOverView() {
        int w = getMeasuredWidth(), h = getMeasuredHeight();
        int ow = insetView.getMeasuredWidth(), oh = insetView.getMeasuredHeight();
        boolean shown = false;

        // Overlays only when the ad is strictly smaller than the inset view in both dimensions.
        // The offsets center it, for example ow 1000 and w 800 give x 100.
        if (w < ow && h < oh) {
            int x = ((ow - w) / 2), y = ((oh - h) / 2);
            int[] location = new int[2];
            insetView.getLocationInWindow(location);
            Logger.info("LocationInWindow:" + location[0] + "," + location[1]);
            ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = location[0] + x;
            params.topMargin = location[1] + y;
            content.addView(this, params);
            shown = true;
        }
        return shown;
    }

    @Override
    protected void closeAd(int closeType) {
        // Skips dismissing and removing while the Activity is finishing.
        if (!mActivity.isFinishing()) {
            if (dialogMode) {
                // The isShowing check keeps the dismiss listener's own closeAd call from
                // dismissing again.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } else {
                ((ViewGroup) mActivity.findViewById(android.R.id.content)).removeView(this);
            }
        }
        super.closeAd(closeType);
    }

    /**
     * 设置监听器
     */
    @Override
    public void setAdListener(AdCallback listener) {
        // Network type -1 or 4 means none or too slow. The listener gets code -1 and no request is
        // made.
        if (NetworkUtil.getNetworkType() != -1 && NetworkUtil.getNetworkType() != 4) {
            super.setAdListener(listener);
        } else {
            if (listener != null) {
                listener.onError("无网络,或网速过慢", -1);
            }
            Log.w("HjAdManager", "无网络,或网速过慢");
        }
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawLabel(canvas, "广告", scaleSize(20), scaleSize(10), 0, false, true);
        drawCloseButton(canvas, scaleSize(8), scaleSize(22));
    }

    @Override
    public int[] getAdSize() {
        // 94% of screen width, with a height of three quarters of that. For example, 1080 gives
        // 1015 × 761.
        int w = (int) (screenSize[0] * 0.94);
        return new int[]{w, (int) (w * 0.75)};
    }

    @Override
    public boolean canShow() {
        return !closed;
    }

    @Override
    public void onAdDisplay() {
        if (!closed) {
            // Posted so the dialog or overlay is shown from the queue, after this call returns.
            AppUtil.post(new InsetAdShowTask(this));
            super.onAdDisplay();
            if (dialog != null) {
                dialog.setCancelable(true);
            }
        } else
            reportError("insetAd cancle by man", 0);
    }

    @Override
    public void reportError(String message, int errNo) {
        super.reportError(message, errNo);
        // Any error also removes the ad.
        removeAd(true);
    }

    void setCloseOnClick(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Close type 2 marks a click close, which happens only when close-on-click is enabled.
        if (clickable)
            closeAd(2);
    }
}
