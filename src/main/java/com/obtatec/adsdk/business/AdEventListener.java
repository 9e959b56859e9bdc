/*
 * Callbacks through which an ad reports close, click, display, receipt and failure, each tagged
 * with the platform that produced it.
 */
package com.obtatec.adsdk.business;

public interface AdEventListener {
    void onClosedAdInternal(AdPlatformDefine platform);

    void onClickInternal(AdPlatformDefine platform);

    void onDisplayAdInternal(AdPlatformDefine platform);

    void onReceiveAdInternal(AdPlatformDefine platform);

    void onFailedReceiveAdInternal(int error, AdPlatformDefine platform);
}
