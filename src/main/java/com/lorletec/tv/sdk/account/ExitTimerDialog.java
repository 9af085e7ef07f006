/*
 * Shows an uncancellable exit notice and, five seconds later on the main thread, calls
 * SDKManager.exit. The dialog is registered so that ViewManager.destroy can dismiss it.
 */
package com.lorletec.tv.sdk.account;

import android.app.*;
import android.os.*;

import com.lorletec.tv.sdk.core.manager.*;

public class ExitTimerDialog {
	public static void showDialog(Activity activity) {
		ViewManager.getInstance().add(new AlertDialog.Builder(activity).setTitle("退出")
				.setMessage("5秒后退出游戏").setCancelable(false).show());
		new Handler(Looper.getMainLooper()).postDelayed(() -> SDKManager.get().exit(), 5000);
	}
}
