package com.gardenor.engine;

import android.net.Uri;

import com.gardenor.util.AppUtil;

import java.io.File;

/**
 * An ad whose apk the engine fetches ahead of time.
 */
public class PreDownloadData {
    private final String adId;
    private final int adType;
    private final String downloadUrl;
    private final String activateUrl;

    public PreDownloadData(String adId, int adType, String downloadUrl, String activateUrl) {
        this.adId = adId;
        this.adType = adType;
        this.downloadUrl = downloadUrl;
        this.activateUrl = activateUrl;
    }

    public String getAdId() {
        return adId;
    }

    public int getAdType() {
        return adType;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getActivateUrl() {
        return activateUrl;
    }

    /** Whether its apk, named by the url's last segment, is in the download folder. */
    public boolean isDownloaded() {
        return new File(AppUtil.getDownloadDir(), Uri.parse(downloadUrl).getLastPathSegment()).exists();
    }
}
