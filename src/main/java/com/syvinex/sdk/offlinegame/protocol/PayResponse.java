/*
 * Immutable pay reply. PacketParser reads it as a byte result code, a long order number and a byte
 * pay type, in that order, and OrderUtils.format turns the order number into text.
 */
package com.syvinex.sdk.offlinegame.protocol;

/**
 * 支付请求的响应: 结果码(0继续运营商计费, 1已支付, 2用户受限), 订单号, 计费方式
 */
public class PayResponse {
	private final byte resultCode;
	private final long orderNo;
	private final byte payType;

	public PayResponse(byte resultCode, long orderNo, byte payType) {
		this.resultCode = resultCode;
		this.orderNo = orderNo;
		this.payType = payType;
	}

	public byte getResultCode() {
		return resultCode;
	}

	public long getOrderNo() {
		return orderNo;
	}

	public byte getPayType() {
		return payType;
	}

	@Override
	public String toString() {
		return "PayResponse{resultCode=" + resultCode + ", orderNo=" + orderNo + ", payType=" + payType + "}";
	}
}
