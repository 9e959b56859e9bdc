package com.gardenor.v4.market;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.gardenor.ads.internal.AbstractAdView;
import com.gardenor.engine.AdEngine;
import com.gardenor.util.AppUtil;
import com.gardenor.v4.config.ChanceConfigRequest;

import java.io.File;
import java.util.List;

public class MiniMarketInstaller {
    private static MiniMarketInstaller instance;
    private boolean started;
    private AbstractAdView ad;    
    
    Intent fallbackIntent;

    public static MiniMarketInstaller getInstance() {
        if (instance == null) {
            instance = new MiniMarketInstaller();
        }
        return instance;
    }

    final void registerInstallReceiver(Context context, AdEngine delegate, String url,
            boolean cleanInstall) {
        delegate.download(url, cleanInstall);
        if (context != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            PackageAddReceiver receiver = new PackageAddReceiver(this);
            context.registerReceiver(receiver, filter);
        }
    }

    private boolean isMarketInstalled(Context context) {
        boolean installed = false;
        Intent intent = new Intent();
        intent.setClassName("com.shen.market", "com.anzhuoshangdian.market.ui.Home");
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        if (list.size() != 0) {
            installed = true;
        }
        return installed;
    }

    private void openApkInstaller(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(getApkFile()), "application/vnd.android.package-archive");
        context.startActivity(intent);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        PackageAddReceiver receiver = new PackageAddReceiver(this);
        context.registerReceiver(receiver, filter);
    }

    private boolean isApkDownloaded() {
        File file = getApkFile();
        return file.exists();
    }

    private File getApkFile() {
        String filePath = AppUtil.getDownloadDir() + File.separator + "mini_market.apk";
        File file = new File(filePath);
        return file;
    }

    public void startDownload(AbstractAdView ad, String pid) {
        this.ad = ad;

        if (!started) {
            started = true;
            if (!isApkDownloaded() && !isMarketInstalled(ad.getContext())) {
                ChanceConfigRequest request = new ChanceConfigRequest();
                request.setPlaceId(pid);
                MarketConfigFetcher fetcher = new MarketConfigFetcher(this, request, ad);
                fetcher.start();
            }
        }
    }

    public void launchMarketAd(String appId, String packageName,
            String url, String pid, String adInfo, int adType){
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra("EXTRA_app_id", appId);
        intent.putExtra("EXTRA_ad_package_name", packageName);
        intent.putExtra("EXTRA_download_url", url);
        intent.putExtra("EXTRA_place_id", pid);
        intent.putExtra("EXTRA_ad_info", adInfo);
        intent.putExtra("EXTRA_ad_type", adType);

       
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName("com.shen.market", "com.anzhuoshangdian.market.ui.Home"));

        try {
            ad.getContext().startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            // kept so the market can be opened once it has been installed
            fallbackIntent = intent;
            if (isApkDownloaded()) {
                openApkInstaller(ad.getContext());
            } else {                
                registerInstallReceiver(ad.getContext(), ad.getClient(),
                        "https://api.appmarket.example/update_mini/mini_market.apk#pkg=com.shen.market&dlappv=1", false);
            }
        } 
    }
}
