/*
 * Picks one payment channel at run time and forwards every SDK call to it. init reflects on a
 * fixed info class to get the channel's package, class name and version, sets the SDK version
 * string from it, then creates the channel class as a Brasaria_Base_Charging. The loaded channel
 * lives in a static field, so init must run before any forwarding method does real work. Until
 * then, each forwarding method logs and returns a neutral value. The step field records how far
 * loading got, so init can tell a missing info class from a missing channel class.
 */
package brasaria.android.channels;

import android.content.Intent;
import android.content.res.Configuration;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Channels_Manage {
	private final static String TAG = "Brasaria_Channels_Manage";
	/**
	 * Created lazily on the first getInstance call; later calls return the same object.
	 */
	static private Brasaria_Channels_Manage mCharging = null;
	/**
	 * Static, so the loaded channel is shared by all callers; it stays null when init fails or the
	 * info names the GW package.
	 */
	static private Brasaria_Base_Charging mCharging_Base = null;
	/**
	 * 1 before the info class lookup, 2 once it is found, 3 once the channel object exists; read
	 * only by the ClassNotFoundException handler in init.
	 */
	private int step = 0; // 区分初始化错误

	static public Brasaria_Channels_Manage getInstance() {
		if (mCharging == null) {
			mCharging = new Brasaria_Channels_Manage();
		}
		return mCharging;
	}

	private Brasaria_Channels_Manage() {
	}

	public void init() {
		// Cleared first so that a second init cannot leave an earlier channel in place when this
		// attempt fails.
		mCharging_Base = null;
		step = 0;
		try {
			Logs.i("info", "init_BaseClass  init+++++++++++++++++++++++++++++");
			int id = init_BaseClass();
			// A result of 1 means the GW package was named, which needs no channel object, so
			// success is reported here. Otherwise the channel's own Init must send the success or
			// failure callback.
			if (id == 1) {
				Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
			} else {
				if (mCharging_Base != null) {
					mCharging_Base.Init();
				} else {
					Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-1);
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Logs.i("info", "init_BaseClass  ClassNotFoundException, e = " + e);
			// With step still 1, the info class itself is missing, so a default version is set and
			// init still succeeds. With step 2, the info class was found but the named channel
			// class was not, and init fails.
			if (step == 1) {
				Brasaria_Statics.SDKVER = "3.1.7.015_10050.003";
				Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
			} else {
				Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-1);
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Logs.i("info", "init_BaseClass  IllegalAccessException, e = " + e);
			Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-1);
		} catch (InstantiationException e) {
			e.printStackTrace();
			Logs.i("info", "init_BaseClass  InstantiationException, e = " + e);
			Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-1);
		}
	}

	/**
	 * Returns 1 only for the GW package and 0 in every other case; the caller tells the remaining
	 * cases apart by whether mCharging_Base was set. Throws ClassNotFoundException from either
	 * lookup, and reflection errors from creating the channel.
	 */
	private int init_BaseClass() throws IllegalAccessException,
			InstantiationException, ClassNotFoundException {
		String packageName = null;
		String className = null;
		step = 1;
		Class<?> yourClass = Class
				.forName("brasaria.android.channels.Info.Brasaria_Channels_Info");
		step = 2;
		try {
			Method method_package = yourClass
					.getDeclaredMethod("getPackageName");
			Method method_class = yourClass.getDeclaredMethod("getClassName");
			Method method_ver = yourClass.getDeclaredMethod("getChannelsVer");
			// Each getter is invoked on a new instance of the info class, so the class needs a
			// public no-argument constructor.
			packageName = (String) method_package.invoke(yourClass
					.newInstance());
			className = (String) method_class.invoke(yourClass.newInstance());
			String ver = (String) method_ver.invoke(yourClass.newInstance());
			// For a version value "x" this gives "3.1.7.x".
			Brasaria_Statics.SDKVER = "3.1.7." + ver;
			Logs.i("info", "init_BaseClass  channels packageName = "
					+ packageName + " ,className = " + className
					+ " , Brasaria_Statics.SDKVER = " + Brasaria_Statics.SDKVER);
			if (packageName != null
					&& "brasaria.android.channels.GW".equals(packageName)) {
				return 1;
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			Logs.i("info", "init_BaseClass  SecurityException e = " + e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			Logs.i("info", "init_BaseClass  NoSuchMethodException e = " + e);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Logs.i("info", "init_BaseClass  IllegalArgumentException e = " + e);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Logs.i("info", "init_BaseClass  InvocationTargetException e = " + e);
		}
		if (Brasaria_Statics.IsNull(packageName)
				|| Brasaria_Statics.IsNull(className)) {
			return 0;
		}
		// The channel class name is the package and the class joined by a dot, so the info class
		// must give them separately.
		Class<?> object = Class
				.forName(packageName + "." + className);
		mCharging_Base = (Brasaria_Base_Charging) object.newInstance();
		// Set only after the cast succeeds; a class that is not a Brasaria_Base_Charging throws
		// ClassCastException, which init does not catch.
		step = 3;
		return 0;
	}

	/**
	 * Returns false without a channel; with one, it returns the channel's own result.
	 */
	public boolean Pay() {
		if (mCharging_Base == null) {
			Logs.i("info",
					"Brasaria_Channels_Manage--->Pay() mCharging_Base is NULL!!!");
			return false;
		}
		return mCharging_Base.Pay();
	}

	public boolean Login() {
		if (mCharging_Base == null) {
			Logs.i("info",
					"Brasaria_Channels_Manage--->Login() mCharging_Base is NULL!!!");
			return false;
		}
		return mCharging_Base.Login();
	}

	/**
	 * The lifecycle and UI methods from here on do nothing but log when no channel is loaded.
	 */
	public void Destroyed() {
		if (mCharging_Base == null) {
			Logs.i("info",
					"Brasaria_Channels_Manage--->Destroyed() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.Destroyed();
	}

	public void ConfigurationChanged(Configuration newConfig) {
		if (mCharging_Base == null) {
			Logs.i("info",
					"Brasaria_Channels_Manage--->ConfigurationChanged(Configuration newConfig) mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onConfigurationChanged(newConfig);
	}

	public boolean Exit() {
		if (mCharging_Base == null) {
			Logs.i("info",
					"Brasaria_Channels_Manage--->Exit() mCharging_Base is NULL!!!");
			return false;
		}
		return mCharging_Base.Exit();
	}

	/**
	 * Tells the caller who handles the switch: "brasaria" when no channel is loaded, "channel"
	 * after delegating.
	 */
	public String SwitchAccount() {
		if (mCharging_Base == null) {
			Logs.i("info",
					"Brasaria_Channels_Manage--->SwitchAccount() mCharging_Base is NULL!!!");
			return "brasaria";
		}
		mCharging_Base.SwitchAccount();
		return "channel";
	}

	public void Goto_UserCenter() {
		if (mCharging_Base == null) {
			Logs.i("info",
					"Brasaria_Channels_Manage--->Goto_UserCenter() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.Goto_UserCenter();
	}

	public boolean Analysis_ChargeInfo(JSONObject data) {
		if (mCharging_Base == null) {
			Logs.i("info",
					"Brasaria_Channels_Manage--->Analysis_ChargeInfo() mCharging_Base is NULL!!!");
			return false;
		}
		return mCharging_Base.Analysis_ChargeInfo(data);
	}

	public void logout() {
		if (mCharging_Base == null) {
			Logs.i("info",
					"Brasaria_Channels_Manage--->logout() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.logout();
	}

	public void onStart() {
		if (mCharging_Base == null) {
			Logs.i("info",
					"Brasaria_Channels_Manage--->onStart() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onStart();
	}

	public void onResume() {
		if (mCharging_Base == null) {
			Logs.i("info",
					"Brasaria_Channels_Manage--->onResume() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onResume();
	}

	public void onPause() {
		if (mCharging_Base == null) {
			Logs.i("info",
					"Brasaria_Channels_Manage--->onPause() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onPause();
	}

	public void onStop() {
		if (mCharging_Base == null) {
			Logs.i("info",
					"Brasaria_Channels_Manage--->onStop() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onStop();
	}

	public void onRestart() {
		if (mCharging_Base == null) {
			Logs.i("info",
					"Brasaria_Channels_Manage--->onRestart() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onRestart();
	}

	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
		if (mCharging_Base == null) {
			Logs.i("info",
					"Brasaria_Channels_Manage--->onActivityResultBrasariaPay() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onActivityResultBrasariaPay(requestCode, resultCode, data);
	}

	public void onNewIntent(Intent intent) {
		if (mCharging_Base == null) {
			Logs.i("info",
					"Brasaria_Channels_Manage--->onNewIntent() mCharging_Base is NULL!!!");
			return;
		}
		mCharging_Base.onNewIntent(intent);
	}
	/**
	 * An empty string is returned when no channel is loaded.
	 */
	public String GetEnableInterface() {
		if (mCharging_Base == null) {
			Logs.i("info",
					"Brasaria_Channels_Manage--->GetEnableInterface() mCharging_Base is NULL!!!");
			return "";
		}
		return mCharging_Base.GetEnableInterface();
	}
	/**
	 * The channel returns a boolean here, which this method discards.
	 */
	public void Action_Pause() {
		if (mCharging_Base == null) {
			Logs.i("info",
					"Brasaria_Channels_Manage--->Action_Pause() mCharging_Base is NULL!!!");
			return ;
		}
		mCharging_Base.Action_Pause();
	}
	public void ShowFloatFrame() {
		if (mCharging_Base == null) {
			Logs.i("info",
					"Brasaria_Channels_Manage--->ShowFloatFrame() mCharging_Base is NULL!!!");
			return ;
		}
		mCharging_Base.ShowFloatFrame();
	}
	public void CloseFloatFrame() {
		if (mCharging_Base == null) {
			Logs.i("info",
					"Brasaria_Channels_Manage--->CloseFloatFrame() mCharging_Base is NULL!!!");
			return ;
		}
		mCharging_Base.CloseFloatFrame();
	}
	public void SendRoleInfo(int result,String ServerId, String RoleName, String RoleId) {
		if (mCharging_Base == null) {
			Logs.i("info",
					"Brasaria_Channels_Manage--->SendRoleInfo() mCharging_Base is NULL!!!");
			return ;
		}
		mCharging_Base.sendRoleInfo(result,ServerId, RoleName, RoleId);
	}
	public void GoSnsShare(int type,String ShareTitle, String ShareContent, String ShareLocalImg, String ShareNetImg) {
		if (mCharging_Base == null) {
			Logs.i("info",
					"Brasaria_Channels_Manage--->GoSnsShare() mCharging_Base is NULL!!!");
			return ;
		}
		mCharging_Base.GoSnsShare(type,ShareTitle,ShareContent,ShareLocalImg,ShareNetImg);
	}
	/**
	 * The varargs array is passed on as it is; null is returned when no channel is loaded.
	 */
	public String Channel_Spreads(String... arg) {
		if (mCharging_Base == null) {
			Logs.i("info",
					"Brasaria_Channels_Manage--->Channel_Spreads() mCharging_Base is NULL!!!");
			return null;
		}
		return mCharging_Base.Channel_Spreads(arg);
	}
	public String Channel_Spreads(HashMap<String, Object> Channel_Spreads_Mu,Object... data) {
		if (mCharging_Base == null) {
			Logs.i("info",
					"Brasaria_Channels_Manage--->Channel_Spreads() mCharging_Base is NULL!!!");
			return null;
		}
		return mCharging_Base.Channel_Spreads(Channel_Spreads_Mu,data);
	}
	public void Channel_ReplaceOrder() {
		if (mCharging_Base == null) {
			Logs.i("info",
					"Brasaria_Channels_Manage--->Channel_ReplaceOrder() mCharging_Base is NULL!!!");
			return ;
		}
		mCharging_Base.Channel_ReplaceOrder();
	}
	/**
	 * Defaults to true without a channel, so music stays on unless a loaded channel says
	 * otherwise.
	 */
	public boolean Channel_EnableMusic() {
		if (mCharging_Base == null) {
			Logs.i("info",
					"Brasaria_Channels_Manage--->Channel_EnableMusic() mCharging_Base is NULL!!!");
			return true;
		}
		return mCharging_Base.Channel_EnableMusic();
	}
}
