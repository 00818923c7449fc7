/*
 * Pays for game fee points through EgamePay. init parses GameConfig.f3Config into a static fee
 * point map and a hotline tip, then calls EgamePay.init. pay checks the block list, looks up the
 * fee point, stores the context and posts an EgamePayTask to the UI thread; buildParams turns a
 * fee point into the request map. onPause and onResume forward the stored context to EgameAgent
 * and swallow any exception.
 */
package com.syvinex.sdk.offlinegame.api.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.sdk.log.EgameAgent;

import com.syvinex.sdk.offlinegame.GameConfig;
import com.syvinex.sdk.offlinegame.api.SyvinexListener;
import com.syvinex.sdk.offlinegame.api.Payment;
import com.syvinex.sdk.offlinegame.util.PayUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Payment through EgamePay. The JSON in GameConfig.f3Config must hold telepay_fee and
 * hotline.
 */
public class TelecomPayment implements Payment {

    private boolean initialized = false;

    /**
     * Static, so it is shared by every instance, and each init that parses a feeinfo replaces it
     * for all of them.
     */
    private static Map<String, String> feeMap = new HashMap<String, String>(2);

    /**
     * Null until init finds a config or pay runs; onPause and onResume pass it as it is.
     */
    private Context context = null;

    private String hotline = "";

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
    public void exit(Context context, SyvinexListener listener) {
        ((Activity)context).runOnUiThread(new EgameExitTask(this, context, listener));
    }

    @Override
    public void onStop() {
        PayUtils.log("Tele onStop.");
    }

    @Override
    public void onPause() {
        PayUtils.log("Tele onPause.");
        try{
            EgameAgent.onPause(context);
        } catch (Exception ignore){

        }
    }

    @Override
    public void onResume() {
        PayUtils.log("Tele onResume.");
        try{
            EgameAgent.onResume(context);
        } catch (Exception ignore){

        }
    }

    @Override
    public boolean isInit() {
        return initialized;
    }

    @Override
    public boolean init(Context context, SyvinexListener listener) {

        // The listener gets onSuccess whether or not init succeeded; only the return value tells
        // them apart.
        init(context);

        listener.onSuccess(new Bundle());

        return isInit();
    }

    @Override
    public boolean init(Context context) {

        PayUtils.log("开始初始化电信.");
        if(GameConfig.f3Config != null && GameConfig.f3Config.length() != 0){

            this.context = context;

            JSONObject tmp = PayUtils.toJson(GameConfig.f3Config);

            try {

                // Both keys are required; a missing one throws into the catch, leaving initialized
                // as it was.
                String feeInfo = tmp.getString(KEY_FEE_CONF_TELECOM);

                hotline = tmp.getString("hotline");

                if (feeInfo != null && feeInfo.length() > 0) {

                    feeMap.clear();

                    /** 组装支付点 */
                    for (String keyVal : feeInfo.split("\\|")) {

                        try {
                            String[] kv = keyVal.split("#");
                            String key = kv[0];
                            String val = kv[1];
                            feeMap.put(key, val);
                        } catch (Exception ignore) {
                        }
                    }

                    // Runs after the map is filled, so if it throws the map stays filled while
                    // initialized keeps its earlier value.
                    EgamePay.init((Activity) context);

                    this.initialized = true;

                    PayUtils.log("电信初始化成功.");

                } else {
                    this.initialized = false;
                }

            } catch (Exception e) {
                PayUtils.log(String.format("电信初始化出错了: %s", e.getMessage()));
            }
        } else {
            PayUtils.log("未配置电信参数.");
        }

        return initialized;

    }

    /**
     * Maps a fee point to its code under toolsAlias, null for an unknown point, with sms as
     * preferred method: after feeinfo "5#A", buildParams("5") gives toolsAlias A and priority sms.
     */
    final Map<String, String> buildParams(String cpparam) {

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("toolsAlias", feeMap.get(cpparam));

        /** 首选支付方式 */
        params.put("priority", "sms");

        return params;
    }

    @Override
    public void pay(final Context context, final String feePoint, final String payParam, final SyvinexListener listener) {

        // Blocked when PAYMENT_TYPE_TELECOM is in GameConfig.payIds.
        if(!GameConfig.payIds.isEmpty() && GameConfig.payIds.contains(Payment.PAYMENT_TYPE_TELECOM)){
            PayUtils.log("游戏屏蔽了电信支付.");
            listener.onFailure(205, Payment.PAY_FAILD);
            return;
        }

        final float price = GameConfig.getPrice(feePoint);
        final String feeCode = feeMap.get(feePoint);

        this.context = context;

        if(feeCode == null){
            // Unknown fee points give 202 here, where the other channels use 205.
            listener.onFailure(202, "暂未开放");
            return;
        }

        // Payment runs in EgamePayTask on the UI thread. context must be an Activity.
        PayUtils.log(String.format("使用Telecom支付, 计费点 -> %s, 电信计费点 -> %s, 金额 -> %s", feePoint, feeCode, price));

        ((Activity) context).runOnUiThread(new EgamePayTask(this, context, feePoint, listener, payParam));


    }

}
