/*
 * Starts each POST on a new thread and returns at once. The outcome comes back as a Message to the
 * given Handler, so it is handled on that handler's looper.
 */
package com.syvinex.sdk.offlinegame.http;

import android.os.Handler;
import android.os.Message;

import com.syvinex.sdk.offlinegame.util.PayUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

	/**
	 * 在后台线程POST, 成功时handler收到what=1, obj为ISO-8859-1编码的响应内容; 失败时what=-1
	 */
	public static void post(final String url, final HttpEntity entity, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The message starts as a failure and becomes what=1 only after a 200 reply, so
				// exceptions and every other status arrive as -1.
				Message msg = Message.obtain(handler, -1);
				try {
					HttpPost post = new HttpPost(url);
					post.setEntity(entity);
					HttpResponse response = new DefaultHttpClient().execute(post);
					byte[] body = EntityUtils.toByteArray(response.getEntity());
					if (response.getStatusLine().getStatusCode() == 200) {
						msg.what = 1;
						msg.obj = new String(body, "ISO-8859-1");
					}
				} catch (Exception e) {
					PayUtils.log("请求出错: " + e.getMessage());
				}
				// reportPayResult passes a null handler, so its reply is dropped.
				if (handler != null) {
					msg.sendToTarget();
				}
			}
		}).start();
	}
}
