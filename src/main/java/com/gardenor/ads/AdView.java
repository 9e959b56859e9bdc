package com.gardenor.ads;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.gardenor.ads.internal.BannerAdLogic;
import com.gardenor.exception.PBException;
import com.gardenor.listener.AdListener;
import com.gardenor.util.AttributeUtil;
import com.gardenor.util.PBLog;

/**
 * <b>AdView</b>
 * <p/>
 * The AdView class allows you to incorporate advertisements into your
 * Activity layouts. In xml layouts the attributes placementID and
 * loadAdOnCreate are supported.
 * <p/>
 * 广告生成方式示例：
 * <pre>
 * AdView adView =  new AdView(this, "test");
 * adView.setAdListener(this); // 如果不需要跟踪广告发送事件可以不加
 * adView.loadAd(new AdRequest());
 * </pre>
 */
public class AdView extends RelativeLayout implements AdBase {
    final static String TAG = AdView.class.getName();
    
    BannerAdLogic adViewCore = null;
    private Context context = null;
    private ScreenReceiver screenReceiver = new ScreenReceiver(this);

    /**
     * Initializes a new instance of the AdView class
     *
     * @param context the Activity that contains this AdView
     */
    public AdView(Activity context) {
        // The superclass gets the application context. initView stores the Activity, which is used
        // for receivers and system services.
        super(context.getApplicationContext());

        initView(context, null);
    }

    /**
     * Initializes a new instance of the AdView class
     *
     * @param context     the Activity that contains this AdView
     * @param placementId the placement id of the ad
     */
    public AdView(Activity context, String placementId) {
        super(context.getApplicationContext());

        initView(context, placementId);
    }

    /**
     * Initializes a new instance of the AdView class
     *
     * @param context the Context that contains this AdView
     * @param attrs   as in xml layout
     * @throws com.gardenor.exception.PBException
     */
    public AdView(Context context, AttributeSet attrs) throws PBException {
        // XML inflation requires an Activity. parseAttributes throws PBException 2008 otherwise.
        super(context, attrs);

        parseAttributes(context, attrs);
    }

    /**
     * Initializes a new instance of the AdView class
     *
     * @param context  the Context that contains this AdView
     * @param attrs    as in xml
     * @param defStyle 默认样式
     * @throws com.gardenor.exception.PBException
     */
    public AdView(Context context, AttributeSet attrs, int defStyle) throws PBException {
        super(context, attrs, defStyle);

        parseAttributes(context, attrs);
    }

    /**
     * 注册锁屏/解锁广播接收器
     */
    private void registerScreenReceiver() {
        PBLog.d(TAG, "register receiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(screenReceiver, filter);
        if (adViewCore != null) {
            adViewCore.setReceiverRegistered(true);
        }
    }

    /**
     * 注销锁屏/解锁广播接收器
     */
    private void unregisterScreenReceiver() {
        // Unregistering a receiver that was never registered throws. That is caught here, since
        // the window can turn non-visible before any registration.
        try {
            PBLog.d(TAG, "unregister receiver");
            context.unregisterReceiver(screenReceiver);
            if (adViewCore != null) {
                adViewCore.setReceiverRegistered(false);
            }
        } catch (Exception e) {
            PBLog.d(TAG, "unregister receiver failed");
        }
    }

    /**
     * 是否在锁屏界面
     *
     * @return 在锁屏界面则为true，否则为false
     */
    final boolean isKeyguardLocked() {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km.inKeyguardRestrictedInputMode();
    }

    /**
     * Every constructor reaches this, unless parseAttributes throws first. Until it runs,
     * adViewCore is null and the delegating methods cannot be used.
     */
    void initView(Activity context, String placementId) {
        this.context = context;
        FrameLayout adFrame = new FrameLayout(context);
        adFrame.setFocusable(false);
        adFrame.setHorizontalScrollBarEnabled(false);
        adFrame.setVerticalScrollBarEnabled(false);
        adFrame.setBackgroundColor(Color.TRANSPARENT);
        // The core gets both this view and the inner frame that holds the ad content.
        adViewCore = new BannerAdLogic(this, context, placementId, adFrame);
        addView(adFrame, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));

    }

    /**
     * @param context
     * @param attrs   xml中的属性
     * @throws com.gardenor.exception.PBException
     */
    void parseAttributes(Context context, AttributeSet attrs) throws PBException {
        if (!(context instanceof Activity)) {
            throw new PBException(2008,
                    "AdView was initialized with a Context that was not an Activity");
        } else {
            this.context = context;
            String placmentID = "";
            boolean loadAd = false;
            try {
                // A missing attribute or a parse failure leaves the placement id as "". Only this
                // read is guarded: failures reading loadAdOnCreate reach the caller.
                placmentID = AttributeUtil.getStringAttribute("placementID", context, attrs, false);
	            if (placmentID == null) {
		            placmentID = "";
	            }

            } catch (Exception e) {
                PBLog.w(TAG, "parse placementID from xml failed.");
            }

            loadAd = AttributeUtil.getBooleanAttribute("loadAdOnCreate", context, attrs);
            initView((Activity) context, placmentID);
            // With loadAdOnCreate set, a default AdRequest is loaded as soon as the view is built.
            if (loadAd) {
                loadAd(new AdRequest());
            }
        }
    }

    /**
     * 添加关闭按钮
     */
    public void addCloseButton() {
        if (adViewCore != null) {
            adViewCore.addCloseButton();
        }
    }

    /**
     * 销毁广告
     */
    public void destroy() {
        adViewCore.destroy();
    }

    /**
     * 获取当前广告是否准备就绪
     *
     * @return 该值为true时，广告准备就绪，可以为用户展示广告。
     */
    public boolean isReady() {
        return adViewCore.isReady();
    }

    /**
     * 加载互联网广告
     *
     * @param adRequest 广告请求
     */
    public void loadAd(AdRequest adRequest) {
        adViewCore.loadAd(adRequest);
    }

    /**
     * 加载缓存广告
     */
    public void loadCacheAd() {
        adViewCore.loadCacheAd();
    }

    /**
     * 加载预安装广告
     */
    public void loadInnerAd() {
        // The same value 4 is passed by InterstitialAd.showInnerAd for pre-installed ads.
        adViewCore.showInnerAd(4);
    }

    /**
     * 预加载并展示广告
     */
    public void loadPreDownAd() {
        adViewCore.loadPredownAd();
    }

    /**
     * 可见时注册锁屏/解锁广播接收器，否则注销
     */
    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // INVISIBLE and GONE both unregister, so the receiver only listens while the window is
        // visible.
        if (visibility == android.view.View.VISIBLE) {
            registerScreenReceiver();
        } else {
            unregisterScreenReceiver();
        }
    }

    /**
     * 设置广告监听器
     *
     * @param listener
     */
    public void setAdListener(AdListener listener) {
        adViewCore.setAdListener(listener);
    }

    /**
     * 设置广告显示时间
     *
     * @param duration 显示时间
     */
    public void setDisplayTime(int duration) {
        adViewCore.setHideDelay(duration);
    }

    /**
     * 设置发布媒体id。
     *
     * @param value 发布id
     */
    public void setPublisherId(String value) {
        if (adViewCore != null) {
            adViewCore.setPublisherId(value);
        }
    }

    /**
     * 设置调用广告接口的时间间隔
     *
     * @param interval 时间
     */
    public void setRequestInterval(int interval) {
        adViewCore.setRefreshInterval(interval);
    }
}
