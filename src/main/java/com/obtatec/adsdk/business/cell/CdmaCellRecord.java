/*
 * Holds one CDMA cell as strings and renders it as text_systemId_networkId_baseStationId, where
 * CellReporter puts the operator code's first three characters in text. Each field starts as ""
 * and keeps that value unless a setter supplies a usable one.
 */
package com.obtatec.adsdk.business.cell;

import android.annotation.SuppressLint;
import android.telephony.CellIdentityCdma;

public class CdmaCellRecord extends CellRecord {

    private String systemId = "";
    private String networkId = "";
    private String baseStationId = "";

    public CdmaCellRecord() {
    }

    /**
     * CellIdentityCdma carries no country code, so the caller passes one in; any id reported as
     * Integer.MAX_VALUE leaves its field "".
     */
    @SuppressLint("NewApi")
    public CdmaCellRecord(CellIdentityCdma cdmaRecord, String operator) {
        this.setText(operator);
        this.setBaseStationId(cdmaRecord.getBasestationId());
        this.setNetworkId(cdmaRecord.getNetworkId());
        this.setSystemId(cdmaRecord.getSystemId());
    }

    /**
     * Integer.MAX_VALUE marks an unavailable id and is skipped, keeping the previous value.
     */
    public void setSystemId(int lac) {
        if (lac != Integer.MAX_VALUE) {
            systemId = String.valueOf(lac);
        }
    }

    public void setNetworkId(int network) {
        if (network != Integer.MAX_VALUE) {
            networkId = String.valueOf(network);
        }
    }

    public void setBaseStationId(int basestation) {
        if (basestation != Integer.MAX_VALUE) {
            baseStationId = String.valueOf(basestation);
        }
    }

    @Override
    public String toString() {
        // For text "123", system 5, network 2 and base station 77 this gives "123_5_2_77"; with
        // nothing set it gives "___".
        return this.getText() + "_" + this.systemId + "_" + this.networkId + "_" + this.baseStationId;
    }

    /**
     * Null is ignored; any other string, including "-1", is stored as is.
     */
    public void setSystemId(String lac) {
        if (lac != null) {
            systemId = lac;
        }
    }

    public void setNetworkId(String network) {
        if (network != null) {
            networkId = network;
        }
    }

    public void setBaseStationId(String squence) {
        if (squence != null) {
            baseStationId = squence;
        }
    }
}
