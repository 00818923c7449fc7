/*
 * Runnable that AndGamePayment posts to the UI thread to start GameInterface.doBilling for one
 * billing code, with a BillingCallback holding the same payParam.
 */
package com.syvinex.sdk.offlinegame.api.impl;

import android.app.Activity;
import android.content.Context;

import cn.cmgame.billing.api.GameInterface;

import com.syvinex.sdk.offlinegame.api.Payment;
import com.syvinex.sdk.offlinegame.util.PayUtils;

class BillingTask implements Runnable {
    private final String payParam;
    private final Context context;
    private final String feeCode;
    final AndGamePayment owner;

    BillingTask(final AndGamePayment owner, final Context context, final String feeCode, final String payParam) {
        this.owner = owner;
        this.context = context;
        this.feeCode = feeCode;
        this.payParam = payParam;
    }

    @Override
    public void run() {
        try {

            GameInterface.doBilling((Activity) this.context, true, true, this.feeCode, this.payParam, new BillingCallback(this, context, payParam));

        } catch (Exception e) {
            // Only exceptions thrown while starting the billing land here, including the cast when
            // context is not an Activity; they give listener code 203 and a report with status 1
            // and code 3701.
            PayUtils.log(e.getMessage());
            this.owner.listener.onFailure(203, Payment.PAY_FAILD + "，请稍后重试");
            PayUtils.reportPayResult(this.context, Payment.PAYMENT_TYPE_ANDGAME, 1, this.payParam, null, "3701");
        }
    }
}
