/*
 * Runnable that opens the Egame exit flow and passes its result to the caller's listener through
 * an EgameExitResultListener.
 */
package com.syvinex.sdk.offlinegame.api.impl;

import android.app.Activity;
import android.content.Context;

import cn.egame.terminal.paysdk.EgamePay;

import com.syvinex.sdk.offlinegame.api.SyvinexListener;

class EgameExitTask implements Runnable {
	final TelecomPayment channel;
	private final Context context;
	private final SyvinexListener listener;

	EgameExitTask(TelecomPayment channel, Context context,
			SyvinexListener listener) {
		this.channel = channel;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void run() {
		// The context must be an Activity, because any other Context makes this cast throw.
		EgamePay.exit((Activity) context, new EgameExitResultListener(this,
				listener));
	}

}
