/*
 * Runnable that MmPayment posts to the UI thread to order one billing code through owner.purchase,
 * with owner.purchaseListener receiving the outcome.
 */
package com.syvinex.sdk.offlinegame.api.impl;

import android.content.Context;

import com.syvinex.sdk.offlinegame.api.Payment;
import com.syvinex.sdk.offlinegame.util.PayUtils;

class OrderTask implements Runnable {
    private final String payParam;
    private final Context context;
    private final String feeCode;
    final MmPayment owner;

    OrderTask(final MmPayment owner, final Context context, final String feeCode, final String payParam) {
        this.owner = owner;
        this.context = context;
        this.feeCode = feeCode;
        this.payParam = payParam;
    }

    @Override
    public void run() {
        try {
            this.owner.purchase.order(this.context, this.feeCode, 1, this.payParam, false, this.owner.purchaseListener);
        } catch (Exception e) {
            // Exceptions from starting the order, including a null purchase when init never
            // reached Purchase.getInstance, are reported with status 1 and code 3701 and give
            // listener 203.
            PayUtils.log(e.getMessage());

            PayUtils.reportPayResult(context, Payment.PAYMENT_TYPE_MM, 1, this.payParam, "", "3701");
            this.owner.listener.onFailure(203, Payment.PAY_FAILD + "，请稍后重试");
        }
    }
}
