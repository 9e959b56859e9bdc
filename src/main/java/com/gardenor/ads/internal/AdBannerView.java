package com.gardenor.ads.internal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardenor.engine.PreDownloadData;
import com.gardenor.response.AdResponse;
import com.gardenor.util.AppUtil;
import com.gardenor.v4.config.UrlConfig;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The ad on screen: a web container holding the ad page's AdWebView, or a local card (a downloaded
 * app, the inner app list), with its close button, countdown and loading or error state. Display
 * modes: 1 banner, 2 downloaded app, 3 inner list, 4 pre-download not yet downloaded, 5
 * interstitial, 6 interstitial inner, 7 interstitial pre-download, 8 more games, 9 popup dialog.
 */
public class AdBannerView extends RelativeLayout {
    static final String TAG = AdBannerView.class.getName();

    /** Closes the surface the ad is shown on. */
    interface Closer {
        void close();
    }

    final Handler handler;
    final int displayMode;
    final Context context;
    /** What the card's button opens (10010). */
    Object payload;
    /** Size of measureTarget, the close button, for its background shapes. */
    int measuredWidth;
    int measuredHeight;
    View measureTarget;
    int lastWidth = -1;
    int lastHeight = -1;
    /** The ad's design size, whose aspect its box keeps. */
    int baseWidth;
    int baseHeight;
    ViewGroup webContainer;
    AdWebView webView;
    Closer closer;

    private int closeMode = -1;
    private int displayTime = -1;
    private CountdownView countdown;
    private MoreGamePanel panel;
    private final WebSizeListener sizeListener = new WebSizeListener(this);
    private View loadingView;
    private LinearLayout localCard;
    private File localFile;

    public AdBannerView(Context context, int displayMode, Handler handler) {
        super(context);
        this.context = context;
        this.displayMode = displayMode;
        this.handler = handler;
        boolean banner = displayMode <= 4;
        baseWidth = banner ? 640 : 600;
        baseHeight = banner ? 100 : 500;
        webContainer = new RelativeLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        addView(webContainer, params);
        webView = new AdWebView(context, handler, displayMode);
        webView.setOnKeyListener(new BackKeyListener(this));
        reloadContent();
    }

    /** Runs a script ("javascript:...") or loads a url in the ad page. */
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /** -1 none, 1 a round "×" button, 2 a "关闭" label; either closes the ad. */
    public void setCloseMode(int mode) {
        closeMode = mode;
    }

    /** Seconds the ad stays before it closes itself; -1 for no limit. */
    public void setDisplayTime(int seconds) {
        displayTime = seconds;
    }

    public void setOrientation(int orientation) {
        webView.setOrientation(orientation);
    }

    /** The orientation the interstitial was made for, as its size code. */
    public void setInterstitialOrientation(String orientation) {
        sizeListener.setSizeCode(orientation);
    }

    /** Loads the response's ad page into the web view. */
    public void setResponse(AdResponse response) {
        webView.loadAdHtml(UrlConfig.serviceUrl, response.getHtml(), response.getAdInfo(), baseWidth, baseHeight);
    }

    public void setPreDownloadAd(PreDownloadData data) {
        File file = new File(AppUtil.getDownloadDir(), Uri.parse(data.getDownloadUrl()).getLastPathSegment());
        loadLocalAd(file.getPath(), data.getAdId(), data.getDownloadUrl());
        payload = data;
    }

    /**
     * Shows an apk of the download folder as a card: its icon, its name and a button that opens
     * it (10010), or downloads it while it isn't here yet.
     *
     * @return the apk's package, or null when the file isn't a readable apk
     */
    public String loadLocalAd(String file, String pid, String url) {
        localFile = new File(file);
        String downloadUrl = url != null ? url : Uri.fromFile(localFile).toString();
        payload = new PreDownloadData(pid, 1, downloadUrl, null);
        PackageInfo info = localFile.exists() ? AppUtil.getApkInfo(context, localFile) : null;
        String label = url != null && info == null ? Uri.parse(url).getLastPathSegment() : null;
        Drawable icon = null;
        if (info != null) {
            info.applicationInfo.sourceDir = file;
            info.applicationInfo.publicSourceDir = file;
            PackageManager pm = context.getPackageManager();
            label = String.valueOf(info.applicationInfo.loadLabel(pm));
            icon = info.applicationInfo.loadIcon(pm);
        }
        if (label != null) {
            showCard(icon, label, info != null ? "打开" : "下载");
        }
        return info == null ? null : info.packageName;
    }

    /** Lays the local card out by the box's shape: stacked when portrait, in a row otherwise. */
    void loadLocalBitmap(boolean portrait) throws IOException {
        if (localFile == null || !localFile.exists()) {
            throw new IOException("no local ad file");
        }
        if (localCard != null) {
            localCard.setOrientation(portrait ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        }
    }

    /** Lists up to count of the installed apps (not the system's), each opening its app. */
    public void loadInnerList(int count) {
        webContainer.removeAllViews();
        localCard = new LinearLayout(context);
        localCard.setGravity(Gravity.CENTER_VERTICAL);
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> apps = pm.getInstalledApplications(0);
        for (int i = 0, shown = 0; i < apps.size() && shown < count; i++) {
            ApplicationInfo app = apps.get(i);
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || app.packageName.equals(context.getPackageName())) {
                continue;
            }
            AppIconInfo info = new AppIconInfo();
            info.icon = app.loadIcon(pm);
            info.appName = String.valueOf(app.loadLabel(pm));
            info.packageName = app.packageName;
            TextView item = new TextView(context);
            item.setText(info.appName);
            item.setCompoundDrawablesWithIntrinsicBounds(null, info.icon, null, null);
            item.setGravity(Gravity.CENTER);
            item.setOnClickListener(new ItemClickListener(this, info.appName, null, info));
            localCard.addView(item, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            shown++;
        }
        Button more = new Button(context);
        more.setText("更多");
        more.setOnClickListener(new ButtonClickListener(this));
        localCard.addView(more);
        webContainer.addView(localCard, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        handler.post(new RefreshRunnable(this));
    }

    private void showCard(Drawable icon, String label, String action) {
        webContainer.removeAllViews();
        localCard = new LinearLayout(context);
        localCard.setGravity(Gravity.CENTER);
        localCard.setBackgroundColor(Color.WHITE);
        ImageView image = new ImageView(context);
        image.setImageDrawable(icon);
        localCard.addView(image, new LinearLayout.LayoutParams(scaleDp(48), scaleDp(48)));
        TextView name = new TextView(context);
        name.setText(label);
        name.setTextColor(Color.BLACK);
        localCard.addView(name);
        Button open = new Button(context);
        open.setText(action);
        open.setOnClickListener(new ButtonClickListener(this));
        localCard.addView(open);
        webContainer.addView(localCard, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        handler.post(new RefreshRunnable(this));
    }

    /** Puts the ad in a banner's frame, a band as wide as the frame; keep leaves what it held. */
    public void attachTo(ViewGroup container, boolean keep) {
        detach();
        if (!keep) {
            container.removeAllViews();
        }
        int width = context.getResources().getDisplayMetrics().widthPixels;
        container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                width * baseHeight / baseWidth));
        addCloseButton();
    }

    /** Puts the ad in the popup's panel, whose close button dismisses the dialog. */
    public void attach(LinearLayout layout, final AlertDialog dialog) {
        detach();
        Button close = new Button(context);
        close.setText("关闭");
        close.setOnClickListener(new DialogDismissListener(this, dialog));
        panel = new MoreGamePanel(context, this, close);
        layout.addView(panel);
        closer = new Closer() {
            public void close() {
                dialog.dismiss();
            }
        };
    }

    /** Shows the ad over the activity, at scale of its size, dimming the rest. */
    public void showInActivity(Activity activity, double scale, boolean loading) {
        show((ViewGroup) activity.findViewById(android.R.id.content), scale, loading);
        setBackgroundColor(Color.argb(153, 0, 0, 0));
    }

    /** Shows the ad filling the container. */
    public void showInView(ViewGroup container, boolean loading) {
        show(container, 1.0, loading);
    }

    private void show(ViewGroup container, double scale, boolean loading) {
        detach();
        setVisibility(VISIBLE);
        sizeListener.setContainer(container);
        sizeListener.setScale(scale);
        getViewTreeObserver().addOnPreDrawListener(sizeListener);
        container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        closer = new Closer() {
            public void close() {
                detach();
            }
        };
        addCloseButton();
        if (displayTime > 0) {
            countdown = new CountdownView(context);
            countdown.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            countdown.setTime(displayTime);
            countdown.setOnTimeoutListener(new CloseCallback(this));
            addView(countdown);
            countdown.start();
        }
        if (loading) {
            requestAd();
        }
    }

    private void addCloseButton() {
        if (closeMode != 1 && closeMode != 2) {
            return;
        }
        TextView close = new TextView(context);
        close.setText(closeMode == 1 ? "×" : "关闭");
        close.setTextColor(Color.WHITE);
        close.setGravity(Gravity.CENTER);
        close.setPadding(scaleDp(8), 0, scaleDp(8), 0);
        close.setBackgroundDrawable(new ShapeDrawable(closeMode == 1
                ? new CircleBackgroundShape(this) : new RoundRectBackgroundShape(this)));
        close.setOnClickListener(new HideClickListener(this));
        measureTarget = close;
        close.getViewTreeObserver().addOnPreDrawListener(new MeasureListener(this));
        LayoutParams params = new LayoutParams(scaleDp(closeMode == 1 ? 28 : 48), scaleDp(28));
        params.addRule(ALIGN_PARENT_TOP);
        params.addRule(ALIGN_PARENT_RIGHT);
        addView(close, params);
    }

    /** The loading state: a spinner over the content until the page has loaded. */
    void requestAd() {
        if (loadingView == null) {
            loadingView = new ProgressBar(context);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_IN_PARENT);
            addView(loadingView, params);
        }
    }

    /** Puts the web view back in the emptied container. */
    void reloadContent() {
        webContainer.addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The page has loaded: the loading state ends. */
    public void refresh() {
        if (loadingView != null) {
            removeView(loadingView);
            loadingView = null;
        }
    }

    /** The error state: a retry view in place of the page. */
    public void showError() {
        refresh();
        webContainer.removeAllViews();
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        webContainer.addView(new LoadErrorView(this, context), params);
    }

    public void setPopMoreGameCountDown(int seconds) {
        if (panel != null) {
            panel.setCountDownTime(seconds);
        }
        if (seconds == 1) {
            handler.sendEmptyMessageDelayed(10009, 1000);
        }
    }

    /** Closes the ad: stops its countdown and closes the surface it is shown on. */
    public void clear() {
        stopCountdown();
        Closer c = closer;
        closer = null;
        if (c != null) {
            c.close();
        } else {
            detach();
        }
    }

    public void destroy() {
        clear();
        webView.destroy();
    }

    /** Ends the ad's own state before its dialog goes: the ad is closed (10009). */
    void clearAdState() {
        stopCountdown();
        closer = null;
        handler.sendEmptyMessage(10009);
    }

    /** Opens an item of the inner list: its url, or its app. */
    void openAppInfo(String text, String url, AppIconInfo info) {
        Intent intent = url != null ? new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                : context.getPackageManager().getLaunchIntentForPackage(info.packageName);
        if (intent != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    int scaleDp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    Drawable getMoreGameRefreshDrawable() {
        Drawable icon = AppUtil.loadAssetDrawable(context, "punchbox_browser_refresh_selected.png");
        return icon == null ? null : BrowserToolbar.scaleDrawable(icon, scaleDp(42), scaleDp(42));
    }

    /** The largest box of the ad's aspect within width x height, and no larger than its design size. */
    int[] computeSize(int width, int height, float density) {
        width = Math.min(width, (int) (baseWidth * density));
        height = Math.min(height, (int) (baseHeight * density));
        if (width * baseHeight > height * baseWidth) {
            width = height * baseWidth / baseHeight;
        } else {
            height = width * baseHeight / baseWidth;
        }
        return new int[] { width, height };
    }

    private void stopCountdown() {
        if (countdown != null && countdown.handler != null) {
            countdown.stop();
        }
        countdown = null;
    }

    private void detach() {
        getViewTreeObserver().removeOnPreDrawListener(sizeListener);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
