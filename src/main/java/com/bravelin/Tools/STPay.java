/*
 * Records each purchase attempt in the private STPay preferences. init must run first to set the
 * appId_channel prefix and the preferences. beginPay stores a fresh key marked begun and returns
 * it, and payOK marks that key paid.
 */
package com.bravelin.Tools;

import android.content.*;

public class STPay {
	private static STPay instance;
	private SharedPreferences prefs;
	private String app;

	public static STPay getInstrins() {
		if (instance == null) {
			instance = new STPay();
		}
		return instance;
	}

	public void init(int appId, int channel, Context context) {
		app = appId + "_" + channel;
		prefs = context.getSharedPreferences("STPay", Context.MODE_PRIVATE);
	}

	public String beginPay(int point) {
		// For appId 5, channel 2 and point 3 the key is 5_2_3_ followed by the current epoch
		// milliseconds.
		String pass = app + "_" + point + "_" + System.currentTimeMillis();
		prefs.edit().putString(pass, "begun").commit();
		return pass;
	}

	public void payOK(String pass) {
		prefs.edit().putString(pass, "paid").commit();
	}
}
