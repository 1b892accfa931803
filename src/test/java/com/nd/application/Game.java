package com.nd.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the host's part in tests: starts MainApplication as Android does, runs the main looper,
 * and reads the Android log (the native stand-in logs what reached the game under "zy").
 */
public final class Game {

	/** Starts the activity and forgets what its start logged. */
	public static MainApplication start() {
		// setup() drives create, start, resume and the first layout in one go.
		MainApplication activity = Robolectric.buildActivity(MainApplication.class).setup().get();
		ShadowLog.clear();
		return activity;
	}

	public static void idle() {
		// Posted work runs only when the main looper idles, so tests call this after each step
		// that posts to it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Only the messages are kept, in logged order, so tests can compare whole lists.
			messages.add(item.msg);
		}
		return messages;
	}

	/** Installs an app with a launcher activity and returns that activity. */
	public static ComponentName installApp(Activity activity, String packageName) {
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		// Without the MAIN and LAUNCHER filter, getLaunchIntentForPackage finds no activity for
		// the package.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
		return main;
	}

	/** What reached the native game. */
	public static List<String> heard() {
		return logs("zy");
	}
}
