/*
 * Receives the Egame payment outcomes for one order, tells the game through its listener, and
 * reports each outcome with PayUtils.reportPayResult under the telecom type. Cancel, failure and
 * success map to report statuses 3, 1 and 2, and to listener code 206, listener code 205 and
 * onSuccess.
 */
package com.syvinex.sdk.offlinegame.api.impl;

import android.content.Context;
import android.os.Bundle;

import cn.egame.terminal.paysdk.EgamePayListener;

import com.syvinex.sdk.offlinegame.api.Payment;
import com.syvinex.sdk.offlinegame.api.SyvinexListener;
import com.syvinex.sdk.offlinegame.util.PayUtils;

import java.util.Map;

final class EgamePayResultListener implements EgamePayListener {
	final EgamePayTask task;
	private final SyvinexListener listener;
	private final Context context;
	private final String orderId;

	EgamePayResultListener(EgamePayTask task, SyvinexListener listener, Context context, String orderId) {
		this.task = task;
		this.listener = listener;
		this.context = context;
		this.orderId = orderId;
	}

	@Override
	public void payCancel(Map<String, String> params) {
		PayUtils.log("取消支付");
		listener.onFailure(206, "取消支付");
		PayUtils.reportPayResult(context, Payment.PAYMENT_TYPE_TELECOM, 3, orderId, "",
				"0");
	}

	@Override
	public void payFailed(Map<String, String> params, int errorCode) {
		PayUtils.log(String.format("支付失败, code: %s", errorCode));
		// A failure reports Egame's errorCode as the last argument, so errorCode 7 becomes "7",
		// and the report is sent before the listener is told.
		PayUtils.reportPayResult(context, Payment.PAYMENT_TYPE_TELECOM, 1, orderId, "",
				errorCode + "");
		listener.onFailure(205, "支付失败: " + errorCode);
	}

	@Override
	public void paySuccess(Map<String, String> params) {
		PayUtils.log("支付成功.");
		// Success notifies the listener before reporting.
		listener.onSuccess(new Bundle());
		PayUtils.reportPayResult(context, Payment.PAYMENT_TYPE_TELECOM, 2, orderId, "",
				"0");
	}

}
