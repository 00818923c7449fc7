/*
 * Stand-in for Umeng's share service: postShare logs the content under the tag "UMSocialService",
 * then tells the listener onStart and onComplete with ANSWER_CODE (200 unless a test set another).
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {
	public static int ANSWER_CODE = 200;
	private BaseShareContent media;

	public void setShareMedia(BaseShareContent media) {
		this.media = media;
	}

	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		Log.d("UMSocialService", "postShare " + platform + " " + media);
		listener.onComplete(platform, ANSWER_CODE, new SocializeEntity());
	}
}
