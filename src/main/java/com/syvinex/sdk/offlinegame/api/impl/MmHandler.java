/*
 * Turns the messages PurchaseListener sends into calls on MmPayment's listener and
 * PayUtils.reportPayResult, reading the owner's context and payParam as stored by the latest pay.
 * MmPayment's field initializer builds it through the no-argument Handler constructor, so it runs
 * on the Looper of the thread that created that MmPayment, and that thread must have one.
 */
package com.syvinex.sdk.offlinegame.api.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.syvinex.sdk.offlinegame.api.Payment;
import com.syvinex.sdk.offlinegame.util.PayUtils;

import org.json.JSONObject;

class MmHandler extends Handler {
    final MmPayment owner;

    MmHandler(final MmPayment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case PurchaseListener.INIT_FINISH: {
                // Reports success for any init result; the reason text in msg.obj is not read, and
                // nothing happens when init(context) ran without a listener.
                if (this.owner.listener != null) {
                    this.owner.listener.onSuccess(new Bundle());
                    break;
                }
                break;
            }
            case PurchaseListener.BILLING_FINISH: {
                final JSONObject resp = (JSONObject) msg.obj;
                PayUtils.log(String.format("bill result: %s", resp.toString()));
                try {
                    final String status = resp.getString("status");
                    // tradeId is optional here, but an empty one makes the order fail even with
                    // status SUCCESS.
                    String tradeId = "";
                    try {
                        tradeId = resp.getString("tradeId");
                    } catch (Exception ex) {
                    }
                    final String code = resp.getString("code");
                    // payCode must be present: PurchaseListener adds it only when the SDK returned
                    // a non-blank Paycode, and its absence throws into the catch, giving 203 and
                    // code 3701.
                    resp.getString("payCode");
                    if ("SUCCESS".equalsIgnoreCase(status) && tradeId.length() > 0) {

                        this.owner.listener.onSuccess(new Bundle());
                        PayUtils.reportPayResult(owner.context, Payment.PAYMENT_TYPE_MM, 2, owner.payParam, "", resp.getString("code"));


                        break;
                    }
                    this.owner.listener.onFailure(205, Payment.PAY_FAILD);

                    PayUtils.reportPayResult(owner.context, Payment.PAYMENT_TYPE_MM, 1, owner.payParam, "", code);

                    break;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    this.owner.listener.onFailure(203, Payment.PAY_FAILD);

                    PayUtils.reportPayResult(owner.context, Payment.PAYMENT_TYPE_MM, 1, owner.payParam, "", "3701");

                    break;
                }
            }
            case PurchaseListener.QUERY_FINISH: {
                final JSONObject resp = (JSONObject) msg.obj;
                PayUtils.log(String.format("query result: %s", resp.toString()));
                // Success depends only on status, which PurchaseListener sets to SUCCESS only for
                // code 1050000.
                try {
                    final String status = resp.getString("status");
                    if ("SUCCESS".equalsIgnoreCase(status)) {
                        this.owner.listener.onSuccess(new Bundle());
                        PayUtils.reportPayResult(owner.context, Payment.PAYMENT_TYPE_MM, 2, owner.payParam, "", resp.getString("code"));
                        break;
                    }
                    this.owner.listener.onFailure(205, Payment.PAY_FAILD);
                    PayUtils.reportPayResult(owner.context, Payment.PAYMENT_TYPE_MM, 1, owner.payParam, "", resp.getString("code"));
                    break;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    this.owner.listener.onFailure(205, Payment.PAY_FAILD);
                    break;
                }
            }
        }
    }
}
