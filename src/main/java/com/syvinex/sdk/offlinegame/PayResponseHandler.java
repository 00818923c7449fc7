/*
 * Handles the server reply to a pay request posted by Syvinex.pay and turns it into a listener
 * callback or a hand-off to a Payment implementation. Message what 1 carries the reply body, -1 a
 * network error (code 201), and any other value gives failure 203. A parsed reply with result 1 is
 * success and 2 is "user restricted" (204). Any other result passes the formatted order number to
 * sdk.payment.pay; on operator 1 the reply's pay type may first switch sdk.payment between the MM
 * and AndGame instances that Syvinex created.
 */
package com.syvinex.sdk.offlinegame;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.syvinex.sdk.offlinegame.api.SyvinexListener;
import com.syvinex.sdk.offlinegame.api.Payment;
import com.syvinex.sdk.offlinegame.protocol.ParsedPacket;
import com.syvinex.sdk.offlinegame.protocol.PayResponse;
import com.syvinex.sdk.offlinegame.util.OrderUtils;
import com.syvinex.sdk.offlinegame.util.PacketParser;
import com.syvinex.sdk.offlinegame.util.PayUtils;
import com.syvinex.sdk.offlinegame.util.ByteUtils;

class PayResponseHandler extends Handler {
    final Syvinex sdk;
    private final SyvinexListener listener;
    private final Context context;
    private final String productId;

    PayResponseHandler(Syvinex syvinex, SyvinexListener listener, Context context, String productId) {
        sdk = syvinex;
        this.listener = listener;
        this.context = context;
        this.productId = productId;
    }

    @Override
    public void dispatchMessage(Message message) {
        super.dispatchMessage(message);
        if (message != null && message.obj != null)
            PayUtils.log(message.obj.toString());
        switch(message.what) {
        default:
        	listener.onFailure(203, "支付失败，请稍后重试");
            break;
        case 1:
        	byte[] buff = null;
        	try {
				// ISO-8859-1 turns each char from 0 to 255 into exactly one byte, so the packet
				// bytes come back one to one from the string body.
				buff = message.obj.toString().getBytes("ISO-8859-1");
			} catch (Exception e) {
			}
        	PayUtils.log(ByteUtils.toHexString(buff));
        	ParsedPacket packet = null;
            PayResponse response = null;
            try {
                packet = PacketParser.parse(buff);
                if (packet != null) {
                	PayUtils.log(packet.toString());
                	response = (PayResponse)packet.getResponse();
                }
            } catch (Exception e) {
                PayUtils.log("\u89E3\u6790\u54CD\u5E94\u5185\u5BB9\u51FA\u9519: " + e.getMessage());
            }
            // A parse exception, a null packet, or a response that is not a PayResponse (the cast
            // failure is caught above) all end as failure 203.
            if (packet == null || response == null) {
            	listener.onFailure(203, "支付失败，请稍后重试");
                return;
            }
            try {
                byte resultCode = response.getResultCode();
                if (1 == resultCode) {
                	listener.onSuccess(new Bundle());
                    return;
                }
                if (2 == resultCode) {
                	listener.onFailure(204, "用户受限");
                    return;
                }
                String orderNo = OrderUtils.format(response.getOrderNo());
                PayUtils.log(String.format("orderNo -> %s", orderNo));
                byte payCode = response.getPayType();
                // Only operator 1 lets the reply choose: a pay type equal to PAYMENT_TYPE_ANDGAME
                // selects agPayment, zero or negative selects mmPayment, and other positive values
                // keep the current choice. Other operators keep the payment chosen at init.
                if (1 == GameConfig.telecomOperator) {
                	if (payCode > 0) {
                		if (Payment.PAYMENT_TYPE_ANDGAME == payCode) {
                			sdk.payment = sdk.agPayment;
                		}
                	} else {
                		sdk.payment = sdk.mmPayment;
                	}
                }
                // Any exception from formatting or paying is reported as failure 203.
                sdk.payment.pay(context, productId, orderNo, listener);
            } catch (Exception e) {
            	listener.onFailure(203, "支付失败，请稍后重试");
            }
            return;
        case -1: // 错误
        	listener.onFailure(201, "网络异常, 请稍候重试!");
            return;
        }
    }
}
