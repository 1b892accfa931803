/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity: a plain Activity with the members that
 * the project calls. The engine itself is not rebuilt here.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
	public static int screenWidth;
	public static int screenHeight;

	/**
	 * The engine points its resource paths at this package; there are none to point here.
	 */
	protected void setPackageName(String packageName) {
	}
}
