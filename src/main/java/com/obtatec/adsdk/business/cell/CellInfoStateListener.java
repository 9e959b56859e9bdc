/*
 * Receives cell-info updates for a CellReporter and hands it either a description of the cells or
 * "" when the SIM is not ready; any exception unregisters the reporter's listeners.
 */
package com.obtatec.adsdk.business.cell;

import android.annotation.SuppressLint;
import android.telephony.CellInfo;
import android.telephony.PhoneStateListener;

import com.obtatec.adsdk.utils.AdLogger;

import java.util.List;

@SuppressLint("NewApi")
class CellInfoStateListener extends PhoneStateListener {
    final CellReporter owner;

    CellInfoStateListener(CellReporter cellReporter) {
        owner = cellReporter;
    }

    @SuppressLint("NewApi")
    @Override
    public void onCellInfoChanged(List<CellInfo> cells) {
        try {
            if(!owner.isSimAvailable()){
                owner.onNewCell("");
                return;
            }
            // While allowEmptyCells is true, an empty or null list is skipped to wait for a later
            // update. Once the location listener has cleared the flag, the empty list flows on and
            // describeCellInfos turns it into a reported "".
            if (owner.allowEmptyCells && (cells == null || cells.size() == 0)) {
                return;
            }

            owner.onNewCell(owner.describeCellInfos(cells));
        }catch (Exception e) {
            AdLogger.loge(CellReporter.TAG, AdLogger.formatMethodTag("onCellInfoChanged"), e);
            // a reported cell stops listening in onNewCell; a skipped callback keeps it
            owner.stopListening();
        }
    }
}
