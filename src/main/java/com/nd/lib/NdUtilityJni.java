package com.nd.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Utilities that the game and the web view call on the activity given by initJni.
 */
public class NdUtilityJni {
	private static Activity mActivity;

	/**
	 * Must run before any other call here; until then mActivity is null and every call throws a
	 * NullPointerException.
	 */
	public static void initJni(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Starts the launch activity of an installed package; a package without one is left alone.
	 */
	public static void launchApp(String packageName) {
		Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			mActivity.startActivity(intent);
		}
	}

	/**
	 * Asks the system installer to install the apk at path.
	 */
	public static void installPackage(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// The installer is started as a task of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mActivity.startActivity(intent);
	}
}
