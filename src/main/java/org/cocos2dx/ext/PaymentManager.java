/*
 * Selects a payment channel at runtime and forwards game calls to it. setActivity stores the
 * activity and runs init, which reads ChannelType from sys/system.ini. createClass then
 * reflectively instantiates org.cocos2dx.sdk.<ChannelType> as the shared static IPayment, and the
 * forwarding methods do nothing while it is null. Results reach native code through
 * activityResult, which queues the matching native notification on the GL thread. handleMsg routes
 * messages through the handler to the current channel.
 */
package org.cocos2dx.ext;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class PaymentManager {
	private static PaymentManager paymentManager;
	public static final int Err_nosign      = 1;
	public static final int Err_invalidsign = 2;
	public static final int Err_payfail = 3;
	public static final int Err_noLogin = 4;
	public static final int Err_loginfail = 5;
	public static final int Err_ReTryLater = 6;
	public static final int Err_iniFail=7;
	/**
	 * activityResult uses these codes to choose the native callback: 199 fires
	 * paymentNotification, 200 loginNotification and 201 sdkInit.
	 */
	public static final int s_RequestCodePayment = 199;
	public static final int s_RequestCodeLogin = 200;
	public static final int s_RequestCodeInit = 201;

	public static final int S_Kugou = 301;
	
	public native static void paymentNotification(int nRet, String strOrderID);
	public native static void loginNotification(int nRet, String strID);
	public native static void logoutNotification(int nRet, String strID);
	public native static void sendFeedNotification(int nRet, String strID);
	public native static void sdkInit(int nRet, String strID);
	
	
	/**
	 * All state is static, so it is shared by every instance and the static methods; the instance
	 * from getManager holds nothing of its own.
	 */
	private static Activity mActivity=null;
	private static IPayment mPayment = null;
	
	
	private static String currentStore = "";
	private static boolean isFlurry = false;
	/**
	 * The no-argument Handler binds to the looper of the thread that loads this class. Messages
	 * posted by handleMsg from any thread are delivered there, handed to the current channel, and
	 * dropped if there is none.
	 */
	private static Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mPayment != null) {
				mPayment.handleMsg(msg);
			}
		}
	};
	public PaymentManager(){}

	/**
	 * Created on the first call; later calls return the same object.
	 */
	public static PaymentManager getManager() {
		if (paymentManager == null) {
			paymentManager = new PaymentManager();
		} 
		return paymentManager;
	}

	// 读取渠道类型并创建对应的支付类
	public void init() {
		IniReader iniReader = new IniReader(mActivity, "sys/system.ini");
		currentStore = iniReader.getValueStr("ChannelType");//得到当前渠道
		Log.e("class Type", currentStore);
		// isFlurry is true for every channel except Payment91SDK and MMPayment; for example,
		// ChannelType "MMPayment" gives false.
		isFlurry = true;
		if (currentStore.equals("Payment91SDK") 
				|| currentStore.equals("MMPayment")) {
			isFlurry = false;
		}
		
		createClass(currentStore);
	
	}
	
	
	private static void createClass(String classType) {
		try {
			// For example, "Payment91SDK" loads org.cocos2dx.sdk.Payment91SDK. A missing class, or
			// one that does not implement IPayment, is only logged, and mPayment is left as it
			// was.
			mPayment = (IPayment) Class.forName("org.cocos2dx.sdk." + classType).newInstance();
		} catch (Exception e) {
			Log.e("PaymentManager", "class create error:" + e.getMessage());
		}
	}
	

	
	public static void initPayment(int idx) {
		Log.e("PaymentManager", "initPayment and store = " + currentStore);
		if (mPayment != null) {
			mPayment.init();
		}
	}
	
	public static void handleMsg(int nErrorCode, String strMsg) {
		// Message.obtain takes a message from the pool; what carries the code and obj carries the
		// string for the channel's handleMsg.
		Message msg = Message.obtain();
		msg.what = nErrorCode;
		msg.obj = strMsg;
		mHandler.sendMessage(msg);
	}
	
	public String getCurrentStore() {
		return currentStore;
	}
	public static void startPay(int nPrice, String strOrderID){
		Log.e("PaymentManager", "price = " + nPrice + ",userData = " + strOrderID 
				+ ",currentStore = " + currentStore);
		if (mPayment != null) {
			mPayment.startPay(nPrice, strOrderID);
		}
	}
	
	public static void login(){
		if (mPayment != null) {
			mPayment.login();
		}
	}
	
	public static void logout(){
		if (mPayment != null) {
			mPayment.logout();
		}
	}
	
	
	public static void sendFeed(String content, int gameID) {
		if (mPayment != null) {
			mPayment.sendFeed(content, gameID);
		}
	}
	
	/**
	 * The runnable is queued to the GL view so the native callbacks run on the renderer thread.
	 * Request codes other than the three known ones are ignored, and nothing is queued when no
	 * channel exists.
	 */
	public void activityResult(final int nRequestCode, final int nErrorCode, final String strMsg) {
		if (mPayment != null) {
			Runnable runnable = new Runnable() {
				public void run() {
					if (PaymentManager.s_RequestCodePayment == nRequestCode) {
						PaymentManager.paymentNotification(nErrorCode, strMsg);
					} 
					else if(PaymentManager.s_RequestCodeLogin == nRequestCode){
						PaymentManager.loginNotification(nErrorCode, strMsg);
					}
					else if(PaymentManager.s_RequestCodeInit == nRequestCode){
						PaymentManager.sdkInit(nErrorCode, strMsg);
					}
				}
			};
					
			Cocos2dxGLSurfaceView.mainView.queueEvent(runnable);
			
			Log.e("pay activity result:", strMsg);
		}
		
		
	}
	
	
	
	/**
	 * Returns false when no channel exists, so the caller can treat the result as unhandled.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean bRet = false;
		if (mPayment != null) {
			bRet =  mPayment.onActivityResult(requestCode, resultCode, data);
		}
		return bRet;
		
	}
	
	
	
	/**
	 * command is not null-checked before use, unlike the logging above; without a channel the
	 * command is ignored.
	 */
	public static void command(String command, String data) {
		if(command!=null){
		   Log.e("command =",command);
		}
		if(data!=null){
			   Log.e("userdata = ",data);
			}
		
		if(mPayment == null){
			return;
		}
		// Commands other than these three are ignored.
		if(command.equals("endGame")){
			mPayment.endGame();
		}
		else if(command.equals("openFeedback")){
			mPayment.openFeedback();
		}
		else if(command.equals("openForum")){
			mPayment.openForum();
		}
		
		
	}
	
	/**
	 * Meaningful only after init has read the channel type; before that it is false.
	 */
	public boolean isFlurry() {
		return isFlurry;
	}
	
	public boolean isPayment(){
		
		return mPayment != null;
	}
	
	public static void enterUserCenter(){
		if(mPayment != null)
		mPayment.enterUserCenter();
	}
	
	/**
	 * The activity must be stored before init, because IniReader reads the ini file through it.
	 * initPara runs only after the class is created, and calling this again re-reads the ini and
	 * replaces the channel instance.
	 */
	public  void setActivity(Activity activity){
		PaymentManager.mActivity =activity;
		init();
		if (PaymentManager.mPayment != null) {
			PaymentManager.mPayment.initPara(PaymentManager.mActivity);
		}
		
	}

	
	
}
