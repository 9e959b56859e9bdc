/*
 * Receives cell-location updates for a CellReporter and reports either a description of the
 * location or "" when the SIM is not ready; any exception unregisters the listeners.
 */
package com.obtatec.adsdk.business.cell;

import android.annotation.SuppressLint;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;

import com.obtatec.adsdk.utils.AdLogger;

class CellLocationStateListener extends PhoneStateListener{

    final CellReporter owner;

    CellLocationStateListener(CellReporter reporter) {
        owner = reporter;
    }

    @SuppressLint("NewApi")
    @Override
    public void onCellLocationChanged(CellLocation location) {
        try {
            if(!owner.isSimAvailable()){
                owner.onNewCell("");
                return;
            }

            // A null location is not reported; instead it clears the shared allowEmptyCells flag,
            // so later empty cell-info lists are reported as "" instead of skipped.
            if (location == null) {
                owner.allowEmptyCells = false;
                return;
            }

            owner.onNewCell(owner.describeLocation(location));
        }catch (Exception e) {
            AdLogger.loge(CellReporter.TAG, AdLogger.formatMethodTag("onCellLocationChanged"), e);
            // a reported cell stops listening in onNewCell; a skipped callback keeps it
            owner.stopListening();
        }
    }
}
