// Stand-in for the GDT ad SDK (no registry serves it): shows a plain placeholder in the container
// at once (present), a tap on it is a click, and it goes after 5 s (dismissed).
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashAD {
    public SplashAD(Activity activity, final ViewGroup container, String appId, String posId,
            final SplashADListener listener) {
        final TextView ad = new TextView(activity);
        ad.setText("GDT 开屏广告");
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(40, 110, 200));
        ad.setGravity(Gravity.CENTER);
        ad.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onADClicked();
            }
        });
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onADPresent();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                container.removeView(ad);
                listener.onADDismissed();
            }
        }, 5000);
    }
}
