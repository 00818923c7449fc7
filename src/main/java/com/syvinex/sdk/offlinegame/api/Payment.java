/*
 * Contract each payment channel implements: init before pay, pay for a fee point with the outcome
 * sent to a SyvinexListener, exit and lifecycle hooks; a PAYMENT_TYPE id names a channel both in
 * GameConfig.payIds, where listing it makes that channel's pay fail, and in
 * PayUtils.reportPayResult.
 */
package com.syvinex.sdk.offlinegame.api;

import android.content.Context;

public interface Payment {
    public static final String PAY_FAILD = "支付失败";

    int PAYMENT_TYPE_NORMAL = 0;
    int PAYMENT_TYPE_MM = 1;
    int PAYMENT_TYPE_UNICOM = 2;
    int PAYMENT_TYPE_TELECOM = 3;
    int PAYMENT_TYPE_ALIPAY = 4;
    int PAYMENT_TYPE_EHOOPAY = 5;
    int PAYMENT_TYPE_LETU = 10;
    int PAYMENT_TYPE_ANDGAME = 14;
    int PAYMENT_TYPE_CHANNEL = 16;

    int PAYMENT_TYPE_NETPAY = 19;

    String KEY_FEE_CONF_UNICOM = "wopay_fee";

    String KEY_FEE_CONF_TELECOM = "telepay_fee";

    Boolean isMusicEnable();

    void pay(Context context, String feePoint, String payParam, SyvinexListener listener);

    String getUserId(Context context);

    void exit(Context context, SyvinexListener listener);

    void onStop();

    void onPause();

    void onResume();

    boolean isInit();

    boolean init(Context context, SyvinexListener listener);

    boolean init(Context context);

    String getFeeTips(String feePoint);
}
