/*
 * Holds the SDK's shared runtime state: the context and parsed config set by initConfig, the
 * current account, init flags, pending download ids and registered inner listeners. initConfig
 * must run before isTV, checkDownload or getConfigInfo are used, because they read context or
 * configInfo, which stay null until then.
 */
package com.lorletec.tv.sdk.account;

import android.app.*;
import android.content.*;
import android.content.res.Configuration;
import android.os.SystemClock;

import com.lorletec.tv.sdk.callback.*;
import com.lorletec.tv.sdk.core.NativeHelper;
import com.lorletec.tv.sdk.util.AppUtil;

import java.util.*;

public class Contacts {
	private boolean sdkHasInit;
	private boolean cpWatiForOnLogin;
	/**
	 * Uptime in milliseconds of the last back press; 0 means there is no earlier press to pair
	 * with.
	 */
	private long backPressTime;
	private Context context;
	private ConfigInfo configInfo;
	private Account currentAccount;
	private final List<CallBackListener> innerListeners = new ArrayList<>();
	/**
	 * Vector is synchronized, so ids can be added and removed from different threads.
	 */
	private final List<Long> downloadTaskIds = new Vector<>();

	public void initConfig(Context context) {
		this.context = context;
		configInfo = new ConfigInfo(context);
	}
	public boolean isSdkHasInit() {
		return sdkHasInit;
	}
	public void setSdkHasInit(boolean sdkHasInit) {
		this.sdkHasInit = sdkHasInit;
	}
	public boolean isCpWatiForOnLogin() {
		return cpWatiForOnLogin;
	}
	public void setCpWatiForOnLogin(boolean cpWatiForOnLogin) {
		this.cpWatiForOnLogin = cpWatiForOnLogin;
	}
	public boolean isTV() {
		int uiMode = context.getResources().getConfiguration().uiMode;
		// Only the type bits of uiMode are compared, so night-mode and other bits don't change the
		// result.
		return (uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
	}
	public ConfigInfo getConfigInfo() {
		return configInfo;
	}
	public Account getCurrentAccount() {
		return currentAccount;
	}
	public void setCurrentAccount(Account currentAccount) {
		this.currentAccount = currentAccount;
	}
	public void startServer() {
		NativeHelper.startServer();
	}
	public void networkChange() {
		NativeHelper.stopServer();
		startServer();
	}
	public void updateBackPress(Activity activity) {
		// Back to 0, so the next canDoubleClick returns false and starts a new pair.
		backPressTime = 0;
	}
	public boolean canDoubleClick() {
		long last = backPressTime;
		backPressTime = SystemClock.uptimeMillis();
		// True only when a call comes within 2000 ms of the one before it. A call at 5000 stores
		// the time and returns false, and a call at 6500 returns true because 1500 < 2000. The
		// time is updated on every call.
		return last > 0 && backPressTime - last < 2000;
	}
	public void addDownloadTaskIds(long taskId) {
		downloadTaskIds.add(taskId);
	}
	public void checkDownload(Intent intent) {
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		// The long is boxed, so this is remove(Object) by value, not by index. Only ids recorded
		// here lead to an install, and others, including the -1 default, are ignored.
		if (downloadTaskIds.remove(id)) {
			DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			// NEW_TASK is required because the stored context may not be an Activity.
			Intent install = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(install.setDataAndType(manager.getUriForDownloadedFile(id), "application/vnd.android.package-archive"));
		}
	}
	public void getAccountDetail(String requrl, String uid, AccountListener listener) {
		// The request runs on a new thread, and the listener is called on that thread, with null
		// when the request failed.
		new Thread(() -> listener.onAccountDetail(AppUtil.get(requrl + "?uid=" + uid))).start();
	}
	public void addInnerListener(CallBackListener listener) {
		innerListeners.add(listener);
	}
	public void removeInnerListener(CallBackListener listener) {
		innerListeners.remove(listener);
	}
	/**
	 * Returns the live list, not a copy, so callers see later adds, removes and the clear in
	 * onDestroy.
	 */
	public List<CallBackListener> getInnerListeners() {
		return innerListeners;
	}
	public void onDestroy() {
		innerListeners.clear();
	}
}
