/*
 * Maps ad types to their numeric codes, from 1 for BANNER to 5 for GRID_APPWALL. fromType returns
 * the matching constant or throws NotSupportAdType, for example for 0 or 6.
 */
package com.obtatec.adsdk.business;

import com.obtatec.adsdk.exception.NotSupportAdType;

public enum AdTypeDefine {
    BANNER(1), INTERSTITIAL(2), SPLASH(3), APPWALL(4), GRID_APPWALL(5);
    private int mType;

    private AdTypeDefine(int type) {
        this.mType = type;
    }

    public int getType() {
        return mType;
    }

    public static AdTypeDefine fromType(int type) throws NotSupportAdType {
        AdTypeDefine[] defines = AdTypeDefine.values();
        for (AdTypeDefine adType : defines) {
            if (adType.getType() == type) {
                return adType;
            }
        }
        throw new NotSupportAdType("not support ad type " + type);
    }
}
