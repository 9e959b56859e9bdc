package com.gardenor.listener;

import com.gardenor.exception.PBException;
import com.gardenor.response.AdResponse;

/**
 * Receives the result of an ad request.
 */
public interface AdEventListener {
    void onAdError(PBException exception);

    void onResponse(AdResponse response);
}
