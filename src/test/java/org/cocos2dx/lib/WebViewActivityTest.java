package org.cocos2dx.lib;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.application.Game;
import com.nd.application.MainApplication;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import net.zy.bysguc.uc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	private MainApplication activity;
	private TextView title;
	private WebView web;

	@Before
	public void start() {
		activity = Game.start();
		title = activity.findViewById(R.id.title);
		web = (WebView) ((ViewGroup) activity.findViewById(R.id.webview_window)).getChildAt(0);
		WebViewActivity.registerWebviewCallback("onWeb");
	}

	private boolean click(String url) {
		return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	@Test
	public void theGameOpensSwitchesAndEndsAPage() {
		WebViewActivity.startUrl("http://127.0.0.1/a", "News", 10, 30, 300, 200);
		Game.idle();
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(asList(300, 200), asList(web.getLayoutParams().width, web.getLayoutParams().height));
		assertEquals("http://127.0.0.1/a", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals("News", title.getText().toString());
		assertEquals(0xffDF8326, ((ColorDrawable) title.getBackground()).getColor());

		WebViewActivity.switchUrl("http://127.0.0.1/b");
		Game.idle();
		assertEquals("http://127.0.0.1/b", shadowOf(web).getLastLoadedUrl());

		WebViewActivity.endUrl();
		Game.idle();
		assertEquals(View.INVISIBLE, web.getVisibility());
		assertEquals(View.INVISIBLE, title.getVisibility());
		assertEquals("", title.getText().toString());
	}

	@Test
	public void withoutATitleTheBarStaysHiddenAndPushesThePageDown() {
		WebViewActivity.startUrl("http://127.0.0.1/a", "", 0, 30, 300, 200);
		Game.idle();
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.INVISIBLE, title.getVisibility());
		assertEquals(30, title.getMinHeight());
	}

	@Test
	public void linksLaunchAnAppOpenABrowserOrLoadInPlace() {
		Game.installApp(activity, "com.example.game");
		assertTrue(click("NDGAction:LaunchApp('com.example.game')"));
		assertEquals("com.example.game.Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		click("NDGAction:JumpTo('http://127.0.0.1/news')");
		Intent browse = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals(Uri.parse("http://127.0.0.1/news"), browse.getData());

		click("http://127.0.0.1/page");
		assertEquals("http://127.0.0.1/page", shadowOf(web).getLastLoadedUrl());
		assertEquals(asList("DoWebviewCallback(onWeb, 1, com.example.game)"), Game.heard());
	}

	@Test
	public void linkActionsWithNothingInTheirBracketsDoNothing() {
		click("NDGAction:DownloadApp('')");
		click("NDGAction:LaunchApp()");
		click("NDGAction:JumpTo('')");
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(shadowOf(web).getLastLoadedUrl());
		assertEquals(asList(), Game.heard());
	}

	@Test
	public void anApkLinkDownloadsOnceNotifiesAndInstalls() throws Exception {
		byte[] apk = new byte[30000];
		apk[29999] = 7;
		AtomicInteger requests = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/game.apk", exchange -> {
			requests.incrementAndGet();
			exchange.sendResponseHeaders(200, apk.length);
			exchange.getResponseBody().write(apk);
			exchange.close();
		});
		server.start();
		File file = new File("/sdcard/NdDownload/game.apk");
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
			click("NDGAction:DownloadApp('" + url + "')");
			click(url);
			NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = shadowOf(notifications).getAllNotifications().get(0);
			View shown = notification.contentView.apply(activity, null);
			assertEquals("game.apk", ((TextView) shown.findViewById(R.id.text_filename)).getText().toString());

			Game.idle();
			shown = notification.contentView.apply(activity, null);
			assertEquals("100%", ((TextView) shown.findViewById(R.id.text_percent)).getText().toString());
			assertEquals(100, ((ProgressBar) shown.findViewById(R.id.notify_ProgressBar)).getProgress());
			assertEquals(0, shadowOf(notifications).size());
			assertEquals(1, requests.get());
			assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
			Intent install = shadowOf(activity).getNextStartedActivity();
			assertEquals(Uri.fromFile(file), install.getData());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals(asList("DoWebviewCallback(onWeb, 0, " + url + ")"), Game.heard());
		} finally {
			server.stop(0);
			file.delete();
			file.getParentFile().delete();
		}
	}

	@Test
	public void aJavaScriptAlertShowsADialogWhoseButtonConfirms() {
		JsResult result = new JsResult(done -> { });
		assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, "http://127.0.0.1/a", "Saved", result));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Saved", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Game.idle();
		assertTrue(result.getResult());
	}
}
