/*
 * Reads the CM_CHANNEL manifest meta-data as text, so a numeric value comes back in its string
 * form and a missing key as null.
 */
package com.syvinex.sdk.offlinegame.util;

import android.content.Context;

public class ChannelUtils {
	static final String KEY_CM_CHANNEL = "CM_CHANNEL";

	/**
	 * 中国移动渠道号, 来自manifest的meta-data, 没有时返回null
	 */
	public static String getChannelCode(Context context) {
		Object code = PayUtils.getMetaData(context, KEY_CM_CHANNEL);
		return code == null ? null : code.toString();
	}
}
