// Stand-in for the Egame user SDK's login listener.
package egame.terminal.usersdk;

public interface CallBackListener {
    void onSuccess(String info);

    void onFailed(int code);

    void onCancel();
}
