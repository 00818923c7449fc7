/*
 * Stand-in for China Telecom's Egame pay SDK (a billing service, not rebuilt): logs each call under
 * the tag "EgamePay"; pay answers with RESULT, which is 2 (failed, not paid) unless a test's own
 * call sets it (1 paid, 3 cancelled); exit is confirmed.
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public class EgamePay {
	public static int RESULT = 2;

	public static void init(Activity activity) {
		Log.d("EgamePay", "init");
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		Log.d("EgamePay", "pay " + params);
		if (RESULT == 1) {
			listener.paySuccess(params);
		} else if (RESULT == 3) {
			listener.payCancel(params);
		} else {
			listener.payFailed(params, -1);
		}
	}

	public static void exit(Activity activity, EgameExitListener listener) {
		Log.d("EgamePay", "exit");
		listener.exit();
	}
}
