/*
 * Runnable that starts an Egame payment for one pay code and order, with an EgamePayResultListener
 * carrying the later outcome.
 */
package com.syvinex.sdk.offlinegame.api.impl;

import android.app.Activity;
import android.content.Context;

import cn.egame.terminal.paysdk.EgamePay;

import com.syvinex.sdk.offlinegame.api.Payment;
import com.syvinex.sdk.offlinegame.api.SyvinexListener;
import com.syvinex.sdk.offlinegame.util.PayUtils;

final class EgamePayTask implements Runnable {
	private final Context context;
	final TelecomPayment channel;
	private final String payCode;
	private final SyvinexListener listener;
	private final String orderId;

	EgamePayTask(TelecomPayment channel, Context context, String payCode,
			SyvinexListener listener, String orderId) {
		this.channel = channel;
		this.context = context;
		this.payCode = payCode;
		this.listener = listener;
		this.orderId = orderId;
	}

	@Override
	public void run() {
		try {
			// Needs an Activity context, and an exception from the cast, from building the params
			// or from the pay call goes to the catch below.
			EgamePay.pay((Activity) context,
					channel.buildParams(payCode),
					new EgamePayResultListener(this, listener, context,
							this.orderId));
		} catch (final Exception e) {
			// A failure to start reaches the listener as code 203 and is reported with status 1
			// and code "3701".
			listener.onFailure(203, "支付失败，请稍后重试");
			PayUtils.reportPayResult(context, Payment.PAYMENT_TYPE_TELECOM, 1, orderId, "",
					"3701");
		}
	}
}
