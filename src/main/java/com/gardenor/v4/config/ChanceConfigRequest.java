package com.gardenor.v4.config;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.gardenor.v4.api.BaseRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

public class ChanceConfigRequest extends BaseRequest {
    private String placeId = null;

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    @Override
    public HttpEntity getEntity(Context context) throws UnsupportedEncodingException {

        return null;
    }

    @Override
    public void getParams(Bundle bundle) {
        if (!TextUtils.isEmpty(placeId)) {
            bundle.putString("pid", placeId);
        }
    }

    @Override
    public String getUrl() {
        return UrlConfig.configUrl;
    }
}
