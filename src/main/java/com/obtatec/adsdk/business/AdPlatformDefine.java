/*
 * Maps each supported ad platform to its numeric id. fromPlatformId scans the values and throws
 * NotSupportPlatformException for an id with no match, such as 4.
 */
package com.obtatec.adsdk.business;

import com.obtatec.adsdk.exception.NotSupportPlatformException;

public enum AdPlatformDefine {
    GDT(1), CS(2), WK(3);

    /**
     * The initial 1 is always replaced by the constructor argument.
     */
    private int mPlatformId = 1;

    private AdPlatformDefine(int mPlatformId) {
        this.mPlatformId = mPlatformId;
    }

    public static AdPlatformDefine fromPlatformId(int id) throws NotSupportPlatformException {
        AdPlatformDefine defines[] = AdPlatformDefine.values();
        for (AdPlatformDefine define : defines) {
            if (define.getPlatformId() == id) {
                return define;
            }
        }
        throw new NotSupportPlatformException("not support platform id :  " + id);
    }

    public int getPlatformId() {
        return mPlatformId;
    }

}
