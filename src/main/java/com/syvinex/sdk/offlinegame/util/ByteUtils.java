/*
 * Renders bytes as lowercase two-digit hex; the 0xff mask makes -1 print as ff, and null gives an
 * empty string.
 */
package com.syvinex.sdk.offlinegame.util;

public class ByteUtils {

	public static String toHexString(byte[] buff) {
		if (buff == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : buff) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
