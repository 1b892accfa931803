/*
 * Wraps the UC game SDK behind the IPayment interface so the game can start it, log in, pay and
 * open the user centre. Public calls such as init, login, startPay and enterUserCenter only post
 * an operation code through PaymentManager.handleMsg, and the posted work comes back through
 * handleMsg, which runs the matching SDK call. initPara must run first, since every SDK call reads
 * mActivity and the ids it loads from config/uc.ini. Login and payment results are handed to the
 * game as PaymentManager notifications queued on the Cocos2dx GL view.
 */
package org.cocos2dx.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.ExInfo;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import org.cocos2dx.ext.IPayment;
import org.cocos2dx.ext.IniReader;
import org.cocos2dx.ext.PaymentManager;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class PaymentUC implements IPayment{
    
    /**
     * Operation codes that the switch in handleMsg keys on, so each must stay distinct.
     */
    private static final int OP_Ini = 100;
    private static final int OP_Login = 101;
    private static final int OP_Pay = 102;
    private static final int OP_Usercenter = 103;
	private Activity mActivity;
	
	private String apiKey = "";
	
	/**
	 * These defaults of 1 are used until initPara overwrites the cp, game and server ids from the
	 * config file.
	 */
	private int cpId = 1;
	private int gameId = 1;
	private int serverId = 1;
	private int channelId = 1;
	private boolean isDebug = false;
	
	/**
	 * Carries the price from startPay across the posted message, because the message itself only
	 * holds customInfo as its obj.
	 */
	private int iPrice = 0;
	
	public PaymentUC () {
		
	}
	
	/**
	 * Lets the activity be set at construction; the no-argument form relies on initPara or
	 * setActivity before any SDK call.
	 */
	public PaymentUC(Activity mActivity) {
		this.mActivity = mActivity;
	}

	@Override
	public void handleMsg(Message message) {
        // Work posted by init, login, startPay and enterUserCenter through PaymentManager arrives
        // here, and unknown codes are ignored.
        switch (message.what) {
            case OP_Ini:
                this.initSDK();
                break;
            case OP_Login:  
                this.UCLogin();
            	break;
            case OP_Pay:
            {
                // obj is the customInfo string that startPay posted, passed on as the order's
                // custom info.
                PaymentUC.this.doStartPay(iPrice, (String)message.obj);
				break;
            }
            case OP_Usercenter:
                PaymentUC.this.doEnterUserCenter();
            	break;
        }
	}
	
	@Override
	public void init() {
		PaymentManager.handleMsg(OP_Ini,"");
	}

	@Override
	public void initPara(Activity mActivity) {
		this.mActivity = mActivity;
		// Reads integer keys from config/uc.ini; debug turns on only when IsDebug is exactly 1,
		// and any other value leaves isDebug as it was.
		IniReader iniReader = new IniReader(mActivity,"config/uc.ini");
		cpId = iniReader.getValueInt("CpID");
		gameId = iniReader.getValueInt("GameID");
		serverId = iniReader.getValueInt("ServerID");
		if(1==iniReader.getValueInt("IsDebug"))
			isDebug = true;
	}
	
	@Override
	public void login() {
		PaymentManager.handleMsg(OP_Login,"");
	}
	
	@Override
	public void enterUserCenter() {
		PaymentManager.handleMsg(OP_Usercenter,"");
	}
	
	
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public int getErrorCode() {
		return 0;
	}

	@Override
	public String getOrderNo() {
		return null;
	}

	@Override
	public String getResponseMsg() {
		return null;
	}

	/**
	 * Builds GameParamInfo from the ids loaded by initPara and fixes landscape orientation before
	 * calling initSDK, with log level DEBUG and the isDebug flag from the config.
	 */
	public void initSDK()
    {
		GameParamInfo gpi = new GameParamInfo();
        gpi.setGameId(gameId);
        gpi.setCpId(cpId);
        gpi.setServerId(serverId);
        
        try{
        	UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);
	        UCGameSDK.defaultSDK().initSDK(mActivity.getApplicationContext(), UCLogLevel.DEBUG,
	        							   isDebug, gpi, new UCCallbackListener<String>() {
	
		        @Override
		        public void callback(int code, String msg) {
		        	System.out.print("Uc msg:"+msg);
		            // Only code 0 reaches the game through PaymentManager.sdkInit; every other
		            // init code is dropped.
		            switch(code){
		            	case 0:
		                    // The SDK message is wrapped into JSON text, so a msg of ok becomes
		                    // {"errormsg":"ok"}.
		                    final String errorMsg= "{\"errormsg\":\""+msg+"\"}";
                            PaymentManager.sdkInit(code, errorMsg);
		            		break;
		            	default:
		            		break;
		            }
		          
		        };
	        });
        
        }catch (UCCallbackListenerNullException e) {
 
        }
    }
	
	public void UCInit()
    {
        
    }
	
    public void UCLogin()
    {
        try{
        	UCGameSDK.defaultSDK().login(mActivity.getApplicationContext(),
        								   new UCCallbackListener<String>() {
        		
			        @Override
			        public void callback(final int code, final String msg) {
			            if (code == 0) {
                            // The session id comes from the SDK after login, and the ids are sent
                            // as strings; with serverId 5 and gameId 7 this gives
                            // {"sid":"<sid>","serverid":"5","gameid":"7"}.
                            final String strMsg = "{\"sid\":\""+UCGameSDK.defaultSDK().getSid()+
                                    "\",\"serverid\":\""+serverId+
                                    "\",\"gameid\":\""+gameId+"\"}";
                            Log.e("uc SID", strMsg);
                            Runnable swordRun = new Runnable() {
                                @Override
                                public void run() {
                                    PaymentManager.loginNotification(code,strMsg);
                                }
                            };
                            // queueEvent runs the runnable on the view's rendering thread, so the
                            // game's login handler runs there rather than on the SDK callback
                            // thread.
                            Cocos2dxGLSurfaceView.mainView.queueEvent(swordRun);
			            } else if (code == -600) {
                            Runnable swordRun = new Runnable() {
                                @Override
                                public void run() {

                                }
                            };
                            Cocos2dxGLSurfaceView.mainView.queueEvent(swordRun);
                        } else {
                            // Any other failure code is reported to the game with an empty
                            // message, so the code alone carries the reason.
                            Runnable swordRun = new Runnable() {
                                @Override
                                public void run() {
                                    PaymentManager.loginNotification(code,"");
                                }
                            };
                            Cocos2dxGLSurfaceView.mainView.queueEvent(swordRun);
						}
			            
			        }
        		
        	});
        	
        }catch(UCCallbackListenerNullException e){
        	
        }
    }

	
	/**
	 * Opens the SDK user centre with an empty ExInfo; its callback ignores the returned code and
	 * message.
	 */
	public void doEnterUserCenter()
    {
        
        try{
        	ExInfo exInfo = new ExInfo();
        	UCGameSDK.defaultSDK().enterUserCenter(mActivity.getApplicationContext(),
        										   new UCCallbackListener<String>() {
        		
			        @Override
			        public void callback(int code, String msg) {
			        }
        		
        	}, exInfo);
        	
        }catch(UCCallbackListenerNullException e){
        	
        }
    	
    }
	
	public void doStartPay(int price, String payInfo)
    {
		PaymentInfo info = new PaymentInfo();
        //如果CP支持不限额支付，则在PaymentInfo对象中将AllowContinuousPay设置为true
        info.setAllowContinuousPay(true);
        info.setServerId(serverId);
        info.setCustomInfo(payInfo);
        try{
        	UCGameSDK.defaultSDK().pay(mActivity.getApplicationContext(), info, new UCCallbackListener<OrderInfo>(){
        		
			        @Override
                    public void callback(int code, OrderInfo orderInfo) 
			        {
                        // Code -500 maps to payment status 3 for the game, and code 0 with an
                        // order maps to status -1; any other code, or code 0 with a null order,
                        // sends no notification.
                        if (code == -500)
                        {
                            final PaymentManager pm = PaymentManager.getManager();
                            Runnable swordRun = new Runnable() {
                                @Override
                                public void run() {
                                    PaymentManager.paymentNotification(3,"");
                                }
                            };
                            Cocos2dxGLSurfaceView.mainView.queueEvent(swordRun);
                        }
                        else if (code == 0 && orderInfo != null) 
			        	{
			        	    // 如果订单信息不为null，表示下单成功
	                        String orderId = orderInfo.getOrderId();
	                        // The amount is turned into a string with Float.toString, so 6.0
	                        // becomes "6.0".
	                        String orderAmount = Float.toString(orderInfo.getOrderAmount());
	                        String payType = Integer.toString(orderInfo.getPayType());
	                        String reservedInfo = orderInfo.getPayTypeName();
	                        
                        	Log.e("UC PAY MSG", "");
                        	final PaymentManager pm = PaymentManager.getManager();
                             Runnable swordRun = new Runnable() {
                                 @Override
                                 public void run() {
                                     PaymentManager.paymentNotification(-1,"");
                                 }
                             };
                             Cocos2dxGLSurfaceView.mainView.queueEvent(swordRun);
	                    } 
			        	
			        }
        		
        	});
        }catch(UCCallbackListenerNullException e){
        	
        }
    
    }

	@Override
	public void startPay(int price, String customInfo) {
		// The price must be stored before posting, since handleMsg reads iPrice when the message
		// arrives.
		iPrice = price;
		PaymentManager.handleMsg(OP_Pay,customInfo);
	}

	@Override
	public void openForum() {
		
	}

	@Override
	public void openFeedback() {
		
	} 
	
	@Override
	public void logout() {
		
	}

	@Override
	public void sendFeed(String msg, int score) {
	    // Sending a feed here shuts down the UC SDK through exitSDK instead of posting anything.
	    UCGameSDK.defaultSDK().exitSDK();
	}
	
	@Override
	public void endGame() {
		
	}
	
	/**
	 * Replaces the activity whose application context every later SDK call uses.
	 */
	public void setActivity (Activity mActivity) {
		this.mActivity = mActivity;
	}
}
