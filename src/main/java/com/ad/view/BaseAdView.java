/*
 * Custom Android view that claims an ad slot, loads an ad in the background, draws it with a close
 * button or label, and reports display, click, close and error events through an AdCallback.
 * Setting a listener starts loadAd, which registers the view in the shared static slot map and
 * hands an AdLoadTask to an executor. onAdReceive stores the ad, and onAdDisplay posts
 * ShowAdRunnable to make the view visible and fire impression trackers. Touches pass through
 * CloseTouchListener, which tests closeRect, the area last set by drawCloseButton or a
 * right-aligned drawLabel. Detaching a view that holds its slot releases the map entry.
 */
package com.ad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.a.a.callback.AdCallback;
import com.a.a.executor.ExecutorPool;
import com.a.a.task.AdLoadTask;
import com.a.a.task.ClickTrackerTask;
import com.a.a.task.EventLogTask;
import com.ads.request.Ad;
import com.ads.request.AdEventLog;
import com.ads.request.AdResponse;
import com.app.util.AppUtil;
import com.app.util.DeviceInfo;
import com.app.util.GraphicsUtil;
import com.app.util.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 基本广告展示View
 */
public abstract class BaseAdView extends View implements View.OnClickListener {
    /**
     * One paint is reused by drawCloseButton and drawLabel; each call sets its own color and text
     * size before drawing.
     */
    private final Paint mPaint;
    /**
     * 广告的view 隔空间id识别
     */
    static Map<String, BaseAdView> adSlotViews = new HashMap<String, BaseAdView>();
    /**
     * 广告返回实体
     */
    Ad adData;
    /**
     * 广告位id
     */
    String adSlotId;
    /**
     * When true, loadAd skips the one-view-per-slot check and never registers this view in
     * adSlotViews.
     */
    protected boolean allowReuse;//是否条件复用广告
    /**
     * Read once in the constructor; scaleSize uses element 0 as the width against a 640 base.
     */
    protected int[] screenSize;//屏幕大小
    /**
     * 广告监听返回
     */
    AdCallback adListener;
    /**
     * 随机数
     */
    protected Random random;
    /**
     * Defaults to true; while false, CloseTouchListener ignores the close area.
     */
    protected boolean closeEnabled;//标记控件可关闭
    /**
     * Milliseconds, 3000 by default, returned by getTimeout.
     */
    long timeout;
    /**
     * Stays null until drawCloseButton or a right-aligned drawLabel runs, so isInCloseArea is
     * false before the first draw.
     */
    private Rect closeRect;//控制关闭的空间
    /**
     * Reset by each successful loadAd; onClick sends click trackers only while it is false.
     */
    public boolean clicked;//标记已经点击
    /**
     * Set only after onAdDisplay's one-second wait; before that a tap in the close area is
     * consumed without reporting a close.
     */
    boolean displayed;//标记已经展示
    /**
     * Set when loadAd finds another holder for the slot, and cleared again on detach.
     */
    private boolean slotConflict;//广告位冲突，detach 时不从 map 移除
    protected boolean attached;//是否已附加到窗口
    /**
     * These four timestamps are copied into each AdEventLog built by trackDisplay and reportError:
     * startTime when loadAd begins, visibleTime and clickTime through their setters, detachTime on
     * detach.
     */
    protected long startTime;
    private long visibleTime;
    private long clickTime;
    private long detachTime;

    public BaseAdView(Context context, String adSlotId) {
        super(context);
        this.screenSize = DeviceInfo.getScreenSize();
        this.random = new Random();
        this.closeEnabled = true;
        this.timeout = 3000L;
        this.mPaint = new Paint();
        this.mPaint.setAntiAlias(true);
        this.adSlotId = adSlotId;
        // Both final listener overrides ignore their argument, so these null calls still install
        // CloseTouchListener and this view as click handler; the view then stays GONE until
        // ShowAdRunnable shows it.
        setOnTouchListener(null);
        setOnClickListener(null);
        setVisibility(View.GONE);
    }

    /**
     * 判断控件是否被移动端其他 View 遮罩的函数
     *
     * @param targetView 需要判断的控件
     * @param viewRatio  view 被遮罩的比例
     * @return true 不可见 或者 被遮罩 false 可见 或者 没有被遮罩
     */
    public static boolean isObscured(View targetView, float viewRatio) {
        // Clamp the ratio into 0..1, so 1.5 acts as 1 and -0.2 as 0.
        if (viewRatio < 0)
            viewRatio = 0;
        else if (viewRatio > 1)
            viewRatio = 1;
        // The full measured area is the denominator for both tests below; a 100x100 view gives
        // 10000.
        float targetArea = targetView.getMeasuredHeight()
                * targetView.getMeasuredWidth();
        Rect targetViewRect = new Rect();
        // 判断targetView的rect 如果targetView的rect等于 0 即为不可见
        boolean visible = targetView.getGlobalVisibleRect(targetViewRect);
        Logger.info("currentViewRect:" + targetViewRect.toShortString());
        if (!visible) {
            return true;
        }
        int targetViewRectHeight = targetViewRect.bottom - targetViewRect.top;
        int targetViewRectWidth = targetViewRect.right - targetViewRect.left;
        // Example: if only 100x50 of a 100x100 view is on screen, 5000/10000 = 0.5, and with
        // viewRatio 0.6 the view counts as obscured.
        if ((targetViewRectHeight * targetViewRectWidth) / targetArea < viewRatio) {
            return true;
        }

        /**
         * 获取屏幕尺寸
         */
        int[] screenSize = DeviceInfo.getScreenSize();

        // Walks up through each ViewGroup ancestor; at every level only siblings after the current
        // child are checked, since in the default drawing order later children are drawn over
        // earlier ones.
        for (View currentView = targetView; currentView.getParent() instanceof ViewGroup; currentView = (View) currentView
                .getParent()) {
            ViewGroup currentParent = (ViewGroup) currentView.getParent();
            // An ancestor that is not visible hides the whole subtree.
            if (currentParent.getVisibility() != View.VISIBLE) {
                return true;
            }

            // Find the index of the current child so that only the siblings after it are scanned.
            int start = 0;
            while (start < currentParent.getChildCount() && currentParent.getChildAt(start) != currentView) {
                start++;
            }
            for (int i = start + 1; i < currentParent.getChildCount(); i++) {

                Rect viewRect = new Rect();
                targetView.getGlobalVisibleRect(viewRect);

                View otherView = currentParent.getChildAt(i);
                Rect otherViewRect = new Rect();
                otherView.getGlobalVisibleRect(otherViewRect);

                Logger.info("viewRect:" + viewRect.toShortString());
                Logger.info("otherViewRect:" + otherViewRect.toShortString());

                /**
                 * 第一个判断 若是子 view 可见
                 * 第二个判断 若是子 view 和 广告 view 是否相交
                 * 第三个判断 若是子 view 带有背景 或者 子 view 是可点击的
                 * 第四个判断 排除与屏幕同样大小的子 view
                 */
                if (otherView.getVisibility() == View.VISIBLE
                        && Rect.intersects(viewRect, otherViewRect)
                        && (otherView.getBackground() != null || otherView
                        .isClickable())
                        && (otherViewRect.width() != screenSize[0] || otherViewRect
                        .height() != screenSize[1])) {

                    // Intersection of the two rectangles: a target at 0,0-100,100 and a sibling at
                    // 50,50-200,200 overlap in 50x50 = 2500, a cover ratio of 0.25.
                    int leftMax = Math.max(viewRect.left, otherViewRect.left);
                    int rightMin = Math.min(viewRect.right, otherViewRect.right);
                    int topMax = Math.max(viewRect.top, otherViewRect.top);
                    int bottomMin = Math.min(viewRect.bottom, otherViewRect.bottom);

                    float coverArea = 0;
                    if (leftMax < rightMin && topMax < bottomMin) {
                        coverArea = (bottomMin - topMax)
                                * (rightMin - leftMax);
                    }
                    // A single sibling must cover more than viewRatio of the full area; covers
                    // from different siblings are not added together.
                    if (coverArea / targetArea > viewRatio) {
                        return true;
                    }
                }
            }
        }
        // No hidden ancestor and no single covering sibling was found at any level.
        return false;
    }

    /**
     * 判断是否处于关闭区域
     */
    final boolean isInCloseArea(float x, float y) {
        // The comparisons are strict, so a touch exactly on the border counts as outside.
        return closeRect != null && x > closeRect.left && x < closeRect.right && y > closeRect.top && y < closeRect.bottom;
    }

    /**
     * 关闭广告
     */
    protected void closeAd(int result) {
        // The result code is passed unchanged to onReport; this class uses 1 for a close-area tap
        // and 2 for a debug-mode click.
        if (adListener != null) {
            adListener.onReport(result);
        }
        Log.i("DemoAdManager", getClass().getSimpleName() + " is close,close type is " + result);
    }

    /**
     * 获取控件大小
     */
    public abstract int[] getAdSize();

    /**
     * 比例计算公式
     */
    protected int scaleSize(int baseSize) {
        // Sizes are designed for a 640-wide screen: on a 1080-wide screen the scale is 1.6875, so
        // 40 becomes 67 after truncation.
        double scale = ((double) screenSize[0]) / 640;
        return (int) (baseSize * scale);
    }


    protected abstract void drawContent(Canvas canvas);

    /**
     * 关闭按钮绘制
     */
    @SuppressWarnings("SameParameterValue")
    protected void drawCloseButton(Canvas canvas, int margin, float radius) {
        // The circle sits in the top-right corner: with width 640, margin 10 and radius 20 its
        // centre is at (610, 30); closeRect is then built from the circle's left edge minus 10,
        // the view width, 0 and the circle's bottom plus 10 capped at the view height.
        mPaint.setColor(Color.argb(128, 0, 0, 0));
        // draw the half-transparent circle
        float cx = getMeasuredWidth() - margin - radius;
        float cy = margin + radius;
        canvas.drawCircle(cx, cy, radius, mPaint);
        // draw the 'x' letter
        mPaint.setColor(Color.argb(205, 255, 255, 255));
        float[] pts = GraphicsUtil.makeRectPoints(cx, cy, radius);
        canvas.drawLines(pts, mPaint);
        // the closeRect is enlarged for user touch, make it more easier to hit
        closeRect = GraphicsUtil.makeRect((int) (cx - radius - 10), getMeasuredWidth(), 0, Math.min((int) (cy + radius + 10), getMeasuredHeight()));
    }


    /**
     * The box is inset by margin at the top-left or top-right, sized to the text bounds plus
     * padding on each side; a right-aligned label also becomes the close target, and ad selects a
     * rounded box.
     */
    protected void drawLabel(Canvas canvas, String label, int fontSize, int padding, int margin, boolean ad, boolean left) {
        RectF drawRect = new RectF();
        Rect textRect = new Rect();
        mPaint.setTextSize(fontSize);
        mPaint.getTextBounds(label, 0, label.length(), textRect);
        // Right-aligned labels keep this translucent black; left ones switch to grey below.
        mPaint.setColor(Color.argb(102, 0, 0, 0));
        drawRect.top = margin;
        drawRect.bottom = drawRect.top + padding * 2 + textRect.height();
        if (left) {
            drawRect.left = margin;
            drawRect.right = drawRect.left + padding * 2 + textRect.width();
            mPaint.setColor(Color.rgb(0x85, 0x85, 0x85));
        } else {
            drawRect.left = getMeasuredWidth() - margin - padding * 2 - textRect.width();
            drawRect.right = getMeasuredWidth() - margin;
            closeRect = GraphicsUtil.makeRect((int) drawRect.left - 10, getMeasuredWidth(), 0, Math.min((int) drawRect.bottom + 10, getMeasuredHeight()));
        }
        if (ad) {
            canvas.drawRoundRect(drawRect, scaleSize(20), scaleSize(20), mPaint);
        } else {
            canvas.drawRect(drawRect, mPaint);
        }
        mPaint.setColor(Color.WHITE);
        // The text baseline sits padding plus 2 px above the box bottom.
        canvas.drawText(label, drawRect.left + padding,
                drawRect.bottom - padding - 2, mPaint);
    }

    /**
     * 接收广告数据
     */
    public void onAdReceive(AdResponse response) {
        // Only stores the ad; showing it is left to onAdDisplay.
        this.adData = response.ad;
        Logger.info(getClass().getSimpleName() + "onAdReceive");
    }

    public void setAdListener(AdCallback listener) {
        this.adListener = listener;
        // Assigning the listener starts loading at once, so each setAdListener call triggers one
        // loadAd.
        loadAd();
    }

    /**
     * 广告记录
     */
    public void trackDisplay(boolean isShow, AdEventLog event) {
        Logger.info(getClass().getSimpleName() + "onDisplayTracker succees：" + isShow);
        // Nothing is logged while AdEventLog is inactive; a failed display fills the given event
        // with type, slot and the four timestamps, while a shown one logs only the slot id, and
        // either EventLogTask runs on the caller's thread rather than on an executor.
        if (AdEventLog.isActive()) {
            if (!isShow) {//没显示
                event.setType(getClass());
                event.setAdSlotId(adSlotId);
                event.setRequestAdTime(startTime);
                event.setReturnAdTime(visibleTime);
                event.setDisplayAdTime(clickTime);
                event.setCloseAdTime(detachTime);
                new EventLogTask(event, adSlotId).run();
            } else {//显示了
                new EventLogTask(adSlotId).run();
            }
        }
    }

    public long getTimeout() {
        return timeout;
    }
    //是否显示广告
    public boolean canShow() {
        // The base version always allows showing.
        return true;
    }

    public void onAdDisplay() {//显示广告
        Logger.info(getClass().getSimpleName() + "onAdDisplay");
        // The post returns at once; the sleep then holds the calling thread for one second before
        // displayed turns true, which CloseTouchListener checks before reporting a close.
        AppUtil.post(new ShowAdRunnable(this));//主线程显示广告并记录展示 {@link ShowAdRunnable}
        try {
            Thread.sleep(1000);//延时
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        displayed = true;
    }

    public boolean isAttached() {
        return attached;
    }

    public String getAdSlotId() {
        return adSlotId;
    }

    /**
     * Synchronized on the instance, so it serializes calls on one view only; the static map is
     * shared by all views.
     */
    final synchronized void loadAd() {//开始广告加载，同步
        Logger.info(getClass().getSimpleName() + "showAd start");
        this.startTime = System.currentTimeMillis();
        // An empty or null slot id reports error 107010 and loads nothing.
        if (TextUtils.isEmpty(adSlotId)) {
            if (adListener != null) adListener.onError("adslot_id 不能为空", 107010);
            Log.w("DemoAdManager", "adslot_id 不能为空");
            return;
        }
        // Another view already holds this slot: report -5, mark the conflict so detaching this
        // view leaves the holder's entry, and remove this view without touching the map.
        if (adSlotViews.get(adSlotId) != null && adSlotViews.get(adSlotId) != this && !allowReuse) {
            if (adListener != null) adListener.onError("一个adslot_id 只支持一个广告位", -5);
            else Log.w("DemoAdManager", "一个adslot_id 只支持一个广告位");
            slotConflict = true;
            removeAd(false);//调用主线程任务
        } else {
            // Claim the slot and clear the click flag before the task starts; the task goes to the
            // executor named by its own tag.
            if (!allowReuse) adSlotViews.put(adSlotId, this);
            clicked = false;
            AdLoadTask r = new AdLoadTask(this);
            ExecutorPool.getNamedExecutor(r.getTag()).execute(r);
            Logger.info(getClass().getSimpleName() + "准备获取广告");
        }
        Logger.info(getClass().getSimpleName() + "showAd end");
    }

    public void setVisibleTime(long visibleTime) {
        this.visibleTime = visibleTime;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    public void reportError(String msg, int errCode) {//反回错误消息
        // The listener always hears the error on the main thread; the event log is written only
        // for codes below 107000 other than -1, so 107010 is skipped while -5 would be logged.
        AppUtil.post(new LoadFailRunnable(this, msg, errCode));//主线程
        if (AdEventLog.isActive() && errCode < 107000 && errCode != -1) {
            EventLogTask task;
            AdEventLog event = new AdEventLog();
            event.setType(getClass());
            event.setAdSlotId(adSlotId);
            event.setRequestAdTime(startTime);
            event.setReturnAdTime(visibleTime);
            event.setDisplayAdTime(clickTime);
            event.setCloseAdTime(detachTime);
            // The error text and code travel in the event's isShow field.
            event.isShow = "eorroMsg:" + msg + "," + "eorroCode:" + errCode;
            task = new EventLogTask(event, adSlotId);
            ExecutorPool.getDefaultExecutor().execute(task);
        }
    }

    public void setClicked(boolean b) {
        this.clicked = b;
    }

    protected void removeAd(boolean remove) {
        // Removal runs on the main thread; false keeps the map entry, true drops whichever view is
        // mapped to this slot id.
        AppUtil.runOnMainThread(new RemoveViewRunnable(this, remove));
    }

    @Override
    public final void setOnClickListener(View.OnClickListener listener) {
        // The argument is ignored: this view is always its own click handler.
        super.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String clkUrl = adData.clickUrl;
        boolean result = false;
        // The listener hears the interaction type first; in debug logging mode a click closes the
        // ad with code 2 and counts as handled, otherwise only type 1 with a non-empty click URL
        // opens it.
        if (adListener != null) adListener.onStatus(adData.interactionType);
        if (Logger.isDebugEnabled()) {
            closeAd(2);
            result = true;
        } else if (!TextUtils.isEmpty(clkUrl)) {
            if (adData.interactionType == 1) {
                result = DeviceInfo.openUrl(clkUrl);
            }
        }
        // Click trackers go out once per load, on the executor named clktrackers, and only after a
        // handled click.
        if (result && !clicked) {
            ExecutorPool.getNamedExecutor("clktrackers").execute(new ClickTrackerTask(adData.clickTrackers, this));
            clicked = true;
        }
    }


    @Override
    protected void onAttachedToWindow() {
        // This flag backs isAttached.
        this.attached = true;
        Logger.info(getClass().getSimpleName() + "onAttachedToWindow");
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The detach time is recorded before the slot entry is released.
        this.detachTime = System.currentTimeMillis();
        super.onDetachedFromWindow();
        // Only the holder removes the entry: a conflicting or reusing view must not remove it.
        if (!slotConflict && adSlotViews.get(adSlotId) == this) adSlotViews.remove(adSlotId);
        // Cleared so a later attach and detach of this view is treated normally.
        slotConflict = false;
        attached = false;
        Logger.info(getClass().getSimpleName() + "onDetachedFromWindow");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawContent(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY specs use the given size plus padding; AT_MOST and UNSPECIFIED ignore the spec
        // size and use getAdSize plus padding, so an ad size of 640x100 with 10 px padding all
        // round gives 660x120.
        int[] size = getAdSize();
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int qheight;
        int qwidth;
        switch (wMode) {
            case MeasureSpec.EXACTLY:
                qwidth = getPaddingLeft() + getPaddingRight() + wSize;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
            default:
                qwidth = getPaddingLeft() + getPaddingRight() + size[0];
                break;
        }
        wMode = MeasureSpec.getMode(heightMeasureSpec);
        wSize = MeasureSpec.getSize(heightMeasureSpec);
        switch (wMode) {
            case MeasureSpec.EXACTLY:
                qheight = getPaddingTop() + getPaddingBottom() + wSize;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
            default:
                qheight = getPaddingTop() + getPaddingBottom() + size[1];
                break;
        }
        setMeasuredDimension(qwidth, qheight);
    }

    /**
     * 当手指点击在控件上是的状态记录：
     * ACTION_DOWN： 0 落下；
     * ACTION_MOVE：2 滑动；
     * ACTION_UP：1 抬起；
     */
    @Override
    public final void setOnTouchListener(OnTouchListener l) {
        // Any listener passed in is replaced by a CloseTouchListener for this view.
        super.setOnTouchListener(new CloseTouchListener(this));
    }

}
