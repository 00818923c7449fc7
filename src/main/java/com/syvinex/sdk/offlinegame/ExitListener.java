/*
 * Wraps the game's listener for the exit flow: it logs the outcome, then passes success or failure
 * on unchanged, bundle, code and message included.
 */
package com.syvinex.sdk.offlinegame;

import android.os.Bundle;

import com.syvinex.sdk.offlinegame.api.SyvinexListener;
import com.syvinex.sdk.offlinegame.util.PayUtils;

/**
 * 把支付渠道的退出结果交给游戏的监听器
 */
class ExitListener implements SyvinexListener {
	final Syvinex sdk;
	private final SyvinexListener listener;

	ExitListener(Syvinex syvinex, SyvinexListener listener) {
		this.sdk = syvinex;
		this.listener = listener;
	}

	@Override
	public void onSuccess(Bundle bundle) {
		PayUtils.log("退出");
		listener.onSuccess(bundle);
	}

	@Override
	public void onFailure(int code, String msg) {
		// Only the code goes to the log; the message reaches the game's listener.
		PayUtils.log(String.format("取消退出, code: %s", code));
		listener.onFailure(code, msg);
	}
}
