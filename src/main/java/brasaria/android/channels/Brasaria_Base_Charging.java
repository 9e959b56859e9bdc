/*
 * Declares what a payment channel implements: setup, login, payment, exit, account switching, user
 * center, float window and the activity lifecycle calls. The few methods with bodies are defaults,
 * so a channel overrides only what its SDK supports.
 */
package brasaria.android.channels;

import android.content.Intent;
import android.content.res.Configuration;

import java.util.HashMap;

import org.json.JSONObject;

import brasaria.tools.android.logs.Logs;

/**
 * The base of every channel. A channel overrides what its SDK offers; the rest keeps the defaults
 * that Brasaria_Channels_Manage gives when no channel is loaded.
 */
public abstract class Brasaria_Base_Charging {
	public abstract void Init();

	public abstract boolean Pay();

	public abstract boolean Login();

	public abstract void Destroyed();

	public abstract boolean Exit();

	public abstract void SwitchAccount();

	public abstract void Goto_UserCenter();

	public abstract void logout();

	public abstract boolean Analysis_ChargeInfo(JSONObject data);

	public abstract String GetEnableInterface();

	public abstract boolean Action_Pause();

	public abstract void ShowFloatFrame();

	public abstract void CloseFloatFrame();

	public abstract void onStart();

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onStop();

	public abstract void onRestart();

	public abstract void onConfigurationChanged(Configuration newConfig);

	public abstract String Channel_Spreads(String... data);

	public abstract void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data);

	public void onNewIntent(Intent intent) {
	}

	/**
	 * Default only writes the four values to the log; nothing is sent anywhere.
	 */
	public void sendRoleInfo(int result, String ServerId, String RoleName, String RoleId) {
		Logs.i("info", "sendRoleInfo result = " + result + " ,ServerId = " + ServerId
				+ " ,RoleName = " + RoleName + " ,RoleId = " + RoleId);
	}

	public void GoSnsShare(int type, String ShareTitle, String ShareContent, String ShareLocalImg, String ShareNetImg) {
	}

	/**
	 * Default answers null for this map-based form, unlike the abstract varargs Channel_Spreads,
	 * which every channel must implement.
	 */
	public String Channel_Spreads(HashMap<String, Object> Channel_Spreads_Mu, Object... data) {
		return null;
	}

	public void Channel_ReplaceOrder() {
	}

	/**
	 * Default reports music as enabled; a channel overrides it to answer false.
	 */
	public boolean Channel_EnableMusic() {
		return true;
	}
}
