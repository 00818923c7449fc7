/*
 * Runnable that starts a Unicom payment for one carrier pay code and order, handing the result to
 * a UnicomPayResultListener.
 */
package com.syvinex.sdk.offlinegame.api.impl;

import android.content.Context;

import com.syvinex.sdk.offlinegame.api.Payment;
import com.syvinex.sdk.offlinegame.api.SyvinexListener;
import com.syvinex.sdk.offlinegame.util.PayUtils;
import com.unicom.dcLoader.Utils;

final class UnicomPayTask implements Runnable {
	private final Context context;
	final UnicomPayment payment;
	private final String payCode;
	private final SyvinexListener listener;
	private final String orderId;

	UnicomPayTask(UnicomPayment payment, Context context, String payCode,
			SyvinexListener listener, String orderId) {
		this.payment = payment;
		this.context = context;
		this.payCode = payCode;
		this.listener = listener;
		this.orderId = orderId;
	}

	@Override
	public void run() {
		try {
			// The payCode here is the carrier code that UnicomPayment looked up, not the game's
			// own pay code.
			Utils.getInstances().pay(context, this.payCode, new UnicomPayResultListener(this, listener, context, this.orderId));
		} catch (final Exception e) {
			// Any exception from getInstances or from pay is logged with its message before the
			// listener is told.
			PayUtils.log("支付出错: " + e.getMessage());
			// An error while starting the payment is reported under the Unicom type, with "3701".
			listener.onFailure(203, "支付失败，请稍后重试");
			PayUtils.reportPayResult(context, Payment.PAYMENT_TYPE_UNICOM, 1, orderId, null,
					"3701");
		}
	}
}
