/*
 * Receives the result of the GameInterface.doBilling call started by BillingTask and maps it to a
 * listener call and a PayUtils.reportPayResult entry carrying that order's payParam.
 */
package com.syvinex.sdk.offlinegame.api.impl;

import android.content.Context;
import android.os.Bundle;

import cn.cmgame.billing.api.GameInterface;

import com.syvinex.sdk.offlinegame.api.Payment;
import com.syvinex.sdk.offlinegame.util.PayUtils;

class BillingCallback implements GameInterface.IPayCallback {
    private final Context context;
    private final String payParam;
    final BillingTask owner;

    BillingCallback(final BillingTask owner, final Context context, final String payParam) {
        this.owner = owner;
        this.context = context;
        this.payParam = payParam;
    }

    @Override
    public void onResult(final int resultCode, final String billingIndex, final Object obj) {
        // Code 1 is success (report status 2, code "0"), code 2 is failure (listener 205, status
        // 1), and any other code counts as a cancel (listener 206, status 3); both non-success
        // reports pass the raw result code.
        switch (resultCode) {
            case 1: {
                this.owner.owner.listener.onSuccess(new Bundle());
                PayUtils.reportPayResult(context, Payment.PAYMENT_TYPE_ANDGAME, 2, payParam, null, "0");
                break;
            }
            case 2: {
                this.owner.owner.listener.onFailure(205, Payment.PAY_FAILD);
                PayUtils.reportPayResult(context, Payment.PAYMENT_TYPE_ANDGAME, 1, this.payParam, null, String.valueOf(resultCode));
                break;
            }
            default: {
                this.owner.owner.listener.onFailure(206, "取消支付");
                PayUtils.reportPayResult(context, Payment.PAYMENT_TYPE_ANDGAME, 3, this.payParam, null, String.valueOf(resultCode));
                break;
            }
        }
    }
}
