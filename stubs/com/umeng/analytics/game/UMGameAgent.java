/*
 * Stand-in for Umeng's game analytics: every call logs its event under the tag "UMGameAgent";
 * online config values come from CONFIG_PARAMS, which only a test fills.
 */
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class UMGameAgent {
	public static final Map<String, String> CONFIG_PARAMS = new HashMap<String, String>();

	private static void event(String event) {
		Log.d("UMGameAgent", event);
	}

	public static void setDebugMode(boolean debug) { event("setDebugMode " + debug); }
	public static void init(Context context) { event("init"); }
	public static void onResume(Context context) { event("onResume"); }
	public static void onPause(Context context) { event("onPause"); }
	/**
	 * Fetches nothing in this stub, unlike the Umeng SDK, which loads the online config from
	 * Umeng's servers.
	 */
	public static void updateOnlineConfig(Context context) { event("updateOnlineConfig"); }
	public static void onKillProcess(Context context) { event("onKillProcess"); }
	public static void reportError(Context context, String error) { event("reportError " + error); }
	public static void startLevel(String level) { event("startLevel " + level); }
	public static void failLevel(String level) { event("failLevel " + level); }
	public static void finishLevel(String level) { event("finishLevel " + level); }
	public static void pay(double money, double coin, int source) { event("pay " + money + " " + coin + " " + source); }
	public static void pay(double money, String item, int number, double price, int source) {
		event("pay " + money + " " + item + " " + number + " " + price + " " + source);
	}
	public static void buy(String item, int number, double price) { event("buy " + item + " " + number + " " + price); }
	public static void use(String item, int number, double price) { event("use " + item + " " + number + " " + price); }
	public static void setPlayerInfo(String id, int age, int gender, String source) {
		event("setPlayerInfo " + id + " " + age + " " + gender + " " + source);
	}
	public static void setPlayerLevel(String level) { event("setPlayerLevel " + level); }
	public static void bonus(double coin, int trigger) { event("bonus " + coin + " " + trigger); }
	public static void bonus(String item, int num, double price, int trigger) {
		event("bonus " + item + " " + num + " " + price + " " + trigger);
	}

	public static String getConfigParams(Context context, String key) {
		return CONFIG_PARAMS.get(key);
	}
}
