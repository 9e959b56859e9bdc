/*
 * Shows a more-games ad page in a system-alert AlertDialog sized from ScreenConfig, with page
 * rendering delegated to an AdBannerView held as jsBridge. show builds the dialog once, resets the
 * flags, starts loadAd, sets reloading, attaches the bridge and tracks a show. When onUrlLoaded
 * later runs with reloading still set, it tracks a show again, refreshes the page and starts a
 * CountdownTask timer that counts down the shared countdown field. A download broadcast receiver
 * is registered in showAd and unregistered in dismiss, and a flag keeps either step from running
 * twice. Download-state queries report back through the two query callbacks, which post an
 * EmptyTask to the handler.
 */
package com.gardenor.ads.internal;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.gardenor.ads.AdBase;
import com.gardenor.ads.AdRequest;
import com.gardenor.engine.DownloadQueryListener;
import com.gardenor.exception.PBException;
import com.gardenor.response.AdItem;
import com.gardenor.response.AdResponse;
import com.gardenor.util.PBLog;

import java.util.Timer;

public final class MoreGameDialog extends AbstractAdView implements DownloadQueryListener
{
  static final String TAG = MoreGameDialog.class.getName();

  /**
   * Set in onUrlLoaded and used as the base of the tracking parameters in showAd.
   */
  private String resultUrl = null;
  private PBException error = null;
  /**
   * showAd always overwrites this with 200 before tracking, so a value from setSourceFrom only
   * lasts until the next showAd.
   */
  private int sourceFrom = 4;
  private boolean receiverRegistered = false;
  /**
   * Shared with CountdownTask, which decrements it. onResponse sets it from the first response
   * item.
   */
  int countdown = 10;
  private AlertDialog dialog = null;
  private String pendingUrl2 = null;

  private BroadcastReceiver downloadReceiver = new DownloadReceiver(this);

  public MoreGameDialog(AdBase adBase, Context context) {
    super(adBase, context, null, null);
  }

  private void showAd(String url) {
    this.handler.sendEmptyMessage(10005);
		this.registerDownloadReceiver();
		this.requestStartTime = System.currentTimeMillis();

    this.sourceFrom = 200;

    String urlParams = this.resultUrl + "&sf=" + this.sourceFrom;
    this.tracker.trackShow(getAdType(), urlParams, url);

    if (this.client != null) {
      this.client.setQueryListener(this);
      this.client.queryDownloadingApps();
      this.client.queryDownloadedApps();
    }
  }

  /**
   * Registers on the application context, and unregisterDownloadReceiver unregisters from the same
   * context. A null context skips registration.
   */
  private void registerDownloadReceiver()
  {
    if ((this.context == null) || (this.receiverRegistered)) {
      return;
    }

    PBLog.d(TAG, "register moregame receiver.");
    IntentFilter filter = new IntentFilter("com.gardenor.action.download_finish");
    filter.addAction("com.gardenor.action.start_download");
    filter.addAction("com.gardenor.action.installed");
    this.context.getApplicationContext().registerReceiver(this.downloadReceiver, filter);

    this.receiverRegistered = true;
  }

  private void unregisterDownloadReceiver() {
    if ((this.context == null) || (!this.receiverRegistered)) {
      return;
    }

    PBLog.d(TAG, "unregister moregame receiver.");
    this.context.getApplicationContext().unregisterReceiver(this.downloadReceiver);

    this.receiverRegistered = false;
  }

  public void setSourceFrom(int v) {
    this.sourceFrom = v;
  }

  /**
   * Marks the ad ready with the error recorded and clears reloading, so a later onUrlLoaded does
   * not show again. The page shows its error state if a bridge exists.
   */
  @Override
  public void onAdError(PBException e) {
    this.ready = true;
    this.error = e;
    this.reloading = false;

    if (this.jsBridge != null)
      this.jsBridge.showError();
  }

  /**
   * Creates the bridge lazily with type 9. With no items, countdown keeps its previous value.
   */
  @Override
  protected void onResponse(AdResponse response)
  {
    if (this.context == null) {
      return;
    }
    if (this.jsBridge == null) {
      this.jsBridge = new AdBannerView(this.context, 9, this.handler);
    }
    this.jsBridge.setResponse(response);
    AdItem[] packages = response.getItems();
    if ((packages != null) && (packages.length > 0))
      this.countdown = packages[0].getCountdown();
  }

  /**
   * Load time is measured from loadStartTime. When reloading is set, showAd runs before tracking
   * and before the refresh.
   */
  @Override
  protected void onUrlLoaded(String targetUrl)
  {
    this.handler.sendEmptyMessage(10004);
    this.resultUrl = targetUrl;
    this.ready = true;

    if (this.reloading) {
      this.reloading = false;
      showAd(this.pendingUrl2);
    }

    this.tracker.trackLoadTime(targetUrl, System.currentTimeMillis() - this.loadStartTime, getAdType());

    if (this.jsBridge != null)
      this.jsBridge.refresh();
    // Each call schedules a new Timer with no delay and a 1000 ms period.
    if (this.jsBridge != null) {
      Timer timer = new Timer();
      timer.schedule(new CountdownTask(this, timer), 0L, 1000L);
    }
  }

  /**
   * The flag is ignored; both query callbacks post the same task.
   */
  @Override
  public void onDownloadingAppQueryDone(boolean available)
  {
    if (this.context == null)
      return;
    this.handler.post(new EmptyTask(this));
  }

  @Override
  public void onDownloadedAppQueryDone(boolean dismissFlag)
  {
    if (this.context == null) {
      return;
    }

    this.handler.post(new EmptyTask(this));
  }

  @Override
  public void onResponseReady() {
    this.error = null;
  }

  @Override
  protected int getAdType()
  {
    return 3;
  }

  @Override
  public void dismiss()
  {
    if (this.jsBridge != null) {
      this.jsBridge.clear();
    }

    unregisterDownloadReceiver();
    this.handler.sendEmptyMessage(10006);
  }

  /**
   * dismiss runs first, while jsBridge is still set, so the page is cleared before the bridge is
   * dropped.
   */
  @Override
  public void destroy()
  {
    dismiss();
    this.error = null;
    this.ready = false;
    this.loading = false;
    this.jsBridge = null;
    super.destroy();
  }

  public void show()
  {
    LinearLayout layout = new LinearLayout(this.context);
    layout.setBackgroundColor(Color.TRANSPARENT);

    int width = this.context.getResources().getDisplayMetrics().widthPixels;
    int height = this.context.getResources().getDisplayMetrics().heightPixels;
    int orientation = this.context.getResources().getConfiguration().orientation;
    ScreenConfig.setScreenSize(width, height);

    // Example: with scaledLandscape 800x480, portrait gives a window of 800x480 and landscape
    // gives 480x800.
    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
      width = ScreenConfig.scaledLandscape.width;
      height = ScreenConfig.scaledLandscape.height;
    } else {
      width = ScreenConfig.scaledLandscape.height;
      height = ScreenConfig.scaledLandscape.width;
    }

    Window dialogWindow = null;
    if (this.dialog == null)
    {
      this.dialog = new AlertDialog.Builder(this.context).create();
      dialogWindow = this.dialog.getWindow();

      WindowManager.LayoutParams lp = dialogWindow.getAttributes();
      lp.gravity = Gravity.CENTER;
      lp.windowAnimations = android.R.style.Animation_Toast;
      dialogWindow.setAttributes(lp);
      // A system-alert window type needs the platform's system-alert-window permission.
      dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
      dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    else {
      dialogWindow = this.dialog.getWindow();
    }

    // Reset before loadAd so that readiness reflects only this request.
    this.ready = false;
    this.loading = false;

    if (this.jsBridge == null) {
      this.jsBridge = new AdBannerView(this.context, 9, this.handler);
    }
    AdRequest req = new AdRequest();
    req.setSourceFrom(4);
    loadAd(req);
    this.reloading = true;

    this.jsBridge.attach(layout, this.dialog);
    showAd("");

    // The size and content are applied after show(), once the dialog's window is showing.
    this.dialog.setCancelable(false);
    this.dialog.show();

    dialogWindow.setLayout(width, height);
    dialogWindow.setContentView(layout);

    WindowManager.LayoutParams layoutParams = this.dialog.getWindow().getAttributes();
    this.dialog.getWindow().setAttributes(layoutParams);
  }

  /**
   * Runs the same download-state queries as showAd, without tracking, so the callbacks refresh the
   * page buttons.
   */
  public void updateBtnState() {
    if (this.client != null) {
      this.client.setQueryListener(this);
      this.client.queryDownloadingApps();
      this.client.queryDownloadedApps();
    }
  }

  public void resetReady() {
    this.ready = false;
  }
}
