package com.nd.application;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Robolectric is the Android host here. This launches MainApplication as Android does
 * and prints the Android log. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		// Every Android log line goes to stdout, so the run shows the whole start.
		ShadowLog.stream = System.out;
		MainApplication activity = Robolectric.buildActivity(MainApplication.class).setup().get();
		// Only tells whether the activity reached RESUMED.
		Log.i("Start", "MainApplication " + (activity.isResumed() ? "reached RESUMED" : "did not resume"));
	}
}
