/*
 * Turns the two outcomes of the Egame exit dialog into SyvinexListener calls: cancel becomes
 * onFailure with code 206, and exit becomes onSuccess with an empty Bundle.
 */
package com.syvinex.sdk.offlinegame.api.impl;

import android.os.Bundle;

import cn.egame.terminal.paysdk.EgameExitListener;

import com.syvinex.sdk.offlinegame.api.SyvinexListener;

final class EgameExitResultListener implements EgameExitListener {

	final EgameExitTask task;
	private final SyvinexListener listener;

	EgameExitResultListener(EgameExitTask task, SyvinexListener listener) {
		this.task = task;
		this.listener = listener;
	}

	@Override
	public void cancel() {
		listener.onFailure(206, "取消退出");
	}

	@Override
	public void exit() {
		listener.onSuccess(new Bundle());
	}

}
