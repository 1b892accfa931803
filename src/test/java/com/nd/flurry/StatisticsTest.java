/*
 * Drives SessionCalc through the start and end of a session against a local HTTP server that the
 * JVM uses as its proxy, so each report request lands in a queue as its decoded query string.
 * Before each case the singleton is reset by reflection and the channel is read. A case then seeds
 * or deletes sessionCalc.txt, calls onStartSession, and reads the saved properties after
 * onEndSession. Tests wait on the queue with a timeout rather than reading it at once.
 */
package com.nd.flurry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nd.application.Game;
import com.nd.application.MainApplication;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Calls the statistics as MainApplication.onStart would; the gateway is this test's own server,
 * reached as the JVM's HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
	private static final String FILE = "sessionCalc.txt";
	/**
	 * Filled on the server's handler thread and read on the test thread, hence a blocking queue.
	 */
	private final BlockingQueue<String> reports = new LinkedBlockingQueue<String>();
	/**
	 * volatile because the server handler reads status and reply on its own thread while a test
	 * changes them.
	 */
	private volatile int status = 200;
	private volatile String reply = "{\"status\":\"ok\"}";
	private MainApplication activity;
	private HttpServer gateway;
	private Channel channel;

	@Before
	public void start() throws Exception {
		activity = Game.start();
		forgetSessionCalc();
		// Port 0 lets the system pick a free port, and the real one is read back for the proxy
		// setting.
		gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gateway.createContext("/", exchange -> {
			reports.add(URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8"));
			byte[] body = reply.getBytes();
			// An empty body is sent with length -1, which the JDK server treats as no body, so the
			// 500 case replies with headers only.
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		gateway.start();
		// stop clears both proxy properties, so other tests in the same JVM are not routed to this
		// server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + gateway.getAddress().getPort());
		channel = FlurryIDHelper.getChannelInfo(activity);
	}

	@After
	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		gateway.stop(0);
	}

	/**
	 * SessionCalc keeps one instance in a static field. Clearing it makes getInstance build a new
	 * one instead of reusing what an earlier test left.
	 */
	private void forgetSessionCalc() throws Exception {
		Field single = SessionCalc.class.getDeclaredField("sessionCalc");
		single.setAccessible(true);
		single.set(null, null);
	}

	private SessionCalc calc() {
		return SessionCalc.getInstance(activity);
	}

	/**
	 * Waits up to ten seconds for the next request and fails the test if none arrives.
	 */
	private String report() throws InterruptedException {
		String report = reports.poll(10, TimeUnit.SECONDS);
		assertNotNull("no report reached the gateway", report);
		return report;
	}

	/**
	 * Writes the four fields in the Properties format that saved reads back, as if an earlier
	 * session had stored them.
	 */
	private void store(String ostime, String stime, String snum, String versionCode) throws Exception {
		Properties stored = new Properties();
		stored.setProperty("ostime", ostime);
		stored.setProperty("stime", stime);
		stored.setProperty("snum", snum);
		stored.setProperty("versionCode", versionCode);
		try (OutputStream out = activity.openFileOutput(FILE, 0)) {
			stored.store(out, null);
		}
	}

	private Properties saved() throws Exception {
		Properties saved = new Properties();
		try (InputStream in = activity.openFileInput(FILE)) {
			saved.load(in);
		}
		return saved;
	}

	/**
	 * Formats a time the way the stored ostime and the session report's ostime are expected to
	 * look.
	 */
	private static String at(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	@Test
	public void aFirstStartSendsTheInstallReportAndSavesTheSession() throws Exception {
		assertEquals("0036", channel.getName());
		calc().onStartSession(channel);
		String install = report();
		// With no saved file, the report must begin with the fixed platform and app fields and end
		// with op=install.
		assertTrue(install, install.startsWith("m=Android&a=analysis&path=&uid=000000000000000&appid=&version=1.0&versioncode=1&"));
		assertTrue(install, install.endsWith("&op=install&ver=1.01"));
		calc().onEndSession();
		assertEquals("1", saved().getProperty("snum"));
		assertEquals("1", saved().getProperty("versionCode"));
	}

	@Test
	public void anUnknownChannelIdGivesNoChannel() throws Exception {
		// Emptying the static channel map makes every channel id unknown. The finally block
		// refills it with initFlurry so later tests see the map again.
		Field map = FlurryIDHelper.class.getDeclaredField("s_FlurryMap");
		map.setAccessible(true);
		((Map<?, ?>) map.get(null)).clear();
		try {
			assertNull(FlurryIDHelper.getChannelInfo(activity));
			assertNull(FlurryIDHelper.getFlurryId(activity));
		} finally {
			FlurryIDHelper.initFlurry();
		}
	}

	@Test
	public void aSecondStartOnTheSameDayCountsUpWithoutAReport() throws Exception {
		// Today's ostime with versionCode 1 matching the app is neither a new day nor a new
		// version: snum goes from 1 to 2, and no report arrives within 300 ms.
		store(at(System.currentTimeMillis()), "5", "1", "1");
		calc().onStartSession(channel);
		calc().onEndSession();
		assertEquals("2", saved().getProperty("snum"));
		assertNull(reports.poll(300, TimeUnit.MILLISECONDS));
	}

	@Test
	public void aChangedVersionSendsAnUpdateReportAndStartsAfresh() throws Exception {
		// Saved versionCode 0 differs from the app's 1, so an update report goes out and the count
		// restarts at 1 instead of becoming 3+1.
		store(at(System.currentTimeMillis()), "5", "3", "0");
		calc().onStartSession(channel);
		assertTrue(report().endsWith("&op=update&ver=1.01"));
		calc().onEndSession();
		assertEquals("1", saved().getProperty("snum"));
		assertEquals("1", saved().getProperty("versionCode"));
	}

	@Test
	public void aNewDaySendsTheLastDaysSessionReport() throws Exception {
		// One day back makes the stored day differ from today. The session report carries the
		// stored ostime, stime and snum, and the new session starts at snum 1 with a new ostime.
		String yesterday = at(System.currentTimeMillis() - 24 * 3600 * 1000L);
		store(yesterday, "120", "3", "1");
		calc().onStartSession(channel);
		assertTrue(report().endsWith("&op=session&ver=1.01&data=[{\"ostime\":\"" + yesterday + "\",\"stime\":\"120\",\"snum\":3}]"));
		calc().onEndSession();
		assertEquals("1", saved().getProperty("snum"));
		assertFalse(yesterday.equals(saved().getProperty("ostime")));
	}

	@Test
	public void anInstallReplyWithoutOkOrNoReplySkipsOneSave() throws Exception {
		// Two failing replies: a 200 whose body lacks status ok, and a 500 with no body.
		String[][] replies = { { "200", "{\"status\":\"fail\"}" }, { "500", "" } };
		for (String[] failed : replies) {
			status = Integer.parseInt(failed[0]);
			reply = failed[1];
			forgetSessionCalc();
			activity.deleteFile(FILE);
			calc().onStartSession(channel);
			long deadline = System.currentTimeMillis() + 10000;
			// Polls every 20 ms for up to ten seconds until noNeedToSave is set, since the failed
			// install reply is expected to set it only after some delay.
			while (!calc().noNeedToSave && System.currentTimeMillis() < deadline) {
				Thread.sleep(20);
			}
			calc().onEndSession();
			// The first end after a failed reply writes no file and the second writes snum 1, so
			// exactly one save is skipped.
			assertFalse(activity.getFileStreamPath(FILE).exists());
			calc().onEndSession();
			assertEquals("1", saved().getProperty("snum"));
		}
	}
}
