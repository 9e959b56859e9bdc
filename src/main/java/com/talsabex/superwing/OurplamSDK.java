/*
 * Bridges the game's MainActivity and the Brasaria payment SDK. init must run first: it stores the
 * activity that every later call and callback uses, and it registers the listener. A purchase
 * either asks the pay server for an order on a background thread (onPurchase) or builds the order
 * from values the game passes (onPurchaseByNet). Both paths end in pay, which calls the SDK on the
 * UI thread. The listener then reports the result to MainActivity, using the purchase id kept in
 * mPurchaseId.
 */
package com.talsabex.superwing;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_CallBackListener;
import brasaria.android.pay.Brasaria_Entry;

/**
 * The game's glue to the Brasaria SDK: it inits the SDK, starts the payments and sends each result
 * back to Unity through MainActivity.
 */
public class OurplamSDK {
    /**
     * Tag for every log line written by this class.
     */
    private static final String TAG = "OurplamSDK";
    /** The pay server; the setting ourplam.pay.url points it elsewhere. */
    static final String PAY_URL = System.getProperty("ourplam.pay.url", Constants.OURPLAM_PAY_URL);
    /**
     * Created on the first getInstance call.
     */
    private static OurplamSDK mInstance;
    /**
     * Set to true only by the init-success callback and never set back to false.
     */
    public boolean IsInitFinish = false;
    /**
     * Null until init runs, so any call or callback before init fails on it.
     */
    private MainActivity mActivity;
    /** Unity's id of the purchase being paid, sent back with PurchaseSuc. */
    private int mPurchaseId;

    public static OurplamSDK getInstance() {
        if (mInstance == null) {
            mInstance = new OurplamSDK();
        }
        return mInstance;
    }

    /**
     * Each SDK callback is forwarded to the matching MainActivity message.
     */
    private final Brasaria_CallBackListener mListener = new Brasaria_CallBackListener() {
        public void Brasaria_InitSuccess() {
            Log.d(TAG, "InitSuccess");
            IsInitFinish = true;
        }

        public void Brasaria_InitFail(int code) {
            Log.d(TAG, "InitFail " + code);
        }

        public void Brasaria_LoginSuccess(String accountId, String token) {
            mActivity.sendLoginMessage(accountId, token);
        }

        public void Brasaria_LoginFail(int code) {
            mActivity.sendLoginFailMsg("" + code);
        }

        // Reports the id stored by the most recent purchase call, so a second purchase started
        // before this callback replaces the id sent here.
        public void Brasaria_PaySuccess() {
            mActivity.sendPurchaseInfo(mPurchaseId);
            // Sent after both success and failure, so the game resumes whichever way the payment
            // ends.
            mActivity.sendCancelPause();
        }

        public void Brasaria_PayFail(int code) {
            mActivity.sendPurchaseFail("" + code);
            mActivity.sendCancelPause();
        }

        public void Brasaria_ExitGame() {
            mActivity.finish();
        }
    };

    public void init(Context context) {
        // The context must be a MainActivity, or this cast throws ClassCastException.
        mActivity = (MainActivity) context;
        Brasaria_Entry.getInstance(mActivity).Brasaria_Init(mListener);
    }

    public void Brasaria_SetGameInfo(int type, String gameServerName, String gameServerId, String roleName,
            String roleId, String roleLv, String roleVipLv) {
        // Passes on only the type, server id, role name and role id.
        Brasaria_Entry.getInstance(mActivity).Brasaria_SendRoleInfo(type, gameServerId, roleName, roleId);
    }

    /** The name of the SIM's operator. */
    public String getProvidersName() {
        // Reads the SIM operator through the activity that init stored.
        return ((TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName();
    }

    /**
     * Asks the pay server for an order for the prop, then pays it.
     */
    public void onPurchase(final String propId, final int price, final String propName, final String propDesc,
            int id) {
        // Stored before the thread starts, so the pay callbacks can report it.
        mPurchaseId = id;
        // post blocks on the network, so the order request runs off the UI thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    JSONObject req = new JSONObject().put("propId", propId).put("price", price)
                            .put("propName", propName).put("propDesc", propDesc)
                            .put("opId", Brasaria_Entry.getInstance(mActivity).getOpId());
                    // The pay server's reply body is parsed as the order JSON and handed straight
                    // to pay.
                    pay(new JSONObject(post(PAY_URL, req.toString())));
                } catch (Exception e) {
                    Log.e(TAG, "order failed", e);
                    // Any failure (JSON, network or a non-200 status) is reported on the UI thread
                    // as pay failure code -2, through the same listener the SDK uses.
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            mListener.Brasaria_PayFail(-2);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Pays an order that the game's server made.
     */
    public void onPurchaseByNet(String propId, int price, String propName, String propDesc, int id, String lv,
            String vipLv, int uid, int time, String orderId, String platform) {
        mPurchaseId = id;
        try {
            // The price is sent as a string under "combinePrice".
            pay(new JSONObject().put("orderId", orderId).put("combinePrice", "" + price));
        } catch (Exception e) {
            // A failure here is only logged; the listener is not told.
            Log.e(TAG, "order failed", e);
        }
    }

    private void pay(final JSONObject order) {
        // The SDK's pay call is made on the UI thread, whichever thread reached pay.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                Brasaria_Entry.getInstance(mActivity).Brasaria_Pay(order);
            }
        });
    }

    private static String post(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // setDoOutput makes the connection send the body as a POST.
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/json");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // A status other than 200 throws before the body is read, which onPurchase turns into
            // code -2.
            if (conn.getResponseCode() != 200) {
                throw new Exception("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            // Copies 1 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(b)) > 0;) {
                buf.write(b, 0, n);
            }
            return buf.toString("UTF-8");
        } finally {
            // Disconnects whether the request succeeded or threw.
            conn.disconnect();
        }
    }
}
