/*
 * Adapts the Egame pay and user SDKs to the Brasaria_Base_Charging contract. Init reads the client
 * id and an SMS switch from the app's manifest meta-data; Pay and Login later use both values.
 * Pay, Login and Exit start SDK calls and return true at once. The results come back through
 * listeners, which call the matching success or fail methods on Brasaria_Statics. Lifecycle resume
 * and pause calls go to both the analytics agent and the user SDK.
 */
package brasaria.android.channels.Egame;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.egame.terminal.sdk.log.EgameAgent;

import egame.terminal.usersdk.CallBackListener;
import egame.terminal.usersdk.EgameUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * Egame(电信)
 * 
 */
public class Brasaria_Egame_Charging extends Brasaria_Base_Charging {
	/**
	 * Passed to loginCheck so the login code is checked under this platform.
	 */
	private static final String userPlatformId = "0301";
	/**
	 * Read from the "client_id" meta-data in Init; it stays 0 if Init never reads it.
	 */
	private int mClientId;
	/**
	 * When true, Pay asks the SDK not to use SMS payment.
	 */
	private boolean shieldSMS = false;

	@Override
	public void Init() {
		// Any exception, including a missing package or missing meta-data, ends in InitFail(0),
		// and EgamePay.init is then skipped.
		try {
			ApplicationInfo appInfo = Brasaria_Entry_Model.mActivity
					.getPackageManager().getApplicationInfo(
							Brasaria_Entry_Model.mActivity.getPackageName(),
							PackageManager.GET_META_DATA);
			if (appInfo != null) {
				mClientId = appInfo.metaData.getInt("client_id");
				Logs.i("info", "mClientId == " + mClientId);
				shieldSMS = appInfo.metaData.getBoolean("SHIELD_SMS");
				Logs.i("info", "shieldSMS == " + shieldSMS);
			}

			EgamePay.init(Brasaria_Entry_Model.mActivity);
			Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess(); // 初始化成功回调
		} catch (Exception e) {
			Logs.e("info", "Brasaria_Egame_Charging Init, e == " + e);
			Brasaria_Statics.mCallBackListener.Brasaria_InitFail(0); // 初始化失败回调
		}
	}

	@Override
	public boolean Pay() {
		// The cast binds before the division, so this is integer division and the fraction is
		// dropped: "1999" parses to 1999, and 1999 / 100 gives 19.
		int payPrice = (int) Float.parseFloat(Brasaria_Entry_Model.getInstance().mChargeInfo.getCombinePrice()) / 100;
		String paySerialNo = Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId();
		HashMap<String, String> payParams = new HashMap<String, String>();
		payParams.put("toolsPrice", String.valueOf(payPrice));
		// The order id travels as cpParams, so the pay result can be matched to its order.
		payParams.put("cpParams", paySerialNo);
		if (shieldSMS) {
			payParams.put("useSmsPay", "false");
		}
		EgamePay.pay(Brasaria_Entry_Model.mActivity, payParams,
				new EgamePayListener() {

					@Override
					public void paySuccess(Map<String, String> params) {
						Brasaria_Statics.PaymentSuccess();
					}

					@Override
					public void payFailed(Map<String, String> params,
							int errorInt) {
						Log.e("info", "errorInt == " + errorInt);
						// Failure reports code 102 and cancel reports 103, so callers can tell
						// them apart.
						Brasaria_Statics.PaymentFail(102);
					}

					@Override
					public void payCancel(Map<String, String> params) {
						Brasaria_Statics.PaymentFail(103);
					}
				});
		return true;
	}

	@Override
	public boolean Login() {
		EgameUser.start(Brasaria_Entry_Model.mActivity, mClientId,
				new CallBackListener() {
					@Override
					public void onSuccess(String info) {
						Logs.i("info", "Login success, info == " + info);
						// A new map replaces any earlier login data before the code is stored and
						// checked.
						Brasaria_Statics.mHashMap_Login = new HashMap<String, String>();
						Brasaria_Statics.mHashMap_Login.put("code", info);
						Brasaria_Statics.loginCheck(userPlatformId);
					}

					@Override
					public void onFailed(int code) {
						Logs.i("info", "Login fail, code == " + code);
						Brasaria_Statics.LoginFail(10);
					}

					@Override
					public void onCancel() {
						// Only a cancel that closes the login window counts as a failure (code
						// 11). A cancel while the window is still open, which the log calls the
						// switch button, sends no callback.
						if (!EgameUser.getLoginWindowState()) {
							Logs.i("info", "Login cancel, window disappeared");
							Brasaria_Statics.LoginFail(11);
						} else {
							Logs.i("info", "Login cancel, click swith button");
						}

					}
				});
		return true;
	}

	@Override
	public void Destroyed() {
	}

	@Override
	public boolean Exit() {
		// Only a confirmed exit ends the game; cancel leaves it running.
		EgamePay.exit(Brasaria_Entry_Model.mActivity, new EgameExitListener() {
			@Override
			public void exit() {
				Brasaria_Statics.exitGame();
			}

			@Override
			public void cancel() {
			}
		});
		return true;
	}

	@Override
	public void SwitchAccount() {

	}

	@Override
	public void Goto_UserCenter() {
		// moreGame runs on the UI thread, so it can be called from any thread.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				EgamePay.moreGame(Brasaria_Entry_Model.mActivity);
			}
		});
	}

	@Override
	public void logout() {

	}

	@Override
	public boolean Analysis_ChargeInfo(JSONObject data) {
		return true;
	}

	@Override
	public String GetEnableInterface() {
		return Brasaria_Statics.GetEnableInterface(true, false, false);
	}

	@Override
	public boolean Action_Pause() {
		return false;
	}

	@Override
	public void ShowFloatFrame() {

	}

	@Override
	public void CloseFloatFrame() {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResume() {
		EgameAgent.onResume(Brasaria_Entry_Model.mActivity);
		EgameUser.onResume(Brasaria_Entry_Model.mActivity);
	}

	@Override
	public void onPause() {
		EgameAgent.onPause(Brasaria_Entry_Model.mActivity);
		EgameUser.onPause(Brasaria_Entry_Model.mActivity);
	}

	@Override
	public void onStop() {

	}

	@Override
	public void onRestart() {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public String Channel_Spreads(String... data) {
		try {
			// Only "moregame" is handled. An empty array throws an index error, which is caught
			// here, and then returns "fail", as any other command does.
			if ("moregame".equals(data[0])) {
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						EgamePay.moreGame(Brasaria_Entry_Model.mActivity);
					}
				});
				return "ok";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "fail";
	}

	@Override
	public void onActivityResultBrasariaPay(int requestCode, int resultCode,
			Intent data) {
		// This result code starts the login flow again; other results are ignored.
		if (resultCode == -10001) {
			Login();
		}
	}
}
