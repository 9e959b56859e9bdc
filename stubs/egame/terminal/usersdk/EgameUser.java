// Stand-in for the Egame user SDK (a sign-in service, not rebuilt). start signs the user in at
// once with an info string made from the client id; a test's own setResult can make it fail
// (code) or cancel.
package egame.terminal.usersdk;

import android.app.Activity;

public class EgameUser {
    public static final int SIGN_IN = 0;
    public static final int CANCEL = -1;
    private static int result = SIGN_IN;
    private static int logins;

    public static void setResult(int loginResult) {
        result = loginResult;
    }

    public static void start(Activity activity, int clientId, CallBackListener listener) {
        if (result == SIGN_IN) {
            listener.onSuccess("egame" + clientId + "-" + (++logins));
        } else if (result == CANCEL) {
            listener.onCancel();
        } else {
            listener.onFailed(result);
        }
    }

    /** Whether the login window still shows: it closes as soon as start answers. */
    public static boolean getLoginWindowState() {
        return false;
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
