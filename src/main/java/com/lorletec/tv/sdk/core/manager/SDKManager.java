/*
 * A singleton that wires the SDK into a host activity and owns the Contacts holder, the BaseEngine
 * callbacks, a main-looper handler and an application-level broadcast receiver.
 * getInstance(Activity) must run first, because the other accessors throw until it has. init()
 * runs once, guarded by a flag in Contacts. On TV it starts a server and TVGameManager; otherwise
 * it restores the saved account and starts a repeating play-time report. onDestroy tears
 * everything down and clears the singleton.
 */
package com.lorletec.tv.sdk.core.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.lorletec.tv.sdk.account.Account;
import com.lorletec.tv.sdk.account.Contacts;
import com.lorletec.tv.sdk.account.ExitTimerDialog;
import com.lorletec.tv.sdk.account.RuYouLoginDialog;
import com.lorletec.tv.sdk.callback.AccountListener;
import com.lorletec.tv.sdk.callback.CallBackListener;
import com.lorletec.tv.sdk.core.NativeHelper;
import com.lorletec.tv.sdk.core.engine.BaseEngine;
import com.lorletec.tv.sdk.err.CrashHolder;
import com.lorletec.tv.sdk.util.AppUtil;
import com.lorletec.tv.sdk.util.DWBLOG;
import com.lorletec.tv.sdk.util.DWBReadConfigUtils;
import com.lorletec.tv.sdk.util.PlayGameTimerUtil;
import com.lorletec.tv.sdk.util.pay.PayUtil;

import java.util.List;

@SuppressLint("HandlerLeak")
public class SDKManager {
	
	/**
	 * Serves both as the UIHandler message code and as the delay in milliseconds, so the play-time
	 * report repeats every 10 seconds.
	 */
	public static final int DELAYED_TIME = 10000 ;
	private static SDKManager manager;
	private Contacts contact;
	private Activity activity;
	private BaseEngine engineType;
	private UIHandler handler;
	private NewLifeCyrcleManager newLifeCyrcleManager;
	public NewLifeCyrcleManager getNewLifeCyrcleManager() {
		return newLifeCyrcleManager;
	}
	
	/**
	 * Connectivity changes notify Contacts and rebroadcast a splash refresh, and finished
	 * downloads go to Contacts. The timer action shows the phone-game QR only on a TV in
	 * remote-control mode, arming TVGameManager's timer first on API 19 and above.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (null != intent) {
				if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
					contact.networkChange();
					Intent SPLASH_REFRESH = new Intent();
					SPLASH_REFRESH.setAction("dwb_sdk_splash_refresh");
					context.sendBroadcast(SPLASH_REFRESH);
				} else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
					contact.checkDownload(intent);
				} else if ("timer.ruyou.phonegame.time".equals(intent.getAction())) {
					if (isTV() && getContacts().getConfigInfo().isRemoteControll()) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4 及以上
							TVGameManager.get().setTimer();
						}
						TVGameManager.get().showPhoneGameQr();
					}
				
				}
			}
		}
	};

	
	/**
	 * Private, so instances come only from getInstance(Activity); the NetUtils native library is
	 * loaded before any other setup.
	 */
	private SDKManager(Activity activity) {
		System.loadLibrary("NetUtils");
		this.activity = activity;
		contact = new Contacts();
		handler = new UIHandler();
		CrashHolder.getInstance(activity.getApplicationContext()).onCreate();
	}

	public void init() {
		// The flag is set before the work starts, so any later init call on the same Contacts
		// skips all of it.
		if (!contact.isSdkHasInit()) {
			contact.setSdkHasInit(true);
			contact.initConfig(getActivity().getApplicationContext());// 初始化配置参数
			newLifeCyrcleManager = new NewLifeCyrcleManager();
			newLifeCyrcleManager.registLifeCyrcleListener(getActivity());
			if (this.isTV()) {                                        // 判断是否为电视游戏
				contact.startServer();
				TVGameManager.getInstance().init();
			} else {
				Account account = contact.getConfigInfo().loadLoginInfo();
				if (account != null) {
					this.setAccount(account);
				}
				contact.updateBackPress(activity);
				// Starts the self-rearming DELAYED_TIME message; only non-TV mode reports play
				// time this way.
				handler.sendEmptyMessageDelayed(DELAYED_TIME, DELAYED_TIME);
			}
			DWBReadConfigUtils.submitGameInfo(contact.getConfigInfo());// 一些信息提交
			DWBReadConfigUtils.checkVersion(contact.getConfigInfo());
			registInnerListener();                                    // 注册网络变化、下载完成、计时等广播
		}

	}

	private void registInnerListener() {
		// Registration waits 3 seconds; the connectivity action is added only on TV, so phone mode
		// gets no network-change broadcasts.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				IntentFilter inFilter = new IntentFilter();
				if (isTV()) {
					inFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
				}
				inFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
				inFilter.addAction("timer.ruyou.phonegame.time");
				activity.getApplication().registerReceiver(broadcastReceiver, inFilter);
			}
		}, 3 * 1000);
	}
	/**
	 * Lazy and unsynchronized; once the singleton exists, the activity passed on later calls is
	 * ignored.
	 */
	public static SDKManager getInstance(Activity activity) {
		if (manager == null) {
			manager = new SDKManager(activity);
		}
		return manager;
	}
	public void updateEngine(BaseEngine engine) {
		// Writes through the static manager, which is this same object while the singleton is
		// alive.
		manager.engineType = engine;
	}
	public Contacts getContacts() {
		return contact;
	}
	public boolean canDoubleClick() {
		return getContacts().canDoubleClick();
	}
	public static boolean hasInited() {
		return manager != null && manager.activity != null;
	}
	/**
	 * Behaves like get(): throws until getInstance(Activity) has run, and again after onDestroy
	 * clears manager.
	 */
	public static SDKManager getInstance() {
		if (manager == null) {
			throw new RuntimeException("SDKManager has not instance");
		}
		return manager;
	}

	public static SDKManager get() {
		if (manager == null) {
			throw new RuntimeException("SDKManager has not instance");
		}
		return manager;
	}
	public BaseEngine getEngineType() {
		return engineType;
	}
	public boolean isLogin() {
		return AppUtil.isLogin(contact.getCurrentAccount());
	}
	public boolean isTV() {
		return contact.isTV();
	}
	public boolean operateType(int operateType) {
		TVGameManager.getInstance().operateType(operateType);
		return true;
	}
	public boolean postData(String data) {
		return NativeHelper.postData(data);
	}
	public UIHandler getHandler() {
		return handler;
	}
	public boolean sendRequestInput(String data, String inputname,int length, int style, boolean isShow) {
		boolean b = false;
		if(isTV()){
			NativeHelper.sendRequestInput(data, inputname, length, style, isShow);
			b = true;
		}
		return b;
	}
	public boolean login() {
		if (isLogin()) {
			DWBLOG.e("DWB logind");
			// If already logged in, the engine is told at once. Otherwise the wait flag lets
			// setAccount deliver onLogin even when dwb_connect_count is 1.
			getEngineType().onLogin(contact.getCurrentAccount());
		} else {
			contact.setCpWatiForOnLogin(true);
			if (isTV()) {
				showToast("请用电玩宝连接游戏");
			} else {
				runOnUi(new Runnable() {
					@Override
					public void run() {
						RuYouLoginDialog.showDialog(getActivity());
					}
				});
			}
		}
		return true;
	}

	public void logout() {
		// Removes the saved user first, then passes the engine an empty token when there is no
		// current account.
		SDKManager.getInstance().getActivity().getSharedPreferences("user-cfg", Activity.MODE_PRIVATE)
		.edit().remove("user").commit();
		engineType.onLogout(contact.getCurrentAccount() == null ? "" : contact.getCurrentAccount().accessToken);
		contact.setCurrentAccount(null);
	}

	public void setAccount(Account account) {
		if (account != null) {
			DWBLOG.e("setAccount:uid=" + account.uuid);
			contact.setCurrentAccount(account);
			DWBLOG.e("isCpWatiForOnLogin=" + contact.isCpWatiForOnLogin());
			// With dwb_connect_count equal to 1, the engine is told only if login() is waiting;
			// with any other count the account is always forwarded.
			if (getContacts().getConfigInfo().dwb_connect_count == 1) {
				if (contact.isCpWatiForOnLogin()) {
					engineType.onLogin(account);
				}
			} else {
				engineType.onLogin(account);
			}
		}
	}
	public boolean pay(String productName, int price, int count, int gold,
			String orderId, String chargingPoint, String productKey, String uid) {
		// Refuses with a toast when not logged in; otherwise the result comes from PayUtil.
		if (!isLogin()) {
			showToast("请先登录");
			return false;
		}
		return PayUtil.pay(productName, price, count, gold, orderId,
				chargingPoint, productKey, uid);
	}
	public void onDestroy() {
		// The receiver is unregistered before contact is nulled, because onReceive dereferences
		// contact.
		AppUtil.unRegistBroadcastReceiver(activity.getApplication(),
				broadcastReceiver);
		ViewManager.getInstance().destroy();
		TVGameManager.getInstance().destroy();
		if (newLifeCyrcleManager != null) {
			newLifeCyrcleManager.unRegistLifeCyrcleListener(getActivity());
			newLifeCyrcleManager = null;
		}
		contact.onDestroy();
		contact = null;
		activity = null;
		// Removing pending messages stops the 10-second report before handler is cleared.
		handler.removeCallbacksAndMessages(null);
		handler = null;
		NativeHelper.stopServer();
		// Clearing the singleton lets a later getInstance(Activity) build a fresh instance.
		manager = null;
	}

	public Activity getActivity() {
		return activity;
	}
	public void showToast(String toastText){
		// Toasts are suppressed in remote-control mode; otherwise the text goes to the main-looper
		// handler as message 0, so callers may be on any thread.
		if (!getContacts().getConfigInfo().isRemoteControll()) {
			Message msg = handler.obtainMessage(0, toastText);
			handler.sendMessage(msg);
		}
	}
	public void runOnUi(Runnable runnable) {
		if (activity != null) {
			activity.runOnUiThread(runnable);
		} else {
			// Reached after onDestroy, which sets activity to null.
			throw new RuntimeException("activity is null");
		}
	}
	public void addInnerListener(CallBackListener listener) {
		contact.addInnerListener(listener);
	}
	public void removeInnerListener(CallBackListener listener) {
		contact.removeInnerListener(listener);
	}
	public List<CallBackListener> getInnerListeners() {
		return contact.getInnerListeners();
	}
	public void clearCpWatiForOnLogin() {
		contact.setCpWatiForOnLogin(false);
	}
	public boolean fifterLogout() {
		// Logout is intercepted only on TV with dwb_logout_kill equal to 1; returning true tells
		// the caller the exit dialog is shown instead.
		if (isTV() && contact.getConfigInfo().dwb_logout_kill == 1) {
			runOnUi(new Runnable() {
				@Override
				public void run() {
					ExitTimerDialog.showDialog(getActivity());
				}
			});
			return true;
		}
		return false;
	}

	public void exit() {
		DWBLOG.e("DWB exit kill game!");
		if (activity != null) {
			activity.finish();
		}
		// finish must come before onDestroy, because onDestroy nulls activity; System.exit then
		// ends the process.
		onDestroy();
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	void setActivity(Activity activity) {
		// Requires a non-null current activity, so it must be called before onDestroy.
		if (!this.activity.equals(activity)) {
			this.activity = activity;
			DWBLOG.e("set activity ok");
		}
		DWBLOG.e("set activity finish");
	}
	public void addDownloadTaskIds(long taskId) {
		contact.addDownloadTaskIds(taskId);
	}
	public void getAccountDetail(String requrl, String uid,
			AccountListener listener) {
		getContacts().getAccountDetail(requrl, uid, listener);
	}
	
	class UIHandler extends Handler {
		public UIHandler() {
			super(Looper.getMainLooper());
		}
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case DELAYED_TIME:{
					// Rescheduled before submitting, so the next report is already queued whatever
					// the submit does.
					handler.sendEmptyMessageDelayed(DELAYED_TIME, DELAYED_TIME);
					PlayGameTimerUtil.submit(contact.getCurrentAccount(), contact.getConfigInfo());
				}
				break;
				case 0: {
					// Message 0 carries the toast text in obj, as built by showToast.
					String txt = (String) msg.obj;
					Toast.makeText(getActivity().getApplicationContext(), txt,Toast.LENGTH_SHORT).show();
				}break;
			}
			super.handleMessage(msg);
		}
	}
}
