/*
 * Holds one GSM cell as strings and renders it as country_mnc_lac_cid, with the country code in
 * the inherited text field. String setters take any non-null value. Int setters, used by the
 * CellIdentityGsm constructor, skip Integer.MAX_VALUE and leave that field "".
 */
package com.obtatec.adsdk.business.cell;

import android.annotation.SuppressLint;
import android.telephony.CellIdentityGsm;

public class GsmCellRecord extends CellRecord {

    private String mnc = "";
    private String lac = "";
    private String cid = "";

    public GsmCellRecord() {
    }

    @SuppressLint("NewApi")
    public GsmCellRecord(CellIdentityGsm cellInfo){
        this.setCid(cellInfo.getCid());
        this.setTextFromInt(cellInfo.getMcc());
        this.setMnc(cellInfo.getMnc());
        this.setLac(cellInfo.getLac());
    }

    public void setLac(String lac) {
        if (lac != null) {
            this.lac = lac;
        }
    }

    public void setCid(String cid) {
        if (cid != null) {
            this.cid = cid;
        }
    }


    /**
     * The int form drops leading zeros: a network code read as 5 becomes "5", whereas the
     * operator-code path keeps the digits as given.
     */
    public void setMnc(int network) {
        if (network != Integer.MAX_VALUE) {
            mnc = String.valueOf(network);
        }
    }

    public void setLac(int lac) {
        if (lac != Integer.MAX_VALUE) {
            this.lac = String.valueOf(lac);
        }
    }

    public void setCid(int cid) {
        if (cid != Integer.MAX_VALUE) {
            this.cid = String.valueOf(cid);
        }
    }

    @Override
    public String toString() {
        // Country "123", network "45", area "6" and cell "7" give "123_45_6_7".
        return getText() + "_" + mnc + "_" + lac + "_" + cid;
    }

    public void setMnc(String network) {
        if (network != null) {
            mnc = network;
        }
    }
}
