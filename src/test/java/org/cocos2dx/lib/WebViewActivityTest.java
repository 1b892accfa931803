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
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import net.zy.bysguc.uc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	private MainApplication activity;
	private TextView title;
	private WebView web;

	@Before
	public void start() {
		activity = Game.start();
		title = activity.findViewById(R.id.title);
		// The page view is the first child of the webview window.
		web = (WebView) ((ViewGroup) activity.findViewById(R.id.webview_window)).getChildAt(0);
		WebViewActivity.registerWebviewCallback("onWeb");
		WebViewActivity.startUrl("http://127.0.0.1/a", "News", 10, 30, 300, 200);
		Game.idle();
		// Running each AsyncTask's work inline makes a download finish within the click or the
		// next idle instead of on a pool thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private boolean click(String url) {
		// Returns whether the client claims the URL; this is the same call the view makes when the
		// page follows a link.
		return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	@Test
	public void theGameOpensSwitchesAndEndsAPage() {
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(asList(300, 200), asList(web.getLayoutParams().width, web.getLayoutParams().height));
		assertEquals("http://127.0.0.1/a", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals("News", title.getText().toString());
		// The title bar's background is expected to be this fixed ARGB colour.
		assertEquals(0xffDF8326, ((ColorDrawable) title.getBackground()).getColor());

		WebViewActivity.switchUrl("http://127.0.0.1/b");
		Game.idle();
		assertEquals("http://127.0.0.1/b", shadowOf(web).getLastLoadedUrl());

		WebViewActivity.endUrl();
		Game.idle();
		assertEquals(View.INVISIBLE, web.getVisibility());
		assertEquals(View.INVISIBLE, title.getVisibility());
		// Ending hides both views instead of removing them, and empties the title.
		assertEquals("", title.getText().toString());
	}

	@Test
	public void withoutATitleTheBarStaysHiddenAndPushesThePageDown() {
		// An empty title keeps the bar invisible but gives it a minimum height equal to the top
		// offset of 30.
		WebViewActivity.startUrl("http://127.0.0.1/a", "", 0, 30, 300, 200);
		Game.idle();
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.INVISIBLE, title.getVisibility());
		assertEquals(30, title.getMinHeight());
	}

	@Test
	public void linksLaunchAnAppOpenABrowserOrLoadInPlace() {
		Game.installApp(activity, "com.example.game");
		// LaunchApp is claimed and starts the launcher activity, and the game then hears code 1
		// with the package name.
		assertTrue(click("NDGAction:LaunchApp('com.example.game')"));
		assertEquals("com.example.game.Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// JumpTo opens the URL outside the page with a view intent.
		click("NDGAction:JumpTo('http://127.0.0.1/news')");
		Intent browse = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals(Uri.parse("http://127.0.0.1/news"), browse.getData());

		// A plain link on the page's own host loads in the page itself.
		click("http://127.0.0.1/page");
		assertEquals("http://127.0.0.1/page", shadowOf(web).getLastLoadedUrl());
		assertEquals(asList("DoWebviewCallback(onWeb, 1, com.example.game)"), Game.heard());
	}

	@Test
	public void linkActionsWithNothingInTheirBracketsDoNothing() {
		// Empty quotes and empty brackets carry no argument, so none of these starts an activity,
		// loads a page or calls the game.
		click("NDGAction:DownloadApp('')");
		click("NDGAction:LaunchApp()");
		click("NDGAction:JumpTo('')");
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("http://127.0.0.1/a", shadowOf(web).getLastLoadedUrl());
		assertEquals(asList(), Game.heard());
	}

	@Test
	public void aPageFromAnotherSiteCannotDownloadLaunchOrJump() {
		Game.installApp(activity, "com.example.game");
		// The first click is expected to take the page to another host. From then on the actions
		// and the apk link must start nothing, post no notification and call nothing in the game.
		click("http://127.0.0.2/ad");
		click("NDGAction:LaunchApp('com.example.game')");
		click("NDGAction:JumpTo('http://127.0.0.2/x')");
		click("NDGAction:DownloadApp('http://127.0.0.2/x.apk')");
		click("http://127.0.0.2/x.apk");
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(0, shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		assertEquals(asList(), Game.heard());
	}

	@Test
	public void anApkLinkDownloadsOnceNotifiesAndInstalls() throws Exception {
		// A 30000-byte body with a non-zero last byte lets the byte comparison catch a truncated
		// file.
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
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
			// The DownloadApp action and the apk link both ask for the same file, and the server
			// counting only one request shows that the second starts no second download.
			click("NDGAction:DownloadApp('" + url + "')");
			click(url);
			NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = shadowOf(notifications).getAllNotifications().get(0);
			// apply inflates the notification's remote view so its text and bar can be read.
			View shown = notification.contentView.apply(activity, null);
			assertEquals("game.apk", ((TextView) shown.findViewById(R.id.text_filename)).getText().toString());

			Game.idle();
			shown = notification.contentView.apply(activity, null);
			// After idling the download has finished: the view shows 100% and a full bar, no
			// notification remains, the file matches the body, the install intent points at it,
			// and the game hears code 0 with the URL.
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
	public void aDownloadResumesWhereItStoppedOrStartsOverWhenTheServerSendsTheWholeFile() throws Exception {
		byte[] apk = new byte[30000];
		apk[29999] = 7;
		AtomicInteger honourRange = new AtomicInteger(1);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/game.apk", exchange -> {
			// The start offset is the digits of the Range header, so bytes=20000- gives 20000.
			// While honourRange is 0 the product is 0, and the whole file is sent.
			int from = honourRange.get() * Integer.parseInt(exchange.getRequestHeaders().getFirst("Range").replaceAll("\\D", ""));
			// A resumed reply is a 206 with the remaining length. A full reply is a 200 with
			// length 0, which the JDK server sends chunked with no length.
			exchange.sendResponseHeaders(from > 0 ? 206 : 200, from > 0 ? apk.length - from : 0); // 0: length not given
			exchange.getResponseBody().write(apk, from, apk.length - from);
			exchange.close();
		});
		server.start();
		File file = new File("/sdcard/NdDownload/game.apk");
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
			file.getParentFile().mkdirs();
			// With the first 20000 bytes already on disk, the download should ask only for the
			// last 10000.
			Files.write(file.toPath(), Arrays.copyOf(apk, 20000));
			click(url);
			Game.idle();
			assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

			honourRange.set(0);
			byte[] stale = new byte[20000];
			Arrays.fill(stale, (byte) 9);
			// Now 20000 wrong bytes sit on disk and the server answers 200 with the whole file.
			// The download must start over instead of appending, or the file would be 50000 bytes.
			Files.write(file.toPath(), stale);
			click(url);
			Game.idle();
			assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
			assertEquals(Uri.fromFile(file), shadowOf(activity).getNextStartedActivity().getData());
		} finally {
			server.stop(0);
			file.delete();
			file.getParentFile().delete();
		}
	}

	@Test
	public void aFailedDownloadIsNotReportedDoneNorInstalled() {
		// Nothing listens on port 1, so the connection fails. The expected result is a toast
		// naming the file and no install intent.
		click("http://127.0.0.1:1/game.apk");
		Game.idle();
		assertEquals("'game.apk'下载失败。", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Removes the download directory the failed attempt may have created.
		new File("/sdcard/NdDownload/").delete();
	}

	@Test
	public void aJavaScriptAlertShowsADialogWhoseButtonConfirms() {
		// The JsResult's callback does nothing, and only its recorded result is checked.
		JsResult result = new JsResult(done -> { });
		assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, "http://127.0.0.1/a", "Saved", result));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Saved", shadowOf(dialog).getMessage().toString());
		// Pressing the positive button confirms the alert, so getResult is true after idling.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Game.idle();
		assertTrue(result.getResult());
	}
}
