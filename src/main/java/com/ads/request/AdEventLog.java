/*
 * Records the life of one ad display (its slot, kind, tracker URLs and request, return, display
 * and close times) and serialises it to JSON with toJson. A static switch, stored in private
 * SharedPreferences, is loaded once at class load and saved on change. Callers read it through
 * isActive to tell whether this logging is enabled.
 */
package com.ads.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.hj.ad.BannerAd;
import com.hj.ad.SkipAd;
import com.app.util.AppUtil;
import com.app.util.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONStringer;

public class AdEventLog {
    private static SharedPreferences prefs = AppUtil.getContext().getSharedPreferences("hjad_info", Context.MODE_PRIVATE);
    private static String activeFlag = "1";
    SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
    public String isShow = "";
    private String requestAdTime = "";
    private String returnAdTime = "";
    private String closeAdTime = "";
    private String displayAdTime = "";

    static {
        activeFlag = prefs.getString("eormsg_swich", "1");
    }

    public static boolean isActive() {
        return "1".equals(activeFlag);
    }

    public static void setActive(boolean active) {
        // Writes only when the value changes, and commit saves synchronously.
        if (active != "1".equals(activeFlag)) {
            activeFlag = active ? "1" : "0";
            prefs.edit().putString("eormsg_swich", activeFlag).commit();
        }
    }

    private String adSlotId = "-1";
    private SparseArray<String> displayTrackers = new SparseArray<String>();
    private String type = "0";
    public String other = "";

    public void setAdSlotId(String id) {
        adSlotId = id;
    }

    /**
     * Compares exact classes, so a subclass of SkipAd or BannerAd gets "3". Until this is called,
     * type stays "0".
     */
    public void setType(@SuppressWarnings("rawtypes") Class cls) {
        if (cls == SkipAd.class)
            type = "2";
        else if (cls == BannerAd.class)
            type = "1";
        else type = "3";
    }

    public void putDisplayTracker(int index, String url) {
        displayTrackers.put(index, url);
    }

    public String toJson() {
        String createTime = dateFormat.format(new Date(System.currentTimeMillis()));
        JSONStringer js = new JSONStringer();
        try {
            js.object()
                    .key("create_time").value(createTime)
                    .key("type").value(type)
                    .key("adslot_id").value(adSlotId)
                    .key("is_show").value(isShow)
                    .key("disPlayTrackers");
            js.object();
            int size = displayTrackers.size();
            // Writes size entries keyed "1" to size, each holding the URL stored under key i. For
            // example, trackers put at 0 and 1 become keys "1" and "2".
            for (int i = 0; i < size; i++) {
                js.key((i + 1) + "").value(displayTrackers.get(i));
            }
            js.endObject()
                    .key("other").value(other)
                    .key("requestAdTime").value(requestAdTime)
                    .key("returnAdTime").value(returnAdTime)
                    .key("displayAdTime").value(displayAdTime)
                    .key("closeAdTime").value(closeAdTime)
                    .key("connect_type").value(NetworkUtil.getNetworkType())
                    .endObject();
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON error the exception text is returned in place of JSON, so the caller still
            // receives a string.
            return e.toString();
        }
        return js.toString();
    }

    public void setRequestAdTime(long time) {
        // Times are formatted when set, using the two-digit-year-to-milliseconds pattern, so
        // toJson sends strings rather than epoch numbers.
        requestAdTime = dateFormat.format(time);
    }

    public void setReturnAdTime(long time) {
        returnAdTime = dateFormat.format(time);
    }

    public void setCloseAdTime(long time) {
        closeAdTime = dateFormat.format(time);
    }

    public void setDisplayAdTime(long time) {
        displayAdTime = dateFormat.format(time);
    }
}
