/*
 * Stand-in for Umeng's feedback service: keeps the user info it is given and, where the real one
 * opens its feedback screen, logs the contact under the tag "FeedbackAgent".
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {
	private static UserInfo sUserInfo;

	public FeedbackAgent(Context context) {
	}

	public void sync() {
		Log.d("FeedbackAgent", "sync");
	}

	public UserInfo getUserInfo() {
		return sUserInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		sUserInfo = userInfo;
	}

	public void startFeedbackActivity() {
		Log.d("FeedbackAgent", "startFeedbackActivity " + (sUserInfo == null ? null : sUserInfo.getContact()));
	}
}
