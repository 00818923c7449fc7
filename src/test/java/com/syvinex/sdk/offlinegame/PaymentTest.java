/*
 * Runs the Syvinex SDK from launch through pay, exit and lifecycle against ApiServer and the
 * carrier billing classes, and checks which carrier a SIM or conf picks and what each pay reports.
 * Tests steer the outcomes through static fields: ApiServer's PAY_RESULT, PAY_TYPE and BBS_FLAG,
 * and each carrier class's result code. They then read the server's recorded lines, the carrier
 * classes' log tags, Heard's result and ShadowMain.CALLS. Every launch or pay is followed by
 * settle before anything is read.
 */
package com.syvinex.sdk.offlinegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.os.Bundle;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import com.norvezo.main.GameTestSupport;
import com.norvezo.main.ShadowMain;
import com.norvezo.main.main;
import com.syvinex.sdk.offlinegame.api.SyvinexListener;
import com.syvinex.sdk.offlinegame.api.impl.AndGamePayment;
import com.syvinex.sdk.offlinegame.api.impl.MmPayment;
import com.syvinex.sdk.offlinegame.api.impl.TelecomPayment;
import com.syvinex.sdk.offlinegame.api.impl.UnicomPayment;
import com.unicom.dcLoader.Utils;
import java.io.File;
import java.io.FileOutputStream;
import java.util.function.IntConsumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import mm.purchasesdk.Purchase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.ApiServer;

public class PaymentTest extends GameTestSupport {
	static final String CM = "46000", UNICOM = "46001", TELECOM = "46003";

	/** Records what a listener hears: "ok" or the failure code. */
	static class Heard implements SyvinexListener {
		/**
		 * Null until an answer arrives; each answer overwrites the last, so one Heard can serve
		 * several inits.
		 */
		String result;

		public void onSuccess(Bundle bundle) {
			result = "ok";
		}

		public void onFailure(int code, String msg) {
			result = String.valueOf(code);
		}
	}

	/**
	 * Launches again and, after settle, returns whatever SDK main's static syvinex field then
	 * holds.
	 */
	Syvinex start(String sim) throws Exception {
		launch(sim);
		settle();
		return ReflectionHelpers.getStaticField(main.class, "syvinex");
	}

	String sdkPay(Syvinex sdk, String feePoint) throws Exception {
		Heard heard = new Heard();
		sdk.pay(controller.get(), feePoint, "Gems", heard);
		settle();
		return heard.result;
	}

	/** Pays fee point 001 from the game's script and returns the order number that the server gave. */
	String scriptPay() throws Exception {
		ShadowLog.clear();
		ApiServer.RECEIVED.clear();
		main.request("pay", "{\"prefix\":\"p\",\"id\":\"001\",\"name\":\"Gems\",\"money\":\"2\",\"oid\":\"o\",\"goods\":\"g\",\"callback\":\"cb\"}");
		settle();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Syvinex")) {
			if (item.msg.startsWith("orderNo -> ")) {
				// Skips the 11 characters of "orderNo -> ", so "orderNo -> 42" gives "42".
				return item.msg.substring(11);
			}
		}
		return null;
	}

	/**
	 * Pays once with the carriers' default, unpaid replies. Then, for each status, it lets answer
	 * set the carrier's reply and pays again. type is the pay type the pay_result report must
	 * carry, and carrierTag is the log tag the carrier class writes under.
	 */
	void assertScriptPays(String sim, int type, String carrierTag, boolean carrierGetsOrder, IntConsumer answer, int... statuses) throws Exception {
		start(sim);
		String order = scriptPay();
		// With those defaults the script hears c 1 and d -1; d turns to 1 only for status 2 below.
		assertEquals("runJSFunc(cb, {\"c\":1, \"d\":-1, \"errMsg\":\"\"})", ShadowMain.CALLS.get(0));
		// The report lists the pay type, then status 1 for this unpaid pay, then the order number.
		assertTrue(received("pay_result ").contains("," + type + ",1," + order + ","));
		// Purchase and GameInterface log the payParam or cpParam they receive, so a match means
		// the order number was passed on.
		assertEquals(carrierGetsOrder, logged(carrierTag, " " + order));
		for (int status : statuses) {
			answer.accept(status);
			// Cleared so that get(0) below is this pay's callback.
			ShadowMain.CALLS.clear();
			order = scriptPay();
			assertTrue(received("pay_result ").contains("," + type + "," + status + "," + order + ","));
			assertTrue(ShadowMain.CALLS.get(0).contains(status == 2 ? "\"d\":1" : "\"d\":-1"));
		}
		assertTrue(ShadowToast.shownToastCount() > 0);
	}

	@Test
	public void simPicksTheCarrier() throws Exception {
		Syvinex sdk = start(CM);
		assertTrue(sdk.payment instanceof MmPayment && sdk.agPayment instanceof AndGamePayment);
		assertTrue(sdk.agPayment.isInit());
		assertTrue(start(UNICOM).payment instanceof UnicomPayment);
		assertTrue(start(TELECOM).payment instanceof TelecomPayment);
		assertTrue(start("").payment instanceof MmPayment);
		assertEquals("sim卡状态有误, 请检测sim卡!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feeTypeInConfOverridesTheSim() throws Exception {
		launch(UNICOM);
		// APK entries under assets/ are what AssetManager serves as assets, so this file appears
		// as the asset conf.
		File apk = File.createTempFile("conf", ".apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/conf"));
			zip.write("feeType=3\n".getBytes());
		}
		final AssetManager assets = ReflectionHelpers.callConstructor(AssetManager.class);
		ReflectionHelpers.callInstanceMethod(assets, "addAssetPath", ClassParameter.from(String.class, apk.getPath()));
		Syvinex sdk = new Syvinex(new ContextWrapper(controller.get()) {
			public AssetManager getAssets() {
				return assets;
			}
		}, 1026);
		assertTrue(sdk.payment instanceof TelecomPayment);
	}

	@Test
	public void initKeepsTheServersUserAndBbsFlagAndTellsItsListener() throws Exception {
		ApiServer.BBS_FLAG = 1;
		Syvinex sdk = start(CM);
		assertTrue(sdk.showBBS(controller.get()));
		Heard heard = new Heard();
		new Syvinex(controller.get(), 1026, heard);
		settle();
		assertEquals("ok", heard.result);
		assertEquals(received("init ").split(",")[1], "0123456789abcdef");
		assertEquals("10001", sdk.getUserId(controller.get()));
		ApiServer.stop();
		new Syvinex(controller.get(), 1026, heard);
		settle();
		assertEquals("201", heard.result);
		assertEquals("201", sdkPay(sdk, "001"));
	}

	@Test
	public void paysThroughMm() throws Exception {
		assertScriptPays("", 1, "Purchase", true, status -> Purchase.BILLING_CODE = status == 2 ? "1030000" : "unpaid", 2);
	}

	@Test
	public void paysThroughAndGameWhenTheServerSaysPayType14() throws Exception {
		ApiServer.PAY_TYPE = 14;
		assertScriptPays(CM, 14, "GameInterface", true, status -> GameInterface.RESULT_CODE = status == 2 ? 1 : 3, 2, 3);
	}

	@Test
	public void paysThroughUnicom() throws Exception {
		assertScriptPays(UNICOM, 2, "UnicomUtils", false, status -> Utils.FLAG = status == 2 ? 1 : 3, 2, 3);
	}

	@Test
	public void paysThroughTelecom() throws Exception {
		assertScriptPays(TELECOM, 3, "EgamePay", false, status -> EgamePay.RESULT = status == 2 ? 1 : 3, 2, 3);
	}

	@Test
	public void serverAnswersUnknownFeePointsAndBlockedCarriers() throws Exception {
		Syvinex sdk = start(CM);
		// PAY_RESULT 1 gives success. PAY_RESULT 2 fails with 204, and neither a Purchase order
		// nor a pay_result report follows.
		ApiServer.PAY_RESULT = 1;
		assertEquals("ok", sdkPay(sdk, "001"));
		ApiServer.PAY_RESULT = 2;
		assertEquals("204", sdkPay(sdk, "001"));
		assertFalse(logged("Purchase", "order"));
		assertNull(received("pay_result"));
		// With PAY_RESULT back at 0, the unknown fee point 999 gives 205 on MM and AndGame but 202
		// on Unicom and Telecom. PAY_TYPE stays 14 for those later starts.
		ApiServer.PAY_RESULT = 0;
		assertEquals("205", sdkPay(sdk, "999"));
		ApiServer.PAY_TYPE = 14;
		assertEquals("205", sdkPay(sdk, "999"));
		assertEquals("202", sdkPay(start(UNICOM), "999"));
		assertEquals("202", sdkPay(start(TELECOM), "999"));
		// payIds is static, so the finally empties it even when the assert fails. With 3, the type
		// Telecom pays report, in the list, Telecom answers 205 even for the known fee point 001.
		GameConfig.payIds.add(3);
		try {
			assertEquals("205", sdkPay(start(TELECOM), "001"));
		} finally {
			GameConfig.payIds.clear();
		}
	}

	@Test
	public void exitFeeTipsMusicAndLifecycleOnEachCarrier() throws Exception {
		String[] sims = {CM, UNICOM, TELECOM};
		for (int i = 0; i < sims.length; i++) {
			Syvinex sdk = start(sims[i]);
			Heard heard = new Heard();
			sdk.exit(controller.get(), heard);
			settle();
			assertEquals("ok", heard.result);
			// The tip follows the loop index: CM ends in 1, Unicom in 2, Telecom in 3.
			assertEquals("400-000-000" + (i + 1), sdk.getFeeTips("001"));
			assertTrue(sdk.isMusicEnable());
			sdk.onPause();
			sdk.onResume();
		}
		assertTrue(logged("UnicomUtils", "onPause") && logged("UnicomUtils", "onResume"));
		assertTrue(logged("EgameAgent", "onPause") && logged("EgameAgent", "onResume"));
		assertTrue(logged("EgamePay", "exit"));
		// With PAY_TYPE 14 the pay goes through AndGame. Exit then goes to GameInterface.exitApp,
		// which takes no listener, so heard stays null.
		Syvinex sdk = start(CM);
		ApiServer.PAY_TYPE = 14;
		sdkPay(sdk, "001");
		Heard heard = new Heard();
		sdk.exit(controller.get(), heard);
		settle();
		assertTrue(logged("GameInterface", "exitApp"));
		assertNull(heard.result);
	}
}
