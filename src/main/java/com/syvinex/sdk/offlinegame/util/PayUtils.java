/*
 * Gathers device, app and preference data and packs it into the SDK's binary requests. buildPacket
 * writes the type and then every field as modified-UTF-8 text. The user ID, game ID, bbs flag and
 * channel tag live in a private preferences file and are written with commit, so they are on disk
 * before the setter returns. reportPayResult builds a pay-result packet from the stored values and
 * posts it without waiting. Logging happens only while GameConfig.debugMode is set.
 */
package com.syvinex.sdk.offlinegame.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.syvinex.sdk.offlinegame.GameConfig;
import com.syvinex.sdk.offlinegame.Syvinex;
import com.syvinex.sdk.offlinegame.http.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Properties;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

public class PayUtils {
	private static final String TAG = "Syvinex";
	private static final String PREFS = "syvinex";
	private static final String KEY_CHANNEL = "SYVINEX_CHANNEL";
	/**
	 * Fallback channel that getDefaultChannelId returns whatever the context.
	 */
	private static final int DEFAULT_CHANNEL_ID = 100;

	public static void log(String msg) {
		if (GameConfig.debugMode) {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static String getSimOperatorCode(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns the SIM's MCC+MNC, such as 46000, or an empty string when there is none.
		return tm.getSimOperator();
	}

	/**
	 * 读取assets下的配置文件, 不存在时返回null
	 */
	public static Properties loadProperties(Context context, String name) {
		// Any failure, a missing asset or a malformed file alike, gives null; the stream is closed
		// in finally even if load throws.
		try {
			InputStream in = context.getAssets().open(name);
			try {
				Properties props = new Properties();
				props.load(in);
				return props;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 配置值原样返回
	 */
	public static String decodeValue(String value) {
		return value;
	}

	static Object getMetaData(Context context, String key) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			return metaData == null ? null : metaData.get(key);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * manifest中meta-data配置的渠道号, 没有时返回null
	 */
	public static Integer getChannelId(Context context) {
		Object id = getMetaData(context, KEY_CHANNEL);
		// Android stores a numeric meta-data value as an Integer, which is returned; a string
		// value gives null.
		return id instanceof Integer ? (Integer) id : null;
	}

	public static int getDefaultChannelId(Context context) {
		return DEFAULT_CHANNEL_ID;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static String getCmChannelTag(Context context) {
		// Before anything is stored, these getters fall back to an empty string or 0.
		return prefs(context).getString("cm_channel_tag", "");
	}

	public static void setCmChannelTag(Context context, String tag) {
		prefs(context).edit().putString("cm_channel_tag", tag).commit();
	}

	public static int getGameId(Context context) {
		return prefs(context).getInt("game_id", 0);
	}

	public static void setGameId(Context context, int gameId) {
		prefs(context).edit().putInt("game_id", gameId).commit();
	}

	public static int getUserId(Context context) {
		return prefs(context).getInt("user_id", 0);
	}

	public static void setUserId(Context context, int userId) {
		prefs(context).edit().putInt("user_id", userId).commit();
	}

	public static int getBbsFlag(Context context) {
		return prefs(context).getInt("bbs_flag", 0);
	}

	public static void setBbsFlag(Context context, int flag) {
		prefs(context).edit().putInt("bbs_flag", flag).commit();
	}

	public static String getDeviceId(Context context) {
		String deviceId = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		} catch (Exception e) {
		}
		// Falls back to ANDROID_ID when the telephony lookup throws or gives null or empty.
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return deviceId;
	}

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 解析JSON配置, 格式错误时返回null
	 */
	public static JSONObject toJson(String json) {
		try {
			return new JSONObject(json);
		} catch (Exception e) {
			log("JSON格式错误: " + json);
			return null;
		}
	}

	/**
	 * 请求包: 消息类型, 然后依次是各字段的文本
	 */
	private static byte[] buildPacket(String type, Object... fields) {
		try {
			ByteArrayOutputStream buff = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(buff);
			out.writeUTF(type);
			for (Object field : fields) {
				// Each field goes out as its toString text, so ints become decimal strings and
				// null becomes an empty string. writeUTF throws for more than 65535 encoded bytes;
				// that is caught below and gives a null packet.
				out.writeUTF(field == null ? "" : field.toString());
			}
			out.flush();
			return buff.toByteArray();
		} catch (Exception e) {
			log(e.getMessage());
			return null;
		}
	}

	public static byte[] buildEnterGameRequest(int userId, String deviceId, String simOperatorCode, int gameId,
			String appVersion, Integer channelId, String cmChannelTag) {
		// This field order is what the server reads: user ID, device ID, SIM code, game ID, app
		// version, channel ID, channel tag.
		return buildPacket(Syvinex.MSG_TYPE_INIT, userId, deviceId, simOperatorCode, gameId, appVersion,
				channelId, cmChannelTag);
	}

	public static byte[] buildPayRequest(int userId, String deviceId, String simOperatorCode, int gameId,
			String appVersion, Integer channelId, String productName, int amount, String productId) {
		// Same leading fields as the enter-game request, then product name, amount and product ID.
		return buildPacket(Syvinex.MSG_TYPE_PAY, userId, deviceId, simOperatorCode, gameId, appVersion,
				channelId, productName, amount, productId);
	}

	/**
	 * 上报支付结果, 状态2成功, 1失败, 3取消; 不处理响应
	 */
	public static void reportPayResult(Context context, int payType, int status, String orderId, String extra,
			String code) {
		// Unlike the other requests, this packet leaves out the SIM code, app version and channel
		// ID, and takes the user and game ID from preferences.
		byte[] buff = buildPacket(Syvinex.MSG_TYPE_PAY_RESULT, getUserId(context), getDeviceId(context),
				getGameId(context), payType, status, orderId, extra, code);
		HttpUtils.post(Syvinex.URL_SERVER, new ByteArrayEntity(buff), null);
	}
}
