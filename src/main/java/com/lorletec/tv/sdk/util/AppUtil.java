/*
 * Small helpers: a login check, unregistering a receiver without failing when it was never
 * registered, and a blocking HTTP GET that returns the body or null.
 */
package com.lorletec.tv.sdk.util;

import android.content.*;

import com.lorletec.tv.sdk.account.Account;

import java.net.URL;
import java.util.Scanner;

public class AppUtil {
	public static boolean isLogin(Account account) {
		return account != null && account.accessToken != null;
	}
	public static void unRegistBroadcastReceiver(Context context, BroadcastReceiver receiver) {
		try {
			context.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			DWBLOG.e(e.toString());
		}
	}
	public static String get(String url) {
		try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// body; an empty body throws, and null is returned.
			return in.useDelimiter("\\A").next();
		} catch (Exception e) {
			DWBLOG.e(url + ": " + e);
			return null;
		}
	}
}
