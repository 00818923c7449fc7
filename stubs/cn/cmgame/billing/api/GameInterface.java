/*
 * Stand-in for China Mobile's AndGame billing SDK (a billing service, not rebuilt): logs each call
 * under the tag "GameInterface" and answers doBilling with RESULT_CODE, which is 2 (not paid) unless
 * a test's own call sets it (1 paid, anything else cancelled).
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.util.Log;

public class GameInterface {
	public static int RESULT_CODE = 2;

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public static void initializeApp(Activity activity) {
		Log.d("GameInterface", "initializeApp");
	}

	public static void doBilling(Activity activity, boolean useSms, boolean repeated, String billingIndex,
			String cpParam, IPayCallback callback) {
		Log.d("GameInterface", "doBilling " + billingIndex + " " + cpParam);
		callback.onResult(RESULT_CODE, billingIndex, null);
	}

	public static void exitApp() {
		Log.d("GameInterface", "exitApp");
	}
}
