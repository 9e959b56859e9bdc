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

	CellReporter infoProvider;
	WifiMacReader locationFetcher;

	HandlerThread workerThread = new HandlerThread("acme_ad_tmp");
	AtomicBoolean started = new AtomicBoolean(false);
	volatile String firstInfo = "";
	volatile String secondInfo = "";
	private volatile String thirdInfo = "";

	private Handler mHandler;

	private DeviceInfoManager(Context context) {
		mContext = context;
	}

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

	InfoCallback firstCallback = new FirstInfoCallback(this);
	InfoCallback secondCallback = new SecondInfoCallback(this);

	private volatile static DeviceInfoManager instance = null;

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

	public String getFirstInfo() {
		return firstInfo;
	}

	public String getSecondInfo() {
		return secondInfo;
	}
	
	public String getThirdInfo(){
	  return thirdInfo;
	}

	public void start() {
		// Once started, never again in this process: StopTask clears mContext.
		if (!started.get() && isFirstRunToday() && started.compareAndSet(false, true)) {
			workerThread.start();
			mHandler = new Handler(workerThread.getLooper());
			infoProvider = new CellReporter(mContext);
			locationFetcher = new WifiMacReader();
			mHandler.post(new StartTask(this));
			// release resource, 60 second later
			mHandler.postDelayed(new StopTask(this), 60000L);
		}
	}
}
