// Stand-in for the QY billing SDK: every order answers unpaid (code 1006).
package com.qy.pay.listener;

import android.app.Activity;
import android.os.*;
import android.util.Log;

public class PayAgent {
	private static int code = 1006;

	public static void init(Activity activity) {
	}

	public static void pay(Activity activity, Handler handler, String payId, int price) {
		Log.i("PayAgent", payId + " " + price);
		Message msg = handler.obtainMessage();
		msg.getData().putInt("code", code);
		handler.sendMessage(msg);
	}
}
