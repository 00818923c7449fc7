/*
 * Turns a server order number into its decimal string, so 42 becomes "42".
 */
package com.syvinex.sdk.offlinegame.util;

public class OrderUtils {

	/**
	 * 服务器订单号转为传给运营商的订单ID
	 */
	public static String format(long orderNo) {
		return String.valueOf(orderNo);
	}
}
