/*
 * Contract each channel SDK class implements so PaymentManager can forward payment, login, logout,
 * feed and user-interface commands to it. PaymentManager passes the activity to initPara right
 * after creating the implementation, and calls init later from initPayment.
 */
package org.cocos2dx.ext;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

public interface IPayment {
    
    public void startPay(int price, String userData);
    public void initPara(Activity activity);
    public void init();
    public void login();
    public void logout();
    public void sendFeed(String content, int type);
    
    public int getErrorCode();
    public String getResponseMsg();
    public String getOrderNo();
    
    
    /**
     * The returned flag is passed back by PaymentManager.onActivityResult.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data);
    public void handleMsg(Message msg);

    public void endGame();
    public void enterUserCenter();
    public void openFeedback();
    public void openForum();
}
