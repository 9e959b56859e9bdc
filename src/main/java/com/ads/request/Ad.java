/*
 * Plain data for one ad, filled by AdResponse.parseAd from the ads object of a successful reply.
 */
package com.ads.request;

public class Ad {
    public String adSlotId;
    public String bundle;
    public int creativeType;
    public int interactionType;
    public String imgUrl;
    public String clickUrl;
    public String[] impTrackers;
    public String[] clickTrackers;
    public int width;
    public int height;
}
