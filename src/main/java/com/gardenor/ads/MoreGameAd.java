package com.gardenor.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.gardenor.ads.internal.MoreGameAdCore;
import com.gardenor.exception.PBException;
import com.gardenor.listener.AdListener;

/**
 * <b>moreGameAd</b>
 * <p/>
 * <pre>
 * moreGameAd = new MoreGameAd(this);
 * moreGameAd.setAdListener(this); // 如果不需要跟踪广告发送事件,可以不加这句
 * moreGameAd.setPlacementID(&quot;test&quot;);
 * moreGameAd.loadAd(new AdRequest());
 * 
 * </pre>
 * */
public class MoreGameAd implements AdBase {
	/**
	 * Static, so one MoreGameAdCore is shared by every instance. Only the first instance is handed to
	 * it, and later constructors just replace its context. Settings made through any instance
	 * affect all of them.
	 */
	private static MoreGameAdCore core = null;

	/**
	 * Instantiates a new MoreGameAd using the specified Context.
	 * 
	 * @param context
	 *            the Activity Context that should be used to instantiate the
	 *            moreGameAd.
	 */
	public MoreGameAd(Context context) {
		// The class lock keeps concurrent constructors from creating two cores.
		synchronized (MoreGameAd.class) {
			if (core == null) {
				core = new MoreGameAdCore(this, context, null);
			}
			core.setContext(context);
		}
	}

	/**
	 * 销毁广告
	 */
	public void destroy() {
		core.destroy();
	}
	/**
	 * 关闭广告
	 */
	public void dismiss() {
		core.dismiss();
	}

	/**
	 * 获取当前广告是否准备就绪
	 * 
	 * @return 该值为true时，广告准备就绪，可以为用户展示广告。
	 */
	public boolean isReady() {
		return core.isReady();
	}

	/**
	 * 开始加载需要更新的广告信息
	 * 
	 * @param adRequest
	 */
	public synchronized void loadAd(AdRequest adRequest) {
		// Always overwrites the request's source-from with 1, so a value set on the request
		// beforehand is lost. setSourceFrom sets the core's sf code instead.
		adRequest.setSourceFrom(1);
		core.loadAd(adRequest);
	}

	/**
	 * 从banner广告展示更多游戏广告
	 * 
	 * @param context
	 * @throws PBException
	 */
	public void moregameFromBanner(Activity context) throws PBException {
		core.showDefault(context);
	}

	/**
	 * 重置广告就绪状态
	 */
	public void resetReady() {
		core.resetReady();
	}

	/**
	 * 设置广告监听器
	 * @param listener
	 */
	public void setAdListener(AdListener listener) {
		core.setAdListener(listener);
	}

	/**
	 * 设置广告位ID
	 *
	 * @param placementID 广告位ID
	 */
	public void setPlacementID(String placementID) {
		if (core != null) {
			core.setPlaceId(placementID);
		}
	}

	/**
	 * 设置发布媒体id。
	 *
	 * @param id 发布id
	 */
	public void setPublisherId(String id) {
		if (core != null) {
			core.setPublisherId(id);
		}
	}

	/**
	 * 设置广告的sf值
	 * 
	 * @param sf
	 *            sf值
	 */
	public void setSourceFrom(int sf) {
		core.setSourceFrom(sf);
	}

	/**
	 * 在指定的ViewGroup中展示广告
	 * 
	 * @param vg
	 * @throws PBException
	 */
	public void show(ViewGroup vg, String pid) throws PBException {
		core.showInView(vg, pid);
	}

	/**
	 * 在Activity中展示广告
	 * 
	 * @param aty
	 *            广告展现的容器
	 * @throws PBException
	 */
	public void showActivity(Activity aty, String pid) throws PBException {
		core.showWithPlacement(aty, pid);
	}

	/**
	 * 以浮层方式展示广告
	 * 
	 * @param aty
	 *            广告展现的容器
	 * @throws PBException
	 */
	public void showFloatView(Activity aty, double layoutScale, String pid)
			throws PBException {
		core.showWithScale(aty, layoutScale, pid);
	}

	/**
	 * 更新按钮状态
	 */
	public void updateBtnState() {
		core.updateBtnState();
	}

}
