// Stand-in for the GDT ad SDK (no registry serves it): loadAD tells its listener the ad was
// received; show opens a plain placeholder in a dialog (opened, exposed); a tap on it is a click,
// closing the dialog closes the ad.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class InterstitialAD {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private InterstitialADListener listener;
    private Dialog dialog;

    public InterstitialAD(Activity activity, String appId, String posId) {
        this.activity = activity;
    }

    public void setADListener(InterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        main.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onADReceive();
                }
            }
        });
    }

    public void show() {
        TextView ad = new TextView(activity);
        ad.setText("GDT 插屏广告");
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(40, 110, 200));
        ad.setGravity(Gravity.CENTER);
        ad.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onADClicked();
                }
            }
        });
        dialog = new Dialog(activity);
        dialog.setContentView(ad);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onADClosed();
                }
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onADOpened();
            listener.onADExposure();
        }
    }

    public void destory() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
