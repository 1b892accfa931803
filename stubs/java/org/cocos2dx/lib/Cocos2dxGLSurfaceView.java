/*
 * Stand-in for the cocos2d-x engine's Cocos2dxGLSurfaceView: a GLSurfaceView with no renderer.
 * What it would hand to the game it logs under the tag "Cocos2dxGLSurfaceView"; queued events
 * run at once, as there is no GL thread here.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private static final String TAG = "Cocos2dxGLSurfaceView";
	public static Cocos2dxGLSurfaceView mainView;

	public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mainView = this;
	}

	/**
	 * The engine types into this field; with no game to type into, nothing is kept.
	 */
	public void setTextField(EditText textField) {
	}

	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		Log.i(TAG, "handleKeyDown " + keyCode);
		return true;
	}

	@Override
	public void queueEvent(Runnable event) {
		// Runs on the calling thread, not on GLSurfaceView's GL thread.
		event.run();
	}

	@Override
	public void onPause() {
		Log.i(TAG, "onPause");
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
	}
}
