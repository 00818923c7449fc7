/*
 * Pairs the message type with its parsed response. The response is null for a type PacketParser
 * does not know, so callers cast it according to the type.
 */
package com.syvinex.sdk.offlinegame.protocol;

/**
 * 服务器响应包: 消息类型和按类型解析出的响应
 */
public class ParsedPacket {
	private final String type;
	private final Object response;

	public ParsedPacket(String type, Object response) {
		this.type = type;
		this.response = response;
	}

	public Object getResponse() {
		return response;
	}

	@Override
	public String toString() {
		return "ParsedPacket{type=" + type + ", response=" + response + "}";
	}
}
