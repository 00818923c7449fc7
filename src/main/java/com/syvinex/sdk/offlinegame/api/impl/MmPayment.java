/*
 * Pays for game fee points through the Purchase SDK. init parses GameConfig.f1Config, rebuilds the
 * fee point map, configures the Purchase instance and starts its init with a PurchaseListener tied
 * to MmHandler. pay checks the block list, looks up the code, stores listener, context and
 * payParam, and posts an OrderTask to the UI thread. Results travel from PurchaseListener to
 * MmHandler, which reads those stored fields, so each result is reported against the most recent
 * pay.
 */
package com.syvinex.sdk.offlinegame.api.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.syvinex.sdk.offlinegame.GameConfig;
import com.syvinex.sdk.offlinegame.api.SyvinexListener;
import com.syvinex.sdk.offlinegame.api.Payment;
import com.syvinex.sdk.offlinegame.util.PayUtils;

import java.util.HashMap;
import java.util.Map;

import mm.purchasesdk.Purchase;

import org.json.JSONObject;

/**
 * Payment through the MM Purchase SDK. The JSON in GameConfig.f1Config must hold appid, appkey,
 * skin, feeinfo and hotline.
 */
public class MmPayment implements Payment {

    private boolean initialized = false;
    /**
     * Set by every init and pay; MmHandler passes it to reportPayResult, and it is the context
     * given to Purchase.init.
     */
    Context context = null;
    Purchase purchase = null;
    PurchaseListener purchaseListener = null;
    public static String appId = null;
    private static String appKey = null;
    /**
     * Default until a config is parsed; a non-numeric skin value throws and aborts the rest of
     * init.
     */
    private int skin = 3;
    private String hotline = "";
    private Map<String, String> feeMap = new HashMap<String, String>(2);
    /**
     * payParam of the latest pay, read by MmHandler for the result report.
     */
    String payParam = null;

    SyvinexListener listener;

    /**
     * Created with the instance; see MmHandler for the thread this requires.
     */
    private Handler handler = new MmHandler(this);

    private void runBilling(final Context context, final String feeCode, final String payParam) {
        ((Activity) context).runOnUiThread(new OrderTask(this, context, feeCode, payParam));
    }

    @Override
    public Boolean isMusicEnable() {
        return true;
    }

    /**
     * Reports success at once without calling the SDK.
     */
    @Override
    public void exit(Context context, SyvinexListener listener) {
        listener.onSuccess(new Bundle());
    }

    @Override
    public String getUserId(Context context) {
        return "";
    }

    @Override
    public String getFeeTips(String feePoint) {
        return hotline;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean isInit() {
        return initialized;
    }

    @Override
    public boolean init(Context context, SyvinexListener listener) {

        this.listener = listener;

        init(context);

        return isInit();
    }

    @Override
    public boolean init(Context context) {

        PayUtils.log("MM初始化开始.");
        this.context = context;

        if(GameConfig.f1Config != null && GameConfig.f1Config.length() != 0){

            JSONObject tmp = PayUtils.toJson(GameConfig.f1Config);

            PayUtils.log("tmp -> " + tmp);

            try {
                // Any of these keys missing makes getString throw; the catch below logs it,
                // initialized is left unchanged, and fields read before it, such as appId, stay
                // set.
                appId = tmp.getString("appid");
                appKey = tmp.getString("appkey");
                skin = Integer.parseInt(tmp.getString("skin"));
                String feeInfo = tmp.getString("feeinfo");
                hotline = tmp.getString("hotline");

                if (feeInfo != null && feeInfo.length() > 0) {

                    feeMap.clear();

                    /** 组装支付点 */
                    for (String keyVal : feeInfo.split("\\|")) {

                        try {
                            String[] kv = keyVal.split("#");
                            String key = kv[0];
                            String val = kv[1];
                            this.feeMap.put(key, val);
                        } catch (Exception ignore) {
                        }
                    }

                    this.purchase = Purchase.getInstance();

                    try {
                        // A throw here or in Purchase.init returns early without setting
                        // initialized, while the fee map has already been rebuilt.
                        this.purchase.setAppInfo(appId, appKey, this.skin);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return initialized;
                    }

                    this.purchaseListener = new PurchaseListener(this.context, this.handler);

                    try {
                        // The SDK's own init result arrives later through onInitFinish and
                        // MmHandler; initialized becomes true as soon as this call returns, before
                        // that callback.
                        this.purchase.init(this.context, this.purchaseListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return initialized;
                    }

                    initialized = true;

                    PayUtils.log("MM初始化成功.");
                }

            } catch (Exception e) {
                PayUtils.log("MM初始化出错了: " + e.getMessage());
            }
        }

        return initialized;
    }

    @Override
    public void pay(final Context context, final String feePoint, final String payParam, SyvinexListener listener) {

        // Blocked when PAYMENT_TYPE_MM is in GameConfig.payIds.
        if(!GameConfig.payIds.isEmpty() && GameConfig.payIds.contains(PAYMENT_TYPE_MM)){
            PayUtils.log("游戏屏蔽了移动MM支付.");
            listener.onFailure(205, PAY_FAILD);
            return;
        }

        float price = GameConfig.getPrice(feePoint);

        // Stored before the fee lookup, so even a rejected fee point replaces the fields MmHandler
        // reads for a pending order.
        this.listener = listener;

        this.context = context;

        this.payParam = payParam;

        final String feeCode = feeMap.get(feePoint);

        if(feeCode == null){
            listener.onFailure(205, "暂未开放");
            return;
        }

        PayUtils.log(String.format("使用MM支付, 计费点 -> %s, 运营商计费点 -> %s, 金额 -> %s", feePoint, feeCode, price));

        runBilling(context, feeCode, payParam);

    }

}
