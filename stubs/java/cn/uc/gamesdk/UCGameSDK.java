/*
 * Stand-in for the UC game SDK: no UC service is reached. Each call logs what it received under
 * the tag "UCGameSDK" and answers its callback at once. Init answers 0. Login answers 0 with a
 * new sid unless a test sets another code. Pay answers unpaid (-500) unless a test sets an order
 * for it to answer.
 */
package cn.uc.gamesdk;

import android.content.Context;
import android.util.Log;

import cn.uc.gamesdk.info.ExInfo;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.UUID;

public class UCGameSDK {
	public static final int UNPAID = -500;
	private static final String TAG = "UCGameSDK";
	private static final UCGameSDK sdk = new UCGameSDK();
	private String sid;
	private int loginCode = 0;
	private OrderInfo order;

	public static UCGameSDK defaultSDK() {
		return sdk;
	}

	/**
	 * For tests: the code that login answers; 0 logs in.
	 */
	public void setLoginCode(int loginCode) {
		this.loginCode = loginCode;
	}

	/**
	 * For tests: the order that pay answers; null answers unpaid.
	 */
	public void setOrder(OrderInfo order) {
		this.order = order;
	}

	public void setOrientation(UCOrientation orientation) {
		Log.i(TAG, "setOrientation " + orientation);
	}

	public void initSDK(Context context, UCLogLevel logLevel, boolean debugMode, GameParamInfo info,
			UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		check(listener);
		Log.i(TAG, "initSDK " + info + ",debug=" + debugMode);
		listener.callback(0, "init ok");
	}

	public void login(Context context, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		check(listener);
		Log.i(TAG, "login");
		if (loginCode == 0) {
			sid = UUID.randomUUID().toString();
		}
		listener.callback(loginCode, loginCode == 0 ? "login ok" : "login failed");
	}

	public String getSid() {
		return sid;
	}

	public void enterUserCenter(Context context, UCCallbackListener<String> listener, ExInfo exInfo)
			throws UCCallbackListenerNullException {
		check(listener);
		Log.i(TAG, "enterUserCenter");
		listener.callback(0, "");
	}

	public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		Log.i(TAG, "pay " + info);
		listener.callback(order == null ? UNPAID : 0, order);
	}

	public void exitSDK() {
		Log.i(TAG, "exitSDK");
		sid = null;
	}

	private static void check(UCCallbackListener<?> listener) throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
	}
}
