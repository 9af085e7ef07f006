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
import java.security.Permission;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.WebServer;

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
		System.setSecurityManager(null);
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

	private String buy(int id) {
		AppActivity.buyGiftBox(id);
		idle(0);
		return activity.getSharedPreferences("STPay", 0).getString(AppActivity.payPass, null);
	}

	private boolean pay() {
		return sdk.pay("gold", 600, 1, 60, "order-1", "p1", "key", "u4");
	}

	@Test
	public void gameStartsAndAsksBeforeExit() {
		assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		Robolectric.buildActivity(AppActivity.class).setup().pause();
		AppActivity.makeExit(7);
		assertEquals("确认退出", shadowOf(dialog()).getMessage());
		dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		assertFalse(dialog().isShowing());
	}

	@Test
	public void giftBoxIsBegunThenPaidOnlyWhenBillingSaysSo() throws Exception {
		assertEquals("begun", buy(0));
		AppActivity.payPass = "";
		assertNull(buy(4));
		Field code = PayAgent.class.getDeclaredField("code");
		code.setAccessible(true);
		code.setInt(null, 0);
		assertEquals("paid", buy(9));
		code.setInt(null, 1006);
		assertEquals("QY00149AB009 2000", ShadowLog.getLogsForTag("PayAgent").get(1).msg);
	}

	@Test
	public void phoneInitRestoresUserReportsPlayTimeAndLogsOut() throws Exception {
		SharedPreferences users = activity.getSharedPreferences("user-cfg", Context.MODE_WORLD_READABLE);
		users.edit().putString("user", "u1 t1").commit();
		init();
		idle(10);
		waitFor(() -> server.playSeconds.containsKey("u1"));
		sdk.logout();
		assertNull(users.getString("user", null));
		assertEquals("[login u1, logout t1]", calls.toString());
	}

	@Test
	public void newerVersionIsDownloadedThenInstalled() throws Exception {
		DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		server.versions.put("hpxkpk", 2);
		init();
		waitFor(() -> shadowOf(downloads).getRequestCount() == 1);
		server.versions.remove("hpxkpk");
		idle(3);
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		idle(0);
		assertEquals("application/vnd.android.package-archive", shadowOf(activity.getApplication()).getNextStartedActivity().getType());
	}

	@Test
	public void phoneLoginSignsInThroughTheDialog() throws Exception {
		init();
		for (String password : new String[] {"", "secret"}) {
			sdk.login();
			ViewGroup form = (ViewGroup) shadowOf(dialog()).getView();
			((EditText) form.getChildAt(0)).setText("ann");
			((EditText) form.getChildAt(1)).setText(password);
			dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Thread.sleep(500);
			idle(0);
		}
		waitFor(sdk::isLogin);
		assertEquals(1, calls.size());
	}

	@Test
	public void phonePayToastsAccountsListenersAndBackPress() throws Exception {
		init();
		assertFalse(pay());
		config.dwb_remote_controll = 1;
		sdk.showToast("hidden");
		idle(0);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		Account account = new Account();
		account.accessToken = "t4";
		config.dwb_connect_count = 1;
		sdk.setAccount(account);
		assertTrue(pay());
		sdk.getContacts().setCpWatiForOnLogin(true);
		sdk.setAccount(account);
		assertEquals(1, calls.size());
		config.dwb_logout_kill = 1;
		assertFalse(sdk.fifterLogout() || sdk.sendRequestInput("name", "input", 8, 0, true));
		assertFalse(sdk.canDoubleClick());
		idle(1);
		assertTrue(sdk.canDoubleClick());
		List<String> details = new ArrayList<>();
		sdk.addInnerListener(details::add);
		sdk.removeInnerListener(sdk.getInnerListeners().get(0));
		assertTrue(sdk.getInnerListeners().isEmpty());
		sdk.getAccountDetail(config.dwb_server_url + "/detail", "u9", details::add);
		waitFor(() -> !details.isEmpty());
		assertEquals("{\"uuid\":\"u9\",\"playSeconds\":0}", details.get(0));
	}

	@Test
	@Config(qualifiers = "television")
	public void tvLinksThePhoneFollowsBroadcastsAndLogoutKillExits() {
		init();
		assertNotNull(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
		sdk.login();
		idle(3);
		assertEquals("请用电玩宝连接游戏", ShadowToast.getTextOfLatestToast());
		activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		idle(0);
		assertEquals("dwb_sdk_splash_refresh", shadowOf(activity.getApplication()).getBroadcastIntents().get(1).getAction());
		config.dwb_remote_controll = 1;
		activity.sendBroadcast(new Intent("timer.ruyou.phonegame.time"));
		assertTrue(dialog().isShowing());
		assertTrue(sdk.sendRequestInput("name", "input", 8, 0, true) && sdk.operateType(2) && sdk.postData("hello"));
		config.dwb_logout_kill = 1;
		assertTrue(sdk.fifterLogout());
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}
			public void checkExit(int status) {
				throw new SecurityException();
			}
		});
		assertThrows(SecurityException.class, () -> idle(5));
		assertFalse(SDKManager.hasInited());
		assertTrue(shadowOf(activity.getApplication()).getRegisteredReceivers().isEmpty());
	}

	@Test
	public void crashIsWrittenThenPassedOn() throws Exception {
		sdk.onDestroy();
		List<Throwable> passed = new ArrayList<>();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passed.add(e));
		sdk = SDKManager.getInstance(activity);
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		assertEquals(1, passed.size());
		assertTrue(new Scanner(activity.openFileInput("crash.log")).useDelimiter("\\A").next().contains("boom"));
	}
}
