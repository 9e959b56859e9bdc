/*
 * Requests one ad for a BaseAdView over HTTP, hands the parsed response to the view, and then
 * either displays the ad or reports an error with a code. The codes are -1 for no HTTP result, -2
 * for any exception, -3 when the load ran past the view's timeout and -4 for an unsupported
 * creative type. A non-200 reply reports its HTTP status, and a business failure reports the
 * business code. Priority 0 with a per-slot tag lets a newer load replace a queued one for the
 * same slot.
 */
package com.a.a.task;

import com.ad.view.BaseAdView;
import com.a.a.executor.AdImageLoader;
import com.ads.http.HttpHelper;
import com.ads.http.HttpResult;
import com.ads.request.AdRequest;
import com.ads.request.AdResponse;
import com.a.a.callback.NamedTask;
import com.app.util.Logger;

/**
 * 广告加载线程
 */
public class AdLoadTask implements NamedTask {
	private BaseAdView ad;

	public AdLoadTask(BaseAdView ad) {
		this.ad = ad;
	}

	@Override
	public int getPriority() {
		return 0;
	}

	@Override
	public String getTag() {
		return "hjAdTask" + this.ad.getAdSlotId();
	}
	
	@Override
	public void run() {
		HttpResult resp = null;
		long adTimeout = 0L;
		try {
			String adReqJson = AdRequest.build(this.ad);
			String requestUrl = HttpHelper.getAdUrl + "?" + HttpHelper.buildCommonParams() + "&reqjson=" + HttpHelper.urlEncode(adReqJson);
			// The request is built before this check, and a view that cannot show ends the task
			// silently, with no error reported.
			if (!this.ad.canShow()) {
                return;
            }
            adTimeout = System.currentTimeMillis();
            resp = HttpHelper.get(requestUrl);
            // Set once the call returns, whether or not a result came back.
            this.ad.setVisibleTime(System.currentTimeMillis());
            if (resp != null) {
                int code = resp.getCode();
                if (code == 200) {
                    AdResponse adResponse = AdResponse.parse(resp.getString());
                    int businessCode = adResponse.errorCode;
                    if (businessCode == 0) {
                        // onAdReceive runs before the creative type is checked, so an unsupported
                        // ad still reaches the view before the -4 report.
                        ad.onAdReceive(adResponse);
                        if (adResponse.ad.creativeType == 2) {
                            String resUrl = adResponse.ad.imgUrl;
                            AdImageLoader.loadImage(ad, resUrl);
		                    long now = System.currentTimeMillis();
		                    // Elapsed time counts from just before the request; e.g. a start of
		                    // 1000, now 4500 and a timeout of 3000 give 3500, which is not below
		                    // 3000, so -3 is reported.
		                    if (now - adTimeout < ad.getTimeout()) {
		                        ad.setClickTime(System.currentTimeMillis());
		                        ad.onAdDisplay();
		                    } else {
		                        ad.reportError("LOAD AD IS TIMEOUT", -3);
		                    }
		                } else {
		                    ad.reportError("META CREATIVE_TYPE IS NOT SUPPORT", -4);
		                }
	                } else {
	                    String msg;
	                    // Business code 6 gets its own message; other codes are reported by
	                    // number.
	                    if (businessCode == 6) {
	                        msg = "无广告";
	                    } else {
	                        msg = "business_error_code:" + businessCode;
	                    }
	                    ad.reportError(msg, businessCode);
                    	Logger.error(msg);
                	}
                } else {
                    ad.reportError("NetException:" + HttpResult.describeStatusCode(code), code);
                }
            } else {
                ad.reportError("NET CONNECT FAILSE", -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ad.reportError(Logger.getStackTraceString(e), -2);
        } finally {
            // Runs on every path, including the early return, where resp is still null.
            if (resp != null) {
                resp.close();
            }
        }
	}
}
