// Stand-in for the GDT ad SDK (no registry serves it): loadAD shows a plain placeholder banner and
// tells its listener it was received and exposed; a tap on it is a click, its "×" closes it.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BannerView extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private BannerADListener listener;
    private boolean showClose;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    public void setADListener(BannerADListener listener) {
        this.listener = listener;
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    /**
     * Does nothing without a listener and never reports onNoAD, which the GDT SDK uses for a
     * failed load.
     */
    public void loadAD() {
        main.post(new Runnable() {
            public void run() {
                if (listener == null) {
                    return;
                }
                removeAllViews();
                TextView ad = new TextView(getContext());
                ad.setText("GDT 广告");
                ad.setTextColor(Color.WHITE);
                ad.setBackgroundColor(Color.rgb(40, 110, 200));
                ad.setGravity(Gravity.CENTER);
                ad.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                });
                addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, 100));
                if (showClose) {
                    TextView close = new TextView(getContext());
                    close.setText("×");
                    close.setTextColor(Color.WHITE);
                    close.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            removeAllViews();
                            listener.onADClosed();
                        }
                    });
                    addView(close, new LayoutParams(60, 60, Gravity.RIGHT | Gravity.TOP));
                }
                listener.onADReceiv();
                listener.onADExposure();
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
