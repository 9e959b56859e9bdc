package com.hj.ad;

import android.content.Context;

import com.a.a.callback.AdCallback;
import com.a.a.callback.AdDisplayCallback;
import com.ad.view.AdLoader;
import com.ad.view.BaseAdView;

/**
 * Wraps one InsetAd in dialog mode, since no inset view is passed. createAdView always returns
 * that same instance.
 */
public class DialogAd extends AdLoader<AdDisplayCallback> {
    private InsetAd dialogAd;
    /**
     * Created once, so getHandle returns the same handle every time.
     */
    private DialogAdHandle handle = new DialogAdHandle(this);

    public DialogAd(Context context, String slot, boolean closeOnClick) {
        super(context);
        dialogAd = new InsetAd(context, slot);
        dialogAd.setCloseOnClick(closeOnClick);
    }

    @Override
    protected BaseAdView createAdView(Context context) {
        return dialogAd;
    }

    @Override
    protected AdCallback createAdListener() {
        return new DialogAdCallback(this);
    }

    public DialogAdHandle getHandle() {
        return handle;
    }
}
