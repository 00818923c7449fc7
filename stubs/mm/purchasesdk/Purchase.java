/*
 * Stand-in for the MM purchase SDK (a billing service, not rebuilt): logs each call under the tag
 * "Purchase" and answers an order with BILLING_CODE, which means not paid unless a test's own call
 * sets a paid code; the answer carries the pay code, the order's payParam and a trade id.
 */
package mm.purchasesdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class Purchase {
	public static String BILLING_CODE = "unpaid";
	private static final Purchase INSTANCE = new Purchase();
	private int trades = 0;

	public static Purchase getInstance() {
		return INSTANCE;
	}

	public static String getReason(String code) {
		return "code " + code;
	}

	public void setAppInfo(String appId, String appKey, int skin) {
		Log.d("Purchase", "setAppInfo " + appId);
	}

	public void init(Context context, OnPurchaseListener listener) {
		Log.d("Purchase", "init");
		listener.onInitFinish("init");
	}

	public void order(Context context, String payCode, int quantity, String payParam, boolean repeated,
			OnPurchaseListener listener) {
		Log.d("Purchase", "order " + payCode + " " + payParam);
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("Paycode", payCode);
		result.put("OrderId", payParam);
		result.put("TradeID", "T" + (++trades));
		listener.onBillingFinish(BILLING_CODE, result);
	}
}
