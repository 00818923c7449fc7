/*
 * Handles the answer to the enter-game request on this handler's looper. On what=1 it turns the
 * body back into bytes, parses it, stores the user ID and bbs flag in preferences and reports
 * success. Any other code reports failure 201.
 */
package com.syvinex.sdk.offlinegame;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.syvinex.sdk.offlinegame.protocol.EnterGameResponse;
import com.syvinex.sdk.offlinegame.protocol.ParsedPacket;
import com.syvinex.sdk.offlinegame.util.PacketParser;
import com.syvinex.sdk.offlinegame.util.PayUtils;

/**
 * 处理进入游戏请求的响应, 保存服务器分配的用户ID和论坛开关
 */
class InGameHandler extends Handler {
	final Syvinex sdk;

	InGameHandler(Syvinex syvinex) {
		super();
		sdk = syvinex;
	}

	@Override
	public void handleMessage(Message message) {
		if (1 == message.what) {
			try {
				// ISO-8859-1 maps each char back to exactly one byte, undoing how HttpUtils turned
				// the body into a string.
				ParsedPacket packet = PacketParser.parse(message.obj.toString().getBytes("ISO-8859-1"));
				PayUtils.log(packet.toString());
				EnterGameResponse response = (EnterGameResponse) packet.getResponse();
				PayUtils.setUserId(sdk.context, response.getUserId());
				PayUtils.setBbsFlag(sdk.context, response.getBbsFlag());
			} catch (Exception e) {
				PayUtils.log("解析进入游戏响应出错: " + e.getMessage());
			}
			// Runs even after a parse error, so init still succeeds and the previously stored user
			// ID and flag stay in place.
			if (sdk.initListener != null) {
				sdk.initListener.onSuccess(new Bundle());
			}
		} else if (sdk.initListener != null) {
			sdk.initListener.onFailure(201, "网络异常, 请稍候重试!");
		}
	}
}
