/*
 * Sends one ten-second play report for a signed-in account on a background thread; with no access
 * token nothing is sent.
 */
package com.lorletec.tv.sdk.util;

import com.lorletec.tv.sdk.account.*;

public class PlayGameTimerUtil {
	public static void submit(Account account, ConfigInfo config) {
		if (AppUtil.isLogin(account)) {
			String url = config.dwb_server_url + "/play?uid=" + account.uuid + "&seconds=10";
			new Thread(() -> AppUtil.get(url)).start();
		}
	}
}
