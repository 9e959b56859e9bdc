/*
 * Runs one ad request as a Runnable: it fills the placement from the view, builds a GET URL from
 * the request, fetches it through AdHttpClient, parses the body into an AdResponse and reports the
 * outcome to the listener. Successful responses go to onResponse, while empty bodies, error
 * responses and PBExceptions go to onAdError. The view's loading flag is left as is on success. It
 * is cleared on every failure path except an empty body or error response when no listener is set.
 */
package com.gardenor.ads.internal;

import android.content.Context;
import android.text.TextUtils;

import com.gardenor.ads.AdRequest;
import com.gardenor.exception.PBException;
import com.gardenor.listener.AdEventListener;
import com.gardenor.response.AdResponse;
import com.gardenor.util.PBLog;
import com.gardenor.v4.http.AdHttpClient;

//一个异步Http 请求对象
public class AdRequestTask
    implements Runnable
{
    private static final String TAG = AdRequestTask.class.getName();    
    private AdRequest request;    
    private AdEventListener callback;    
    private Context context;    
    private AbstractAdView ad;

    public AdRequestTask(Context context, AdRequest req, AbstractAdView avd, AdEventListener listener)
    {
        this.context = context;
        request = req;
        ad = avd;
        callback = listener;
    }

    @Override
    public void run()
    {
        String placementid = ad.getPlaceId();
        // An empty placement from the view leaves the request's own placement unchanged.
        if(!TextUtils.isEmpty(placementid))
        {
            request.setPlacementID(placementid);
        }
        // The full URL is the request's base URL followed by the query part built from the
        // context.
        String url = request.getUrl() + request.getGetMethodUrl(context);
        try
        {
            String response = AdHttpClient.getInstance(context).request(
                    String.class, url, "GET", null);
            if(TextUtils.isEmpty(response))
            {
                PBLog.i(TAG, "[[response]]: " + null);
                if(callback != null)
                {
                    //"return null"
                    callback.onAdError(new PBException(2002, "return null"));
                    ad.setLoading(false);
                }
                return;
            }
            PBLog.i(TAG, "[[response]]:" + response);            
            AdResponse adResponse = new AdResponse();            
            adResponse.parse(response);            
            if(adResponse.isSuccess())
            {
                if(callback != null)
                {
                    callback.onResponse(adResponse);
                }
                return;
            }
            if(callback != null)
            {
                // A non-success response reports its own error code with an empty message.
                callback.onAdError(new PBException(adResponse.getErrorCode(), ""));
                ad.setLoading(false);
            }
        }
        catch(PBException e)
        {
            e.printStackTrace();
            ad.setLoading(false);
            if(callback != null)
            {
                callback.onAdError(e);
            }

        }catch(Exception ex)
        {
            // Any other exception clears loading but reaches no listener, so the caller is not
            // told of the failure.
            ad.setLoading(false);
            ex.printStackTrace();
        }
    }

}
