package com.bravelin.hpxkpk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorletec.tv.sdk.account.Account;
import com.lorletec.tv.sdk.account.ConfigInfo;
import com.lorletec.tv.sdk.callback.CallBackListener;
import com.lorletec.tv.sdk.core.engine.BaseEngine;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.qy.pay.listener.PayAgent;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.WebServer;

/** The game's jobs through AppActivity, and the SDK's through SDKManager as that activity calls it. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	private static WebServer server;
	private final List<String> calls = new ArrayList<>();
	private AppActivity activity;
	private SDKManager sdk;
	private ConfigInfo config;

	@Before
	public void start() throws Exception {
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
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
		if (SDKManager.hasInited()) {
			sdk.onDestroy();
		}
	}

	private void init() {
		sdk.init();
		config = sdk.getContacts().getConfigInfo();
	}

	private static void idle(long seconds) {
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle(0);
		}
		assertTrue(done.getAsBoolean());
	}

	private static AlertDialog dialog() {
		idle(0);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle(0);
	}

	private static String toast() {
		idle(0);
		return ShadowToast.getTextOfLatestToast();
	}

	private String buy(int id) {
		AppActivity.buyGiftBox(id);
		idle(0);
		return activity.getSharedPreferences("STPay", 0).getString(AppActivity.payPass, null);
	}

	@SuppressWarnings("deprecation")
	private SharedPreferences users() {
		return activity.getSharedPreferences("user-cfg", Context.MODE_WORLD_READABLE);
	}

	private DownloadManager downloads() {
		return (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	private static Account account(String uuid) {
		Account account = new Account();
		account.uuid = uuid;
		account.accessToken = "t-" + uuid;
		return account;
	}

	private boolean pay() {
		return sdk.pay("gold", 600, 1, 60, "order-1", "p1", "key", "u4");
	}

	private void signIn(String name, String password) {
		sdk.login();
		AlertDialog dialog = dialog();
		ViewGroup form = (ViewGroup) shadowOf(dialog).getView();
		((EditText) form.getChildAt(0)).setText(name);
		((EditText) form.getChildAt(1)).setText(password);
		click(dialog, AlertDialog.BUTTON_POSITIVE);
	}

	private void assertExits(Runnable exit) {
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			exit.run();
			fail();
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		assertFalse(SDKManager.hasInited());
		assertTrue(activity.isFinishing());
		assertTrue(shadowOf(activity.getApplication()).getRegisteredReceivers().isEmpty());
	}

	@Test
	public void startShowsTheGameView() {
		assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
	}

	@Test
	public void pauseAndResumeReachAnalytics() {
		Robolectric.buildActivity(AppActivity.class).setup().pause().resume().pause();
	}

	@Test
	public void exitAsksBeforeCallingTheGame() {
		AppActivity.makeExit(7);
		AlertDialog dialog = dialog();
		assertEquals("退出", shadowOf(dialog).getTitle());
		assertEquals("确认退出", shadowOf(dialog).getMessage());
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		AppActivity.makeExit(7);
		click(dialog(), AlertDialog.BUTTON_NEUTRAL);
	}

	@Test
	public void unpaidGiftBoxStaysBegun() {
		assertEquals("begun", buy(0));
		assertTrue(AppActivity.payPass.startsWith("10005_1_31_"));
		assertEquals("QY00149AB001 2000", ShadowLog.getLogsForTag("PayAgent").get(0).msg);
		AppActivity.payPass = "";
		assertNull(buy(4));
		assertEquals(1, ShadowLog.getLogsForTag("PayAgent").size());
	}

	@Test
	public void paidGiftBoxIsMarkedPaid() throws Exception {
		Field code = PayAgent.class.getDeclaredField("code");
		code.setAccessible(true);
		code.setInt(null, 0);
		try {
			assertEquals("paid", buy(9));
		} finally {
			code.setInt(null, 1006);
		}
		assertTrue(AppActivity.payPass.startsWith("10005_1_39_"));
		assertEquals("QY00149AB009 2000", ShadowLog.getLogsForTag("PayAgent").get(0).msg);
	}

	@Test
	public void initOnPhoneRestoresUserAndReportsPlayTime() throws Exception {
		users().edit().putString("user", "u1 t1").commit();
		init();
		assertEquals("[login u1]", calls.toString());
		idle(10);
		waitFor(() -> server.playSeconds.getOrDefault("u1", 0) > 0);
		assertEquals(0, shadowOf(downloads()).getRequestCount());
	}

	@Test
	@Config(qualifiers = "television")
	public void initOnTvArmsThePhoneGameTimer() {
		init();
		assertNotNull(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
	}

	@Test
	public void newerVersionIsDownloadedThenInstalled() throws Exception {
		server.versions.put("hpxkpk", 2);
		try {
			init();
			waitFor(() -> shadowOf(downloads()).getRequestCount() == 1);
		} finally {
			server.versions.remove("hpxkpk");
		}
		idle(3);
		Cursor download = downloads().query(new DownloadManager.Query());
		download.moveToFirst();
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, download.getLong(download.getColumnIndex(DownloadManager.COLUMN_ID))));
		idle(0);
		assertEquals("application/vnd.android.package-archive",
				shadowOf(activity.getApplication()).getNextStartedActivity().getType());
	}

	@Test
	@Config(qualifiers = "television")
	public void loginOnTvAsksForThePhone() {
		init();
		sdk.login();
		assertEquals("请用电玩宝连接游戏", toast());
	}

	@Test
	public void loginOnPhoneSignsInThroughTheDialog() throws Exception {
		init();
		signIn("ann", "");
		Thread.sleep(500);
		idle(0);
		assertFalse(sdk.isLogin());
		signIn("ann", "secret");
		waitFor(sdk::isLogin);
		assertEquals("[login " + sdk.getContacts().getCurrentAccount().uuid + "]", calls.toString());
		assertNotNull(users().getString("user", null));
	}

	@Test
	public void logoutAndSetAccountFollowConnectCount() {
		users().edit().putString("user", "u3 t3").commit();
		init();
		sdk.logout();
		assertNull(users().getString("user", null));
		config.dwb_connect_count = 1;
		sdk.setAccount(account("a"));
		sdk.getContacts().setCpWatiForOnLogin(true);
		sdk.setAccount(account("b"));
		assertEquals("[login u3, logout t3, login b]", calls.toString());
	}

	@Test
	public void payNeedsLoginAndPhoneHasNoLinkInput() {
		init();
		assertFalse(pay());
		assertEquals("请先登录", toast());
		sdk.setAccount(account("u4"));
		assertTrue(pay());
		config.dwb_logout_kill = 1;
		assertFalse(sdk.sendRequestInput("name", "input", 8, 0, true));
		assertFalse(sdk.fifterLogout());
	}

	@Test
	@Config(qualifiers = "television")
	public void linkOnTvAndLogoutKillEndTheGame() {
		init();
		assertTrue(sdk.postData("hello"));
		assertTrue(sdk.sendRequestInput("name", "input", 8, 0, true));
		assertTrue(sdk.operateType(2));
		assertFalse(sdk.fifterLogout());
		config.dwb_logout_kill = 1;
		assertTrue(sdk.fifterLogout());
		assertTrue(dialog().isShowing());
		assertExits(() -> idle(6));
	}

	@Test
	public void exitUnregistersAndEnds() {
		init();
		idle(3);
		assertEquals(1, shadowOf(activity.getApplication()).getRegisteredReceivers().size());
		assertExits(sdk::exit);
	}

	@Test
	public void toastsHiddenUnderRemoteControl() {
		init();
		sdk.showToast("a");
		config.dwb_remote_controll = 1;
		sdk.showToast("b");
		assertEquals("a", toast());
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void innerListeners() {
		CallBackListener listener = data -> {
		};
		sdk.addInnerListener(listener);
		assertEquals(List.of(listener), sdk.getInnerListeners());
		sdk.removeInnerListener(listener);
		assertTrue(sdk.getInnerListeners().isEmpty());
	}

	@Test
	public void accountDetailReachesTheListener() throws Exception {
		init();
		List<String> details = new ArrayList<>();
		sdk.getAccountDetail(config.dwb_server_url + "/detail", "u9", details::add);
		waitFor(() -> !details.isEmpty());
		assertEquals("{\"uuid\":\"u9\",\"playSeconds\":0}", details.get(0));
	}

	@Test
	@Config(qualifiers = "television")
	public void tvBroadcastsRestartLinkAndShowPhoneGame() {
		init();
		idle(3);
		activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		idle(0);
		assertEquals("dwb_sdk_splash_refresh", shadowOf(activity.getApplication()).getBroadcastIntents().get(1).getAction());
		activity.sendBroadcast(new Intent("timer.ruyou.phonegame.time"));
		assertNull(dialog());
		config.dwb_remote_controll = 1;
		activity.sendBroadcast(new Intent("timer.ruyou.phonegame.time"));
		assertTrue(dialog().isShowing());
	}

	@Test
	public void doubleClickWithinTwoSeconds() {
		init();
		assertFalse(sdk.canDoubleClick());
		idle(1);
		assertTrue(sdk.canDoubleClick());
		idle(3);
		assertFalse(sdk.canDoubleClick());
	}

	@Test
	public void crashIsWrittenThenPassedOn() throws Exception {
		sdk.onDestroy();
		List<Throwable> passed = new ArrayList<>();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passed.add(e));
		sdk = SDKManager.getInstance(activity);
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		thread.start();
		thread.join();
		assertEquals("boom", passed.get(0).getMessage());
		assertTrue(Files.readString(new File(activity.getFilesDir(), "crash.log").toPath()).contains("boom"));
	}
}
