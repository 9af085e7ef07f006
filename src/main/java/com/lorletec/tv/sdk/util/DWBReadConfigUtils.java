/*
 * Reports the game to the configured server and asks it for a newer build, queuing that build
 * through DownloadManager. Both jobs run on background threads.
 */
package com.lorletec.tv.sdk.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.lorletec.tv.sdk.account.ConfigInfo;
import com.lorletec.tv.sdk.core.manager.SDKManager;

public class DWBReadConfigUtils {
	public static void submitGameInfo(ConfigInfo config) {
		String url = config.dwb_server_url + "/game?id=" + config.dwb_game_id
				+ "&version=" + config.dwb_version_code + "&device=" + Uri.encode(Build.MODEL);
		// Fire and forget: the reply is ignored, and any failure is only logged by AppUtil.get.
		new Thread(() -> AppUtil.get(url)).start();
	}
	public static void checkVersion(ConfigInfo config) {
		SDKManager sdk = SDKManager.get();
		new Thread(() -> {
			// String.valueOf turns a failed request's null into the text "null", which splits into
			// one part and fails the length check.
			String[] latest = String.valueOf(AppUtil.get(config.dwb_server_url + "/version?id=" + config.dwb_game_id)).split(" ");
			// The reply must be "versionCode url". With dwb_version_code 10, a reply of 12 plus a
			// URL queues that URL and records its id for the install step; a non-numeric first
			// part throws on this thread.
			if (latest.length > 1 && Integer.parseInt(latest[0]) > config.dwb_version_code) {
				DownloadManager manager = (DownloadManager) sdk.getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
				sdk.addDownloadTaskIds(manager.enqueue(new DownloadManager.Request(Uri.parse(latest[1]))));
			}
		}).start();
	}
}
