/*
 * Routes named actions, each with a data string that is usually JSON text, to device, platform and
 * statistics calls, and returns the result as a string. analyze is the public entry point and
 * turns any exception into RET_ERROR. handle checks the platform and utility actions in order, and
 * passes every unmatched action to handleStat for UMGameAgent statistics. Only handleStat answers
 * RET_NOT_HANDLED, so a caller can tell an unknown action from one that failed.
 */
package com.norvezo.main;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.util.Log;

import com.umeng.analytics.game.UMGameAgent;
import com.norvezo.main.util.FileUtil;
import com.norvezo.main.util.Report;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestHelper {
	/**
	 * Result envelopes keyed by "c": 1 means the action ran, 0 means no branch matched, and -1
	 * means parsing or execution threw.
	 */
	public static final String RET_HANDLED = "{\"c\":1}";
	public static final String RET_NOT_HANDLED = "{\"c\":0}";
	public static final String RET_ERROR = "{\"c\":-1}";

	/**
	 * Any exception thrown in handle, such as a missing JSON key, a NumberFormatException from
	 * vibrator or a NullPointerException, ends here as RET_ERROR. Only the data is logged, not the
	 * action.
	 */
	public static String analyze(Activity activity, String action, String data) {
		String ret;
		try {
			ret = handle(activity, action, data);
		} catch (JSONException e) {
			Log.d("analyze", "json parse error:" + data);
			ret = RET_ERROR;
		} catch (Exception e) {
			Log.d("analyze", "error:" + data);
			ret = RET_ERROR;
		}
		return ret;
	}

	/**
	 * The return format differs by action: some give a bare value (a path, "1"/"0", a number),
	 * some give a {"c":1,"d":...} envelope and some give RET_HANDLED. Callers must know which
	 * format each action uses, and a matched branch that never assigns ret returns "".
	 */
	private static String handle(Activity activity, String action, String data) throws JSONException {
		String ret = "";
		if ("getSystemRunTimeMS".equals(action)) {
			// Appending to "" turns the returned value into its decimal text, for example 1234
			// becomes "1234".
			ret += main.getSystemRunTimeMS();
		} else if ("getNetworkState".equals(action)) {
            ret = main.getNetworkState();
		} else if ("showTips".equals(action)) {
            main.showTips(data);
		} else if ("getPhoneInfo".equals(action)) {
            ret = main.getPhoneInfo();
		} else if ("call_telephone".equals(action)) {
            main.callTelephone();
		} else if ("pay".equals(action)) {
            JSONObject json = new JSONObject(data);
            // Only callback is optional and defaults to "". A missing prefix, id, name, money, oid
            // or goods makes getString throw, which gives RET_ERROR.
            String cb = json.has("callback")? json.getString("callback"): "";
            main.pay(json.getString("prefix"), json.getString("id"), 
                    json.getString("name"), json.getString("money"), 
                    json.getString("oid"), json.getString("goods"), cb);
			ret = RET_HANDLED;
		} else if ("getMusicOn".equals(action)) {
		    // Auto-unboxing means a null result throws here, which analyze reports as RET_ERROR.
		    Boolean on = main.getMusicOn();
		    if (on)
		        ret = "1";
		    else
		        ret = "0";
		} else if ("online_compensation".equals(action)) {
            main.getOnlineCompensation(data);
			ret = RET_HANDLED;
		} else if ("auto_compensation".equals(action)) {
		    main.getAutoCompensation(data);
			ret = RET_HANDLED;
		} else if ("get_umeng_chn".equals(action)) {
            ret = main.getUmengChn();
		} else if ("func_show_feedback".equals(action)) {
			// new JSONObject("") throws, so empty data is replaced by an empty object and the
			// feedback call still runs.
			if (data.length() == 0) {
				data = "{}";
			}
			JSONObject json = new JSONObject(data);
			main.showFeedback(json);
			ret = RET_HANDLED;
		} else if ("social_share".equals(action)) {
			JSONObject json = new JSONObject(data);
			// Every share field is optional, and the platform defaults to "wx".
			String platform = json.has("platform")? json.getString("platform") : "wx";
			String title = json.has("title")? json.getString("title") : "no title";
			String url = json.has("url")? json.getString("url") : "no url";
			String image = json.has("image")? json.getString("image") : "";
			String content = json.has("content")? json.getString("content") : "";
			boolean result = main.socialShare(platform, title, url, image, content);
			String _r = result ? "1" : "0";
			// The boolean result is sent as a quoted string, for example {"c":1,"d":"1"}.
			ret = "{\"c\":1,\"d\":\"" + _r + "\"}";
		} else if ("query_social_share_result".equals(action)) {
			ret = "" + main.querySocialShareResult();
			// The value is placed between quotes whatever its type, for example 3 becomes
			// {"c":1,"d":"3"}.
			ret = "{\"c\":1,\"d\":\"" + ret + "\"}";
		} else if ("get_umeng_online_config".equals(action)) {
			JSONObject json = new JSONObject(data);
			String key = json.getString("key");
			String def = json.getString("default");
			String value = main.getUmengConfigString(key, def);
			// Building the reply through JSONObject escapes any quotes or backslashes in the
			// value.
			JSONObject ret_json = new JSONObject();
			ret_json.put("c", 1);
			ret_json.put("d", value);
			ret = ret_json.toString();
		} else if ("get_app_info".equals(action)) {
            ret = main.getAppInfo();
			// The app info is put in without quotes, so it must already be JSON text. For example
			// {"v":1} becomes {"c":1,"d":{"v":1}}.
			ret = "{\"c\":1,\"d\":" + ret + "}";
		} else if ("get_update_path".equals(action)) {
			ret = main.getCachePath();
		} else if ("get_external_cache_path".equals(action)) {
			ret = main.getExternalCachePath();
		} else if ("get_is_from_notification".equals(action)) {
		    ret = main.getIsFromNotification()? "1": "0";
		} else if ("isFromPushMessage".equals(action)) {
            // Fixed answer, with no lookup.
            ret = "0";
		} else if ("get_push_reward".equals(action)) {
            ret = "{}";
		} else if ("schedule_local_push_notify".equals(action)) {
			JSONObject json = new JSONObject(data);
			String id = json.getString("id");
			String msg = json.getString("msg");
			int seconds = json.getInt("seconds");
			// group is optional and defaults to 0. It is passed before seconds, which is a
			// different order from the one the keys are read in.
			int group = json.has("group")? json.getInt("group"): 0;
			main.scheduleLocalPushNotify(id, msg, group, seconds);
			ret = RET_HANDLED;
		} else if ("schedule_local_push_notify_array".equals(action)) {
			// Here data must be JSON array text, not an object.
			JSONArray jarray = new JSONArray(data);
			main.scheduleLocalPushNotifyArray(jarray);
			ret = RET_HANDLED;
		} else if ("open_url_in_browser".equals(action)) {
			JSONObject json = new JSONObject(data);
			String url = json.getString("url");
			main.openUrlInBrowser(url);
			ret = RET_HANDLED;
		} else if ("show_notice".equals(action)) {
			JSONObject json = new JSONObject(data);
			int _type = json.getInt("type");
			String _data = json.getString("data");
			main.showNotice(_type, _data);
			ret = RET_HANDLED;
		} else if ("clear_shared_string".equals(action)) {
			JSONObject json = new JSONObject(data);
			main.clearSharedString(json.getString("category"));
			ret = RET_HANDLED;
		} else if ("remove_shared_string".equals(action)) {
			JSONObject json = new JSONObject(data);
			String category = json.getString("category");
			String key = json.getString("key");
			main.removeSharedString(category, key);
			ret = RET_HANDLED;
		} else if ("install_package".equals(action)) {
			JSONObject json = new JSONObject(data);
			String file = json.getString("file");
			FileUtil.installPackage(activity, file);
			ret = RET_HANDLED;
		} else if ("open_url".equals(action)) {
			// Takes the same path as open_url_in_browser.
			JSONObject json = new JSONObject(data);
			String url = json.getString("url");
			main.openUrlInBrowser(url);
			ret = RET_HANDLED;
		} else if ("calc_file_md5".equals(action)) {
			JSONObject json = new JSONObject(data);
            String md5 = main.getFileMD5(json.getString("file"));
			// The hash is inserted between quotes without escaping.
			ret = "{\"c\":1,\"d\":\"" + md5 + "\"}";
		} else if ("get_ext_download_path".equals(action)) {
			String path = main.getExternalStorageDownloadsDirectoryPath();
			ret = "{\"c\":1,\"d\":\"" + path + "\"}";
		} else if ("keep_screen_on".equals(action)) {
			JSONObject json = new JSONObject(data);
			String on = json.getString("on");
			boolean bval = false;
			// Case-insensitive "yes", "true" or "1" turn the screen lock on, and any other text,
			// such as "no" or "2", gives false.
			if (on.equalsIgnoreCase("yes") || on.equalsIgnoreCase("true") || on.equalsIgnoreCase("1")) {
				bval = true;
			} else {
				bval = false;
			}
            main.setKeepScreenOn(bval);
			ret = RET_HANDLED;
		} else if ("report".equals(action)) {
			JSONObject obj = new JSONObject(data);
			// The report payload is the string under key "d", not the whole object.
			new Report(activity).report(obj.getString("d"));
			ret = RET_HANDLED;
		} else if ("reportErrorToUM".equals(action)) {
			Log.d("stat", "js error java:"+data);
			// The raw data is passed without parsing, and ret stays "", so this action returns an
			// empty string rather than RET_HANDLED.
			UMGameAgent.reportError(activity, data);
		} else if ("vibrator".equals(action)) {
			Vibrator vib = (Vibrator) activity
					.getSystemService(Context.VIBRATOR_SERVICE);
			// data is plain integer text giving milliseconds, for example "200". Non-numeric text
			// throws NumberFormatException, which becomes RET_ERROR.
			vib.vibrate(Integer.parseInt(data));
			ret = RET_HANDLED;
		}
		else if ("readJson".equals(action)) {
			JSONObject obj = new JSONObject(data);
			String path = obj.getString("path");
			// Both path and default are required keys.
			String def = obj.getString("default");
			File file = new File(path);

			BufferedReader reader = null;
			String content = "";
			try {
				reader = new BufferedReader(new FileReader(file));
				String temp = null;
				// readLine drops line terminators, so the lines are joined with nothing between
				// them: a file holding "a" and "b" on two lines yields "ab".
				while ((temp = reader.readLine()) != null) {
					content += temp;
				}
				reader.close();
			} catch (IOException e) {
				// A read failure, such as a missing file, is only printed, and content stays "" so
				// the default is used below.
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e1) {
					}
				}
			}

			// fall back to the default when nothing could be read
			if (content.length() == 0) {
				content = def;
			}

			JSONObject ret_json = new JSONObject();
			ret_json.put("c", 1);
			// The file text goes back as an escaped string under "d", not as a parsed JSON value.
			ret_json.put("d", content);
			ret = ret_json.toString();
		}
		else {
			// Only actions that no branch above matched reach the statistics dispatcher.
			ret = handleStat(activity, action, data);
		}

		return ret;
	}

	/**
	 * Sends each statistics action's JSON fields to the matching UMGameAgent call and returns
	 * RET_HANDLED. When nothing matches it returns RET_NOT_HANDLED, which is the only place that
	 * code comes from. Every key read with getX is required.
	 */
	private static String handleStat(Activity activity, String action, String data) throws JSONException {
		String ret = "";
		if ("stat_level_start".equals(action)) {
			JSONObject json = new JSONObject(data);
			String level = json.getString("level");
			UMGameAgent.startLevel(level);
			ret = RET_HANDLED;
		} else if ("stat_level_fail".equals(action)) {
			JSONObject json = new JSONObject(data);
			String level = json.getString("level");
			UMGameAgent.failLevel(level);
			ret = RET_HANDLED;
		} else if ("stat_level_finish".equals(action)) {
			JSONObject json = new JSONObject(data);
			String level = json.getString("level");
			UMGameAgent.finishLevel(level);
			ret = RET_HANDLED;
		} else if ("stat_pay_v_currency".equals(action)) {
			JSONObject json = new JSONObject(data);
			// money and coin accept any JSON number, and source must fit in an int.
			double money = json.getDouble("money");
			double coin = json.getDouble("coin");
			int source = json.getInt("source");
			UMGameAgent.pay(money, coin, source);
			ret = RET_HANDLED;
		} else if ("stat_pay_prop".equals(action)) {
			JSONObject json = new JSONObject(data);
			double money = json.getDouble("money");
			String item = json.getString("item");
			int number = json.getInt("number");
			double price = json.getDouble("price");
			int source = json.getInt("source");
			// This five-argument overload is chosen by passing the item name, count and unit price
			// along with the money and source.
			UMGameAgent.pay(money, item, number, price, source);
			ret = RET_HANDLED;
		} else if ("stat_use_v_currency".equals(action)) {
			JSONObject json = new JSONObject(data);
			String item = json.getString("item");
			int number = json.getInt("number");
			double price = json.getDouble("price");
			UMGameAgent.buy(item, number, price);
			ret = RET_HANDLED;
		} else if ("stat_use_prop".equals(action)) {
			JSONObject json = new JSONObject(data);
			String item = json.getString("item");
			int number = json.getInt("number");
			double price = json.getDouble("price");
			UMGameAgent.use(item, number, price);
			ret = RET_HANDLED;
		} else if ("stat_setPlayerInfo".equals(action)) {
			JSONObject json = new JSONObject(data);
			String id = json.getString("id");
			// The "age" key supplies the second argument of setPlayerInfo.
			int level = json.getInt("age");
			int gender = json.getInt("gender");
			String source = json.getString("source");
			UMGameAgent.setPlayerInfo(id, level, gender, source);
			ret = RET_HANDLED;
		} else if ("stat_setPlayerLevel".equals(action)) {
			JSONObject json = new JSONObject(data);
			String level = json.getString("level");
			UMGameAgent.setPlayerLevel(level);
			ret = RET_HANDLED;
		} else if ("stat_bonus_v_currency".equals(action)) {
			JSONObject json = new JSONObject(data);
			double coin = json.getDouble("coin");
			int trigger = json.getInt("trigger");
			UMGameAgent.bonus(coin, trigger);
			ret = RET_HANDLED;
		} else if ("stat_bonus_prop".equals(action)) {
			JSONObject json = new JSONObject(data);
			String item = json.getString("item");
			// This action reads the count under "num", while the other actions use "number".
			int num = json.getInt("num");
			double price = json.getDouble("price");
			int trigger = json.getInt("trigger");
			UMGameAgent.bonus(item, num, price, trigger);
			ret = RET_HANDLED;
		} else {
			// Reached only when neither dispatcher recognised the action.
			ret = RET_NOT_HANDLED;
		}
		return ret;
	}

}
