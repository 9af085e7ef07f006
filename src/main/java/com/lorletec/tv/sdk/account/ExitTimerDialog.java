package com.lorletec.tv.sdk.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.CountDownTimer;

import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.core.manager.ViewManager;

public class ExitTimerDialog {
	public static void showDialog(Activity activity) {
		final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("退出")
				.setMessage("5秒后退出游戏").setCancelable(false).show();
		ViewManager.getInstance().add(dialog);
		new CountDownTimer(5000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				dialog.setMessage((millisUntilFinished + 999) / 1000 + "秒后退出游戏");
			}
			@Override
			public void onFinish() {
				SDKManager.get().exit();
			}
		}.start();
	}
}
