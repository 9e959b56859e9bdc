/*
 * Base class for the SDK's ad views. It reads the publisher id and app version from the app's
 * manifest, gets the shared AdEngine, registers itself with it, and sets up the settings store
 * once per process. loadAd stamps the AdRequest and runs an AdRequestTask on its own thread.
 * Engine and worker events arrive as messages on AdMessageHandler, which calls back into this
 * class and into the abstract hooks a subclass implements. The user agent, publisher id, app
 * version, settings values and engine registration list are static, so every view in the process
 * shares them; destroy unregisters the view and drops its context.
 */
package com.gardenor.ads.internal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.gardenor.ads.AdBase;
import com.gardenor.ads.AdRequest;
import com.gardenor.data.DownloadedAppInfo;
import com.gardenor.engine.AdEngine;
import com.gardenor.engine.EngineConfig;
import com.gardenor.engine.PreDownloadData;
import com.gardenor.exception.PBException;
import com.gardenor.listener.AdEventListener;
import com.gardenor.listener.AdListener;
import com.gardenor.response.AdResponse;
import com.gardenor.util.AppSettings;
import com.gardenor.util.AppUtil;
import com.gardenor.util.PBLog;
import com.gardenor.util.StatsReporter;
import com.gardenor.v4.config.UrlConfig;
import com.gardenor.v4.market.MiniMarketInstaller;
import com.gardenor.v4.strings.ToastStrings;
import com.gardenor.v4.settings.InitListener;
import com.gardenor.v4.settings.SettingKeys;
import com.gardenor.v4.settings.SettingsStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractAdView
{
    /**
     * Log tag, also used by AdMessageHandler and MoreGameTask.
     */
    static final String TAG = AbstractAdView.class.getName();
    
    /**
     * Filled in by message 2 on the handler and read when a pre-downloaded app is opened; it is
     * shared by every view.
     */
    protected static ArrayList<PreDownloadData> preDownloadList = null;
    private static String userAgent = null;
    private static String publisherId = null;
    private static String appVersionName = null;
    /**
     * These start with defaults and are overwritten from the settings store each time loadSettings
     * runs.
     */
    protected static String refreshInterval = "1";
    protected static String moreGameUrl = "";
    protected static String switchFlag = "1";
    /**
     * Lets initSdk run its setup once per process rather than once per view.
     */
    private static boolean initialized = false;
    // hash codes of the views registered with the engine
    private static ArrayList<Integer> initializedHashes = new ArrayList<Integer>();
    
    /**
     * May stay null; every caller checks for null before using it.
     */
    AdListener listener = null;
    protected AdBase adView = null;
    protected Context context = null;

    /**
     * loading and ready together gate loadAd: a new request starts only while both are false.
     */
    protected boolean loading = false;
    protected boolean ready = false;
    protected boolean enabled = true;
    protected ViewGroup adContainer = null;
    protected AdRequest adRequest = null;

    protected long loadStartTime = 0; //time the last ad request was started
    /**
     * Start of the interval that reportDuration measures.
     */
    protected long requestStartTime = 0;
    protected String pendingUrl = null;
    protected AdEngine client = null;
    protected String placeId = null;

    /**
     * Flushed to the counter URL by destroy and then reset to zero.
     */
    protected int pendingCount = 0;
    protected StatsReporter tracker = null;
    
    /**
     * Page view that JavaScript callbacks are delivered to through loadUrl; destroy removes it
     * from its parent.
     */
    protected AdBannerView jsBridge = null;
    protected boolean reloading = false;
    
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates this view; the engine and worker threads post results to it.
     */
    protected Handler handler = new AdMessageHandler(this);
    
    /**
     * Passed to every AdRequestTask that startRequest launches.
     */
    private AdEventListener engineListener = new ListenerRelay(this);
    
    /**
     * Static, so the pre-download list is scheduled at most once per process, whichever view loads
     * first.
     */
    static boolean preDownloadRequested = false;
    
    /**
     * Posted by loadAd with a ten-second delay.
     */
    private Runnable predownloadRunnable = new PredownRequestTask(this);

    public AbstractAdView()
    {
        super();
    }

    /**
     * constructor for adview
     */
    public AbstractAdView(AdBase adview, Context ctx, String pid, ViewGroup container)
    {
        adView = adview;
        context = ctx;
        adContainer = container;
        placeId = pid;

        // Read once per process from a throwaway WebView, then handed to AppSettings on each load.
        if(TextUtils.isEmpty(userAgent))
        {
            WebView webview = new WebView(context);
            userAgent = webview.getSettings().getUserAgentString();
        }
        if(TextUtils.isEmpty(publisherId))
        {
           // If the id is still empty afterwards, getPublisherId retries the lookup on its next
           // call.
           loadPublisherInfo(ctx);
        }
        
        tracker = StatsReporter.getInstance(context.getApplicationContext());
        // The tracker is application-scoped and is re-tagged whenever the publisher id or place id
        // changes.
        tracker.setIdentity(getPublisherId(), getAppVersion(), placeId);
        
        // initClient needs the context assigned above; without one it leaves client null.
        initClient();
        initSdk();

        MiniMarketInstaller.getInstance().startDownload(this, publisherId);
    }
    
    private void savePublisherId(Context ctx, String pubid)
    {
        try
        {
        	// Writes into the meta-data bundle under the key loadPublisherInfo reads; any failure,
        	// such as absent meta-data, is only printed.
        	ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData.putString("chance_publisherid", pubid);
        	PBLog.d(TAG, "save publisherid:" + pubid);
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
    }
    
    protected abstract void onResponse(AdResponse result);

    protected abstract void onAdError(PBException ex);
    
    
    void openPreDownloadedApp(PreDownloadData data)
    {
    	// The local file name is the URL's last path segment, e.g. a URL ending /files/game.apk
    	// looks for game.apk in the download directory.
    	String fileurl = Uri.parse(data.getDownloadUrl()).getLastPathSegment();
        String activateurl = data.getActivateUrl();
        String filePath = AppUtil.getDownloadDir() + File.separator + fileurl;
        File file = new File(filePath);
        // A missing file does nothing, and any error while reading the APK or sending the event is
        // swallowed.
        if (file.exists())
        {
            try
            {
                // The APK's package name goes out as the event URL, and saveToDB is false.
                sendAdEvent(AppUtil.getApkInfo(context, file).packageName, fileurl, activateurl, false);
                tracker.trackPreDownloadDisplay(getAdType(), 10, activateurl + "&" + buildPidParams() + "&clicktype=1", "ClickList");
            }
            catch (Exception ex)
            {
            }

        }
    }
    
    private void loadPublisherInfo(Context ctx)
    {
    	try
        {
            // Any failure, including absent meta-data, leaves an empty string; empty makes
            // getPublisherId try again later.
            publisherId = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("chance_publisherid");
            PBLog.d(TAG, "publisherid:" + publisherId);
        }
        catch (Exception ex)
        {
            publisherId = "";
            PBLog.d(TAG, "get publisherID from AndroidManifest.xml failed:" + ex.getMessage());
        }

        try
        {
            appVersionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        }
        catch (Exception ex)
        {
            appVersionName = "";
            PBLog.d(TAG, "get app versionname from PackageInfo failed.");
        }
    }
    
    final void openUrl(String adurl, String adInfo)
    {
    	// Tries once to create the client; if that fails, the click is reported as event 2302 and
    	// nothing opens.
    	if (client == null)
        {
            initClient();
        }
        if (client == null)
        {
            tracker.reportEvent(adInfo, 2302);
            return;
        }
        if (!TextUtils.isEmpty(getPlaceId()))
        {
            // E.g. adurl "u?x=1" with place id "p7" becomes "u?x=1&placeid=p7".
            adurl += ("&placeid=" + getPlaceId());
        }
        // pid and adtype are appended only when adInfo does not already carry them, with an
        // ampersand before or after marking presence.
        if (adInfo.indexOf("&" + "pid=") == -1 && adInfo.indexOf("pid=" + "&") == -1)
        {
            adInfo += ("&pid=" + getPublisherId());
        }
        if (adInfo.indexOf("&" + "") == -1 && adInfo.indexOf("" + "&") == -1)
        {
            adInfo += ("" + getAppVersion());
        }
        if (adInfo.indexOf("&" + "adtype=") == -1 && adInfo.indexOf("adtype=" + "&") == -1)
        {
            adInfo += ("&adtype=" + getAdType());
        }
        // When downloads are unavailable, the user sees a toast and the event is reported as 2205
        // instead of opening the URL.
        if (!AppUtil.canDownload())
        {
            Toast.makeText(context, ToastStrings.downloadUnavailable, Toast.LENGTH_SHORT).show();
            tracker.reportEvent(adInfo, 2205);
            return;
        }
        // The engine gets the URL only after every check passes, and success is then reported as
        // 2304.
        client.openAdUrl(adurl, adInfo);
        tracker.reportEvent(adInfo, 2304);
    }
    
    void setAutoRefresh(boolean on)
    {
    	// Only banner views (type 1) react; every other ad type ignores the call.
    	if(getAdType() == 1)
    	{
    		BannerAdLogic banner = (BannerAdLogic)this;
    		banner.setHidden(on);
    	}
    }

    private synchronized void initSdk()
    {
        // The flag is static, so later views skip setup; they still get settings through the
        // broadcast sent by loadSettings.
        if (initialized)
        {
            return;
        }
        initialized = true;
        SettingsStore.init(context, "");
        SettingsStore.getString("", SettingKeys.appIdentifier, "");
        SettingsStore.getString("", SettingKeys.appVersion, "");
        SettingsStore.getString("", SettingKeys.channel, getPublisherId());
        loadSettings();
        // Makes loadSettings run again once the store reports it is ready, so values read before
        // that are refreshed.
        InitListener listener = new AdInitCallback(this);
        SettingsStore.addListener("", listener);
    }
    
    void loadSettings()
    {
    	// The module switch defaults to off and the interval to empty when the store has no value
    	// yet.
    	boolean isModuleOn = SettingsStore.getBoolean(EngineConfig.STORE_NS_NAME, EngineConfig.STORE_AD_MODULE, false);
    	String interval = SettingsStore.getString(EngineConfig.STORE_NS_NAME, EngineConfig.STORE_AD_INTERVAL, "");
    	moreGameUrl = SettingsStore.getString("", "", "");
    	switchFlag = SettingsStore.getString("", "", "");
    	refreshInterval = SettingsStore.getString("", "", "");
        Intent intent = new Intent();
        intent.putExtra("interval", interval);
        intent.putExtra("enable", isModuleOn);
        intent.setAction(EngineConfig.ACTION_SETTINGS_CHANGED);
        // Receivers get the switch and interval as the extras enable and interval.
        context.sendBroadcast(intent);
    }

    private String buildPidParams()
    {
        // Used for every event sent through sendAdEvent and for pre-download display tracking.
        return "pid=" + getPublisherId() + "" + getAppVersion();
    }
    
    /**
     * Return current user configuration to loadAd from
     */
	public AdRequest getAdRequest() {
		return adRequest;
	}
    
    protected void reportError(int code, String msg)
    {
        // Only the public listener hears about the error; onAdError is not called from here.
        PBException ex = new PBException(code, msg);
        if(listener != null)
            listener.onFailedToReceiveAd(ex);
    }
    
    public void setContext(Context context){
    	this.context = context;
    }

    public synchronized void loadAd(AdRequest adRequest)
    {
    	// A null request clears the stored request and starts nothing.
    	if(adRequest != null) {
    		this.adRequest = adRequest;
    		// checkNetwork reports its own failure, so a refused load needs no further reporting
    		// here.
    		if (!loading && !isReady() && checkNetwork() 
    				&&this.adRequest != null) {
    			
    			ready = false;
    			// Set before the worker thread starts, so a second call returns at once; the
    			// handler clears the flag on messages such as 10017, 10020 and 10023.
    			setLoading(true);
    			AppSettings.setUserAgent(context.getApplicationContext(), userAgent);
    			
    	        if (client == null)
    	        {
    	            initClient();
    	        }
    	        
    	        PBLog.d(TAG, "loadAd");
    	        
    	        startRequest(engineListener);
    	        
    	        // Pre-download is off unless the store enables it, and it is scheduled once per
    	        // process, ten seconds after the first load.
    	        boolean needPreDownload = SettingsStore.getBoolean(EngineConfig.STORE_NS_NAME, EngineConfig.STORE_PREDOWNLOAD, false);
    			if(!preDownloadRequested && needPreDownload)
    			{
    				PBLog.d(TAG, "prepare to get predown list.");
        			handler.postDelayed(predownloadRunnable, 10000);
        			preDownloadRequested = true;
    			}
    		}
    	} else {
    		this.adRequest = null;
    	}
        
    }
    
    public void setAdListener(AdListener listener){
        this.listener = listener;
    }
    
    void startRequest(AdEventListener listener)
    {
    	// Stamps the start time and fills in type, publisher and version just before the request
    	// leaves, so it uses the current values.
    	loadStartTime = System.currentTimeMillis();
    	adRequest.setAdType(getAdType());
        adRequest.setPublisherID(getPublisherId());
        adRequest.setAppVersion(appVersionName);
    	
    	// Runs on its own thread named loadad so the network call stays off the calling thread.
    	new Thread(new AdRequestTask(context, adRequest, this, listener), "loadad").start();
    }
    
    protected abstract void onUrlLoaded(String adInfo);
    
    protected abstract void onResponseReady();
    
    protected void reportDuration(String url, String adInfo)
    {
        // Measured from requestStartTime, not loadStartTime.
        long duration = System.currentTimeMillis() - requestStartTime;
        tracker.reportDuration(duration, url, adInfo);
        // The 2301 event carries the URL appended to the ad info.
        adInfo += url;
        tracker.reportEvent(adInfo, 2301);
    }
    
    protected void sendAdEvent(String url, String adInfo, String activateUrl, boolean saveToDB)
    {
        // Gets a client first, since sendAdEvent can be reached after the engine link was dropped.
        if (client == null)
        {
            initClient();
        }
        client.sendAdEvent(url, adInfo, activateUrl, buildPidParams(), getAdType(), saveToDB);
    }
    
    protected void openDownloadedApk(String durl)
    {
        // durl holds a package name. The engine's downloaded list is checked first, then every
        // .apk in the download folder, and the first APK whose package matches is handed to the
        // installer.
        ArrayList<DownloadedAppInfo> items = null;
        if (client != null)
        {
            items = client.getDownloadedApps();
        }
        if (items != null && items.size() > 0)
        {
            String apkPath = null;
            Iterator<DownloadedAppInfo> iterator = items.iterator();
            while (iterator.hasNext())
            {
                DownloadedAppInfo appItem = iterator.next();
                apkPath = Environment.getExternalStorageDirectory() + File.separator
                        + EngineConfig.DOWNLOAD_DIR + File.separator + appItem.getFileName();
                try
                {
                    String packageName = AppUtil.getApkPackageName(apkPath, context);
                    // A file that cannot be parsed throws and is skipped, so the search carries
                    // on.
                    if (durl.equals(packageName))
                    {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
                        // Needed because the context may not be an Activity, and Android refuses
                        // to start an activity from a non-Activity context without a new task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        return;
                    }
                }
                catch (Exception ex)
                {
                }
            }
        }

        // Second pass covers APK files the engine does not list; with no match in either pass
        // nothing happens.
        File downloadDir = new File(Environment.getExternalStorageDirectory() + File.separator + EngineConfig.DOWNLOAD_DIR);
        if (downloadDir.exists())
        {
            File files[] = downloadDir.listFiles();
            if (files != null)
            {
                for (int j = 0; j < files.length; j++)
                {
                    File subfile = files[j];
                    // Skips folders and any name not ending in .apk.
                    if (!subfile.isFile() || !subfile.getName().endsWith(".apk"))
                    {
                        continue;
                    }
                    try
                    {
                        String packageName = AppUtil.getApkPackageName(subfile.getPath(), context);
                        if (TextUtils.isEmpty(packageName) || !packageName.equals(durl))
                        {
                            continue;
                        }
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setDataAndType(Uri.fromFile(subfile), "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        return;
                    }
                    catch (Exception ex)
                    {
                    }
                }

            }
        }
    }
    
    public void setLoading(boolean loading){
    	this.loading = loading;
    }
    
    public Context getContext() {
        return context;
    }
    
    protected abstract int getAdType();
    
    public boolean isReady(){
        return ready;
    }
    
    public abstract void dismiss();
    
    public synchronized void destroy()
    {
    	
    	// A nonzero count is sent once as a GET report, e.g. a count of 3 gives counterUrl?tt=3
    	// followed by type, publisher and version; the count then returns to zero.
    	if(pendingCount != 0){
    		StringBuilder sb = new StringBuilder(UrlConfig.counterUrl).append("?");
        	sb.append("tt").append("=").append(pendingCount);
        	sb.append("&").append("").append("=").append(111);
        	sb.append("&").append("adtype").append("=").append(getAdType());
        	sb.append("&").append("pid").append("=").append(getPublisherId());
        	sb.append("&").append("").append("=").append(getAppVersion());
        	// Without a client the count is dropped, because it is reset either way.
        	if(client != null){
        		client.postReport(sb.toString(), "CounterList");
        	}
        	
        	pendingCount = 0;
    	}
    	
    	
    	// Only the ad leaves its container: for a view shown in the app's own layout, that layout
    	// is the container.
    	if(jsBridge != null && jsBridge.getParent() != null){
    		((ViewGroup)jsBridge.getParent()).removeView(jsBridge);
    	}
		
		if (client != null)
		{
		    PBLog.d(TAG, "before unInitialize");
            // Registration is keyed by hashCode, so only a view that initClient registered is
            // unregistered.
            if (initializedHashes != null && initializedHashes.contains(hashCode()))
            {
                PBLog.d(TAG, "unInitialize:" + this);
                // Integer.valueOf picks remove(Object); a plain int would call remove(int) and
                // remove by index.
                initializedHashes.remove(Integer.valueOf(hashCode()));
                client.unregisterAdView(this);
            }
			// After this, initClient cannot build a new client, because context is also cleared
			// below.
			client = null;
		}
		
		if(tracker != null){
			tracker.release();
		}
		
		if(context != null){
			// With no context, a later loadAd fails in checkNetwork with error 2009.
			context = null;
		}
		
		// Releases the shared store even though other views may still exist.
		SettingsStore.release();
    }
    
    public String getPublisherId(){
    	// An empty id triggers a fresh manifest read on every call until a non-empty value is
    	// found.
    	if(TextUtils.isEmpty(publisherId)){
    		loadPublisherInfo(context);
    	}
        return publisherId;
    }
    
    public String getAppVersion(){
        return appVersionName;
    }

    public String getPlaceId()
    {
        return placeId;
    }

    public AdEngine getClient()
    {
        if (client == null)
        {
            initClient();
        }
        return client;
    }
    
    public void setPublisherId(String publisherID){
    	// The field is static, so the new id applies to every view in the process and is written
    	// into the meta-data too.
    	this.publisherId = publisherID;
    	savePublisherId(context, publisherId);
    	tracker.setIdentity(getPublisherId(), getAppVersion(), placeId);
    }
    
    public void fetchMoreGames(String adurl, String adInfo){
        Uri uri = Uri.parse(adurl);
        // The callback parameter names the page function that receives the result as message
        // 10003.
        String callback = uri.getQueryParameter("callback");
        String query = uri.getQuery();
        String trackUrl = adurl;
        if(!TextUtils.isEmpty(query)){
        	// Removes the start= and end= prefixes but keeps their values, e.g. start=0&end=9
        	// becomes 0&9, which MoreGameTask appends to the request URL.
        	query = query.replace("start=", "");
            query = query.replace("end=", "");
            trackUrl = adurl + "&" + query;
        }
        AdRequest request = new AdRequest();
        request.setAdType(getAdType());
        request.setPublisherID(getPublisherId());
        request.setAppVersion(appVersionName);
        // A fresh request with event type 9, so the view's own adRequest is left alone.
        request.setEventType(9);
        request.setSourceFrom(1);
        
        new Thread(new MoreGameTask(this, request, query, adInfo, callback)).start();
    }
    
    protected synchronized void initClient()
    {
        // Does nothing once a client exists or when the context is gone.
        if (client == null && context != null)
        {
            PBLog.d(TAG, "initClient:" + this);
            // The engine is shared and gets this view's handler.
            client = AdEngine.getInstance(context, handler);
            
            if(initializedHashes == null)
            {
            	initializedHashes = new ArrayList<Integer>();
            }
            
            // Checked so repeated calls do not register the same view twice.
            if(!initializedHashes.contains(hashCode()))
            {
            	initializedHashes.add(hashCode());
            	client.registerAdView(this);
            }
        }
    }
    
    public void setPlaceId(String placeId)
    {
        this.placeId = placeId;
        tracker.setIdentity(getPublisherId(), getAppVersion(), placeId);
    }
    
    protected void reportInstalledApps(String url)
    {
        // Answers a page query: each package in the comma-separated apps parameter is sorted as
        // installed or downloaded, and downloading ids from the engine are listed too; the JSON
        // goes to the page's callback.
        Uri uri = Uri.parse(url);
        String apps = uri.getQueryParameter("apps");
        String callback = uri.getQueryParameter("callback");
        JSONObject data = new JSONObject();
        ArrayList<DownloadedAppInfo> downloadedItems = null;
        ArrayList<String> downloadingItems = null;
        if (client != null)
        {
            downloadedItems = client.getDownloadedApps();
            downloadingItems = client.getDownloadingApps();
        }
        String[] appArray = apps.split(",");
        if (appArray.length > 0 && context != null)
        {
            List<String> installedItems = new ArrayList<String>();
            // Downloaded package names come from parsing each APK the engine lists; unreadable
            // files are skipped.
            if (downloadedItems != null && downloadedItems.size() > 0)
            {
                String apkPath = "";
                String packageName = null;
                Iterator<DownloadedAppInfo> iterator = downloadedItems.iterator();
                while (iterator.hasNext())
                {
                    DownloadedAppInfo item = iterator.next();
                    apkPath = Environment.getExternalStorageDirectory() + File.separator
                            + EngineConfig.DOWNLOAD_DIR + File.separator + item.getFileName();
                    try
                    {
                        packageName = AppUtil.getApkPackageName(apkPath, context);
                        if (packageName != null)
                        {
                            installedItems.add(packageName);
                        }
                    }
                    catch (Exception ex)
                    {
                    }
                }
            }
            PackageManager packageManager = context.getPackageManager();
            StringBuilder installedApps = new StringBuilder();
            StringBuilder downloadedApps = new StringBuilder();
            StringBuilder downloadingApps = new StringBuilder();
            if(downloadingItems != null)
            {
            	Iterator<String> it = downloadingItems.iterator();
            	while(it.hasNext())
            	{
            		String appid = it.next();
            		downloadingApps.append(appid).append(",");
            	}
            }
            
            for(String app : appArray)
            {
                PackageInfo packageInfo = null;
                try
                {
                    packageInfo = packageManager.getPackageInfo(app, 0);
                }
                catch (PackageManager.NameNotFoundException e)
                {
                }
                // Installed wins; a package counts as downloaded only if it is not installed and
                // one of the listed APKs carries it.
                if (packageInfo != null)
                {
                    installedApps.append(app).append(",");
                }
                else
                {
                    if (installedItems.contains(app))
                    {
                        downloadedApps.append(app).append(",");
                    }
                }
            }
            // Each group drops its trailing comma and is left out when empty, e.g. apps "a,b,c"
            // with a installed and b downloaded gives {"installed":"a","download":"b"}.
            if (installedApps.length() > 0)
            {
                try
                {
                    data.put("installed", installedApps.subSequence(0, installedApps.length() - 1));
                }
                catch (JSONException e)
                {
                    PBLog.d(TAG, "construct installed list failed");
                }
            }
            if (downloadedApps.length() > 0)
            {
                try
                {
                    data.put("download", downloadedApps.subSequence(0, downloadedApps.length() - 1));
                }
                catch (JSONException e)
                {
                    PBLog.d(TAG, "construct downloaded list failed");
                }
            }
            if (downloadingApps.length() > 0)
            {
                try
                {
                    data.put("downing", downloadingApps.subSequence(0, downloadingApps.length() - 1));
                }
                catch (JSONException e)
                {
                    PBLog.d(TAG, "construct downloaded list failed");
                }
            }
            
            if (jsBridge != null)
            {
                // The JSON is URI-encoded so quotes in it cannot break the single-quoted
                // JavaScript argument.
                String jsStr = "javascript:" + callback + "('" + Uri.encode(data.toString())
                        + "')";
                jsBridge.loadUrl(jsStr);
            }
        }
    }
    
    protected boolean checkNetwork(){
    	// The first failing check decides the result: API level below 8 gives 2003, no context
    	// gives 2009, no network gives 2000.
    	boolean status = true;
    	
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
        {
            reportError(2003, "android sdk level below 8");
            status = false;
        }
        else if (context == null)
        {
            reportError(2009, "Activity has been destroyed");
            status = false;
        }
        else if (!AppUtil.isNetworkAvailable(context))
        {
            PBException ex = new PBException(2000, "There isn't any activate network connection in your mobile");// no available network
            reportError(ex.getErrorCode(), ex.getErrorMsg());
            // Only the network failure also reaches the subclass through onAdError.
            onAdError(ex);
            status = false;
        }
        
        return status;
    }

}
