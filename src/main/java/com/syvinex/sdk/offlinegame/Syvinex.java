/*
 * Public entry point of the SDK. The constructors run init, which loads GameConfig, may show a
 * splash screen, starts the game center, and creates and initialises Payment objects chosen by
 * feeType or by SIM operator, then posts an enter-game packet. pay builds a binary request with
 * the price in hundredths and posts it, and PayResponseHandler decides the outcome and may
 * reassign the payment field. exit, getFeeTips and the lifecycle methods delegate to payment, so
 * they depend on init having set it.
 */
package com.syvinex.sdk.offlinegame;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dj37.Danji37;
import com.syvinex.sdk.offlinegame.api.SyvinexListener;
import com.syvinex.sdk.offlinegame.api.Payment;
import com.syvinex.sdk.offlinegame.api.impl.AndGamePayment;
import com.syvinex.sdk.offlinegame.api.impl.MmPayment;
import com.syvinex.sdk.offlinegame.api.impl.TelecomPayment;
import com.syvinex.sdk.offlinegame.api.impl.UnicomPayment;
import com.syvinex.sdk.offlinegame.http.HttpUtils;
import com.syvinex.sdk.offlinegame.util.PayUtils;

import org.apache.http.entity.ByteArrayEntity;

public class Syvinex {
	public static final String URL_SERVER = "http://api.example/api";
	public static final String MSG_TYPE_INIT = "init";
	public static final String MSG_TYPE_PAY = "pay";
	public static final String MSG_TYPE_PAY_RESULT = "pay_result";
	Context context;
	/**
	 * mmPayment and agPayment are created only for operator 1 or the default branch; payment is
	 * the instance the delegating methods use.
	 */
	Payment mmPayment;
	Payment agPayment;
	Payment payment;
	SyvinexListener initListener;
	
	public Syvinex(Context context, int gameId) {
		this.context = context;
		try {
			init(context, gameId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * With a listener, an exception from init is reported as failure 200.
	 */
	public Syvinex(Context context, int gameId, SyvinexListener initListener) {
		this.context = context;
		this.initListener = initListener;
		try {
			init(context, gameId);
		} catch (Exception e) {
			e.printStackTrace();
			initListener.onFailure(200, "初始化出错");
		}
	}

	public void exit(Context context, SyvinexListener listener) {
		PayUtils.log("调用退出");
		// The caller's listener is wrapped in an ExitListener together with this instance.
		payment.exit(context, new ExitListener(this, listener));
	}

	public String getFeeTips(String productId) {
		PayUtils.log("获取计费提醒");
		return payment.getFeeTips(productId);
	}

	public String getUserId(Context activity) {
		PayUtils.log("获取用户ID");
		return String.valueOf(PayUtils.getUserId(activity));
	}

	public Boolean isMusicEnable() {
		PayUtils.log("调用isMusicEnable");
		return payment.isMusicEnable();
	}

	public void onPause() {
		PayUtils.log("调用onPause");
		payment.onPause();
	}

	public void onResume() {
		PayUtils.log("调用onResume");
		payment.onResume();
	}

	public void onStop() {
		PayUtils.log("调用onStop");
		payment.onStop();
	}

	/*
	 * 支付接口
	 * 
	 * @param productId
	 * 
	 * @param productName
	 * 
	 * @param listener
	 */
	public void pay(Context context, String productId, String productName, SyvinexListener listener) {
		PayUtils.log("调用支付");
		// With no listener, nothing is sent, because a result could not be reported.
		if (listener == null) {
			return;
		}
		// The price is converted to hundredths and truncated toward zero, so 1.5 gives 150 and an
		// unknown product gives 0.
		int amount = (int) (GameConfig.getPrice(productId) * 100);
		// 生成上传计费请求数据包
		byte[] feePayRequest = PayUtils.buildPayRequest(
				PayUtils.getUserId(context),
				PayUtils.getDeviceId(context),
				PayUtils.getSimOperatorCode(context),
				PayUtils.getGameId(context), PayUtils.getAppVersion(context),
				PayUtils.getChannelId(context), productName, amount,
				productId);
		if (feePayRequest == null || feePayRequest.length == 0) {
			PayUtils.log("生成支付请求信息出错.");
			listener.onFailure(203, "支付出错");
			return;
		}
		ByteArrayEntity arrayEntity = null;
		try {
			arrayEntity = new ByteArrayEntity(feePayRequest);
		} catch (Exception e) {
			PayUtils.log(e.getMessage());
		}
		if (arrayEntity != null) {
			HttpUtils.post(Syvinex.URL_SERVER, arrayEntity,
					new PayResponseHandler(this, listener, context, productId));
		}
	}

	public Boolean showBBS(Context context) {
		PayUtils.log("调用showBBS");
		// Only a stored flag of exactly 1 returns true; every other value returns false.
		if (1 == PayUtils.getBbsFlag(context)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Sends the enter-game packet, which includes the CM channel tag that GameConfig.init may have
	 * stored; InGameHandler receives the reply.
	 */
	private void inGame() {
		byte[] buff = PayUtils.buildEnterGameRequest(PayUtils.getUserId(context), PayUtils.getDeviceId(context), 
				PayUtils.getSimOperatorCode(context), PayUtils.getGameId(context), PayUtils.getAppVersion(context), 
				PayUtils.getChannelId(context), PayUtils.getCmChannelTag(context));
		if (buff == null || buff.length == 0) {
			PayUtils.log("生成进入游戏采集信息出错.");
			return;
		}
		ByteArrayEntity arrayEntity = null;
		try {
			arrayEntity = new ByteArrayEntity(buff);
		} catch (Exception e) {
			PayUtils.log(e.getMessage());
		}
		if (arrayEntity != null) {
			HttpUtils.post(Syvinex.URL_SERVER, arrayEntity, new InGameHandler(this));
		}
	}
	
	private void init(Context context, int gameId) {
		GameConfig.init(context, gameId);
		PayUtils.log(String.format("初始化, gameId: %s, channelId: %s", PayUtils.getGameId(context), PayUtils.getChannelId(context)));
		// The splash runs on the UI thread and needs an Activity; with any other Context the cast
		// exception is caught and the splash is skipped.
		if (1 == GameConfig.showSplash) {
			try {
				SplashRunnable runnable = new SplashRunnable(this, context);
				((Activity)context).runOnUiThread(runnable);
			} catch (Exception e) {
			}
		}
		try {
			Danji37.getInstance().initGameCenter(context, 25, PayUtils.getGameId(context), PayUtils.getUserId(context), PayUtils.getChannelId(context));
		} catch (Exception e) {
		}
		// feeType 0 chooses the payment by SIM operator; any other value forces the operator from
		// config regardless of the SIM.
		if (GameConfig.feeType == 0) {
			// 根据sim卡的不同, 区分移动和联通以及电信
			switch (GameConfig.telecomOperator) {
			case 1: // 移动
				mmPayment = new MmPayment();
				agPayment = new AndGamePayment();
				break;
			case 2: // 联通
				payment = new UnicomPayment();
				break;
			case 3: // 电信
				payment = new TelecomPayment();
				break;
			default:
				mmPayment = new MmPayment();
				break;
			}
		} else {
			// 1为移动, 2为联通, 3为电信
			switch (GameConfig.feeType) {
			case 1:
				mmPayment = new MmPayment();
				agPayment = new AndGamePayment();
				break;
			case 2:
				payment = new UnicomPayment();
				break;
			case 3:
				payment = new TelecomPayment();
				break;
			default:
				mmPayment = new MmPayment();
				break;
			}
		}
		// On operator 1 both instances are initialised up front because PayResponseHandler can
		// switch between them for each order.
		if (1 == GameConfig.telecomOperator) {
			mmPayment.init(context);
			agPayment.init(context);
		}
		// When only the MM instances were created, payment starts as mmPayment.
		if (payment == null) {
			payment = mmPayment;
		}
		// The isInit check keeps mmPayment from being initialised a second time after the operator
		// 1 step above.
		if (!payment.isInit()) {
			payment.init(context);
		}
		try {
			// 上传进入游戏数据包
			inGame();
		} catch (Exception e) {
			initListener.onSuccess(new Bundle());
			e.printStackTrace();
		}
	}
}
