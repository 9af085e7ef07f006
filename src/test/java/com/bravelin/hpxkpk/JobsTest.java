/*
 * Robolectric tests that drive the SDK through the game's activity against a local web server.
 * Before each test the activity is built, the server is started once on the port of
 * dwb_server_url, and an engine is installed that records login and logout calls in calls. After
 * each test onDestroy runs and the main looper advances ten seconds so that delayed tasks finish.
 */
package com.bravelin.hpxkpk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorletec.tv.sdk.account.*;
import com.lorletec.tv.sdk.core.engine.BaseEngine;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.qy.pay.listener.PayAgent;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.util.*;
import java.util.concurrent.TimeUnit;

import server.WebServer;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	/**
	 * Static so that a single server, bound once, serves every test; binding the same port again
	 * would throw.
	 */
	private static WebServer server;
	private final List<String> calls = new ArrayList<>();
	private AppActivity activity;
	private SDKManager sdk;

	@Before
	public void start() throws Exception {
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// Runs the tasks that setup left on the main looper.
		idle(0);
		if (server == null) {
			server = WebServer.start(Uri.parse(new ConfigInfo(activity).dwb_server_url).getPort());
		}
		sdk = SDKManager.getInstance(activity);
		sdk.updateEngine(new BaseEngine() {
			public void onLogin(Account account) {
				calls.add("login " + account.uuid);
			}
			public void onLogout(String token) {
				calls.add("logout " + token);
			}
		});
	}

	@After
	public void stop() {
		sdk.onDestroy();
		idle(10);
	}

	/**
	 * Advances the main looper clock by the given seconds and runs every task due by then; 0 runs
	 * only what is already due.
	 */
	private static void idle(long seconds) {
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
	}

	private static AlertDialog dialog() {
		// Idling first lets a dialog shown by a posted task exist before the latest one is read.
		idle(0);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private String buy(int id) {
		AppActivity.buyGiftBox(id);
		idle(0);
		// Reads the STPay state under the current payPass key: begun, paid, or null when there is
		// no entry.
		return activity.getSharedPreferences("STPay", 0).getString(AppActivity.payPass, null);
	}

	@Test
	public void gameStartsExitsAndBuysGiftBoxes() throws Exception {
		assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		Robolectric.buildActivity(AppActivity.class).setup().pause();
		AppActivity.makeExit(7);
		assertEquals("确认退出", shadowOf(dialog()).getMessage());
		dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		assertFalse(dialog().isShowing());
		assertEquals("begun", buy(0));
		// With a blank payPass, the buy(4) lookup is expected to find no entry.
		AppActivity.payPass = "";
		assertNull(buy(4));
		// Reflection sets the stub's private static code to 0 so that its next answer counts as
		// paid; 1006 is put back afterwards.
		Field code = PayAgent.class.getDeclaredField("code");
		code.setAccessible(true);
		code.setInt(null, 0);
		assertEquals("paid", buy(9));
		code.setInt(null, 1006);
		// Checks the payId and price that the stub logged on its second pay call.
		assertEquals("QY00149AB009 2000", ShadowLog.getLogsForTag("PayAgent").get(1).msg);
	}

	@Test
	public void phoneJobs() throws Exception {
		SharedPreferences users = activity.getSharedPreferences("user-cfg", Context.MODE_PRIVATE);
		// Stored in the "uuid token" form that ConfigInfo.loadLoginInfo parses.
		users.edit().putString("user", "u1 t1").commit();
		sdk.init();
		idle(10);
		assertTrue(sdk.pay("gold", 600, 1, 60, "order-1", "p1", "key", "u1"));
		// idle(10) has already moved the clock past zero, so the first press stores a nonzero
		// time. The clock doesn't move between the two calls, so the second press is 0 ms later
		// and is expected to pass.
		assertFalse(sdk.canDoubleClick());
		assertTrue(sdk.canDoubleClick());
		sdk.logout();
		// Logout is expected to clear the stored record and make the next pay fail.
		assertNull(users.getString("user", null));
		assertFalse(sdk.pay("gold", 600, 1, 60, "order-1", "p1", "key", "u1"));
		sdk.login();
		// Fills the first field as the name and the second as the password, matching
		// RuYouLoginDialog's layout.
		ViewGroup form = (ViewGroup) shadowOf(dialog()).getView();
		((EditText) form.getChildAt(0)).setText("ann");
		((EditText) form.getChildAt(1)).setText("secret");
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The login request and the play report run on background threads, so the test polls up to
		// 50 × 100 ms = 5 s. It idles the main looper each round so that UI-thread work posted by
		// those threads runs.
		for (int i = 0; i < 50 && !(sdk.isLogin() && server.playSeconds.containsKey("u1")); i++) {
			Thread.sleep(100);
			idle(0);
		}
		// Three engine calls are expected across the init login, the logout and the form login.
		assertEquals(3, calls.size());
		// Because the server sums reports, 10 means exactly one ten-second report arrived for u1.
		assertEquals(10, (int) server.playSeconds.get("u1"));
	}

	/**
	 * The television qualifier sets the UI mode type to television, so Contacts.isTV returns true
	 * in this test.
	 */
	@Test
	@Config(qualifiers = "television")
	public void tvJobs() {
		sdk.init();
		// Expects init to have scheduled an alarm, such as the one from TVGameManager.setTimer.
		assertNotNull(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
		sdk.login();
		idle(3);
		assertEquals("请用电玩宝连接游戏", ShadowToast.getTextOfLatestToast());
		// All three native calls are expected to report success.
		assertTrue(sdk.sendRequestInput("name", "input", 8, 0, true) && sdk.operateType(2) && sdk.postData("hello"));
		activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		idle(0);
		// Index 1 is the second broadcast the application sent after the connectivity change.
		assertEquals("dwb_sdk_splash_refresh", shadowOf(activity.getApplication()).getBroadcastIntents().get(1).getAction());
	}
}
