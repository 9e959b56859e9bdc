package com.gardenor.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.gardenor.ads.internal.AbstractAdView;
import com.gardenor.data.DownloadedAppInfo;
import com.gardenor.util.AppUtil;
import com.gardenor.util.PBLog;
import com.gardenor.v4.config.UrlConfig;
import com.gardenor.v4.http.AdHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's engine, one per process: downloads apks into the download folder and tells of them by
 * broadcast (start_download, download_finish, installed, with extra "packagename"), answers the
 * download queries, fetches the pre-download list for the registered ad views (message what=2),
 * opens apps and sends reports. Network and disk work runs on its own thread.
 */
public class AdEngine {
    public static final String ACTION_START_DOWNLOAD = "com.gardenor.action.start_download";
    public static final String ACTION_DOWNLOAD_FINISH = "com.gardenor.action.download_finish";
    public static final String ACTION_INSTALLED = "com.gardenor.action.installed";
    private static final String TAG = "AdEngine";
    private static AdEngine instance;

    private final Context context;
    private Handler lastHandler;
    private final Map<AbstractAdView, Handler> views = new HashMap<AbstractAdView, Handler>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ArrayList<String> downloading = new ArrayList<String>();
    private final ArrayList<DownloadedAppInfo> downloaded = new ArrayList<DownloadedAppInfo>();
    /** Packages downloaded or asked to install, whose install is told by broadcast. */
    private final Set<String> awaitingInstall = Collections.synchronizedSet(new HashSet<String>());
    private DownloadQueryListener queryListener;
    private int requests;
    private int shows;

    public static synchronized AdEngine getInstance(Context context, Handler handler) {
        if (instance == null) {
            instance = new AdEngine(context.getApplicationContext());
        }
        instance.lastHandler = handler;
        return instance;
    }

    private AdEngine(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                String pkg = intent.getData().getSchemeSpecificPart();
                if (awaitingInstall.remove(pkg)) {
                    broadcast(ACTION_INSTALLED, pkg);
                }
            }
        }, filter);
    }

    /** Registers a view, with the handler its getInstance call gave, for the pre-download list. */
    public synchronized void registerAdView(AbstractAdView view) {
        views.put(view, lastHandler);
    }

    public synchronized void unregisterAdView(AbstractAdView view) {
        views.remove(view);
    }

    /** An apk link clicked in an ad: download it, for the ad whose pid adInfo names. */
    public void openAdUrl(String url, String adInfo) {
        String pid = Uri.parse("?" + adInfo).getQueryParameter("pid");
        download(url, false, pid);
    }

    /**
     * Opens the app of an ad: launches it when installed, else installs its downloaded apk (the
     * file in the download folder), and pings its activate url.
     */
    public void sendAdEvent(String pkg, String fileName, String activateUrl, String pidParams, int adType,
            boolean saveToDB) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(pkg);
        File apk = new File(AppUtil.getDownloadDir(), fileName);
        if (launch != null) {
            context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (apk.exists()) {
            awaitingInstall.add(pkg);
            if (saveToDB && find(fileName) == null) {
                downloaded.add(new DownloadedAppInfo(fileName, Uri.parse("?" + pidParams).getQueryParameter("pid")));
            }
            context.startActivity(new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive"));
        }
        if (activateUrl != null) {
            postReport(activateUrl, "ActivateList");
        }
    }

    public synchronized ArrayList<DownloadedAppInfo> getDownloadedApps() {
        return new ArrayList<DownloadedAppInfo>(downloaded);
    }

    public synchronized ArrayList<String> getDownloadingApps() {
        return new ArrayList<String>(downloading);
    }

    public void postReport(final String url, final String list) {
        worker.execute(new Runnable() {
            public void run() {
                try {
                    AdHttpClient.getInstance(context).request(String.class, url, "GET", null);
                } catch (Exception e) {
                    PBLog.w(TAG, list + " report failed: " + e);
                }
            }
        });
    }

    /** The page asked to install pkg: its install will be told by broadcast. */
    public void processUrl(String pkg, String adInfo) {
        awaitingInstall.add(pkg);
    }

    /** Adds the apks found in the download folder to the downloaded list. */
    public void requestDownloadedApps() {
        worker.execute(new Runnable() {
            public void run() {
                scanDownloadDir();
            }
        });
    }

    public synchronized void onAdRequested() {
        requests++;
    }

    public synchronized void notifyAdShown() {
        shows++;
    }

    /**
     * Fetches the pre-download list ({"list":[{"adid", "adtype", "durl", "activateurl"}]}, downloads the apks not yet here and hands the list to every
     * registered view as message what=2.
     */
    public void requestPreDownloadList(final String pid, final String appv) {
        final String url = UrlConfig.serviceUrl + "?et=predown&pid=" + Uri.encode(pid) + "&appv=" + Uri.encode(appv)
                + "&req=" + requests + "&show=" + shows;
        worker.execute(new Runnable() {
            public void run() {
                try {
                    JSONArray items = new JSONObject(AdHttpClient.getInstance(context)
                            .request(String.class, url, "GET", null)).getJSONArray("list");
                    ArrayList<PreDownloadData> list = new ArrayList<PreDownloadData>();
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        PreDownloadData data = new PreDownloadData(item.optString("adid"), item.optInt("adtype"),
                                item.optString("durl"), item.optString("activateurl"));
                        list.add(data);
                        if (!data.isDownloaded()) {
                            fetch(data.getDownloadUrl(), false, data.getAdId());
                        }
                    }
                    synchronized (AdEngine.this) {
                        for (Handler handler : views.values()) {
                            handler.obtainMessage(2, list).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    PBLog.w(TAG, "predownload list failed: " + e);
                }
            }
        });
    }

    public void setQueryListener(DownloadQueryListener listener) {
        this.queryListener = listener;
    }

    public void queryDownloadingApps() {
        final DownloadQueryListener listener = queryListener;
        main.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onDownloadingAppQueryDone(false);
                }
            }
        });
    }

    public void queryDownloadedApps() {
        final DownloadQueryListener listener = queryListener;
        worker.execute(new Runnable() {
            public void run() {
                scanDownloadDir();
                main.post(new Runnable() {
                    public void run() {
                        if (listener != null) {
                            listener.onDownloadedAppQueryDone(false);
                        }
                    }
                });
            }
        });
    }

    /** Launches pkg when installed, else downloads it from url. */
    public void openApp(String pkg, String url, String activateUrl, String adInfo, int adType, boolean clean) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (launch != null) {
            context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            download(url, clean);
        }
    }

    /**
     * Downloads an apk into the download folder; the url's fragment names its package
     * ("#pkg=..."). With clean, a file already there is fetched again.
     */
    public void download(String url, boolean clean) {
        download(url, clean, null);
    }

    private void download(final String url, final boolean clean, final String pid) {
        worker.execute(new Runnable() {
            public void run() {
                fetch(url, clean, pid);
            }
        });
    }

    private void fetch(String url, boolean clean, String pid) {
        Uri uri = Uri.parse(url);
        String fragment = uri.getFragment();
        String pkg = fragment == null ? null : Uri.parse("?" + fragment).getQueryParameter("pkg");
        String name = uri.getLastPathSegment();
        File file = new File(AppUtil.getDownloadDir(), name);
        String id = pkg != null ? pkg : name;
        if (clean || !file.exists()) {
            synchronized (this) {
                downloading.add(id);
            }
            broadcast(ACTION_START_DOWNLOAD, id);
            File part = new File(file.getPath() + ".part");
            try {
                HttpURLConnection conn = get(url.split("#")[0]);
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(part);
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0;) {
                    out.write(buf, 0, n);
                }
                out.close();
                in.close();
                conn.disconnect();
                part.renameTo(file);
            } catch (Exception e) {
                PBLog.w(TAG, "download failed: " + url + " " + e);
                part.delete();
            } finally {
                synchronized (this) {
                    downloading.remove(id);
                }
            }
            if (!file.exists()) {
                return;
            }
        }
        synchronized (this) {
            if (find(name) == null) {
                downloaded.add(new DownloadedAppInfo(name, pid));
            }
        }
        awaitingInstall.add(id);
        broadcast(ACTION_DOWNLOAD_FINISH, id);
    }

    private DownloadedAppInfo find(String fileName) {
        for (DownloadedAppInfo info : downloaded) {
            if (info.getFileName().equals(fileName)) {
                return info;
            }
        }
        return null;
    }

    private synchronized void scanDownloadDir() {
        File[] files = new File(AppUtil.getDownloadDir()).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().endsWith(".apk") && find(files[i].getName()) == null) {
                downloaded.add(new DownloadedAppInfo(files[i].getName(), ""));
            }
        }
    }

    private void broadcast(String action, String pkg) {
        context.sendBroadcast(new Intent(action).putExtra("packagename", pkg));
    }

    private static HttpURLConnection get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        if (conn.getResponseCode() != 200) {
            conn.disconnect();
            throw new Exception("HTTP " + conn.getResponseCode());
        }
        return conn;
    }
}
