/*
 * Shows a name and password form. On confirm it sends both to the server's login path, stores the
 * reply as the user record and hands the parsed account to the SDK on the UI thread.
 */
package com.lorletec.tv.sdk.account;

import android.app.*;
import android.net.Uri;
import android.widget.*;

import com.lorletec.tv.sdk.core.manager.*;
import com.lorletec.tv.sdk.util.AppUtil;

public class RuYouLoginDialog {
	public static void showDialog(Activity activity) {
		EditText name = new EditText(activity);
		EditText password = new EditText(activity);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(name);
		layout.addView(password);
		SDKManager sdk = SDKManager.get();
		ConfigInfo config = sdk.getContacts().getConfigInfo();
		ViewManager.getInstance().add(new AlertDialog.Builder(activity).setView(layout).setPositiveButton("登录", (dialog, which) -> {
			// Uri.encode escapes the inputs so that characters such as & or spaces can't split the
			// query.
			String url = config.dwb_server_url + "/login?name=" + Uri.encode(name.getText().toString())
					+ "&password=" + Uri.encode(password.getText().toString());
			// The network call runs on a new thread because Android forbids network I/O on the
			// main thread.
			new Thread(() -> {
				String user = AppUtil.get(url);
				if (user != null) {
					// commit writes synchronously, so loadLoginInfo sees the new record; a failed
					// request returns null and leaves the old record.
					activity.getSharedPreferences("user-cfg", Activity.MODE_PRIVATE).edit().putString("user", user).commit();
					sdk.runOnUi(() -> sdk.setAccount(config.loadLoginInfo()));
				}
			}).start();
		}).show());
	}
}
