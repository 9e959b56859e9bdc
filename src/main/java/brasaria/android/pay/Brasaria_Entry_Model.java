package brasaria.android.pay;

import android.app.Activity;

import org.json.JSONObject;

/**
 * The activity the SDK works for, and the order being paid.
 */
public class Brasaria_Entry_Model {
	public static Activity mActivity;
	private static Brasaria_Entry_Model mModel;
	public ChargeInfo mChargeInfo;

	public static Brasaria_Entry_Model getInstance() {
		if (mModel == null) {
			mModel = new Brasaria_Entry_Model();
		}
		return mModel;
	}

	/**
	 * An order: its id and its price in fen, as text.
	 */
	public static class ChargeInfo {
		private final String orderId;
		private final String combinePrice;

		public ChargeInfo(JSONObject data) {
			orderId = data.optString("orderId");
			combinePrice = data.optString("combinePrice");
		}

		public String getOrderId() {
			return orderId;
		}

		public String getCombinePrice() {
			return combinePrice;
		}
	}
}
