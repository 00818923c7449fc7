/*
 * Maps the Unicom SDK's payment callback for one order onto the game's listener and onto
 * PayUtils.reportPayResult under the Unicom type, choosing the case by flag.
 */
package com.syvinex.sdk.offlinegame.api.impl;

import android.content.Context;
import android.os.Bundle;

import com.syvinex.sdk.offlinegame.api.Payment;
import com.syvinex.sdk.offlinegame.api.SyvinexListener;
import com.syvinex.sdk.offlinegame.util.PayUtils;
import com.unicom.dcLoader.Utils;

final class UnicomPayResultListener implements Utils.UnipayPayResultListener {
	final UnicomPayTask task;
	private final SyvinexListener listener;
	private final Context context;
	private final String orderId;

	UnicomPayResultListener(UnicomPayTask task, SyvinexListener listener,
			Context context, String orderId) {
		this.task = task;
		this.listener = listener;
		this.context = context;
		this.orderId = orderId;
	}

	@Override
	public void PayResult(String paycode, int flag, int flag2, String desc) {
		PayUtils.log(String.format(
				"paycode: %s, flag: %s, flag2: %s, desc: %s", paycode, flag,
				flag2, desc));

		// Flag 1 is success and reports status 2, flag 2 is failure and reports status 1 with
		// flag2 as the code, and flag 3 is cancel and reports status 3. For example, flag 2 with
		// flag2 9 gives onFailure(205) and a report with "9".
		switch (flag) {
		case 1:
			listener.onSuccess(new Bundle());
			// Unicom reports pass null as the fifth argument, where the Egame paths pass "".
			PayUtils.reportPayResult(context, Payment.PAYMENT_TYPE_UNICOM, 2, orderId, null,
					"0");
			break;
		case 2:
			listener.onFailure(205, "支付失败");
			PayUtils.reportPayResult(context, Payment.PAYMENT_TYPE_UNICOM, 1, orderId, null, flag2+"");
			break;
		case 3:
			listener.onFailure(206, "取消支付");
			PayUtils.reportPayResult(context, Payment.PAYMENT_TYPE_UNICOM, 3, orderId, null, "0");
			break;
		// Any other flag is handled the same way as flag 2, after the flag is logged.
		default:
			PayUtils.log("未知状态[flag=" + flag + "]");
			listener.onFailure(205, "支付失败");
			PayUtils.reportPayResult(context, Payment.PAYMENT_TYPE_UNICOM, 1, orderId, null, flag2+"");
			break;
		}
	}

}
