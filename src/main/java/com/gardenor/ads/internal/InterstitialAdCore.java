/*
 * Drives a full-screen ad that is shown in an activity or in a container. The show methods pick a
 * branch from shared state: the request kept by the base class, the ready and loading flags,
 * lastError, and the time since the last response. onResponse builds a new AdBannerView and starts
 * the cache window, onUrlLoaded marks the ad ready, onAdError stores the error and onResponseReady
 * clears it. When a stored error has a code in the retry set, a pre-downloaded ad is shown
 * instead. These ads are picked round robin across all instances.
 */
package com.gardenor.ads.internal;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.gardenor.ads.AdBase;
import com.gardenor.ads.AdRequest;
import com.gardenor.engine.PreDownloadData;
import com.gardenor.exception.PBException;
import com.gardenor.listener.AdListener;
import com.gardenor.response.AdResponse;
import com.gardenor.util.AppUtil;
import com.gardenor.util.PBLog;

public final class InterstitialAdCore extends AbstractAdView
{

    private static final String TAG = InterstitialAdCore.class.getName();
    private String loadedUrl = null;
    private PBException lastError = null;
    private boolean reloadDisabled = false;
    private int closeMode = -1;//close mode for ads displayed
    private int displayTime = -1;//display time for ads displayed
    /**
     * Length of the window, in seconds, during which a loaded ad may be shown; onResponse never
     * sets it below 3600.
     */
    private long cacheSeconds = 3600L;
    /**
     * Time in milliseconds of the last response; it stays 0 until the first one arrives.
     */
    private long lastLoadTime = 0;
    /**
     * Sent to the view before each cached show and replaced by each response.
     */
    private String orientation = "0";
    AdListener userListener;
    /**
     * Set by the show methods on the first load, 0 for showInView and 1 for showFloatView;
     * InterstitialListener reads it to choose the automatic show.
     */
    int requestType = -1;
    /**
     * Static, so the round-robin position is shared by every instance and grows on each pick.
     */
    private static int preDownloadIndex = 0;
    /**
     * Replaced in onResponse by the response scale divided by 100, so "85" gives 0.85.
     */
    private float scale = 0.9f;//default scale for interstitial ads
    /**
     * Wraps the caller's listener (userListener) so that a load started by showFloatView or showInView
     * can display itself when the ad arrives.
     */
    private AdListener innerListener = new InterstitialListener(this);

    public InterstitialAdCore(AdBase ad, Activity activity, String placeId)
    {
        super(ad, activity, placeId, null);
    }

    /**
     * Falls back to a pre-downloaded ad for code 2001 and for codes 1006 to 1009; code 2000 and
     * all other codes show nothing. The scale passed in goes to the activity display.
     */
    private void retryOnErrorInActivity(PBException e, Activity activity, double scale, String placeId)
    {
        int code = e.getErrorCode();
        if (code == 2001)
        {
            this.showPreAd(activity, scale, placeId);
        } else
        {
            if (code == 2000)
            {
                // 2000 (no network): no retry
            } else if ((code == 1006 ||
                    code == 1007 ||
                    code == 1008 ||
                    code == 1009))
            {
                this.showPreAd(activity, scale, placeId);
            }
        }
    }

    private void retryOnErrorInView(PBException e, ViewGroup container, String placeId)
    {
        int code = e.getErrorCode();
        if (code == 2001)
        {
            this.showPreAdInView(container, placeId);
        } else
        {
            if (code == 2000)
            {
                // 2000 (no network): no retry
            } else if ((code == 1006 ||
                    code == 1007 ||
                    code == 1008 ||
                    code == 1009))
            {
                this.showPreAdInView(container, placeId);
            }
        }
    }

    /**
     * Code 2000 is counted in pendingCount instead of being reported; every other code goes to the
     * tracker.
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

    private void reportEvent(int event)
    {
        tracker.trackDisplayEvent(getAdType(), 40, 2, event, "DisplayList");
    }

    private void reportException(PBException exception)
    {
        int code = exception.getErrorCode();
        String extraInfo = "adtype=" + getAdType();
        tracker.reportError(code, exception.getErrorMsg(), extraInfo);
    }

    /**
     * ready is cleared so a later show cannot reuse this ad, and requestStartTime restarts at now.
     */
    private void onDisplayStarted(String placeId)
    {
        this.handler.sendEmptyMessage(10005);
        this.ready = false;
        this.requestStartTime = System.currentTimeMillis();

        if (this.client != null)
        {
            this.client.notifyAdShown();
        }
    }

    /**
     * Returns true only when a pre-downloaded entry exists and has this ad type; then it replaces
     * jsBridge with a new view holding that entry.
     */
    private boolean pickPreDownloadAd()
    {
        if (this.context == null)
        {
            return false;
        }

        if (this.preDownloadList == null || this.preDownloadList.size() == 0)
        {
            PBLog.d(TAG, "no predown ads.");
            return false;
        } else
        {
            // 预下载广告调用
            int i = preDownloadList.size();
            // Round robin: with 3 entries and preDownloadIndex 4, pos is 1 and the index becomes
            // 5. The index advances even when the entry is rejected below, so the next call tries
            // the next entry.
            int pos = preDownloadIndex % i;
            preDownloadIndex++;
            PreDownloadData data = preDownloadList.get(pos);

            if (data.getAdType() != this.getAdType())
            {
                return false;
            }

            this.jsBridge = new AdBannerView(context, 7, handler);

            applyDisplaySettings();
            this.jsBridge.setPreDownloadAd(data);

            this.tracker.trackPreDownloadDisplay(getAdType(), 4, data.getAdId(), "DisplayList");
            return true;
        }
    }

    /**
     * Display time and close mode are applied only when set, not -1; the orientation only while a
     * request is kept. jsBridge must exist before this is called.
     */
    private void applyDisplaySettings()
    {
        if (this.jsBridge != null && this.displayTime != -1)
        {
            this.jsBridge.setDisplayTime(displayTime);
        }
        if (this.jsBridge != null && this.closeMode != -1)
        {
            this.jsBridge.setCloseMode(closeMode);
        }
        if (adRequest != null)
        {
            this.jsBridge.setOrientation(adRequest.getOrientation());
        }
    }

    private void reportNotReady()
    {
        this.tracker.trackNotReady(getAdType());
    }

    /**
     * 设置广告的关闭模式。
     */
    public void setCloseMode(int closeMode)
    {
        // Applied to the current view at once and stored so applyDisplaySettings applies it
        // to views created later.
        if (this.jsBridge != null)
        {
            this.jsBridge.setCloseMode(closeMode);
        }
        this.closeMode = closeMode;
    }

    /**
     * 在Activity中展示全屏模式广告；如果还没有请求过广告，先发起请求，请求回来后自动展示。
     *
     * @param activity
     */
    public void showFloatView(Activity activity) throws PBException
    {
        if (activity == null)
        {
            return;
        }
        // The activity becomes the context used by later loads and by the automatic show in
        // InterstitialListener, which casts it back to Activity.
        this.context = activity;
        // First call: requestType 1 makes InterstitialListener.onReceiveAd call showFloatView again
        // once the ad arrives.
        if (getAdRequest() == null)
        {
            this.requestType = 1;
            AdRequest req = new AdRequest();
            super.setAdListener(innerListener);
            this.doNotReloadAfterClose();
            loadAd(req);
            return;
        }
        // Not ready while loading means the load is still running, so the caller gets exception
        // 2006.
        if (isReady() == false && loading)
        {
            reportNotReady();
            throw new PBException(2006, "Ad is not ready");
        } else if (null != lastError)
        {
            // The stored error is reported or counted, a new load of the kept request starts, and
            // the retry rules may show a pre-downloaded ad in the meantime. lastError stays set
            // until onResponseReady runs.
            handleLoadError(lastError);
            loadAd(adRequest);
            retryOnErrorInActivity(lastError, activity, scale, placeId);
        } else
        {
            // Without a network nothing is shown or loaded; the error is stored so the next show
            // takes the error branch and reloads.
            if (!AppUtil.isNetworkAvailable(this.context))
            {
                this.ready = false;
                lastError = new PBException(2000, "no network connected");
                reportException(lastError);
            } else if (isReady() || loading)
            {
                // Cache check: with cacheSeconds 3600 and a response 1,000,000 ms ago, 1,000,000 <
                // 3,600,000, so the ad is shown. After 3,600,000 ms it reloads instead.
                if ((System.currentTimeMillis() - lastLoadTime) < cacheSeconds * 1000)
                {
                    jsBridge.setInterstitialOrientation(orientation);
                    jsBridge.showInActivity(activity, this.scale, false);
                    onDisplayStarted(placeId);
                    tracker.trackShow(getAdType(), loadedUrl, placeId);
                    loadAd((AdRequest) null);
                } else
                {
                    // An expired ad is not shown on this call; ready and loading are cleared
                    // before the kept request is loaded again.
                    this.ready = false;
                    this.setLoading(false);
                    loadAd(adRequest);
                }

            } else
            {
                // Neither loaded nor loading: error 2005 goes through the handler instead of
                // being thrown.
                PBException e = new PBException(2005, "ad is close or not loadAd");
                handler.obtainMessage(10007, e).sendToTarget();
            }
        }
    }

    /**
     * Shows a pre-downloaded ad. Nothing is shown when pickPreDownloadAd returns false. The third
     * argument goes to onDisplayStarted as the placement.
     */
    public void showPreAd(Activity activity, double scale, String placeId)
    {
        // ready is cleared even when no pre-downloaded ad is found.
        this.ready = false;

        if (!pickPreDownloadAd())
        {
            return;
        }

        jsBridge.showInActivity(activity, scale, false);

        onDisplayStarted(placeId);
    }

    /**
     * 以指定的关闭模式展示全屏模式广告。
     *
     * @param activity
     * @param closeMode
     */
    public void showInnerAd(Activity activity, int closeMode)
    {
        // Returns when no context was set earlier, even though an activity is passed; the activity
        // replaces the context only after this check.
        if (this.context == null)
        {
            return;
        }

        this.context = activity;
        this.ready = false;
        this.jsBridge = new AdBannerView(context, 6, handler);
        applyDisplaySettings();

        // closeMode goes to loadInnerList here, as the most apps the inner list shows, and is also
        // the value reported as the event.
        jsBridge.loadInnerList(closeMode);
        // The inner list always shows at scale 0.9, not at the scale from the response.
        jsBridge.showInActivity(activity, 0.9f, false);
        reportEvent(closeMode);
    }

    /**
     * 在指定容器中展示广告；如果还没有请求过广告，先发起请求，请求回来后自动展示。
     *
     * @param container
     */
    public void showInView(ViewGroup container) throws PBException
    {
        // Unlike showFloatView, the container path needs a context set beforehand and does not
        // take one from the container.
        if (this.context == null)
        {
            return;
        }
        if (getAdRequest() == null)
        {
            // The container is kept in adContainer so the automatic show after the first load can
            // find it.
            requestType = 0;
            this.adContainer = container;
            AdRequest req = new AdRequest();
            super.setAdListener(innerListener);
            this.doNotReloadAfterClose();
            loadAd(req);
            return;
        }
        // The remaining branches follow showFloatView, with the container in place of the activity
        // and the view retry rules.
        if (isReady() == false && loading)
        {
            reportNotReady();
            throw new PBException(2006, "Ad is not ready");
        } else if (null != lastError)
        {
            handleLoadError(lastError);
            loadAd(adRequest);
            retryOnErrorInView(lastError, container, placeId);
        } else
        {
            if (!AppUtil.isNetworkAvailable(context))
            {
                this.ready = false;
                lastError = new PBException(2000, "no network connected");
                reportException(lastError);
            } else if (isReady() || loading)
            {
                if ((System.currentTimeMillis() - lastLoadTime) < cacheSeconds * 1000)
                {
                    jsBridge.setInterstitialOrientation(orientation);
                    jsBridge.showInView(container, false);
                    onDisplayStarted(placeId);
                    tracker.trackShow(getAdType(), loadedUrl, placeId);
                    loadAd((AdRequest) null);
                } else
                {
                    this.ready = false;
                    this.setLoading(false);
                    loadAd(adRequest);
                }
            } else
            {
                PBException e = new PBException(2005, "ad is close or not loadAd");
                handler.obtainMessage(10007, e).sendToTarget();
            }
        }

    }

    /**
     * Same as showPreAd but into the container, with no scale.
     */
    public void showPreAdInView(ViewGroup container, String placeId)
    {
        this.ready = false;

        if (!pickPreDownloadAd())
        {
            return;
        }

        jsBridge.showInView(container, false);

        onDisplayStarted(placeId);
    }

    @Override
    public void onAdError(PBException ex)
    {
        // With ready false and lastError stored, the next show that finds no load running takes
        // the error branch.
        this.ready = false;
        this.lastError = ex;
    }

    @Override
    public void setAdListener(AdListener listener)
    {
        // The caller's listener is kept in userListener while innerListener stays registered with the
        // base class, so auto-display keeps working.
        this.userListener = listener;
        super.setAdListener(innerListener);
    }

    @Override
    protected void onResponse(AdResponse response)
    {
        if (this.context == null)
        {
            return;
        }
        // The previous view is only dereferenced here; each response gets a new view.
        if (jsBridge != null)
        {
            jsBridge = null;
        }
        jsBridge = new AdBannerView(context, 5, handler);
        applyDisplaySettings();
        jsBridge.setResponse(response);
        // Cache times of 3600 seconds or less fall back to 3600: 1800 gives 3600, 7200 gives 7200.
        if (response.getCacheTime() > 3600)
        {
            cacheSeconds = response.getCacheTime();
        } else
        {
            cacheSeconds = 3600L;
        }
        try
        {
            // A response scale of "80" gives 0.8; if it cannot be parsed, the previous scale is
            // kept.
            scale = Float.parseFloat(response.getScale()) / 100f;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        orientation = response.getOrientation();
        // Start of the cache window checked by showFloatView and showInView.
        lastLoadTime = System.currentTimeMillis();
    }

    @Override
    protected void onUrlLoaded(String url)
    {
        // The URL is kept for the show tracking in showFloatView and showInView.
        this.loadedUrl = url;
        // ready true marks a loaded page as ready to show.
        this.ready = true;
        if (jsBridge != null)
        {
            this.jsBridge.setVisibility(View.VISIBLE);
        }
        // Load time is now minus the inherited loadStartTime.
        tracker.trackLoadTime(url,
                System.currentTimeMillis() - loadStartTime, getAdType());
        this.handler.sendEmptyMessage(10004);
    }

    /**
     * 设置广告的展示时间。
     *
     * @param time
     */
    public void setDisplayTime(int time)
    {
        // Like setCloseMode, the value reaches the current view at once and later views through
        // applyDisplaySettings.
        if (this.jsBridge != null)
        {
            this.jsBridge.setDisplayTime(time);
        }
        this.displayTime = time;
    }

    @Override
    public void onResponseReady()
    {
        this.lastError = null;
    }

    @Override
    protected int getAdType()
    {
        // Type 2 tags this core's tracker events and selects matching pre-downloaded entries.
        return 2;
    }

    @Override
    public void dismiss()
    {
        if (this.jsBridge != null)
        {
            this.jsBridge.clear();
        }
        // Loads here only before doNotReloadAfterClose has run. After that, loads are started by the
        // show methods.
        if (!this.reloadDisabled)
        {
            // A close with no kept request creates an empty one so the reload can run.
            if (null == adRequest)
            {
                adRequest = new AdRequest();
            }
            super.loadAd(adRequest);
        }

        handler.sendEmptyMessage(10006);
    }

    @Override
    public void destroy()
    {
        if (this.jsBridge != null)
        {
            // The view is destroyed and released before the flags reset and the base class tears
            // down.
            this.jsBridge.destroy();
            this.jsBridge = null;
        }
        this.lastError = null;
        this.ready = false;
        this.setLoading(false);
        super.destroy();
    }

    public void doNotReloadAfterClose()
    {
        this.reloadDisabled = true;
    }
}
