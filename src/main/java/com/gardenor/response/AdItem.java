package com.gardenor.response;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One item of an ad response.
 */
public class AdItem implements Serializable {
    private final int countdown;

    AdItem(JSONObject json) {
        countdown = json.optInt("countdown", 10);
    }

    /** Seconds before the popup closes itself. */
    public int getCountdown() {
        return countdown;
    }
}
