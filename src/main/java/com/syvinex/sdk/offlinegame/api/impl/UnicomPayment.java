/*
 * Unicom payment channel: init parses GameConfig.f2Config into a static map, shared by all
 * instances, from game pay codes to carrier pay codes, and also reads a hotline that getFeeTips
 * returns. pay looks the code up and posts a UnicomPayTask to the Activity's UI thread. onPause
 * and onResume forward to the Unicom SDK only once init or pay has stored a context.
 */
package com.syvinex.sdk.offlinegame.api.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.syvinex.sdk.offlinegame.GameConfig;
import com.syvinex.sdk.offlinegame.api.SyvinexListener;
import com.syvinex.sdk.offlinegame.api.Payment;
import com.syvinex.sdk.offlinegame.util.PayUtils;
import com.unicom.dcLoader.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UnicomPayment implements Payment {

	private static Map<String, String> feeCodes = new HashMap<String, String>(2);

	private Context context = null;
	private boolean initialized = false;
	private String hotline = "";

	@Override
	public boolean init(Context context) {
		PayUtils.log("开始初始化联通.");
		if (GameConfig.f2Config == null
				|| GameConfig.f2Config.length() == 0) {
			PayUtils.log("未配置联通参数.");
			// With no config, the current flag is returned, so an earlier successful init still
			// counts.
			return initialized;
		}
		this.context = context;

		JSONObject jsonObject = PayUtils
				.toJson(GameConfig.f2Config);
		try {
			// getString throws when a key is missing, which lands in the outer catch and returns
			// false without changing initialized.
			String wopayFee = jsonObject.getString("wopay_fee");
			hotline = jsonObject.getString("hotline");

			if (wopayFee != null && wopayFee.length() > 0) {
				feeCodes.clear();
				// entries are "payCode#carrierCode", separated by '|'
				for (String entry : wopayFee.split("\\|")) {
					try {
						String[] array = entry.split("#");
						// An entry with no '#' throws on array[1] and is skipped by the empty
						// catch, so "p1#c1|p2" maps only p1 to c1.
						String payCode = array[0];
						String carrierCode = array[1];
						feeCodes.put(payCode, carrierCode);
					} catch (Exception e) {
					}
				}
				initialized = true;
				PayUtils.log(String.format("联通初始化成功, 计费文件类型: %s.", GameConfig.uniFeeFileType));
			} else {
				initialized = false;
			}
		} catch (Exception e) {
			PayUtils.log(String.format("联通初始化出错了: %s",
					e.getMessage()));
			return false;
		}
		return initialized;
	}

	@Override
	public boolean init(Context context, SyvinexListener listener) {
		init(context);
		// The listener hears onSuccess whatever init returned, and the boolean result is the real
		// outcome.
		listener.onSuccess(new Bundle());
		return isInit();
	}

	@Override
	public boolean isInit() {
		return initialized;
	}

	@Override
	public void pay(Context context, String payCode,
			String orderId, SyvinexListener listener) {

		// A game that lists PAYMENT_TYPE_UNICOM in payIds blocks this channel before any lookup.
		if (!GameConfig.payIds.isEmpty()
				&& GameConfig.payIds.contains(PAYMENT_TYPE_UNICOM)) {
			PayUtils.log("游戏屏蔽了联通支付.");
			listener.onFailure(205, "支付失败");
			return;
		}

		// price is only used for the log line below.
		float price = GameConfig.getPrice(payCode);

		String unicomPayCode = feeCodes.get(payCode);

		this.context = context;
		if (unicomPayCode == null) {
			listener.onFailure(202, "暂未开放");
			return;
		}
		PayUtils.log(String.format(
				"使用WO支付, 计费点 -> %s, 运营商计费点 -> %s, 金额 -> %s", payCode, unicomPayCode,
				price));

		((Activity) context).runOnUiThread(new UnicomPayTask(this,
				context, unicomPayCode, listener, orderId));
	}

	@Override
	public void onPause() {
		if (context != null) {
			Utils.getInstances().onPause(context);
		}
	}

	@Override
	public void onResume() {
		if (context != null) {
			Utils.getInstances().onResume(context);
		}
	}

	@Override
	public void onStop() {
	}

	@Override
	public Boolean isMusicEnable() {
		return true;
	}

	@Override
	public void exit(Context context, SyvinexListener listener) {
		listener.onSuccess(new Bundle());
	}

	@Override
	public String getFeeTips(String feePoint) {
		return hotline;
	}

	@Override
	public String getUserId(Context context) {
		return "";
	}

}
