/*
 * Lazy singleton for TV-side jobs: a one-shot alarm broadcast, a QR code for dwb_qr_url shown in a
 * dialog, and operate-type messages posted to native code. It takes the activity and config from
 * SDKManager, so SDKManager must already hold an activity and config before init or
 * showPhoneGameQr.
 */
package com.lorletec.tv.sdk.core.manager;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorletec.tv.sdk.core.NativeHelper;
import com.lorletec.tv.sdk.util.DWBLOG;

public class TVGameManager {
	private static TVGameManager instance;

	public static TVGameManager getInstance() {
		if (instance == null) {
			instance = new TVGameManager();
		}
		return instance;
	}
	public static TVGameManager get() {
		return getInstance();
	}
	public void init() {
		setTimer();
	}
	public void setTimer() {
		Context context = SDKManager.get().getActivity();
		// The same request code and action give an equal PendingIntent on every call, so calling
		// again replaces the pending alarm instead of adding a second one.
		PendingIntent timer = PendingIntent.getBroadcast(context, 0, new Intent("timer.ruyou.phonegame.time"), 0);
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Fires once, 10 × 60 × 1000 = 600000 ms (ten minutes) after now on the wall clock, and
		// wakes the device.
		alarm.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10 * 60 * 1000, timer);
	}
	public void showPhoneGameQr() {
		Context context = SDKManager.get().getActivity();
		try {
			// Encodes a 300 by 300 matrix; a null or empty dwb_qr_url throws and is only logged.
			BitMatrix qr = new QRCodeWriter().encode(SDKManager.get().getContacts().getConfigInfo().dwb_qr_url, BarcodeFormat.QR_CODE, 300, 300);
			Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.RGB_565);
			for (int i = 0; i < 300 * 300; i++) {
				// i walks the image row by row with x = i % 300 and y = i / 300, so i = 301 is
				// pixel (1, 1).
				bitmap.setPixel(i % 300, i / 300, qr.get(i % 300, i / 300) ? Color.BLACK : Color.WHITE);
			}
			ImageView image = new ImageView(context);
			image.setImageBitmap(bitmap);
			ViewManager.getInstance().add(new AlertDialog.Builder(context).setView(image).show());
		} catch (Exception e) {
			DWBLOG.e(e.toString());
		}
	}
	public void operateType(int operateType) {
		// The JSON is built by hand, so 2 gives {"operateType":2}; the native result is dropped.
		NativeHelper.postData("{\"operateType\":" + operateType + "}");
	}
	public void destroy() {
		// The next getInstance builds a fresh manager, and alarms already set are not cancelled
		// here.
		instance = null;
	}
}
