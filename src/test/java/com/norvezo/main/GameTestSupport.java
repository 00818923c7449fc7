/*
 * Base for the Robolectric tests. Before each test it starts the ApiServer and resets every static
 * setting of the payment, analytics and share classes, so tests do not leak into each other. Tests
 * then call launch, and use settle, received and logged to wait for and inspect background work.
 */
package com.norvezo.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import com.umeng.socialize.controller.UMSocialService;
import com.unicom.dcLoader.Utils;
import mm.purchasesdk.Purchase;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import stubserver.ApiServer;

/** Does the engine's part around main: device, SIM, server stand-in, launch, and waiting for answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestSupport {
	protected ActivityController<main> controller;

	@Before
	public void startServer() throws Exception {
		ApiServer.start();
		// The received lines and the server's answer settings are reset for each test.
		ApiServer.RECEIVED.clear();
		ApiServer.PAY_RESULT = 0;
		ApiServer.PAY_TYPE = 0;
		ApiServer.BBS_FLAG = 0;
		ShadowMain.CALLS.clear();
		GameInterface.RESULT_CODE = 2;
		Purchase.BILLING_CODE = "unpaid";
		EgamePay.RESULT = 2;
		Utils.FLAG = 2;
		UMSocialService.ANSWER_CODE = 200;
	}

	/** Gives the device an ANDROID_ID and the SIM, then launches main as the launcher does. */
	protected main launch(String sim) {
		Application app = RuntimeEnvironment.getApplication();
		// Both are set before buildActivity, so they are in place from the activity's first
		// lifecycle call.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(sim);
		controller = Robolectric.buildActivity(main.class).setup();
		return controller.get();
	}

	/** Runs the main looper, its clock going on with real time, until the background requests and their answers have been quiet for a while. */
	protected static void settle() throws InterruptedException {
		// quiet counts the rounds in a row in which log lines, server lines and script calls
		// together did not change. Each round takes about 80 ms, so 8 quiet rounds (about 0.64 s)
		// end the wait, and 200 rounds (about 16 s) cap it.
		int quiet = 0;
		int seen = -1;
		for (int i = 0; i < 200 && quiet < 8; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
			int now = ShadowLog.getLogs().size() + ApiServer.RECEIVED.size() + ShadowMain.CALLS.size();
			quiet = now == seen ? quiet + 1 : 0;
			seen = now;
			// The real sleep gives background threads, such as the HTTP posts, time to run between
			// looper passes.
			Thread.sleep(40);
		}
	}

	protected static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	protected static String received(String prefix) {
		// Returns the first server line with the prefix, or null; the loop holds the list's lock
		// while it runs.
		synchronized (ApiServer.RECEIVED) {
			for (String line : ApiServer.RECEIVED) {
				if (line.startsWith(prefix)) {
					return line;
				}
			}
		}
		return null;
	}
}
