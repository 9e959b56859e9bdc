/*
 * Gives the game one shared object whose methods forward each SDK request and activity lifecycle
 * event to Brasaria_Channels_Manage. A false answer from the manager becomes a listener callback
 * through Brasaria_Statics, which calls the listener without a null check. So Brasaria_Init, which
 * stores that listener, must run before any other call.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import org.json.JSONObject;

import brasaria.android.channels.Brasaria_Channels_Manage;

/**
 * The game's entry to the SDK. Each call goes to the channel through Brasaria_Channels_Manage.
 */
public class Brasaria_Entry {
	private static Brasaria_Entry mEntry;

	/**
	 * Replaces the static activity on every call, even when the instance already exists, so the
	 * latest caller's activity is the one kept.
	 */
	public static Brasaria_Entry getInstance(Activity activity) {
		Brasaria_Entry_Model.mActivity = activity;
		if (mEntry == null) {
			mEntry = new Brasaria_Entry();
		}
		return mEntry;
	}

	public void Brasaria_Init(Brasaria_CallBackListener listener) {
		Brasaria_Statics.mCallBackListener = listener;
		Brasaria_Channels_Manage.getInstance().init();
	}

	public void Brasaria_Login() {
		if (!Brasaria_Channels_Manage.getInstance().Login()) {
			// A false answer reaches the listener as login failure -1.
			Brasaria_Statics.LoginFail(-1);
		}
	}

	public void Brasaria_Logout() {
		Brasaria_Channels_Manage.getInstance().logout();
	}

	/**
	 * Pays the order in data (orderId, combinePrice in fen); -1 when no channel takes it.
	 */
	public void Brasaria_Pay(JSONObject data) {
		// The order is stored before the channel sees it, so the model holds it even when the
		// channel rejects it.
		Brasaria_Entry_Model.getInstance().mChargeInfo = new Brasaria_Entry_Model.ChargeInfo(data);
		// Short-circuit: when parsing fails, Pay is never called; either false ends in
		// PaymentFail(-1).
		if (!Brasaria_Channels_Manage.getInstance().Analysis_ChargeInfo(data)
				|| !Brasaria_Channels_Manage.getInstance().Pay()) {
			Brasaria_Statics.PaymentFail(-1);
		}
	}

	public void Brasaria_SendRoleInfo(int result, String ServerId, String RoleName, String RoleId) {
		Brasaria_Channels_Manage.getInstance().SendRoleInfo(result, ServerId, RoleName, RoleId);
	}

	/**
	 * The channel's exit; with no channel, exit straight away when asked to.
	 */
	public void Brasaria_ExitGame(boolean exit) {
		// Exit always runs first; the game exits here only when it answers false and exit is true.
		if (!Brasaria_Channels_Manage.getInstance().Exit() && exit) {
			Brasaria_Statics.exitGame();
		}
	}

	public String Brasaria_GetEnableInterface() {
		return Brasaria_Channels_Manage.getInstance().GetEnableInterface();
	}

	public void Brasaria_GoCenter() {
		Brasaria_Channels_Manage.getInstance().Goto_UserCenter();
	}

	public boolean Brasaria_EnableMusic() {
		return Brasaria_Channels_Manage.getInstance().Channel_EnableMusic();
	}

	/**
	 * The channel's operator id: the part of the version between '_' and its last '.'.
	 */
	public String getOpId() {
		String ver = Brasaria_Statics.SDKVER;
		int start = ver.indexOf('_');
		// For "015_10051.001", '_' is at 3 and the last '.' at 9, giving substring(4, 9) =
		// "10051"; with no '_', as with the default empty SDKVER, the answer is empty.
		return start < 0 ? "" : ver.substring(start + 1, ver.lastIndexOf('.'));
	}

	public void Brasaria_onStart() {
		Brasaria_Channels_Manage.getInstance().onStart();
	}

	public void Brasaria_onResume() {
		Brasaria_Channels_Manage.getInstance().onResume();
	}

	public void Brasaria_onPause() {
		Brasaria_Channels_Manage.getInstance().onPause();
	}

	public void Brasaria_onStop() {
		Brasaria_Channels_Manage.getInstance().onStop();
	}

	public void Brasaria_onRestart() {
		Brasaria_Channels_Manage.getInstance().onRestart();
	}

	public void Brasaria_onDestroy() {
		Brasaria_Channels_Manage.getInstance().Destroyed();
	}

	public void Brasaria_onConfigurationChanged(Configuration newConfig) {
		Brasaria_Channels_Manage.getInstance().ConfigurationChanged(newConfig);
	}

	public void Brasaria_onActivityResult(int requestCode, int resultCode, Intent data) {
		Brasaria_Channels_Manage.getInstance().onActivityResultBrasariaPay(requestCode, resultCode, data);
	}
}
