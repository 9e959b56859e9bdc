/*
 * Holds the ad server's answer as parse fills it in from a JSON body. The getters read those
 * fields. Before parse, or when parse throws, the fields keep their defaults: error code -1, so
 * isSuccess is false, null strings, cacheTime 0 and an empty item array.
 */
package com.gardenor.response;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad server's answer: {"err":0, "adinfo", "html" (the ad page), "cachetime" (s), "scale" (%),
 * "orientation", "mon", "items":[{"countdown"}]}. err 0 is success; any other value is the error.
 */
public class AdResponse implements Serializable {
    /**
     * -1 is never success, so a response that was never parsed counts as a failure.
     */
    private int errorCode = -1;
    private String adInfo;
    private String html;
    private long cacheTime;
    private String scale;
    private String orientation;
    private String monInfo;
    private AdItem[] items = new AdItem[0];

    /**
     * Missing "err" makes getInt throw JSONException, so a body without it is never read as a
     * success. Every other key is optional and falls back to a default, for example a body of just
     * {"err":0} gives cacheTime 3600, scale "90" and orientation "0".
     */
    public void parse(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        errorCode = json.getInt("err");
        adInfo = json.optString("adinfo", "");
        html = json.optString("html", "");
        cacheTime = json.optLong("cachetime", 3600);
        scale = json.optString("scale", "90");
        orientation = json.optString("orientation", "0");
        // Unlike the other strings, this one defaults to null rather than "", so callers can tell
        // an absent "mon" apart from an empty one.
        monInfo = json.optString("mon", null);
        // Without an "items" array the field keeps its empty array, so getItems never returns
        // null.
        JSONArray list = json.optJSONArray("items");
        if (list != null) {
            items = new AdItem[list.length()];
            for (int i = 0; i < items.length; i++) {
                items[i] = new AdItem(list.getJSONObject(i));
            }
        }
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAdInfo() {
        return adInfo;
    }

    public String getHtml() {
        return html;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public String getScale() {
        return scale;
    }

    public String getOrientation() {
        return orientation;
    }

    public String getMonInfoData() {
        return monInfo;
    }

    public AdItem[] getItems() {
        return items;
    }
}
