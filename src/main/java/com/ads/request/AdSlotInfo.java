package com.ads.request;

/**
 * Ad slot part of the request: the slot id and its width and height.
 */
class AdSlotInfo {
    String adSlotId;
    int width;
    int height;
    
    final AdRequest adRequest;
    
    public AdSlotInfo(AdRequest request){
        this.adRequest = request;
        adSlotId = adRequest.provider.getAdSlotId();
        int[] size = adRequest.provider.getAdSize();
        width = size[0];
        height = size[1];
    }

}
