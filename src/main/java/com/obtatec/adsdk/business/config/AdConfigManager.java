/*
 * Reads, writes and parses the SDK's ad configuration. A server reply becomes an AdConfig through
 * parseServerConfig, which walks each ad place and then each of that place's platform rations.
 * saveConfig stores the status, the raw JSON and the version in one preferences file, and
 * getCachedConfig rebuilds an AdConfig from those same three keys. A malformed place or ration is
 * logged and skipped on its own rather than failing the whole config.
 */
package com.obtatec.adsdk.business.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obtatec.adsdk.business.AdPlatformDefine;
import com.obtatec.adsdk.business.AdTypeDefine;
import com.obtatec.adsdk.config.AdConfig;
import com.obtatec.adsdk.config.AdPlace;
import com.obtatec.adsdk.config.AdRation;
import com.obtatec.adsdk.exception.NotSupportAdType;
import com.obtatec.adsdk.exception.NotSupportPlatformException;
import com.obtatec.adsdk.utils.AdLogger;
import com.obtatec.adsdk.utils.Utils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigManager {
    private static final String TAG = AdConfigManager.class.getSimpleName();

    /**
     * Stores the three keys that getCachedConfig and its helpers read back; commit writes
     * synchronously, so the values are on disk when this returns.
     */
    public static void saveConfig(Context context, AdConfig config) {
        SharedPreferences cfgPref = context.getSharedPreferences("gionee_ad_config", 0);
        SharedPreferences.Editor cfgEditor = cfgPref.edit();

        cfgEditor.putInt("status", config.getStatus());
        cfgEditor.putString("config", config.getConfigJson());
        cfgEditor.putLong("verNo", config.getVerNo());

        cfgEditor.commit();
    }

    /**
     * Builds one debug line per place and numbers the rations from 1 in the order getSortedRations
     * returns them.
     */
    private static void logAdPlaces(AdPlace ap) {
        StringBuilder psb = new StringBuilder(200);
        psb.append("Acme广告位:" + ap.getAdPlaceId());
        psb.append(";");
        psb.append("广告类型:" + Utils.getAdTypeName(ap.getAdType()));
        psb.append(";");
        psb.append("广告位状态:" + Utils.getStatusText(ap.getAdStatus()));
        psb.append(";");
        Iterator<AdRation> rationIter = ap.getSortedRations().iterator();
        int i = 0;
        while (rationIter.hasNext()) {
            i++;
            AdRation ration = rationIter.next();
            psb.append("平台 " + i + "：" + ration.getPlatName() + ";" + "权重" + ration.getWeight());
            psb.append(";");
            psb.append("平台应用id:" + ration.getPlatAppId());
            psb.append(";" + "平台广告位id:" + ration.getAdPlaceId());
            psb.append(";" + "平台评分:" + ration.getScore());
            psb.append(";");
        }

        AdLogger.logd(TAG, "new adplace " + psb.toString());
    }

    /**
     * cfgData must be a JSON array of places; a malformed string throws before any place is added.
     */
    public static void parseConfig(AdConfig cfg, String cfgData) throws JSONException {
        JSONArray placesArray = new JSONArray(cfgData);
        parseAdPlaces(cfg, placesArray);
    }

    /**
     * Each element is parsed in its own try, so a bad entry is logged and skipped while later
     * entries still load. A place with no rations is still added and only logged, as is a place
     * whose adType was not recognised.
     */
    public static void parseAdPlaces(AdConfig config, JSONArray placesJsonArray) {
        int len = placesJsonArray.length();
        for (int i = 0; i < len; i++) {
            try {
                JSONObject adPlaceJObj = placesJsonArray.getJSONObject(i);
                AdPlace adPlace = parseAdPlace(adPlaceJObj);
                if (adPlace.getSortedRations().size() == 0) {
                    AdLogger.logd(TAG, "parseAdPlaces, type :" + Utils.getAdTypeName(adPlace.getAdType())
                            + " id : " + adPlace.getAdPlaceId() + "rations size  = 0");
                }
                config.addAdPlace(adPlace);
                logAdPlaces(adPlace);
            } catch (JSONException e) {
                AdLogger.loge(TAG, "parseAdPlaces", e);
            }
        }
        // Checks the config's total, so places added before this call also count.
        if (config.getAdPlaces().size() == 0) {
            AdLogger.loge(TAG, "parseNewConfigFromServer, adplace size  = 0");
        }
    }

    /**
     * Only a missing or invalid "rations" key throws out of here. A failure in one ration, such as
     * weight 0 or an unknown platId, is logged and that ration is dropped while the rest load.
     */
    public static void parseRations(JSONObject placeJsonObj, AdPlace adPlace, AdTypeDefine adType) throws JSONException {
        JSONArray rationJsonArray = placeJsonObj.getJSONArray("rations");
        int total = rationJsonArray.length();
        for (int j = 0; j < total; j++) {
            try {
                JSONObject adPlatJsonObject = rationJsonArray.getJSONObject(j);
                AdRation adRation = parseRation(adPlatJsonObject);
                adPlace.addRation(adRation, adType);
            } catch (JSONException e) {
                AdLogger.loge(TAG, "parseOneAdPlace", e);
            } catch (NotSupportPlatformException e) {
                AdLogger.loge(TAG, "parseOneAdPlace" + e.toString());
            }
        }
    }

    /**
     * Throws if gnAdId or adType is missing. For an adType that AdTypeDefine does not know, the
     * place comes back with status -10, no type and no rations, and parseAdPlaces still adds it.
     */
    private static AdPlace parseAdPlace(JSONObject adJsonObj) throws JSONException {
        AdPlace adPlace = new AdPlace();
        adPlace.setAdPlaceId(adJsonObj.getString("gnAdId"));
        AdTypeDefine adTypeDefine;
        int adTypeNumber = adJsonObj.getInt("adType");
        try {
            adTypeDefine = AdTypeDefine.fromType(adTypeNumber);
        } catch (NotSupportAdType e) {
            AdLogger.loge(TAG, AdLogger.formatMethodTag("parseOneAdPlace") + e.toString());
            adPlace.setAdStatus(-10);
            return adPlace;
        }
        adPlace.setAdType(adTypeDefine);
        adPlace.setAdStatus(adJsonObj.getInt("adStatus"));
        // Rations are read only for places that isAdOn reports as on, so a switched-off place
        // keeps an empty ration list.
        if (adPlace.isAdOn()) {
            parseRations(adJsonObj, adPlace, adTypeDefine);
        }
        return adPlace;
    }

    private static void logConfig(AdConfig config) {
        StringBuilder psb = new StringBuilder(100);
        psb.append("配置版本号:" + config.getVerNo());
        psb.append(";");
        psb.append("应用开关状态:" + config.getStatus());
        // Status 2 adds an extra note to the log line.
        if (config.getStatus() == 2) {
            psb.append("应用appid被关闭");
        }
        AdLogger.logd(TAG, "new config " + psb.toString());
    }

    /**
     * Weight is checked before platId and the ids are read, so a zero weight rejects the ration
     * early as a JSONException.
     */
    private static AdRation parseRation(JSONObject platformJson) throws JSONException, NotSupportPlatformException {
        AdRation adRation = new AdRation();
        String platName = platformJson.getString("platName");
        adRation.setPlatName(platName);
        int weight = platformJson.getInt("weight");
        if (weight == 0) {
            throw new JSONException("platfom " + platName + " weight == 0");
        }
        int platId = platformJson.getInt("platId");
        String adPlaceId = platformJson.getString("platAdId");
        String appId = platformJson.getString("platAppId");
        adRation.setPlatAdId(adPlaceId);
        adRation.setPlatAppId(appId);
        adRation.setPlatform(AdPlatformDefine.fromPlatformId(platId));
        // score is optional; a missing or non-integer value falls back to 1.
        int score;
        try {
            score = platformJson.getInt("score");
        } catch (JSONException e) {
            score = 1;
        }
        adRation.setScore(score);

        adRation.setWeight(weight);

        // Keeps the whole platform object on the ration alongside the parsed fields.
        adRation.setJson(platformJson);

        return adRation;
    }

    public static long getConfigVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("gionee_ad_config", 0);
        // Returns 0 when nothing has been saved yet.
        return prefs.getLong("verNo", 0);
    }

    public static String getCachedConfigJson(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("gionee_ad_config", 0);
        return prefs.getString("config", "");
    }

    /**
     * Version and status are always copied, but places are parsed only when the cached status is
     * 1. An empty cached string or a parse error sets the status to 2, the same value
     * getCachedStatus returns when nothing was ever saved.
     */
    public static AdConfig getCachedConfig(Context context) {
        AdConfig cfg = new AdConfig();
        long cfgVer = getConfigVersion(context);

        cfg.setVerNo(cfgVer);
        int cfgStatus = getCachedStatus(context);
        cfg.setStatus(cfgStatus);

        if (cfgStatus == 1) {
            String cfgData = getCachedConfigJson(context);
            if (TextUtils.isEmpty(cfgData)) {
                cfg.setStatus(2);
            } else {
                try {
                    parseConfig(cfg, cfgData);
                } catch (JSONException e) {
                    AdLogger.loge(TAG, "getCachedConfig", e);
                    cfg.setStatus(2);
                }
            }
        }

        return cfg;
    }

    private static int getCachedStatus(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("gionee_ad_config", 0);
        // Defaults to 2 when no status was saved.
        return prefs.getInt("status", 2);
    }

    /**
     * Expects an object with status and verNo, plus a config array when isStatusOn is true; a
     * missing required key throws JSONException to the caller. Version and status are set before
     * logConfig so that the log shows them.
     */
    public static AdConfig parseServerConfig(String cfgData) throws JSONException {
        JSONObject newCfgJson = new JSONObject(cfgData);
        AdConfig newConfig = new AdConfig();
        int newStatus = newCfgJson.getInt("status");

        long version = newCfgJson.getLong("verNo");
        newConfig.setVerNo(version);
        newConfig.setStatus(newStatus);

        logConfig(newConfig);

        if (newConfig.isStatusOn()) {
            JSONArray placesArray = newCfgJson.getJSONArray("config");
            parseAdPlaces(newConfig, placesArray);
        }

        // Reached both when the status is off and when every place failed to parse.
        if (newConfig.getAdPlaces().size() == 0) {
            AdLogger.logd(TAG, "new config no adplace");
        }
        return newConfig;
    }

}
