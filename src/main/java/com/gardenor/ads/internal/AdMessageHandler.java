/*
 * Delivers engine and worker events to one ad view on the looper of the thread that created the
 * view. Each message code maps to one action: updating the view's loading and ready flags, calling
 * the public AdListener, calling the subclass hooks, handing clicks and downloads to the engine or
 * market installer, or passing results to the page's JavaScript callback. Data arrives either in
 * msg.obj or in a Bundle under keys such as url, adInfo, result and callback.
 */
package com.gardenor.ads.internal;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.gardenor.engine.EngineConfig;
import com.gardenor.engine.PreDownloadData;
import com.gardenor.exception.PBException;
import com.gardenor.response.AdResponse;
import com.gardenor.util.PBLog;
import com.gardenor.v4.market.MiniMarketInstaller;

import java.util.ArrayList;

class AdMessageHandler extends Handler {
	final AbstractAdView owner;
	
	AdMessageHandler(AbstractAdView abstractAdView){
		super();
		owner = abstractAdView;
    }

   
    @Override
	public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            //pre-download list received
            case 2:
                Object list = msg.obj;
                if (list != null)
                {
                    // Only a non-null list replaces the shared list; a null list keeps the
                    // previous one.
                    AbstractAdView.preDownloadList = (ArrayList<PreDownloadData>) list;
                }
                break;

            case 10009:
            	owner.dismiss();
                break;

            //ad data received from server
            case 10001:
                Object obj = msg.obj;
                if (obj!= null && obj instanceof AdResponse)
                {
                    AdResponse result = (AdResponse)obj;
                    PBLog.i("LogUtil.setMonInfo" );
                    if (result.getMonInfoData() == null) {
						PBLog.i("result.getMonInfoData()==null" );
					}
                    else {
						PBLog.i("result.getMonInfoData()!=null" );
					}
                    // The subclass takes the response before onResponseReady, so the hook always
                    // sees the parsed data.
                    owner.onResponse(result);
                    owner.onResponseReady();
                }
                break;
                
            //reload a new ad
            case 10023:
                // Both flags are cleared first; loadAd would otherwise drop the request.
                owner.ready = false;
                owner.loading = false;
                owner.reloading = true;
                owner.loadAd(owner.adRequest);
                break;
                
            //image load timed out
            case 10020:
                // Clears loading so the next loadAd can start after a timeout.
                owner.setLoading(false);
                PBException ex = new PBException(2010, "Load image time out");
                if(owner.listener != null){
                	owner.listener.onFailedToReceiveAd(ex);
                }
                owner.onAdError(ex);
                break;
                
            case 10018:
            	if(owner.getAdType() == 2){
            		owner.dismiss();
            	}
                break;
                
            case 10024:
                String adInfo = msg.getData().getString("adInfo");
                if (owner.client != null)
                {
                    owner.tracker.reportEvent(adInfo, 2203);
                }
                break;
                
            case 10017:
            	Bundle data2 = msg.getData();
                String adInfo2 = data2.getString("adInfo");
                boolean isrefreshing = data2.getBoolean("isrefreshing");
                owner.onUrlLoaded(adInfo2);
                // The view stays marked loading only while the page says it is refreshing.
                owner.setLoading(isrefreshing);
                break;
                
            case 10002:
            	Object obj2 = msg.obj;
                // Anything other than a PBException is ignored.
                if (obj2 != null && obj2 instanceof PBException)
                {
                    PBException exception = (PBException)obj2;
                    if(owner.listener != null){
                    	owner.listener.onFailedToReceiveAd(exception);
                    }
                    owner.onAdError(exception);
                }
            	break;
                
            case 10006:
            	if(owner.listener != null){
            		owner.listener.onDismissScreen();
            		PBLog.d(AbstractAdView.TAG, "ad:onDismissScreen");
            	}
            	break;
                
            case 10007:
            	if(owner.listener != null){
            		// msg.obj is cast without a check, so the sender must put a PBException there.
            		PBException error = (PBException) msg.obj;
            		owner.listener.onFailedToReceiveAd(error);
            		PBLog.d(AbstractAdView.TAG, "ad:onFailedToReceiveAd");
                }
            	break;
                
            case 10005:
            	if(owner.listener != null){
            		owner.listener.onPresentScreen();
            		PBLog.d(AbstractAdView.TAG, "ad:onPresentScreen");
            	}
            	break;
            	
            case 10004:
            	if(owner.listener != null){
            		owner.listener.onReceiveAd();
            		PBLog.d(AbstractAdView.TAG, "");
            	}
            	break;
            
            //ad view click report
            case 10016:
            	Bundle data0 = msg.getData();
            	String adInfo1 = data0.getString("adInfo");
                String adUrl1 = data0.getString("url");
                if (owner.getAdType() == 3)
                {
                    adInfo1 += "";
                }
                // After reporting, this case falls through into default and stops, so the click
                // also reaches the listener.
                owner.reportDuration(adUrl1, adInfo1);
                
            	if(owner.listener != null){
            		owner.listener.onAdClick();
            	}
            default:
                break;
                
            //result handed back to the javascript callback
            case 10003:
            	Bundle data3 = msg.getData();
            	String result = data3.getString("result");
            	String callback = data3.getString("callback");
            	// An empty result is not sent to the page.
            	if(!TextUtils.isEmpty(result)){
            		if(owner.jsBridge != null){
            			String jsStr = "javascript:" + callback + "('" + Uri.encode(result) + "')";
            			owner.jsBridge.loadUrl(jsStr);
            		}
            	}
            	break;
        	
        	case 10011:
        		Bundle data4 = msg.getData();
        		String adurl = data4.getString("url");
                String adInfo5 = data4.getString("adInfo");
                if (owner.getAdType() == 3)
                {
                	adInfo5 += "";
                }
                // openUrl runs its own client, parameter and download checks before opening.
                owner.openUrl(adurl, adInfo5);
        		break;
        		
        	case 10012:
        		Bundle data7 = msg.getData();
        		String moreUrl = data7.getString("url");
        		String moreInfo = data7.getString("adInfo");
        		owner.fetchMoreGames(moreUrl, moreInfo);
        		break;
        		
        	case 10010:
        		// The cast assumes the sender put PreDownloadData in msg.obj.
        		PreDownloadData data6 = (PreDownloadData)msg.obj;
        		owner.openPreDownloadedApp(data6);
        		break;
                
        	case 10008:
        		owner.sendAdEvent("com.shen.market", EngineConfig.MARKET_FILE_NAME, null, true);
        		owner.tracker.trackDisplayEvent(owner.getAdType(), 41, 2, 1, "ClickList");
	            break;
	            
			//a click on the page, and an install intent it opened
			case 10026:
				owner.tracker.trackDisplayEvent(owner.getAdType(), 41, 1, 0, "ClickList");
				break;

			case 10027:
				owner.tracker.trackDisplayEvent(owner.getAdType(), 41, 3, 0, "ClickList");
				break;

			case 10019:
				if (owner.getAdType() == 5) {
				}
				break;
				
			case 10013:
				// Unboxes msg.obj, so it must hold an Integer; 1 turns auto refresh on and any
				// other value turns it off.
				int refresh = (Integer)msg.obj;
				boolean shouldOpen = false; 
				if(refresh == 0) {
					shouldOpen = false;
				} else if(refresh == 1) {
					shouldOpen = true;
				}
				owner.setAutoRefresh(shouldOpen);
				break;
				
			case 10014:
				String url = (String) msg.obj;
				owner.reportInstalledApps(url);
				break;
				
			case 10015:
				String durl = (String) msg.obj;
				owner.openDownloadedApk(durl);
				break;
				
			case 10021:
				if (owner.getAdType() == 1) {
					((BannerAdLogic) owner).refreshBanner();
				}
				break;
				
			case 10022:
				// Gets a client if possible; with none, the URL is dropped.
				if (owner.client == null) {
					owner.initClient();
				}
				if (owner.client != null) {
					Bundle data8 = msg.getData();
					String clientUrl = data8.getString("url");
					String clientInfo = data8.getString("adInfo");
					owner.client.processUrl(clientUrl, clientInfo);
				}
				break;
				
			//download of an app picked from the market page
			case 10025:
				Bundle data9 = msg.getData();
				String marketInfo = data9.getString("adInfo");
				String downloadUrl = Uri.parse(data9.getString("url")).getQueryParameter("durl");
				Uri downloadUri = Uri.parse(downloadUrl);
				// The package follows #pkg= in the download URL and ends at the next ampersand,
				// e.g. "…a.apk#pkg=com.x&v=2" gives com.x; this needs #pkg= in the URL. Likewise
				// adInfo "appid=42&x=1" gives the app id 42.
				int pkgStart = downloadUri.toString().indexOf("#pkg=") + 5;
				int pkgEnd = downloadUri.toString().indexOf("&", pkgStart);
				String packageName = downloadUri.toString().substring(pkgStart, pkgEnd < 0 ? downloadUri.toString().length() : pkgEnd);
				// the package and the app id may each be the last parameter; an absent app id is null
				int appIdStart = marketInfo.indexOf("appid=");
				int appIdEnd = marketInfo.indexOf("&", appIdStart + 6);
				String appId = appIdStart < 0 ? null : marketInfo.substring(appIdStart + 6, appIdEnd < 0 ? marketInfo.length() : appIdEnd);
				// Passes the place id and ad type along with the parsed ids.
				MiniMarketInstaller.getInstance().launchMarketAd(appId, packageName, downloadUrl, owner.getPlaceId(), marketInfo, owner.getAdType());
				break;
        }
    }
    
}
