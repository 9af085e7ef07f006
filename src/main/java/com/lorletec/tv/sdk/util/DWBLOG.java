/*
 * Writes error messages under the fixed log tag DWBLOG.
 */
package com.lorletec.tv.sdk.util;

import android.util.Log;

public class DWBLOG {
	public static void e(String msg) {
		Log.e("DWBLOG", msg);
	}
}
