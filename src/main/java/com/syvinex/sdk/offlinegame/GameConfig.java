/*
 * Holds the process-wide payment settings as static fields, which init fills and other classes
 * then read directly. init first sets the operator from the SIM card through getSimOperator, then
 * picks the channel ID, then overwrites fields from the "conf" properties, and last stores a game
 * ID through PayUtils. getPrice reads the map that parsePriceTable fills during init, so every
 * price is 0 until init has run with an "f" entry. If the properties file is missing, every field
 * keeps its default and only the game ID argument is stored.
 */
package com.syvinex.sdk.offlinegame;

import android.content.Context;
import android.widget.Toast;

import com.syvinex.sdk.offlinegame.util.ChannelUtils;
import com.syvinex.sdk.offlinegame.util.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class GameConfig {
	public static boolean debugMode = false; // 日志调试
	public static int channelId = 100; // 渠道号
	public static int telecomOperator = 1;	// 1为移动，2为联通，3为电信
	public static int feeType = 0;	// 计费方式，0为判卡，1为移动，2为联通，3为电信
	public static List<Integer> orderIds = new ArrayList<Integer>();
	public static List<Integer> payIds = new ArrayList<Integer>();
	/**
	 * Maps product ID to price in the units the caller later multiplies by 100; replaced as a
	 * whole by parsePriceTable.
	 */
	public static Map<String, Float> priceByKey = new HashMap<String, Float>();
	public static String f1Config = "";		// 中国移动流程相关的配置
	public static String f14Config = "";	// 中国移动流程相关的配置
	public static String f2Config = "";	// 中国联通流程相关的配置
	public static String f3Config = "";	// 中国电信流程相关的配置
	public static String uiConfig = ""; // ui的配置
	public static String userTag = "";
	public static int defaultOperator = 3; // 默认运营商
	public static int uiMode = 0; // ui是否自定义
	public static int uniFeeFileType = 0; // 中国联通ui配置文件加载方式
	public static int showResultFlag = 1; // 是否显示计费结果, 0不显示, 1显示
	public static int showSplash = 0; // 是否显示闪屏, 0不显示, 1显示
	
	/**
	 * Unknown or unconfigured products return 0 rather than failing, so the caller still builds a
	 * request with amount 0.
	 */
	public static float getPrice(String productId) {
		if (!priceByKey.isEmpty() && priceByKey.containsKey(productId)) {
			return priceByKey.get(productId).floatValue();
		}
		return 0f;
	}
	
	/**
	 * 获取sim运营商
	 */
	public static int getSimOperator(Context context) {
		int telecom = 3;
		String providerCode = null;
		try {
			providerCode = PayUtils.getSimOperatorCode(context);
		} catch (Exception e) {
		}
		// A code shorter than five characters has no two-digit network part after the three-digit
		// country part, so the operator is 0 and the user is warned.
		if (providerCode == null || providerCode.length() < 5) {
			telecom = 0;
			Toast.makeText(context, "sim卡状态有误, 请检测sim卡!", Toast.LENGTH_LONG).show();
		}else {
			// Characters 3 and 4 are the network code; for example "46001" gives key "01" and
			// operator 2.
			String key = providerCode.substring(3, 5);
			if ("00".equals(key) || "02".equals(key) || "07".equals(key)) {
				telecom = 1;
			}else if ("01".equals(key)) {
				telecom = 2;
			}else if ("03".equals(key)) {
				telecom = 3;
			}else {
				// Unrecognised networks get 0, the same result as a missing SIM.
				telecom = 0;
			}
		}
		return telecom;
	}
	
	public static void init(Context context, int gameId) {
		telecomOperator = getSimOperator(context);
		Properties props = PayUtils.loadProperties(context, "conf");
		// The channel from PayUtils is used unless it is null or exactly 100, the field's default,
		// in which case the default channel ID is used instead.
		if (PayUtils.getChannelId(context) != null 
				&& 100 != PayUtils.getChannelId(context)) {
			channelId = PayUtils.getChannelId(context);
		} else {
			channelId = PayUtils.getDefaultChannelId(context);
		}
		if (props != null) {
			if (props.getProperty("debug") != null && "1".equals(props.getProperty("debug"))) {
				debugMode = true;
			}
			// Integer.parseInt throws on non-numeric values, and the exception leaves init before
			// the remaining fields and the game ID are set.
			feeType = props.getProperty("feeType") == null ? 0 : Integer.parseInt(props.getProperty("feeType"));
			f1Config = props.getProperty("f1") == null ? "" : props.getProperty("f1");
			f14Config = props.getProperty("f14") == null ? "" : props.getProperty("f14");
			f2Config = props.getProperty("f2") == null ? "" : props.getProperty("f2");
			f3Config = props.getProperty("f3") == null ? "" : props.getProperty("f3");
			uniFeeFileType = props.getProperty("uniFeeFileType") == null ? 0 : Integer.parseInt(props.getProperty("uniFeeFileType"));
			showSplash = props.getProperty("showSplash") == null ? 0 : Integer.parseInt(props.getProperty("showSplash"));
			uiMode = props.getProperty("uiMode") == null ? 0 : Integer.parseInt(props.getProperty("uiMode"));
			uiConfig = props.getProperty("uiConfig") == null ? "" : props.getProperty("uiConfig");
			// Unlike the other flags, showResultFlag defaults to 1 when the key is absent.
			showResultFlag = props.getProperty("showResultFlag") == null ? 1 : Integer.parseInt(props.getProperty("showResultFlag"));
			// A channel tag is only generated when f1 is configured and none is stored yet, so an
			// existing tag is never overwritten.
			if (!"".equals(f1Config) && "".equals(PayUtils.getCmChannelTag(context))) {
				String cmChannelTag = ChannelUtils.getChannelCode(context);
				if (null == cmChannelTag || "".equals(cmChannelTag)) {
					cmChannelTag = "CM_0000000001";
				} else {
					cmChannelTag = "CM_" + cmChannelTag;
				}
				PayUtils.setCmChannelTag(context, cmChannelTag);
			}
			if (props.getProperty("f") != null) {
				String priceTable = PayUtils.decodeValue(props.getProperty("f"));
				parsePriceTable(priceTable);
			}
			if (props.getProperty("gameId") != null) {
				// A gameId in the properties overrides the gameId argument; both it and "f" go
				// through decodeValue before use.
				int gid = Integer.parseInt(PayUtils.decodeValue(props.getProperty("gameId")));
				PayUtils.setGameId(context, gid);
			} else {
				PayUtils.setGameId(context, gameId);
			}
		} else {
			PayUtils.setGameId(context, gameId);
		}
		PayUtils.log(String.format("telecom: %s", telecomOperator));
	}
	
	private static synchronized void parsePriceTable(String priceTable) {
		if (priceTable == null || priceTable.length() <= 0) {
			return;
		}
		// Clearing first means a new table fully replaces the old one, even if every entry then
		// fails to parse.
		priceByKey.clear();
		// Entries look like "id#price|id#price"; for example "a#2.0|b#0.5" gives a→2.0 and b→0.5,
		// while an entry with no '#' or a bad number is skipped.
		String[] entries = priceTable.split("\\|");
		for (int i = 0; i < entries.length; i++) {
			try {
				String[] infos = entries[i].split("#");
				float price = Float.parseFloat(infos[1]);
				String key = infos[0];
				priceByKey.put(key, price);
			} catch (Exception e) {
			}
		}
	}
}
