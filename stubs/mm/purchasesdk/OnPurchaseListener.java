/* Stand-in for the MM purchase SDK's listener. */
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
	void onAfterApply();

	void onAfterDownload();

	void onBeforeApply();

	void onBeforeDownload();

	void onBillingFinish(String code, HashMap params);

	void onInitFinish(String code);

	void onQueryFinish(String code, HashMap params);

	void onUnsubscribeFinish(String code);
}
