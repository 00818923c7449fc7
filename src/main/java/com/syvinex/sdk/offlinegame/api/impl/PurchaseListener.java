/*
 * Adapts the Purchase SDK callbacks into messages for the given Handler, so results are handled on
 * that handler's thread. Billing and query callbacks build a JSONObject with the code, a SUCCESS
 * or FAIL status and any non-blank detail fields; init sends a reason string. The apply, download
 * and unsubscribe callbacks do nothing.
 */
package com.syvinex.sdk.offlinegame.api.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.syvinex.sdk.offlinegame.util.PayUtils;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.json.JSONObject;

/**
 * 购买结果监听器,执行购买请求之后的回调接口
 */
public class PurchaseListener implements OnPurchaseListener {

	private final String TAG = "IAPListener";
	private Handler handler;
	private Context context;
	/**
	 * The what-values of the messages that MmHandler handles.
	 */
	public static final int INIT_FINISH = 10000;
	public static final int BILLING_FINISH = 10001;
	public static final int QUERY_FINISH = 10002;

	/**
	 * @param context
	 *            程序上下文
	 * @param handler
	 *            接收结果消息的handler
	 */
	public PurchaseListener(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void onAfterApply() {
	}

	@Override
	public void onAfterDownload() {
	}

	@Override
	public void onBeforeApply() {
	}

	@Override
	public void onBeforeDownload() {
	}

	@Override
	public void onBillingFinish(String code, HashMap params) {
		PayUtils.log("billing finish, status code = " + code);
		if (params != null) {
			PayUtils.log(String.format("billingFinish params: %s", params.toString()));
		}
		Message msg = handler.obtainMessage(BILLING_FINISH);
		JSONObject jo = new JSONObject();
		try {
			jo.put("code", code);

			if (params != null) {
				// Only non-blank values are copied, under lower-camel keys (TradeID becomes
				// tradeId, Paycode becomes payCode), which are the names MmHandler reads.
				String leftDay = (String) params.get("LeftDay");
				if (leftDay != null && leftDay.trim().length() != 0)
					jo.put("leftDay", leftDay);

				String orderId = (String) params.get("OrderId");
				if (orderId != null && orderId.trim().length() != 0)
					jo.put("orderId", orderId);

				String payCode = (String) params.get("Paycode");
				if (payCode != null && payCode.trim().length() != 0)
					jo.put("payCode", payCode);

				String tradeID = (String) params.get("TradeID");
				if (tradeID != null && tradeID.trim().length() != 0)
					jo.put("tradeId", tradeID);

				String orderType = (String) params.get("OrderType");
				if (orderType != null && orderType.trim().length() != 0)
					jo.put("orderType", orderType);
			}

			// Exactly these three codes, compared ignoring case, count as SUCCESS; every other
			// code is FAIL.
			if ("1030000".equalsIgnoreCase(code)
					|| "1020000".equalsIgnoreCase(code)
					|| "1090003".equalsIgnoreCase(code)) {
				jo.put("status", "SUCCESS");
			} else {
				jo.put("status", "FAIL");
			}

		} catch (Exception e) {
		}

		// Sent even when filling the object threw, so MmHandler still gets a BILLING_FINISH with
		// whatever fields were added.
		msg.obj = jo;
		msg.sendToTarget();
	}

	@Override
	public void onInitFinish(String code) {
		Message msg = handler.obtainMessage(INIT_FINISH);
		// msg.obj is a string built from Purchase.getReason(code), not a JSONObject; MmHandler
		// does not read it.
		msg.obj = "初始化结果：" + Purchase.getReason(code);
		msg.sendToTarget();
	}

	@Override
	public void onQueryFinish(String code, HashMap params) {
		if (params != null) {
			PayUtils.log(String.format("queryFinish params: %s", params.toString()));
		}
		Message msg = handler.obtainMessage(QUERY_FINISH);
		JSONObject jo = new JSONObject();
		try {
			jo.put("code", code);

			// Only 1050000 is SUCCESS, and detail fields are copied only in that case.
			if (code.compareTo("1050000") == 0) {

				jo.put("status", "SUCCESS");

				String leftDay = (String) params.get("LeftDay");
				if (leftDay != null && leftDay.trim().length() != 0)
					jo.put("leftDay", leftDay);

				String orderId = (String) params.get("OrderId");
				if (orderId != null && orderId.trim().length() != 0)
					jo.put("orderId", orderId);

				String payCode = (String) params.get("Paycode");
				if (payCode != null && payCode.trim().length() != 0)
					jo.put("payCode", payCode);

			} else {
				jo.put("status", "FAIL");
			}
			// Sending happens inside the try, so if building the object throws, no QUERY_FINISH
			// message reaches the handler.
			msg.obj = jo;
			msg.sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUnsubscribeFinish(String code) {
	}

}
