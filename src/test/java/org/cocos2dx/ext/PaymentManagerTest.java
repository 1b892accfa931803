/*
 * Exercises PaymentManager's static entry points against UCGameSDK, whose calls the tests read
 * from the UCGameSDK log and whose answers they set with setLoginCode and setOrder. Each case
 * starts the activity, which clears the log, and calls into the manager. It then idles the main
 * looper so queued work runs, and compares the logged SDK calls with what the game heard.
 */
package org.cocos2dx.ext;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.AssetManager;
import android.view.KeyEvent;

import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.info.OrderInfo;

import com.nd.application.Game;
import com.nd.application.MainApplication;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentManagerTest {
	/**
	 * One SDK instance serves all cases, and answerAsUnset resets its login code and order after
	 * each so no answer carries over.
	 */
	private static final UCGameSDK sdk = UCGameSDK.defaultSDK();
	private MainApplication activity;

	@Before
	public void start() {
		activity = Game.start();
	}

	@After
	public void answerAsUnset() {
		sdk.setLoginCode(0);
		sdk.setOrder(null);
	}

	@Test
	public void backAndMenuGoToTheGameOtherKeysDoNot() {
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		// Only back (key code 4) and menu (82) are handed to the GL view and reported as handled.
		// The A key returns false and logs nothing.
		assertEquals(asList("handleKeyDown 4", "handleKeyDown 82"), Game.logs("Cocos2dxGLSurfaceView"));
	}

	@Test
	public void initGivesTheSdkTheIniIdsAndTellsTheGame() {
		PaymentManager.initPayment(0);
		// Idling runs the work queued on the main looper before the logs are read.
		Game.idle();
		assertEquals(asList("setOrientation LANDSCAPE", "initSDK cpId=20087,gameId=119474,serverId=1333,debug=true"),
				Game.logs("UCGameSDK"));
		assertEquals(asList("sdkInit(0, {\"errormsg\":\"init ok\"})"), Game.heard());
	}

	@Test
	public void loginSendsTheSidWithTheIniIds() {
		PaymentManager.login();
		Game.idle();
		// The sid is read back from the SDK so the expected string matches whatever it issued, and
		// serverid and gameid come from the ini.
		assertEquals(asList("loginNotification(0, {\"sid\":\"" + sdk.getSid() + "\",\"serverid\":\"1333\",\"gameid\":\"119474\"})"),
				Game.heard());
	}

	@Test
	public void failedLoginSendsItsCodeAndCancelSendsNothing() {
		sdk.setLoginCode(-10);
		PaymentManager.login();
		Game.idle();
		sdk.setLoginCode(-600);
		PaymentManager.login();
		Game.idle();
		// Two logins run but only the one with code -10 reaches the game, with an empty message;
		// code -600 sends nothing.
		assertEquals(asList("loginNotification(-10, )"), Game.heard());
	}

	@Test
	public void unpaidReportsThreeAndTheSdkGetsTheCustomInfoAndServer() {
		PaymentManager.startPay(600, "role=7");
		Game.idle();
		assertEquals(asList("pay serverId=1333,customInfo=role=7,allowContinuousPay=true"), Game.logs("UCGameSDK"));
		// With no order set, the game is expected to get code 3. The SDK call carries the server
		// id, the custom info unchanged and continuous pay allowed.
		assertEquals(asList("paymentNotification(3, )"), Game.heard());
	}

	@Test
	public void anOrderReportsMinusOne() {
		// Setting an order changes the reported code to -1.
		sdk.setOrder(new OrderInfo("order-1", 6f, 1, "card"));
		PaymentManager.startPay(600, "role=7");
		Game.idle();
		assertEquals(asList("paymentNotification(-1, )"), Game.heard());
	}

	@Test
	public void userCentreFeedLogoutAndCommandsReachTheChannel() {
		PaymentManager.enterUserCenter();
		Game.idle();
		PaymentManager.sendFeed("level up", 3);
		PaymentManager.logout();
		// None of these calls may reach the game. Only the user centre and endGame's exit appear
		// in the SDK log, so feed, logout, feedback and forum log nothing there.
		PaymentManager.command("endGame", null);
		PaymentManager.command("openFeedback", "note");
		PaymentManager.command("openForum", null);
		assertEquals(asList("enterUserCenter", "exitSDK"), Game.logs("UCGameSDK"));
		assertEquals(emptyList(), Game.heard());
	}

	@Test
	public void commandsWithoutAChannelAreIgnored() throws Exception {
		Field payment = PaymentManager.class.getDeclaredField("mPayment");
		payment.setAccessible(true);
		// Clearing the static channel field by reflection leaves the manager with no channel, so
		// the commands below must log no SDK call.
		payment.set(null, null);
		PaymentManager.command("endGame", null);
		PaymentManager.command("openFeedback", null);
		PaymentManager.command("openForum", null);
		assertEquals(emptyList(), Game.logs("UCGameSDK"));
	}

	@Test
	public void activityResultPicksTheNotificationByRequestCode() {
		PaymentManager manager = PaymentManager.getManager();
		// Each of the three named request codes is expected to map to its own notification, and
		// 202 to none. onActivityResult returns false for a payment result with null data.
		manager.activityResult(PaymentManager.s_RequestCodePayment, 1, "paid");
		manager.activityResult(PaymentManager.s_RequestCodeLogin, 2, "in");
		manager.activityResult(PaymentManager.s_RequestCodeInit, 3, "ready");
		manager.activityResult(202, 4, "other");
		assertFalse(manager.onActivityResult(PaymentManager.s_RequestCodePayment, Activity.RESULT_OK, null));
		assertEquals(asList("paymentNotification(1, paid)", "loginNotification(2, in)", "sdkInit(3, ready)"), Game.heard());
	}

	@Test
	public void anUnknownChannelTypeCreatesNoChannel() {
		// An activity with a new, empty AssetManager has no ini to name a channel type, so the
		// current store is empty and the log holds the create error with the bare package prefix.
		PaymentManager.getManager().setActivity(new Activity() {
			@Override
			public AssetManager getAssets() {
				return new AssetManager();
			}
		});
		assertEquals("", PaymentManager.getManager().getCurrentStore());
		assertTrue(Game.logs("PaymentManager").contains("class create error:org.cocos2dx.sdk."));
	}
}
