package brasaria.tools.android.logs;

import android.util.Log;

/**
 * The SDK's log: each line goes to the Android log under its tag.
 */
public class Logs {
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
