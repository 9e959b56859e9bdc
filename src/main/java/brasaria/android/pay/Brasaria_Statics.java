package brasaria.android.pay;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.tools.android.logs.Logs;

/**
 * The SDK's shared state and the results that the channels report, handed on to the game's
 * listener.
 */
public class Brasaria_Statics {
	public static Brasaria_CallBackListener mCallBackListener;
	public static String SDKVER = "";
	/** What the channel's login gave: the channel's sign-in info under "code". */
	public static HashMap<String, String> mHashMap_Login = new HashMap<String, String>();

	public static boolean IsNull(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Checks the channel's login: with sign-in info, the account is the platform's id joined to it
	 * and the info is the token; without it the login fails with 12.
	 */
	public static void loginCheck(String platformId) {
		String code = mHashMap_Login.get("code");
		if (IsNull(code)) {
			LoginFail(12);
			return;
		}
		Logs.i("info", "loginCheck platformId = " + platformId);
		mCallBackListener.Brasaria_LoginSuccess(platformId + "_" + code, code);
	}

	public static void LoginFail(int code) {
		mCallBackListener.Brasaria_LoginFail(code);
	}

	public static void PaymentSuccess() {
		mCallBackListener.Brasaria_PaySuccess();
	}

	public static void PaymentFail(int code) {
		mCallBackListener.Brasaria_PayFail(code);
	}

	public static void exitGame() {
		mCallBackListener.Brasaria_ExitGame();
	}

	/**
	 * Which centers the channel offers, as JSON: "Enabled" or "Disabled" for each.
	 */
	public static String GetEnableInterface(boolean userCenter, boolean activityCenter, boolean switchAccount) {
		JSONObject json = new JSONObject();
		try {
			json.put("UserCenter", userCenter ? "Enabled" : "Disabled");
			json.put("ActivityCenter", activityCenter ? "Enabled" : "Disabled");
			json.put("SwitchAccount", switchAccount ? "Enabled" : "Disabled");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
