/*
 * Parses the ad server's JSON reply into an AdResponse and, on success, a nested Ad with its
 * tracker URL arrays. A missing required field makes the JSON getters throw JSONException, and an
 * empty or null reply throws a RuntimeException.
 */
package com.ads.request;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdResponse {
    public String requestId;
    public int errorCode;
    //广告有效期
    public long expirationTime;
    //广告请求间隔
    public long adInSameViewInterval;
    public Ad ad;

    /**
     * Parses the server's reply; the ad is only read when error_code is 0.
     */
    public static AdResponse parse(String adResponseStr) throws JSONException {
        if(TextUtils.isEmpty(adResponseStr)){
            throw new RuntimeException("json为空！");
        }
        AdResponse value = new AdResponse();
        JSONObject json = new JSONObject(adResponseStr);
        value.requestId = json.getString("request_id");
        value.errorCode = json.getInt("error_code");
        value.expirationTime = json.getLong("expiration_time");
        // The interval is multiplied by 1000, e.g. 30 becomes 30000.
        value.adInSameViewInterval = json.getLong("get_ad_in_same_view_interval") * 1000;

        // With any other error code, ad stays null, so callers must check errorCode or null before
        // using it.
        if (value.errorCode == 0) {
            JSONObject ad = json.getJSONObject("ads");
            value.ad = AdResponse.parseAd(ad);
        }
        return value;
    }

    private static String[] parseStringArray(JSONArray json) throws JSONException {
        int len = json.length();
        String[] res = new String[len];
        for (int i = 0; i < len; i++) {
            // Each element must be a JSON string, or the cast throws ClassCastException.
            res[i] = (String) json.opt(i);
        }
        return res;
    }

    private static Ad parseAd(JSONObject root) throws JSONException {
        Ad res = new Ad();
        // Every field here is required: a missing key or wrong type throws JSONException and
        // aborts the whole parse.
        res.adSlotId = root.getString("adslot_id");
        res.creativeType = root.getInt("creative_type");
        res.interactionType = root.getInt("interaction_type");
        res.bundle = root.getString("bundle");
        res.imgUrl = root.getString("imgurl");
        res.width = root.getInt("w");
        res.height = root.getInt("h");
        res.clickUrl = root.getString("clkurl");
        res.impTrackers = AdResponse.parseStringArray(root.getJSONArray("imptrackers"));
        res.clickTrackers = AdResponse.parseStringArray(root.getJSONArray("clktrackers"));
        return res;
    }

}
