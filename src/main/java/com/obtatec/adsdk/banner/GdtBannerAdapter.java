/*
 * Wraps a BannerView at the standard banner size. The constructor builds it with the key and place
 * id, wires GdtBannerListener and shows the close button by default. loadAd() requests an ad, and
 * getView() hands the same view to the host.
 */
package com.obtatec.adsdk.banner;

import android.app.Activity;
import android.view.View;

import com.obtatec.adsdk.business.AdEventListener;
import com.obtatec.adsdk.config.AdRation;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;

public class GdtBannerAdapter extends BannerAdapter {
    private BannerADListener bannerListener = new GdtBannerListener(this);
    private BannerView bannerView = null;

    protected GdtBannerAdapter(Activity activity, AdRation ration, AdEventListener listener) {
        super(ration, listener, "GDTBanner");
        bannerView = new BannerView(activity, ADSize.BANNER, adKey, adPlaceId);
        bannerView.setADListener(bannerListener);
        // Close is on by default. setCloseableSafely(false) can turn it off later.
        bannerView.setShowClose(true);
    }

    @Override
    public View getView() {
        return bannerView;
    }

    @Override
    public void destroy() {
        super.destroy();
        // The view is released but the field keeps the reference, so getView() still returns the
        // same object afterwards.
        bannerView.destroy();
    }

    @Override
    public void loadAd() {
        if (bannerView != null) {
            bannerView.loadAD();
        }
    }

    @Override
    public void setCloseable(boolean closeable) {
        if (bannerView != null) {
            bannerView.setShowClose(closeable);
        }
    }

}
