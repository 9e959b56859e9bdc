/*
 * Process-wide singleton that, at most once a day and once per process, starts a worker thread to
 * collect cell and Wi-Fi MAC details through callback objects, then tears it all down 60 s later.
 * Collected values sit in volatile fields so that other threads read the latest ones.
 */
package com.obtatec.adsdk.business.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;

import com.obtatec.adsdk.business.cell.CellReporter;
import com.obtatec.adsdk.business.wifi.WifiMacReader;
import com.obtatec.adsdk.utils.Utils;

import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceInfoManager {
	Context mContext;

	CellReporter cellReporter;
	WifiMacReader wifiMacReader;

	HandlerThread workerThread = new HandlerThread("acme_ad_tmp");
	AtomicBoolean started = new AtomicBoolean(false);
	volatile String wifiMac = "";
	volatile String cellInfo = "";
	private volatile String gpsInfo = "";

	private Handler mHandler;

	private DeviceInfoManager(Context context) {
		mContext = context;
	}

	/**
	 * Writes the current time when the stored timestamp is not today, so the first call of a day
	 * returns true and any later call that day returns false. Synchronized so that two threads
	 * cannot both see the old timestamp.
	 */
	private synchronized boolean isFirstRunToday() {
		boolean firstRunToday = false;

		SharedPreferences timePref = mContext.getSharedPreferences("gionee_ad_pre_time", Context.MODE_PRIVATE);
		long lastRecord = timePref.getLong("key_last_loc_time", 0);
		if (!Utils.isDateToday(lastRecord)) {
			timePref.edit().putLong("key_last_loc_time", System.currentTimeMillis()).commit();
			firstRunToday = true;
		}
		return firstRunToday;
	}

	InfoCallback wifiMacCallback = new WifiMacCallback(this);
	InfoCallback cellInfoCallback = new CellInfoCallback(this);

	private volatile static DeviceInfoManager instance = null;

	/**
	 * Rechecks under the class lock so that concurrent first calls create one instance; the first
	 * caller's context is the one kept.
	 */
	private synchronized static void init(Context context) {
		if (instance == null) {
			instance = new DeviceInfoManager(context);
		}
	}

	public static DeviceInfoManager getInstance(Context context) {
		if (instance == null) {
			init(context);
		}
		return instance;
	}

	public String getWifiMac() {
		return wifiMac;
	}

	public String getCellInfo() {
		return cellInfo;
	}
	
	public String getGpsInfo(){
	  return gpsInfo;
	}

	public void start() {
		// Once started, never again in this process: StopTask clears mContext.
		if (!started.get() && isFirstRunToday() && started.compareAndSet(false, true)) {
			workerThread.start();
			mHandler = new Handler(workerThread.getLooper());
			cellReporter = new CellReporter(mContext);
			wifiMacReader = new WifiMacReader();
			mHandler.post(new StartTask(this));
			// release resource, 60 second later
			mHandler.postDelayed(new StopTask(this), 60000L);
		}
	}
}
