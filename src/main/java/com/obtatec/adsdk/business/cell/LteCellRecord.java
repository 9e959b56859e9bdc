/*
 * Holds one LTE cell taken from CellIdentityLte: country code, network code, cell identity,
 * physical cell id and tracking area code, joined with underscores. Unavailable values become "".
 */
package com.obtatec.adsdk.business.cell;

import android.annotation.SuppressLint;
import android.telephony.CellIdentityLte;

public class LteCellRecord extends CellRecord {

    private String mnc = "";
    private String cellId = "";
    private String physicalCellId = "";
    private String trackingAreaCode = "";

    @SuppressLint("NewApi")
    public LteCellRecord(CellIdentityLte lteCellInfo) {
        this.setTextFromInt(lteCellInfo.getMcc());
        this.setMnc(lteCellInfo.getMnc());
        cellId = known(lteCellInfo.getCi());
        physicalCellId = known(lteCellInfo.getPci());
        trackingAreaCode = known(lteCellInfo.getTac());
    }

    /**
     * Integer.MAX_VALUE, an unavailable field, gives "".
     */
    private static String known(int value) {
        return value != Integer.MAX_VALUE ? String.valueOf(value) : "";
    }

    public void setMnc(int network) {
        if (network != Integer.MAX_VALUE) {
            mnc = String.valueOf(network);
        }
    }

    @Override
    public String toString() {
        // With all five fields empty this yields "____", the one string onNewCell discards while
        // listening goes on.
        return getText() + "_" + mnc + "_" + cellId + "_" + physicalCellId + "_" + trackingAreaCode;
    }
}
