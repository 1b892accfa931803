/*
 * Hosts the Cocos2d-x game. It loads the native library, wires the GL surface view and its text
 * field from the layout, and forwards lifecycle, key and activity-result events to that view and
 * to the payment manager. Flags set at the end of onCreate decide whether payment results are
 * forwarded and whether onStart and onStop report statistics through FlurryIDHelper and
 * SessionCalc.
 */
package com.nd.application;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;

import com.flurry.android.FlurryAgent;
import com.nd.flurry.Channel;
import com.nd.flurry.FlurryIDHelper;
import com.nd.flurry.SessionCalc;
import com.nd.lib.NdUtilityJni;

import net.zy.bysguc.uc.R;

import org.cocos2dx.ext.PaymentManager;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MainApplication extends Cocos2dxActivity {
	static {
		// The library is loaded once, when the class is initialised, before any instance exists.
		System.loadLibrary("zy");
	}

	public static MainApplication mMainActivity;
	  private boolean isFlurry = false;
	  private boolean isPayment = false;
      private Cocos2dxGLSurfaceView mGLView;

	  private void initSdkSwitch() {
		  
		  // This runs at the end of onCreate, so both flags are set before onStart or any activity
		  // result. With isFlurry false, the statistics code in onStart and onStop is skipped.
		  isFlurry = false;
		  isPayment = true;
                 
	  }

	 @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	  {
		if(isPayment){
		    PaymentManager.getManager().onActivityResult(requestCode, resultCode, intent);
		}
	  }


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		NdUtilityJni.initJni(this);
		super.setPackageName(getApplication().getPackageName());
		setContentView(R.layout.helloworld_demo);

		mGLView = (Cocos2dxGLSurfaceView) findViewById(R.id.helloworld_gl_surfaceview);
		mGLView.setTextField((EditText) findViewById(R.id.ghost_edit));
		// The posted task runs after layout, when getWidth and getHeight are no longer 0 as they
		// are during onCreate.
		mGLView.post(new Runnable() {
			@Override
			public void run() {
			  
			  screenHeight = mGLView.getHeight();
			  screenWidth = mGLView.getWidth();

			} 
		});

		mMainActivity = this;
		
		PaymentManager.getManager().setActivity(this);

		initSdkSwitch();

	}



	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pKeyEvent) {
		// Back and Menu are consumed and passed to the GL view, so the activity's default Back
		// handling does not run.
		if (pKeyCode == KeyEvent.KEYCODE_BACK || pKeyCode == KeyEvent.KEYCODE_MENU ) {
			mGLView.handleKeyDown(pKeyCode, pKeyEvent);
			return true;
		} else {
			return super.onKeyDown(pKeyCode, pKeyEvent);
		}
	}

	  @Override 
	  public void onLowMemory() {
	    
		  Log.i("net.zy.bysguc" , "receive LowMemory" );

	     super.onLowMemory();

	  }


	@Override
	protected void onPause() {
		super.onPause();
		mGLView.onPause();
	}

	@Override
	protected void onRestart() {
		Log.i("MainApplication","onrestart");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLView.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		 if (isFlurry) {
			String ID = FlurryIDHelper.getFlurryId(MainApplication.this);
			Log.e("net.zy.bysguc flrurryId",
					(ID == null ? "null" : ID));
			FlurryAgent.onStartSession(MainApplication.this, ID);
			// The channel is read from assets a second time. The session is started and at once
			// ended, so the counters are written to storage during onStart.
			Channel ci = FlurryIDHelper.getChannelInfo(MainApplication.this);
			if (ci != null) {
				SessionCalc.getInstance(MainApplication.this).onStartSession(ci);
				SessionCalc.getInstance(MainApplication.this).onEndSession();
			} else
				Log.e("demo vendor channel", "error");
		} 
		
	     
	}

	@Override
	protected void onStop() {
		super.onStop();
		 if (isFlurry) {
			FlurryAgent.onEndSession(this);
			SessionCalc.getInstance(MainApplication.this).onEndSession();
		} 
	}

}
