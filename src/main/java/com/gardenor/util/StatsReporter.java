package com.gardenor.util;

import android.content.Context;
import android.net.Uri;

import com.gardenor.v4.config.UrlConfig;
import com.gardenor.v4.http.AdHttpClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the SDK's statistics, one GET each to the counter url, with the event's name ("ev"), the
 * ad's identity (pid, appv, placeid) and the event's own values; in order, on one thread that all
 * ads share. Each ad has its own reporter.
 */
public class StatsReporter {
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();
    private final Context context;
    private volatile boolean released;
    private String pid = "";
    private String appv = "";
    private String placeId = "";

    private StatsReporter(Context context) {
        this.context = context;
    }

    /** A new reporter, for one ad. */
    public static StatsReporter getInstance(Context context) {
        return new StatsReporter(context);
    }

    public void setIdentity(String pid, String appv, String placeId) {
        this.pid = pid;
        this.appv = appv;
        this.placeId = placeId;
    }

    /** Sends what is queued; this ad's later reports are dropped, other ads' go on. */
    public void release() {
        released = true;
    }

    public void reportEvent(String adInfo, int code) {
        send("event", "code=" + code + "&" + adInfo);
    }

    public void reportDuration(long duration, String url, String adInfo) {
        send("duration", "ms=" + duration + "&url=" + Uri.encode(url) + "&" + adInfo);
    }

    public void reportError(int code, String msg, String extra) {
        send("error", "code=" + code + "&msg=" + Uri.encode(msg) + "&" + extra);
    }

    public void trackShow(int adType, String url, String placeId) {
        send("show", "adtype=" + adType + "&url=" + Uri.encode(url) + "&show_placeid=" + Uri.encode(placeId));
    }

    public void trackLoadTime(String url, long duration, int adType) {
        send("load", "adtype=" + adType + "&ms=" + duration + "&url=" + Uri.encode(url));
    }

    public void trackNotReady(int adType) {
        send("notready", "adtype=" + adType);
    }

    public void logPageFinished(int adType, String adInfo, String extra) {
        send("page", "adtype=" + adType + "&" + adInfo + (extra == null ? "" : "&" + extra));
    }

    /** An event of a list ad (inner list, market button): its kind and position. */
    public void trackDisplayEvent(int adType, int event, int kind, int position, String list) {
        send(list, "adtype=" + adType + "&et=" + event + "&kind=" + kind + "&pos=" + position);
    }

    /** An event of a downloaded ad: its id or url. */
    public void trackPreDownloadDisplay(int adType, int event, String adId, String list) {
        send(list, "adtype=" + adType + "&et=" + event + "&ad=" + Uri.encode(adId));
    }

    public void logLocalAd(int event, int adType, int kind, String adPid, String pkg) {
        send("DisplayList", "adtype=" + adType + "&et=" + event + "&kind=" + kind + "&ad=" + Uri.encode(adPid)
                + "&pkg=" + pkg);
    }

    private void send(String event, String values) {
        final String url = UrlConfig.counterUrl + "?ev=" + event + "&pid=" + Uri.encode(pid) + "&appv="
                + Uri.encode(appv) + "&placeid=" + Uri.encode(placeId) + "&" + values;
        if (released) {
            return;
        }
        sender.execute(new Runnable() {
            public void run() {
                try {
                    AdHttpClient.getInstance(context).request(String.class, url, "GET", null);
                } catch (Exception e) {
                    PBLog.w("StatsReporter", "report failed: " + e);
                }
            }
        });
    }
}
