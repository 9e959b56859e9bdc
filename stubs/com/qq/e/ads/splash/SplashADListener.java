// Stand-in for the GDT ad SDK (no registry serves it): the splash's listener.
package com.qq.e.ads.splash;

public interface SplashADListener {
    void onADPresent();

    void onNoAD(int code);

    void onADClicked();

    void onADDismissed();
}
