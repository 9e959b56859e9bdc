package brasaria.android.pay;

/**
 * The game's listener for the results of the SDK's jobs.
 */
public interface Brasaria_CallBackListener {
	void Brasaria_InitSuccess();

	void Brasaria_InitFail(int code);

	void Brasaria_LoginSuccess(String accountId, String token);

	void Brasaria_LoginFail(int code);

	void Brasaria_PaySuccess();

	void Brasaria_PayFail(int code);

	void Brasaria_ExitGame();
}
