/*
 * Shows a page of more games as a floating view in an activity, inside a container, or in
 * AdActivity. Each show picks a branch from the network state, the stored lastError, the ready and
 * loading flags and the cache window set by onResponse. When a show has to reload, reloading is
 * set and onUrlLoaded then completes the display with showMoreGame for pendingPlacement.
 * showMoreGame registers a broadcast receiver, which dismiss removes, and queries the client's
 * download lists; their callbacks start SetButtonTask. buildReportJson collects installed,
 * downloaded and downloading package names as comma lists in a JSONObject.
 */
package com.gardenor.ads.internal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.gardenor.ads.AdActivity;
import com.gardenor.ads.AdBase;
import com.gardenor.data.DownloadedAppInfo;
import com.gardenor.engine.DownloadQueryListener;
import com.gardenor.engine.EngineConfig;
import com.gardenor.exception.PBException;
import com.gardenor.response.AdResponse;
import com.gardenor.util.AppUtil;
import com.gardenor.util.PBLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class MoreGameAdCore extends AbstractAdView implements DownloadQueryListener
{
    static final String TAG = MoreGameAdCore.class.getName();
    /**
     * loaded url for ads loaded
     */
    private String loadedUrl = null;
    /**
     * 最后一次发生的异常
     */
    private PBException lastError = null;
    /**
     * Sent as the sf parameter of the tracked show URL; showMoreGame sets it to 200 each time.
     */
    private int sourceFrom = 1;
    private AdResponse response = null;
    /**
     * Guards the single registration of moreGameReceiver so register and unregister stay paired.
     */
    private boolean receiverRegistered = false;
    /**
     * Cache window in seconds, taken from the response; 0 makes every show reload.
     */
    private long cacheSeconds = 3600L;
    private long lastLoadTime = 0;
    /**
     * Container of the current showInView call; null for activity shows and after dismiss.
     */
    private ViewGroup adContainer2 = null;
    /**
     * Placement of the latest show, used when a reload finishes in onUrlLoaded.
     */
    private String pendingPlacement = null;
    private BroadcastReceiver moreGameReceiver = new MoreGameReceiver(this);

    @Override
    protected int getAdType()
    {
        return 3;
    }

    public MoreGameAdCore(AdBase ad, Context activity, String placeId)
    {
        super(ad, activity, placeId, null);
    }

    /**
     * Builds the intent for AdActivity with the ad type, the stored response, the placement,
     * publisher id, app version and the error flag; showWithPlacement passes false.
     * FLAG_ACTIVITY_SINGLE_TOP reuses an AdActivity already at the top of the stack instead of
     * starting another one.
     */
    private void startAdActivity(String placeId, boolean afterError)
    {
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra("adtype", getAdType());
        intent.putExtra("response", response);
        intent.putExtra("placementid", placeId);
        intent.putExtra("pubid", getPublisherId());
        intent.putExtra("appv", getAppVersion());
        intent.putExtra("err", afterError);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    private void putInstalledApps(JSONObject json)
    {
        PackageManager packageManager = context.getPackageManager();
        // GET_UNINSTALLED_PACKAGES also lists packages that were removed with their data kept.
        List<PackageInfo> apps = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        StringBuilder sb = new StringBuilder();
        for (PackageInfo packageInfo : apps)
        {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            if (!isSystemApp(appInfo))
            {
                // Each non-system package name is followed by a comma, so the last comma is cut
                // before storing: "a.b,c.d," becomes "a.b,c.d".
                sb.append(packageInfo.packageName).append(",");
            }
        }

        // No installed key is added when no package passes the filter.
        if (sb.length() > 0)
        {
            try
            {
                json.put("installed", sb.subSequence(0, sb.length() - 1));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Updated system apps count as system apps too, so only apps that carry neither flag pass.
     */
    private static boolean isSystemApp(ApplicationInfo info)
    {
        int flags = info.flags;
        return (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0 || (flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    private void showFloatView(Activity activity, double scale, String placeId) throws PBException
    {
        
        if (null == activity)
        {
            PBLog.i("activity is null");
            return;
        }
        
        // The range is inclusive: 0.5 and 1 pass, and 0.4 throws 2007.
        if (scale < 0.5 || scale > 1)
        {            
            throw new PBException(2007, "Parameter \"scale\" is out of bound ,must between 0.5 ~ 1.0");
        }

        // The placement is stored before any branch so a later onUrlLoaded can show it.
        pendingPlacement = placeId;
        adContainer2 = null;
        this.context = activity;
        // Unlike the interstitial, not-ready-while-loading does not throw; it only makes sure a
        // view exists and goes on to the checks below.
        if ((!isReady()) && (this.loading))
        {
            reportNotReady();
            if (this.jsBridge == null)
            {
                this.jsBridge = new AdBannerView(this.context, 8, this.handler);
            }
        }

        // Without a network the error view is shown at once and lastError is set, so the next show
        // with a network takes the reload branch.
        if (!AppUtil.isNetworkAvailable(this.context))
        {
            this.lastError = new PBException(2000, "Network is not connected");
            reportException(this.lastError);

            if (this.jsBridge == null)
            {
                this.jsBridge = new AdBannerView(this.context, 8, this.handler);
            }
            this.jsBridge.showInActivity(activity, scale, false);
            this.jsBridge.showError();

        } else if (lastError != null)
        {
            handleLoadError(lastError);
            this.ready = false;
            if (AppUtil.isNetworkAvailable(this.context))
            {
                PBLog.i("xdebug", "floatView mException : " + lastError.getErrorCode());
                this.loadAd(adRequest);
                // reloading makes onUrlLoaded call showMoreGame once the page is loaded.
                this.reloading = true;
                if (this.jsBridge == null)
                {
                    this.jsBridge = new AdBannerView(this.context, 8, this.handler);
                }
                this.jsBridge.showInActivity(activity, scale, true);
            }
        } else
        {
            if ((!isReady()) && (!this.loading))
            {
                final PBException e = new PBException(2005, "Ad is closed or not loadAd");
                handler.obtainMessage(10007, e).sendToTarget();
                return;
            }

            // cacheSeconds 0 always reloads; otherwise, with 600 seconds and a response 300,000 ms
            // ago, 300,000 < 600,000 and the cached page shows.
            if (cacheSeconds != 0
                    && ((System.currentTimeMillis() - lastLoadTime) < (cacheSeconds * 1000)))
            {
                // The cached branch reuses the current jsBridge, which onResponse creates if it is
                // missing.
                this.jsBridge.showInActivity(activity, scale, false);

                this.showMoreGame(placeId);
            } else
            {
                // An expired page is replaced by a new view shown in its loading state, and the
                // reload finishes the display through onUrlLoaded.
                this.ready = false;
                this.loading = false;
                jsBridge = new AdBannerView(context, 8, handler);
                this.jsBridge.showInActivity(activity, scale, true);
                this.reloading = true;
                this.loadAd(adRequest);
            }

        }
    }

    /**
     * Code 2000 only raises pendingCount; every other code is reported.
     */
    private void handleLoadError(PBException e)
    {
        if (e.getErrorCode() != 2000)
        {
            reportException(e);
        } else
        {
            pendingCount++;
        }
    }

    /**
     * Fills "download" with the package names of finished downloads plus unlisted local APKs, and
     * "downing" with in-progress packages that are not already downloaded. Package names come from
     * parsing the APK files in the download directory on external storage; files that fail to
     * parse are skipped.
     */
    private void putDownloadLists(JSONObject json)
    {
        ArrayList<DownloadedAppInfo> lDownloadedList = null;
        ArrayList<String> lDownloadingList = null;
        StringBuilder sbDownloaded = new StringBuilder();
        StringBuilder sbDownloading = new StringBuilder();
        if (this.client != null)
        {
            lDownloadedList = client.getDownloadedApps();//得到下载完成的列表
            lDownloadingList = client.getDownloadingApps();//得到正在下载的列表
        }

        if (lDownloadedList != null)
        {
            // lCur only times the parsing for the log.
            long lCur = System.currentTimeMillis();
            for (DownloadedAppInfo dappInfo : lDownloadedList)
            {
                String strPkgPath = Environment.getExternalStorageDirectory()
                        + File.separator + EngineConfig.DOWNLOAD_DIR
                        + File.separator + dappInfo.getFileName();
                String strResult = null;
                try
                {
                    strResult = AppUtil.getApkPackageName(strPkgPath, this.context);

                    if (strResult != null)
                    {
                        PBLog.d("xdebug", "downloaded pkg : " + strResult);
                        sbDownloaded.append(strResult).append(",");
                    }
                }
                catch (Exception e)
                {
                    // 无法解析的安装包跳过
                }
            }
            PBLog.i("PARES TOTAL TIME:" + (System.currentTimeMillis() - lCur));
        }

        if (lDownloadingList != null)
        {
            if (lDownloadingList.size() == 0)
            {
                PBLog.e("xdebug", "downloading size 0");
            } else
            {
                for (String pkg : lDownloadingList)
                {
                    // The duplicate test matches whole names: with sbDownloaded "a.b,c.d,", the
                    // search text is ",a.b,c.d,", which contains ",c.d," but not ",c,". A name
                    // that is only part of another therefore never matches.
                    if (pkg != null && !("," + sbDownloaded).contains("," + pkg + ","))
                    {
                        PBLog.d("xdebug", "downloading pkg : " + pkg);
                        sbDownloading.append(pkg).append(",");
                    }
                }
            }
        } else
        {
            PBLog.i("xdebug", "downloadinglist == null");
        }

        // 检查本地下载目录,如果存在已下载但未安装的应用,上报
        File mypath = new File(Environment.getExternalStorageDirectory() + File.separator + EngineConfig.DOWNLOAD_DIR);
        if (mypath.exists())
        {
            // listFiles returns null when the path cannot be listed as a directory, which is
            // checked next.
            File[] files = mypath.listFiles();
            if (files != null)
            {
                String name = "";
                String tmp = null;
                for (File f : files)
                {
                    if (f.isFile())
                    {
                        name = f.getName();
                        if (name.endsWith(".apk"))
                        {
                            try
                            {
                                tmp = AppUtil.getApkPackageName(f.getPath(), context);
                                if (!TextUtils.isEmpty(tmp))
                                {
                                    // 去重
                                    if (!("," + sbDownloaded).contains("," + tmp + ",") && !("," + sbDownloading).contains("," + tmp + ","))
                                    {
                                        // 去除已安装
                                        if (context.getPackageManager().getLaunchIntentForPackage(tmp) == null)
                                        {
                                            // A local APK is added only if it is in neither list
                                            // and its package has no launch intent.
                                            // getLaunchIntentForPackage returns null both for
                                            // packages not installed and for installed ones
                                            // without a launcher activity.
                                            PBLog.d("xdebug", "downloaded local pkg : " + tmp);
                                            sbDownloaded.append(tmp).append(",");
                                        }
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                // 无法解析的安装包跳过
                            }
                        }
                    }
                }
            }
        }

        if (sbDownloading.length() > 0)
        {
            try
            {
                // Keys are "downing" for in-progress and "download" for finished packages, each
                // without its trailing comma.
                json.put("downing", sbDownloading.subSequence(0, sbDownloading.length() - 1));
                PBLog.i("xdebug", "sbDownloading : " + sbDownloading.toString());
            }
            catch (JSONException e)
            {
                PBLog.d(TAG, "construct downloaded list failed");
            }
        }
        if (sbDownloaded.length() > 0)
        {
            try
            {
                json.put("download", sbDownloaded.subSequence(0, sbDownloaded.length() - 1));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 上报异常
     *
     * @param exception
     */
    private void reportException(PBException exception)
    {
        int code = exception.getErrorCode();
        String extraInfo = "adtype=" + getAdType();
        tracker.reportError(code,
                exception.getErrorMsg(), extraInfo);
    }

    /**
     * Completes a display: it notifies the handler, registers the receiver, restarts
     * requestStartTime, tracks the show with "&sf=200" appended to the loaded URL, and asks the
     * client for both download lists.
     */
    private void showMoreGame(String placeId)
    {
        this.handler.sendEmptyMessage(10005);
        this.registerDownloadReceiver();
        this.requestStartTime = System.currentTimeMillis();
        // Overwrites any value from setSourceFrom before the show is tracked.
        this.sourceFrom = 200;
        String url = this.loadedUrl + "&sf=" + sourceFrom;
        tracker.trackShow(getAdType(), url, placeId);
        if (this.client != null)
        {
            //设置下载完成监听
            this.client.setQueryListener(this);
            // This core is set as the query listener first, so its two query callbacks can receive
            // the results.
            this.client.queryDownloadingApps();
            this.client.queryDownloadedApps();
        }
    }

    private void reportNotReady()
    {
        this.tracker.trackNotReady(getAdType());
    }

    /**
     * Registered on the application context. receiverRegistered prevents a second registration and
     * lets dismiss unregister it.
     */
    private void registerDownloadReceiver()
    {
        if (context != null)
        {
            if (!receiverRegistered)
            {
                PBLog.d(TAG, "register moregame receiver.");
                IntentFilter filter = new IntentFilter("com.gardenor.action.download_finish");
                filter.addAction("com.gardenor.action.start_download");
                filter.addAction("com.gardenor.action.installed");
                // Registering on the application context keeps the receiver independent of the
                // activity that triggered the show, until dismiss removes it.
                context.getApplicationContext().registerReceiver(moreGameReceiver, filter);
                receiverRegistered = true;
            }
        }
    }

    private void unregisterDownloadReceiver()
    {
        if (context != null)
        {
            if (receiverRegistered)
            {
                PBLog.d(TAG, "unregister moregame receiver.");
                // It must use the same application context as registration; unregistering a
                // receiver that is not registered throws, which receiverRegistered prevents.
                context.getApplicationContext().unregisterReceiver(moreGameReceiver);
                receiverRegistered = false;
            }
        }
    }

    /**
     * Returns an empty object when no context is set; otherwise it adds installed apps first, then
     * the download lists.
     */
    final JSONObject buildReportJson()
    {
        JSONObject json = new JSONObject();
        if (context != null)
        {
            //过滤掉系统应用
            putInstalledApps(json);
            putDownloadLists(json);
        }
        return json;
    }

    public void setSourceFrom(int code)
    {
        sourceFrom = code;
    }

    /**
     * Hands off to client.openApp when moreGameUrl is "0"; otherwise shows the floating view at
     * full scale with an empty placement. It tests moreGameUrl, while showWithScale tests
     * switchFlag.
     */
    public void showDefault(Activity activity) throws PBException
    {
        if ("0".equals(moreGameUrl))
        {
            if (this.client != null)
            {
                PBLog.d(TAG, "config server:" + switchFlag);
                this.client.openApp("com.shen.market", EngineConfig.MARKET_URL, null,
                        null, getAdType(), true);
            }
            return;
        }
        showFloatView(activity, 1, "");
    }

    /**
     * 以悬浮方式展示更多游戏。
     * 
     * @param activity
     * @param scale
     *            0.5 ~ 1.0
     * @param placeId
     * @throws PBException
     */
    public void showWithScale(Activity activity, double scale, String placeId) throws PBException
    {        
        // switchFlag "0" hands off to client.openApp; any other value, null included, goes to the
        // floating view, which checks the scale.
        if ("0".equals(switchFlag))
        {
            if (this.client != null)
            {
                PBLog.d(TAG, "config server:" + switchFlag);
                this.client.openApp("com.shen.market", EngineConfig.MARKET_URL, null,
                        null, getAdType(), true);
            }
            return;
        }
        showFloatView(activity, scale, placeId);
    }

    /**
     * 在AdActivity中展示更多游戏。
     * 
     * @param activity
     * @param placeId
     */
    public void showWithPlacement(Activity activity, String placeId) throws PBException
    {
        // The placement is stored and the container cleared before the null check, so both change
        // even when activity is null.
        pendingPlacement = placeId;
        adContainer2 = null;
        if (activity == null) return;
        this.context = activity;
        this.startAdActivity(placeId, false);
    }

    /**
     * 在指定容器中展示更多游戏。
     * 
     * @param container
     *            代表这个容器是一个广告位空间
     */
    public void showInView(ViewGroup container, String placeId) throws PBException
    {       
        // container must not be null, since setTag is called on it at once.
        this.adContainer2 = container;
        pendingPlacement = placeId;
        adContainer2.setTag("");

        // Here any switchFlag other than "1" hands off to openApp, but a null switchFlag goes on
        // to show.
        if (this.switchFlag != null && !this.switchFlag.equals("1"))
        {
            if (this.client != null)
            {
                PBLog.d(TAG, "config server:" + switchFlag);
                this.client.openApp("com.shen.market", EngineConfig.MARKET_URL, null,
                        null, getAdType(), true);
            }
            return;
        }
        
        PBLog.i("xdebug", "isReady : " + this.isReady() + ", mIsRefreshing : " + this.loading);
        // Not ready while loading shows the view in its loading state but does not return, so a
        // branch below may show it again.
        if(!this.isReady() && this.loading)
        {            
            reportNotReady();
            if(jsBridge == null)
            {
                this.jsBridge = new AdBannerView(context, 8, handler);
            }
            this.jsBridge.showInView(adContainer2, true);
        }

        // The network check is skipped while context is null.
        if (context != null && !AppUtil.isNetworkAvailable(context))
        {
            lastError = new PBException(2000, "Network is not connected");
            reportException(lastError);
            if(this.jsBridge == null)
            {
                this.jsBridge = new AdBannerView(context, 8, handler);
            }
            this.jsBridge.showInView(adContainer2, false);
            this.jsBridge.showError();
            
        } else if (lastError != null)
        {
            handleLoadError(lastError);
            this.ready = false;

            PBLog.i("xdebug", "normal mException : " + lastError.getErrorCode());
            // Same reload as in showFloatView, shown in adContainer2 while it runs.
            this.loadAd(adRequest);
            this.reloading = true;
            if(this.jsBridge == null)
            {
                this.jsBridge = new AdBannerView(context, 8, handler);
            }
            this.jsBridge.showInView(adContainer2, true);
        } else if (isReady() || loading)
        {
            // Same cache rule as showFloatView: cacheSeconds 0 always reloads.
            if (cacheSeconds != 0
                    && ((System.currentTimeMillis() - lastLoadTime) < (cacheSeconds * 1000)))
            {
                // The cached show uses container directly, which is the adContainer2 set above.
                this.jsBridge.showInView(container, false);
                this.showMoreGame(placeId);
            } else
            {
                this.ready = false;
                this.loading = false;
                this.jsBridge = new AdBannerView(context, 8, handler);
                this.reloading = true;
                this.jsBridge.showInView(adContainer2, true);
                this.loadAd(this.adRequest);
            }

        } else
        {                        
            final PBException e = new PBException(2005, "Ad is closed or not loadAd");
            handler.obtainMessage(10007, e).sendToTarget();
        }
    }

    @Override
    public void onAdError(PBException ex)
    {
        // Unlike the interstitial, ready stays true. The stored error sends the next show to the
        // reload branch.
        this.ready = true;
        this.lastError = ex;
        // reloading is cleared so a later page load does not show the page by itself.
        this.reloading = false;
        if (this.jsBridge != null)
        {
            this.jsBridge.showError();
        }
    }

    @Override
    protected void onResponse(AdResponse response)
    {
        if (this.context == null)
        {
            return;
        }
        // Unlike the interstitial, an existing view is kept and given the new response.
        if (jsBridge == null)
        {
            this.jsBridge = new AdBannerView(context, 8, handler);
        }

        this.jsBridge.setResponse(response);

        // Kept for the intent built in startAdActivity.
        this.response = response;
        // Any non-negative cache time is used as is, 0 included; only negative values become 3600.
        if (response.getCacheTime() >= 0)
        {
            cacheSeconds = response.getCacheTime();
        } else
        {
            cacheSeconds = 3600L;
        }
        lastLoadTime = System.currentTimeMillis();
    }

    @Override
    protected void onUrlLoaded(String url)
    {
        this.handler.sendEmptyMessage(10004);
        PBLog.i("xdebug", "onPageFinished");
        this.loadedUrl = url;
        this.ready = true;
        // One-shot: reloading is cleared before showMoreGame, so the display runs once per reload.
        if (this.reloading)
        {
            this.reloading = false;
            this.showMoreGame(pendingPlacement);
        }

        tracker.trackLoadTime(url,
                System.currentTimeMillis() - loadStartTime, getAdType());
        if (this.jsBridge != null)
        {
            // The view refreshes after every load, with or without a pending show.
            this.jsBridge.refresh();
        }
    }

    @Override
    public void onDownloadingAppQueryDone(boolean appendMode)
    {
        if (context != null)
        {
            PBLog.i("onDownloadingAppQueryDone-checkAppStatus");
            // Each callback starts its own SetButtonTask, so a show that runs both queries starts
            // two tasks.
            new SetButtonTask(this).execute();
        }
    }

    @Override
    public void onDownloadedAppQueryDone(boolean appendMode)
    {
        if (context != null)
        {
            PBLog.i("onDownloadedAppQueryDone-checkAppStatus");
            new SetButtonTask(this).execute();
        }
    }

    @Override
    public void onResponseReady()
    {
        this.lastError = null;
    }

    @Override
    public void dismiss()
    {
        if (this.jsBridge != null)
        {
            this.jsBridge.clear();
        }
        // The receiver is removed on each dismiss, and the next showMoreGame registers it again.
        // Unlike the interstitial, dismiss starts no reload.
        unregisterDownloadReceiver();
        this.handler.sendEmptyMessage(10006);
        this.adContainer2 = null;
    }

    @Override
    public void destroy()
    {
        // dismiss runs before super.destroy, so the view is cleared and the receiver unregistered
        // first.
        this.dismiss();
        this.lastError = null;
        this.ready = false;
        this.loading = false;
        this.jsBridge = null;
        super.destroy();
    }

    /**
     * Runs the same queries as the end of showMoreGame, without tracking or registering, so the
     * query callbacks start SetButtonTask again.
     */
    public void updateBtnState()
    {        
        if (this.client != null)
        {
            //设置下载完成监听
            this.client.setQueryListener(this);
            this.client.queryDownloadingApps();
            this.client.queryDownloadedApps();
        }
    }

    public void resetReady(){
        // Only clears ready.
        this.ready = false;
    }
}
