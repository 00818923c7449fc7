/*
 * Decodes a reply written with DataOutputStream: a modified-UTF-8 type string, then big-endian
 * fields whose layout depends on that type. Unknown types get a null response.
 */
package com.syvinex.sdk.offlinegame.util;

import com.syvinex.sdk.offlinegame.Syvinex;
import com.syvinex.sdk.offlinegame.protocol.EnterGameResponse;
import com.syvinex.sdk.offlinegame.protocol.ParsedPacket;
import com.syvinex.sdk.offlinegame.protocol.PayResponse;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * 解析服务器响应包: 消息类型, 然后是该类型的字段
 */
public class PacketParser {

	public static ParsedPacket parse(byte[] buff) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(buff));
		String type = in.readUTF();
		Object response = null;
		if (Syvinex.MSG_TYPE_INIT.equals(type)) {
			// Enter-game body: a 4-byte user ID, then a 1-byte bbs flag; a buffer that is too
			// short throws EOFException.
			response = new EnterGameResponse(in.readInt(), in.readByte());
		} else if (Syvinex.MSG_TYPE_PAY.equals(type)) {
			response = new PayResponse(in.readByte(), in.readLong(), in.readByte());
		}
		return new ParsedPacket(type, response);
	}
}
