/*
 * Pays for game fee points through GameInterface billing. init parses GameConfig.f14Config into a
 * fee point to billing code map plus a hotline tip, then calls GameInterface.initializeApp. pay
 * checks the block list, looks up the code and posts a BillingTask to the UI thread. The result
 * returns through BillingCallback, which reaches the listener field via BillingTask.owner, so
 * whichever listener the latest pay or init stored receives it. pay and exit cast their context to
 * Activity to post to the UI thread.
 */
package com.syvinex.sdk.offlinegame.api.impl;

import android.app.Activity;
import android.content.Context;

import cn.cmgame.billing.api.GameInterface;

import com.syvinex.sdk.offlinegame.GameConfig;
import com.syvinex.sdk.offlinegame.api.SyvinexListener;
import com.syvinex.sdk.offlinegame.api.Payment;
import com.syvinex.sdk.offlinegame.util.PayUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Payment through GameInterface billing. Fee points are mapped to billing codes parsed from the
 * JSON in GameConfig.f14Config.
 */
public class AndGamePayment implements Payment {

    private boolean initialized = false;
    /**
     * Filled only by init, so pay fails with 205 for every fee point until init has parsed a
     * feeinfo.
     */
    private Map<String, String> feeMap = new HashMap<String, String>(2);

    SyvinexListener listener;

    private String hotline = "";

    private void runBilling(final Context context, final String feeCode, final String payParam) {
        ((Activity) context).runOnUiThread(new BillingTask(this, context, feeCode, payParam));
    }

    @Override
    public Boolean isMusicEnable() {
        return true;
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
    public void exit(final Context context, SyvinexListener listener) {
        ((Activity) context).runOnUiThread(new ExitTask(this));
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

        PayUtils.log("AndGame初始化开始.");
        // With a null or empty f14Config nothing is parsed and the fee map keeps its old contents.
        if(GameConfig.f14Config != null && GameConfig.f14Config.length() != 0){

            JSONObject tmp = PayUtils.toJson(GameConfig.f14Config);

            PayUtils.log("tmp -> " + tmp);

            try {

                // feeinfo is required: if it is missing getString throws, the outer catch logs it
                // and initialized is left unchanged; hotline below is optional and keeps its old
                // value.
                String feeInfo = tmp.getString("feeinfo");

                try {
                    hotline = tmp.getString("hotline");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (feeInfo != null && feeInfo.length() > 0) {

                    feeMap.clear();

                    /** 组装支付点 */
                    for (String keyVal : feeInfo.split("\\|")) {

                        try {
                            // Entries are split on '|', each on '#': "1#A01|2#A02" maps fee point
                            // 1 to A01 and 2 to A02; an entry with no '#' throws and is skipped,
                            // and text after a second '#' is dropped.
                            String[] kv = keyVal.split("#");
                            String key = kv[0];
                            String val = kv[1];
                            feeMap.put(key, val);
                        } catch (Exception ignore) {
                        }
                    }

                    try {
                        GameInterface.initializeApp((Activity) context);
                        // Set only after initializeApp returns, so a throw there leaves the fee
                        // map rebuilt but isInit false.
                        initialized = true;
                        PayUtils.log("AndGame初始化成功.");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                PayUtils.log("AndGame初始化出错了: " + e.getMessage());
            }
        }

        return initialized;
    }

    @Override
    public void pay(final Context context, final String feePoint, final String payParam, SyvinexListener listener) {

        // A channel is blocked when its type id is in GameConfig.payIds.
        if(!GameConfig.payIds.isEmpty() && GameConfig.payIds.contains(PAYMENT_TYPE_ANDGAME)){
            PayUtils.log("游戏屏蔽了移动基地支付.");
            listener.onFailure(205, PAY_FAILD);
            return;
        }

        // Used only in the log line below.
        float price = GameConfig.getPrice(feePoint);

        this.listener = listener;

        final String feeCode = feeMap.get(feePoint);

        if(feeCode == null){
            listener.onFailure(205, "没有对应计费点");
            return;
        }

        PayUtils.log(String.format("使用AndGame支付, 计费点 -> %s, 运营商计费点 -> %s, 金额 -> %s", feePoint, feeCode, price));

        /** 调用计费 */
        runBilling(context, feeCode, payParam);
    }
}
