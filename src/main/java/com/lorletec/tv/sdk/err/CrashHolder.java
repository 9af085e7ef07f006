package com.lorletec.tv.sdk.err;

import android.content.Context;

import java.io.*;

public class CrashHolder implements Thread.UncaughtExceptionHandler {
	private static CrashHolder instance;
	private Context context;
	private Thread.UncaughtExceptionHandler previous;

	public static CrashHolder getInstance(Context context) {
		if (instance == null) {
			instance = new CrashHolder();
		}
		instance.context = context;
		return instance;
	}
	public void onCreate() {
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}
	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		try (PrintWriter out = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.log"), true))) {
			e.printStackTrace(out);
		} catch (Exception ignored) {
		}
		if (previous != null) {
			previous.uncaughtException(thread, e);
		}
	}
}
