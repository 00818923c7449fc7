/* Stand-in for Umeng share's WeChat handler: logs its registration under the tag "UMWXHandler". */
package com.umeng.socialize.weixin.controller;

import android.content.Context;
import android.util.Log;

public class UMWXHandler {
	private boolean toCircle;

	public UMWXHandler(Context context, String appId) {
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	public void addToSocialSDK() {
		Log.d("UMWXHandler", "addToSocialSDK circle=" + toCircle);
	}
}
