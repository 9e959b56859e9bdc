package com.gardenor.ads.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.gardenor.ads.MoreGameAd;
import com.gardenor.exception.PBException;
import com.gardenor.util.AppSettings;
import com.gardenor.util.AppUtil;
import com.gardenor.util.PBLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AdWebView extends WebView
{
  private String adInfo = null;
  private String extraParams = null;
  /**
   * Set by LoadTimeoutRunnable; while true, reportLoaded does nothing until the next loadAdHtml
   * clears it.
   */
  boolean timedOut = false;
  private boolean reported = false;
  int adType = 0;
  private int orientation = 0;
  private int width = -1;
  private int height = -1;
  private long lastInstallClick = 0L;
  /**
   * Receives every event. dispatchMessage and handleMessage run synchronously on the calling
   * thread, while sendMessage and sendToTarget queue the message.
   */
  Handler handler = null;

  private Context context = null;
  /**
   * One instance is kept so that removeCallbacks in reportLoaded cancels exactly the runnable that
   * loadAdHtml posted.
   */
  private Runnable timeoutTask = new LoadTimeoutRunnable(this);

  public AdWebView(Context context, Handler handler, int adType)
  {
    super(context);
    this.context = context;
    this.handler = handler;
    this.adType = adType;
    setBackgroundColor(Color.TRANSPARENT);

    setVerticalScrollBarEnabled(false);
    setHorizontalScrollBarEnabled(false);

    WebSettings webSettings = getSettings();
    webSettings.setSupportMultipleWindows(false);
    // JavaScript must be on because the class calls page functions through javascript: URLs such
    // as enableConfirm.
    webSettings.setJavaScriptEnabled(true);

    super.setWebViewClient(new AdWebViewClient(this));


    // From API 11, on one device model, the view is switched to a software layer. setLayerType is
    // looked up by reflection so the class still links on API levels without that method, and
    // reflection failures are only printed.
    String model = Build.MODEL;
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) && ("MI 2S".equals(model))) {
      Class clz = getClass();
      try {
        Method method = clz.getMethod("setLayerType", new Class[] { Integer.TYPE, Paint.class });
        method.invoke(this, new Object[] { Integer.valueOf(LAYER_TYPE_SOFTWARE), null });
      }catch (SecurityException e) {
        e.printStackTrace();
      }catch (NoSuchMethodException e) {
        e.printStackTrace();
      }catch (InvocationTargetException e) {
        e.printStackTrace();
      }catch (IllegalAccessException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Puts two strings under the keys url and adInfo. Callers reuse these keys for other values; for
   * example, dispatchOpenUrl stores the download URL under url and merged parameters under adInfo.
   */
  private Message buildMessage(String params, String adinfo, int msgID)
  {
    Message msg = new Message();
    Bundle bundle = new Bundle();
    bundle.putString("url", params);
    bundle.putString("adInfo", adinfo);
    msg.setData(bundle);
    msg.what = msgID;
    return msg;
  }

  private void enableMobileConfirm() {
    loadUrl("javascript:enableConfirm('2G/3G');");
  }

  private void dispatchShowMore(String msg) {
    this.handler.dispatchMessage(buildMessage(msg, this.adInfo, 10012));
  }

  private void dispatchOpenUrl(String state, String msg) {
    this.handler.dispatchMessage(buildMessage(state, msg, 10011));
  }

  /**
   * The listener reports present and dismiss back through the handler. The ad is only shown when
   * the context is an Activity, and a PBException from showing is printed and dropped.
   */
  private void openMoreGame()
  {
    MoreGameAd ad = new MoreGameAd(this.context);
    ad.setPlacementID("webview");
    ad.setAdListener(new MoreGameAdListener(this, ad));

    if (this.context instanceof Activity)
      try {
        ad.moregameFromBanner((Activity)this.context);
      } catch (PBException e) {
        e.printStackTrace();
      }
  }

  private void dispatchMarketDownload(String msg)
  {
    this.handler.dispatchMessage(buildMessage(msg, this.adInfo, 10025));
  }

  /**
   * Queues 10017 with adInfo and isrefreshing=false. Off Wi-Fi it also calls the page's
   * enableConfirm with '2G/3G'. Last, it cancels the timeout posted by loadAdHtml.
   */
  final void reportLoaded() {
    if ((!this.timedOut) && (!this.reported)) {
      this.reported = true;
      Message message = new Message();
      Bundle b = new Bundle();
      b.putString("adInfo", this.adInfo);
      b.putBoolean("isrefreshing", false);
      message.setData(b);
      message.what = 10017;
      this.handler.sendMessage(message);

      if (!AppUtil.isWifi(this.context)) {
        enableMobileConfirm();
      }
      this.handler.removeCallbacks(this.timeoutTask);
    }
  }

  /**
   * Tries the stock browser activity first, then a second explicit browser activity, then a plain
   * VIEW intent left to the system to resolve. Only the last attempt's exception reaches the
   * caller. NEW_TASK is set because the context need not be an Activity.
   */
  private void openBrowser(String url) {
    Intent it = new Intent("android.intent.action.VIEW", Uri.parse(url));
    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    it.addCategory("android.intent.category.DEFAULT");
    it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
    try {
      this.context.startActivity(it);
    } catch (Exception e) {
      try {
        it.setClassName("com.android.chrome", "com.google.android.apps.chrome.Main");
        this.context.startActivity(it);
      } catch (Exception ee) {
        it = new Intent("android.intent.action.VIEW", Uri.parse(url));
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.addCategory("android.intent.category.DEFAULT");
        this.context.startActivity(it);
      }
    }
  }

  final void notifyTimeout()
  {
    this.handler.sendEmptyMessage(10020);
  }

  /**
   * Shows the URL-decoded redirect query parameter as an H5Ad; without that parameter nothing
   * happens.
   */
  private void openRedirect(String url)
  {
    String redirect = Uri.parse(url).getQueryParameter("redirect");
    if (redirect != null) {
      H5Ad ad = new H5Ad(this.context, Uri.decode(redirect));
      ad.setAdListener(new H5AdListener(this));
      ad.show();
    }
  }

  private void dispatchAppsQuery(String msg)
  {
    this.handler.obtainMessage(10014, msg)
      .sendToTarget();
  }

  /**
   * Only the packagename value is sent, which is null when the parameter is absent.
   */
  private void dispatchOpenApk(String msg) {
    String packagename = Uri.parse(msg).getQueryParameter("packagename");
    this.handler.obtainMessage(10015, packagename).sendToTarget();
  }

  /**
   * A null launch intent, meaning no launchable activity for the package, is ignored.
   */
  private void launchApp(String msg) {
    String packagename = Uri.parse(msg).getQueryParameter("packagename");
    Intent launchIntent = this.context.getPackageManager()
      .getLaunchIntentForPackage(packagename);
    if (launchIntent != null) {
      this.context.startActivity(launchIntent);
    }
  }

  private void handleTaskClick(String url) {
    Uri uri = Uri.parse(url);
    String params = uri.getQuery();
    String taskdurl = uri.getQueryParameter("durl");
    String evt = uri.getQueryParameter("evt");
    if (!TextUtils.isEmpty(params)) {
      params = params.replace("&durl=" + taskdurl, "");
    }

    handler.dispatchMessage(buildMessage(params, extraParams, 10016));

    if (!TextUtils.isEmpty(taskdurl)) {
      uri = Uri.parse(taskdurl);
      String type = uri.getLastPathSegment();
      if ((TextUtils.isEmpty(type)) || (!type.endsWith("apk"))) {
        openBrowser(taskdurl);
      } else {
        if (params.indexOf("&evt=") > -1) {
          params = params.replace("&evt=" + evt, "");
        }
        params = params + "&" + extraParams;
        dispatchOpenUrl(taskdurl, params);
      }
    }
  }

  /**
   * Sends the raw query plus "&" plus adInfo under adInfo, the callback parameter, and a
   * JsCallback as obj. handleMessage is called directly, so the handler processes it synchronously
   * on this thread.
   */
  private void handleTask(String url) {
    Uri uri = Uri.parse(url);
    String callback = uri.getQueryParameter("callback");
    String params = uri.getQuery() + "&" + this.adInfo;
    JsCallback jscb = new JsCallback(this);
    Message msg = new Message();
    Bundle data = new Bundle();
    data.putString("adInfo", params);
    data.putString("callback", callback);
    msg.setData(data);
    msg.obj = jscb;
    msg.what = 10019;
    handler.handleMessage(msg);
  }

  /**
   * Sends 10027, then builds an intent from the action and pn parameters and starts it if an
   * activity resolves it. Otherwise it falls back to the Base64-decoded h5 URL with from, source
   * and package appended as a query, opened in a browser. A missing or bad h5 value is caught and
   * leaves h5dld null. 10018 is always scheduled 2 s later, and the method always returns true.
   */
  private boolean openInstallIntent(String url)
  {
    handler.sendEmptyMessage(10027);
    Uri uri = Uri.parse(url);
    String action = uri.getQueryParameter("action");
    String pkg = uri.getQueryParameter("pn");
    String h5dld = null;
    try {
      h5dld = new String(Base64.decode(uri.getQueryParameter("h5"), 0));
    } catch (Exception e) {
      e.printStackTrace();
    }
    String source = "";
    AppSettings settings = AppSettings.getInstance();
    if (settings != null) {
      source = settings.getSource();
    }

    Intent it = new Intent();
    it.setAction(action);
    it.putExtra("package", pkg);
    it.putExtra("from", "chance-ad");
    it.putExtra("source", source);
    if (AppUtil.isIntentAvailable(this.context, it)) {
      this.context.startActivity(it);
    } else if ((h5dld != null) && (!h5dld.equals(""))) {
      h5dld = h5dld + "?from=chance-ad&source=" + source + "&package=" + pkg;
      openBrowser(h5dld);
    }
    handler.sendEmptyMessageDelayed(10018, 2000L);
    return true;
  }

  private void handleEgret(String url)
  {
  }

  private void handleHttpLink(String url)
  {
    String extra = this.adInfo;
    if (extra == null) {
      extra = "";
    }
    Uri uri = Uri.parse(url);
    String type = uri.getLastPathSegment();
    if ((TextUtils.isEmpty(type)) || (!type.endsWith("apk"))) {
      if (url.contains("cp=egret")) {
        handleEgret(url);
      }
      else
        openBrowser(url);
    }
    else
    {
      uri = Uri.parse(url);
      String ext = uri.getFragment();
      String params = null;
      if ((ext != null) && (ext.indexOf("adinfo=") > -1)) {
        params = ext.split("adinfo=")[1];
        url = url.replace("&adinfo=" + params, "");
      }

      if (!TextUtils.isEmpty(params)) {
        extra = extra + "&" + params;
      }

      dispatchOpenUrl(url, extra);
    }
  }

  final boolean handleScheme(String url)
  {
    boolean res = false;

    if (!AppUtil.isNetworkConnected(this.context))
    {
      PBException e = new PBException(2000, "Network is not connected");
      this.handler.obtainMessage(10002, e).sendToTarget();
      if (this.adType != 8) {
        this.handler.sendEmptyMessage(10009);
      }
      res = false;
    }
    else if (url.startsWith("coco://click")) { //点击跳转
      this.handler.sendEmptyMessage(10026);
      Uri uri = Uri.parse(url);
      // A missing query becomes "", so the substring checks below never see null.
      String params = uri.getQuery() == null ? "" : uri.getQuery();
      String durl = uri.getQueryParameter("durl");
      if (!TextUtils.isEmpty(durl)) {
        params = params.replace("&durl=" + durl, "");
      }
      handler.dispatchMessage(buildMessage(params, this.adInfo, 10016));

      // These checks are substring tests, so clicktype=8 also matches clicktype=80. Market
      // download gets the whole click URL, not the stripped params.
      if (params.indexOf("clicktype=8") > -1) {
        dispatchMarketDownload(url);
      } else if (!TextUtils.isEmpty(durl)) {
        if (durl.startsWith("coco://"))
          handleScheme(durl);
        else if (durl.startsWith("http://") || durl.startsWith("https://"))
          handleHttpLink(durl);
        else {
          openInstallIntent(durl);
        }
        handler.sendEmptyMessageDelayed(10018, 2000L);
      } else if ((params.indexOf("clicktype=2") > -1) && (params.indexOf("evt=10") > -1)) {
        this.handler.sendEmptyMessage(10021);
      }
      res = true;
    }
    else if (url.startsWith("coco://close")) { //关闭
      this.handler.sendEmptyMessage(10009);
      res = true;
    }
    else if (url.startsWith("coco://openmoregame")) { //更多游戏
      openMoreGame();
      res = true;
    } else if (url.startsWith("coco://openh5")) {
      openRedirect(url);
      res = true;
    } else if (url.startsWith("coco://showmore")) {
      dispatchShowMore(url);
      res = true;
    }
    else if (url.startsWith("coco://apps")) {
      dispatchAppsQuery(url);
      res = true;
    } else if (url.startsWith("coco://install")) { // 安装
      // Debounce example: clicks at t=1000 and t=1300 ms, so the second returns true with no
      // action and moves the mark to 1300. A click at 1900 then proceeds.
      if (this.lastInstallClick == 0L) {
        this.lastInstallClick = System.currentTimeMillis();
      } else {
        if (System.currentTimeMillis() - this.lastInstallClick < 500L) {
          this.lastInstallClick = System.currentTimeMillis();
          return true;
        }
        this.lastInstallClick = System.currentTimeMillis();
      }

      Uri uri = Uri.parse(url);
      String params = uri.getQuery();
      String packagename = uri.getQueryParameter("packagename");
      if ((params != null) && (!TextUtils.isEmpty(packagename))) {
        // Only "packagename=X" is removed, with no ampersand. "packagename=p&evt=2&a=1" becomes
        // "&evt=2&a=1", then "&a=1" after the evt removal, and the later messages carry
        // adInfo+"&a=1".
        params = params.replace("packagename=" + packagename, "");
      }
      if (params != null) {
        handler.dispatchMessage(buildMessage(params, this.adInfo, 10016));

        String evt = uri.getQueryParameter("evt");
        if (evt != null) {
          params = params.replace("&evt=" + evt, "");
        }
        this.handler.dispatchMessage(buildMessage(packagename, this.adInfo + params, 10022));
        this.handler.dispatchMessage(buildMessage(packagename, this.adInfo + params, 10024));
      }

      // Runs even when the URL has no query.
      dispatchOpenApk(url);
      res = true;
    }
    else if (url.startsWith("coco://start")) {
      launchApp(url);
      res = true;
    } else if (url.startsWith("coco://taskclick")) {
      handleTaskClick(url);
      res = true;
    } else if (url.startsWith("coco://task")) {
      handleTask(url);
      res = true;
    } else if (url.startsWith("coco://onload")) {
      PBLog.d("View", "page onload.");
      reportLoaded();
      res = true;
    }

    return res;
  }

  /**
   * Stores adInfo and resets both flags so each load can be reported once. Only ad type 5 posts
   * the 15-second timeout.
   */
  public void loadAdHtml(String baseUrl, String data, String adinfo, int width, int height)
  {
    super.loadDataWithBaseURL(baseUrl, data, "text/html", "UTF-8", null);
    this.adInfo = adinfo;
    this.width = width;
    this.height = height;
    this.timedOut = false;
    this.reported = false;
    if (this.adType == 5)
      this.handler.postDelayed(this.timeoutTask, 15000L);
  }

  public void setOrientation(int orientation)
  {
    this.orientation = orientation;
  }
}
