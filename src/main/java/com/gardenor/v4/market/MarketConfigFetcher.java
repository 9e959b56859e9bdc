package com.gardenor.v4.market;

import android.text.TextUtils;

import com.gardenor.ads.internal.AbstractAdView;
import com.gardenor.v4.config.ChanceConfigRequest;
import com.gardenor.v4.http.AdHttpClient;

import org.json.JSONObject;

class MarketConfigFetcher extends Thread {
    final ChanceConfigRequest request;
    final AbstractAdView ad;
    final MiniMarketInstaller installer;

    MarketConfigFetcher(MiniMarketInstaller installer, ChanceConfigRequest request,
            AbstractAdView ad) {
        super();
        this.installer = installer;
        this.request = request;
        this.ad = ad;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            String url = request.getUrl() + request.getGetMethodUrl(ad.getContext());
            AdHttpClient client = AdHttpClient.getInstance(ad.getContext());
            String response = client.request(String.class, url,
                    "GET", null);
            if (!TextUtils.isEmpty(response)) {
                JSONObject json = new JSONObject(response);
                boolean ms = json.optBoolean("ms", false);
                String installerUrl = json.optString("url", "");
                if (ms) {
                    installer.registerInstallReceiver(null, ad.getClient(), installerUrl, true);
                }
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }

        
    }

}
