/*
 * Immutable value holding the user ID and bbs flag that PacketParser reads from an enter-game
 * reply; InGameHandler saves both into preferences.
 */
package com.syvinex.sdk.offlinegame.protocol;

/**
 * 进入游戏请求的响应: 用户ID和论坛开关
 */
public class EnterGameResponse {
	private final int userId;
	private final int bbsFlag;

	public EnterGameResponse(int userId, int bbsFlag) {
		this.userId = userId;
		this.bbsFlag = bbsFlag;
	}

	public int getUserId() {
		return userId;
	}

	public int getBbsFlag() {
		return bbsFlag;
	}

	@Override
	public String toString() {
		return "EnterGameResponse{userId=" + userId + ", bbsFlag=" + bbsFlag + "}";
	}
}
