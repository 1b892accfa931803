package com.nd.application;

import static org.robolectric.Shadows.shadowOf;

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
		MainApplication activity = Robolectric.buildActivity(MainApplication.class).setup().get();
		ShadowLog.clear();
		return activity;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** What reached the native game. */
	public static List<String> heard() {
		return logs("zy");
	}
}
