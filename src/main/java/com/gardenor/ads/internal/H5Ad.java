/*
 * Shows a web page over the app in a full-screen dialog, with the page above a browser toolbar
 * whose buttons act on that page. Each show call builds a new dialog, WebView and toolbar, loads
 * the URL, shows the dialog and then calls onPresentScreen. However the dialog is dismissed, the
 * WebView is destroyed before onDismissScreen is called.
 */
package com.gardenor.ads.internal;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.gardenor.listener.AdListener;

/**
 * A page the ad opens over the app: a full-screen dialog with the page and a browser toolbar
 * (back, forward, refresh, share, close). Shown tells onPresentScreen, closed onDismissScreen.
 */
class H5Ad {
    private final Context context;
    private final String url;
    /**
     * Read only when a callback fires, so it may be null or set after show. When it is null, both
     * callbacks are skipped.
     */
    private AdListener listener;

    H5Ad(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    void show() {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        final WebView page = new WebView(context);
        page.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // a browser app.
        page.setWebViewClient(new WebViewClient());
        BrowserToolbar toolbar = new BrowserToolbar(context);
        toolbar.getBackButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                page.goBack();
            }
        });
        toolbar.getForwardButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                page.goForward();
            }
        });
        toolbar.getRefreshButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                page.reload();
            }
        });
        toolbar.getShareButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Shares the page's current URL, which can differ from the one first loaded after
                // the user follows links.
                Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, page.getUrl());
                // FLAG_ACTIVITY_NEW_TASK lets the chooser start when context is not an Activity.
                context.startActivity(Intent.createChooser(share, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        toolbar.getCloseButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 gives the page all the height left after the toolbar's fixed
        // height.
        layout.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                toolbar.getControllerViewHeight()));
        dialog.setContentView(layout);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                // Runs on every dismissal, including the close button and the back key, so a
                // dismissed dialog's WebView is never reused.
                page.destroy();
                if (listener != null) {
                    listener.onDismissScreen();
                }
            }
        });
        page.loadUrl(url);
        dialog.show();
        if (listener != null) {
            listener.onPresentScreen();
        }
    }
}
