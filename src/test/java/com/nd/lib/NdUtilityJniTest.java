/*
 * Checks that launchApp starts nothing for a package the package manager lacks and starts the
 * launcher activity once the package is registered. Also checks that installPackage sends a view
 * intent for the apk file with the package-archive type.
 */
package com.nd.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.nd.application.Game;
import com.nd.application.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NdUtilityJniTest {

	@Test
	public void launchesOnlyAnInstalledAppAndInstallsAnApk() {
		MainApplication activity = Game.start();
		ShadowActivity started = shadowOf(activity);

		NdUtilityJni.launchApp("com.example.game");
		// Before installApp there is no launch intent for the package, so no activity is recorded
		// as started.
		assertNull(started.getNextStartedActivity());

		Game.installApp(activity, "com.example.game");
		NdUtilityJni.launchApp("com.example.game");
		assertEquals("com.example.game.Main", started.getNextStartedActivity().getComponent().getClassName());

		NdUtilityJni.installPackage("/sdcard/NdDownload/game.apk");
		Intent install = started.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.parse("file:///sdcard/NdDownload/game.apk"), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}
}
