package com.hj.ad;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.a.a.callback.AdCallback;
import com.a.a.callback.StatusCallback;
import com.ad.view.AdLoader;
import com.ad.view.BaseAdView;

public class SkipAdHost extends AdLoader<StatusCallback> {
    private SkipAd skipAd;
    private Class adClass;
    private String adTag;

    public SkipAdHost(Context context, SkipAd adView) {
        super(context);
        skipAd = adView;
    }

    @Override
    protected BaseAdView createAdView(Context context) {
        // A SkipAd is built and added full screen only when none was supplied. The context must
        // then be an Activity, or the cast throws.
        if (skipAd == null) {
            skipAd = new SkipAd(context, adClass, adTag);
            ((Activity) context).addContentView(skipAd, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        return skipAd;
    }

    @Override
    protected AdCallback createAdListener() {
        // Maps AdCallback onto StatusCallback: onError becomes onFail and onDisplayAd becomes
        // onStart.
        return new SkipAdCallback(this);
    }
}
