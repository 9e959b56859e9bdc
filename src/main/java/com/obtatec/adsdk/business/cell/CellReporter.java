/*
 * Listens to the telephony service for cell-info updates (API 17 and later) and cell-location
 * updates. It turns the first usable update into an underscore-joined cell string, unregisters
 * both listeners and passes the string to the InfoCallback given to start. Both listeners call
 * describeCellInfos or describeLocation, then onNewCell, and they share the allowEmptyCells flag.
 * Each description starts from an operator code chosen from the SIM codes and split into a
 * three-character country part and the remainder. The describe methods turn failures into ""
 * rather than throwing.
 */
package com.obtatec.adsdk.business.cell;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.obtatec.adsdk.business.info.InfoCallback;
import com.obtatec.adsdk.utils.AdLogger;
import com.obtatec.adsdk.utils.Utils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("NewApi")
public class CellReporter {

    static final String TAG = CellReporter.class.getSimpleName();

    private Context mContext;
    /**
     * Each flag is true while its listener is registered; compareAndSet on it keeps register and
     * unregister calls from being repeated.
     */
    private AtomicBoolean cellInfoListening = new AtomicBoolean(false);
    private AtomicBoolean cellLocationListening = new AtomicBoolean(false);
    private CellInfoStateListener cellInfoListener = new CellInfoStateListener(this);
    private InfoCallback listener = null;
    private CellLocationStateListener cellLocationListener = new CellLocationStateListener(this);

    /**
     * Starts true and is only ever set to false, by the location listener on a null location;
     * nothing here sets it back, so from then on empty cell-info lists are reported instead of
     * skipped.
     */
    boolean allowEmptyCells = true;

    public CellReporter(Context context) {
        mContext = context;
    }

    /**
     * Only GSM, CDMA and LTE entries map to a record; any other CellInfo type gives null. GSM and
     * LTE take the country code from the identity, and CDMA takes it from the operator code's
     * first three characters.
     */
    private static CellRecord createCellInfo(CellInfo cellInfo, String operator) {
        if (cellInfo instanceof CellInfoGsm) {
            return new GsmCellRecord(((CellInfoGsm) cellInfo).getCellIdentity());
        } else if (cellInfo instanceof CellInfoCdma) {
            return new CdmaCellRecord(((CellInfoCdma) cellInfo).getCellIdentity(),getMcc(operator));
        } else if (cellInfo instanceof CellInfoLte) {
            return new LteCellRecord(((CellInfoLte) cellInfo).getCellIdentity());
        }

        return null;
    }

    /**
     * The two location classes are distinct types, so at most one branch fills info; other
     * location types give null.
     */
    private CellRecord createFromLocation(CellLocation location, String operator) {
        CellRecord info = null;
        if (location instanceof GsmCellLocation) {
            info = createGsmInfo((GsmCellLocation) location,operator);
        }
        if (location instanceof CdmaCellLocation) {
            info = createCdmaInfo((CdmaCellLocation) location,operator);
        }
        return info;
    }

    /**
     * Only the first non-null entry is converted. If its type is unsupported, the result is null
     * even when a later entry is GSM, CDMA or LTE; for [null, WCDMA, GSM] this returns null. The
     * log line is reached only when every entry is null.
     */
    private CellRecord createFromCellInfos(List<CellInfo> cellInfos, String operator) {
        CellRecord result = null;
        for (CellInfo cellInfo : cellInfos) {
            if (cellInfo == null) {
                continue;
            }

            result = createCellInfo(cellInfo, operator);
            return result;
        }
        AdLogger.logd(TAG, AdLogger.formatMethodTag("getBaseStationInfo") + "all cellinfo is null ");

        return null;
    }

    /**
     * Any exception, such as an operator code shorter than three characters or a current location
     * that is null or not CDMA, makes this return null.
     */
    private CdmaCellRecord createCdmaInfo(CdmaCellLocation cell, String operator){
        CdmaCellRecord cdma;
        try {
            cdma = new CdmaCellRecord();
            String mcc = getMcc(operator);
            int nid = cell.getNetworkId();
            int bid = cell.getBaseStationId();
            int sid = cell.getSystemId();

            // fall back to the current cell location when the reported one is invalid
            if (nid == -1 && bid == -1 && sid == -1) {
                CdmaCellLocation cellLocation = (CdmaCellLocation) Utils.getTelephonyManager(mContext).getCellLocation();

                nid = cellLocation.getNetworkId();
                bid = cellLocation.getBaseStationId();
                sid = cellLocation.getSystemId();
            }

            cdma.setText(mcc);
            // The ids are stored as decimal strings, so -1 values pass into the output as "-1";
            // only the int setters would filter Integer.MAX_VALUE.
            cdma.setSystemId(String.valueOf(sid));
            cdma.setNetworkId(String.valueOf(nid));
            cdma.setBaseStationId(String.valueOf(bid));

        } catch (Exception e) {
            cdma = null;
        }
        return cdma;
    }

    /**
     * Builds the record from the operator code plus the location's area code and cell id. For
     * example, "12345" gives country "123" and network "45". Any exception, including a current
     * location that is null or not GSM, returns null.
     */
    private GsmCellRecord createGsmInfo(GsmCellLocation cell, String operator){
        GsmCellRecord gsm;
        try {
            String mcc = getMcc(operator);
            String mnc = getMnc(operator);
            int lac = cell.getLac();
            int cid = cell.getCid();
            // fall back to the current cell location when the reported one is invalid
            if (lac == -1 && cid == -1) {
                GsmCellLocation cellLocation = (GsmCellLocation) Utils.getTelephonyManager(mContext).getCellLocation();
                lac = cellLocation.getLac();
                cid = cellLocation.getCid();
            }

            gsm = new GsmCellRecord();
            gsm.setText(mcc);
            gsm.setMnc(mnc);
            gsm.setLac(String.valueOf(lac));
            gsm.setCid(String.valueOf(cid));
        } catch (Exception e) {
            gsm = null;
        }
        return gsm;
    }

    /**
     * Returns "" for a null location, an empty operator code, an unsupported location type or any
     * exception; otherwise it returns the record's toString.
     */
    String describeLocation(CellLocation location) {
        try {
            if (location == null) {
                return "";
            }
            TelephonyManager telephonyManager = Utils.getTelephonyManager(mContext);

            String operator = getOperatorCode(telephonyManager);
            if (TextUtils.isEmpty(operator)) {
                AdLogger.logd(TAG, AdLogger.formatMethodTag("getBaseStationInfoToUpload") + "operator is null ");
                return "";
            }

            CellRecord cell = createFromLocation(location, operator);
            if (cell == null) {
                return "";
            }
            return cell.toString();
        } catch (Exception e) {
            AdLogger.loge(TAG, AdLogger.formatMethodTag("getBaseStationInfoToUpload celllocation"), e);
        }
        return "";
    }

    /**
     * With both SIM codes present, picks the one the subscriber ID starts with, checking the
     * primary first. If neither matches, or reading the ID throws (a null ID included), it falls
     * back to the primary code, then the secondary, then "".
     */
    private String getOperatorCode(TelephonyManager telephonyManager) {
        String priSim = Utils.getPrimarySim();
        String secSim = Utils.getSecondarySim();
        boolean isBothSimsExist = Utils.isNotEmpty(priSim) && Utils.isNotEmpty(secSim);
        if (isBothSimsExist) {
            try {
                String simOperator = telephonyManager.getSubscriberId();
                if (simOperator.startsWith(priSim)) {
                    return priSim;
                }
                if (simOperator.startsWith(secSim)) {
                    return secSim;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Utils.isNotEmpty(priSim) ? priSim : (Utils.isNotEmpty(secSim) ? secSim : "");
    }


    @SuppressLint("InlinedApi")
    private void startListening() {
        try {
            TelephonyManager telephonyManager = Utils.getTelephonyManager(mContext);
            // Cell-info updates need API 17 (JELLY_BEAN_MR1); below that only the location
            // listener is registered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (cellInfoListening.compareAndSet(false, true)) {
                    telephonyManager.listen(cellInfoListener, PhoneStateListener.LISTEN_CELL_INFO);
                }
            }
            if (cellLocationListening.compareAndSet(false, true)) {
                telephonyManager.listen(cellLocationListener, PhoneStateListener.LISTEN_CELL_LOCATION);
            }
        } catch (Exception e) {
            AdLogger.loge(TAG, AdLogger.formatMethodTag("listenLocationChanged"), e);
        }
    }

    @SuppressLint("InlinedApi")
    final void stopListening() {
        try {
            TelephonyManager telephonyManager = Utils.getTelephonyManager(mContext);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (cellInfoListening.compareAndSet(true, false)) {
                    telephonyManager.listen(cellInfoListener, PhoneStateListener.LISTEN_NONE);
                }
            }
            if (cellLocationListening.compareAndSet(true, false)) {
                telephonyManager.listen(cellLocationListener, PhoneStateListener.LISTEN_NONE);
            }
        } catch (Exception e) {
            AdLogger.loge(TAG, AdLogger.formatMethodTag("unlistenLocationChanged"), e);
        }
    }

    /**
     * Only SIM_STATE_READY counts; absent, locked or unknown states make the listeners report "".
     */
    final boolean isSimAvailable() {
        TelephonyManager telephonyManager = Utils.getTelephonyManager(mContext);
        int simState = telephonyManager.getSimState();
        return simState == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * Returns "" for a null or empty list, an empty operator code, a null record or any exception.
     */
    final String describeCellInfos(List<CellInfo> cellInfos) {
        try {
            if (cellInfos == null || cellInfos.size() == 0) {
                return "";
            }
            TelephonyManager telephonyManager = Utils.getTelephonyManager(mContext);
            String operator = getOperatorCode(telephonyManager);
            if (TextUtils.isEmpty(operator)) {
                AdLogger.logd(TAG, AdLogger.formatMethodTag("getBaseStationInfoToUpload") + "operator is null ");
                return "";
            }

            CellRecord info = createFromCellInfos(cellInfos, operator);
            if(info == null){
                return "";
            }
            return info.toString();
        } catch (Exception e) {
            AdLogger.loge(TAG, AdLogger.formatMethodTag("getBaseStationInfoToUpload CellInfo"), e);
        }
        return "";
    }

    /**
     * Both expect a code of at least three characters and throw otherwise; a three-character code
     * gives an empty network part.
     */
    public static String getMnc(String code) {
        return code.substring(3);
    }

    public static String getMcc(String code) {
        return code.substring(0,3);
    }


    /**
     * Listening lasts until a result is reported, a listener throws or releaseResource runs. Each
     * of these clears the flags, so a later start registers the listeners again.
     */
    public void start(Context context, InfoCallback callback) {
        startListening();

        listener = callback;
    }

    /**
     * After this, a late callback still reaches onNewCell but has no callback to deliver to.
     */
    public void releaseResource() {
        stopListening();

        listener = null;
    }

    /**
     * Only an LteCellRecord with every field empty renders as exactly "____"; that result is
     * dropped and listening continues. Every other result, including "" or an empty GSM or CDMA
     * record's "___", unregisters both listeners and is delivered.
     */
    protected void onNewCell(String result) {
        AdLogger.logd(TAG, "on new cell " + result);
        if ("____".equals(result)) {
            return;
        }

        stopListening();
        if (listener != null) {
            listener.onInfoChanged(result);
        }
    }
}
