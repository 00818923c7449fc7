/* Stand-in for Umeng's update check: logs the check under the tag "UmengUpdateAgent"; no update is offered. */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {
	private static boolean sOnlyWifi = true;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		sOnlyWifi = onlyWifi;
	}

	public static void update(Context context) {
		Log.d("UmengUpdateAgent", "update onlyWifi=" + sOnlyWifi);
	}
}
