/*
 * Stand-in for China Unicom's pay SDK (a billing service, not rebuilt): logs each call under the tag
 * "UnicomUtils"; pay answers with FLAG, which is 2 (failed, not paid) unless a test's own call sets
 * it (1 paid, 3 cancelled).
 */
package com.unicom.dcLoader;

import android.content.Context;
import android.util.Log;

public class Utils {
	public static int FLAG = 2;
	private static final Utils INSTANCE = new Utils();

	public interface UnipayPayResultListener {
		void PayResult(String paycode, int flag, int flag2, String desc);
	}

	public static Utils getInstances() {
		return INSTANCE;
	}

	public void pay(Context context, String payCode, UnipayPayResultListener listener) {
		Log.d("UnicomUtils", "pay " + payCode);
		listener.PayResult(payCode, FLAG, FLAG == 2 ? -1 : 0, "flag " + FLAG);
	}

	public void onPause(Context context) {
		Log.d("UnicomUtils", "onPause");
	}

	public void onResume(Context context) {
		Log.d("UnicomUtils", "onResume");
	}
}
