/*
 * Runs MainApplication through setup and checks the layout it inflates, the static references it
 * publishes and the payment channel chosen at start. It also checks the screen size recorded from
 * the GL view, and that pausing reaches that view.
 */
package com.nd.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import net.zy.bysguc.uc.R;

import org.cocos2dx.ext.PaymentManager;
import org.cocos2dx.lib.AndroidWindow;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.WebViewActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

	@Test
	public void startLaysOutTheGameAndCreatesTheChannel() {
		ActivityController<MainApplication> controller = Robolectric.buildActivity(MainApplication.class).setup();
		MainApplication activity = controller.get();

		Cocos2dxGLSurfaceView glView = activity.findViewById(R.id.helloworld_gl_surfaceview);
		// The surface view found in the layout must be the same object as the static mainView, so
		// code reaching the view either way sees one instance.
		assertSame(glView, Cocos2dxGLSurfaceView.mainView);
		assertTrue(activity.findViewById(R.id.ghost_edit) instanceof EditText);
		assertTrue(activity.findViewById(R.id.android_window) instanceof AndroidWindow);
		assertTrue(activity.findViewById(R.id.title) instanceof TextView);
		assertTrue(activity.findViewById(R.id.webview_window) instanceof WebViewActivity);
		assertSame(activity, MainApplication.mMainActivity);

		assertEquals("PaymentUC", PaymentManager.getManager().getCurrentStore());
		assertTrue(PaymentManager.getManager().isPayment());

		// The width must already be positive after setup, so the screen size fields are compared
		// with a laid-out view, not with zeros.
		assertTrue(glView.getWidth() > 0);
		assertEquals(glView.getWidth(), Cocos2dxActivity.screenWidth);
		assertEquals(glView.getHeight(), Cocos2dxActivity.screenHeight);

		controller.pause();
		// The second message under the GL view's tag must be onPause, so one message is expected
		// to come before it.
		assertEquals("onPause", ShadowLog.getLogsForTag("Cocos2dxGLSurfaceView").get(1).msg);
	}
}
