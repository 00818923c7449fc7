/*
 * Covers the activity's content with a full-screen solid-colour view and removes it after
 * SPLASH_MILLIS. run must execute on the UI thread, and the context must be an Activity or the
 * cast fails.
 */
package com.syvinex.sdk.offlinegame;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/**
 * 在游戏画面上显示约两秒的全屏闪屏, 然后自动移除
 */
class SplashRunnable implements Runnable {
	static final long SPLASH_MILLIS = 2000;
	final Syvinex sdk;
	private final Context context;

	SplashRunnable(Syvinex syvinex, Context context) {
		this.sdk = syvinex;
		this.context = context;
	}

	@Override
	public void run() {
		final View splash = new View(context);
		splash.setBackgroundColor(Color.rgb(0xFF, 0xE8, 0xA0));
		((Activity) context).addContentView(splash, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The removal is posted on the splash view itself, so it runs on the UI thread 2000 ms
		// later; the splash test sees the view still there at 1900 ms and gone by 2100 ms.
		splash.postDelayed(new Runnable() {
			@Override
			public void run() {
				((ViewGroup) splash.getParent()).removeView(splash);
			}
		}, SPLASH_MILLIS);
	}
}
