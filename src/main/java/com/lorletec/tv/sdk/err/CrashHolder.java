/*
 * Process-wide handler for uncaught exceptions. It appends each crash's stack trace to crash.log
 * in app storage, then passes the crash on to the handler that was installed before it.
 */
package com.lorletec.tv.sdk.err;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;

public class CrashHolder implements Thread.UncaughtExceptionHandler {
	private static CrashHolder instance;
	private Context context;
	private Thread.UncaughtExceptionHandler previous;

	public static CrashHolder getInstance(Context context) {
		if (instance == null) {
			instance = new CrashHolder();
		}
		// The context is replaced on every call, so the last caller's context is the one used to
		// write the log.
		instance.context = context;
		return instance;
	}
	public void onCreate() {
		// This check stops a second onCreate from saving this handler as its own previous handler,
		// which would make it call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}
	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		try (FileOutputStream out = context.openFileOutput("crash.log", Context.MODE_APPEND)) {
			// Write failures are swallowed so the crash still reaches the previous handler.
			out.write(Log.getStackTraceString(e).getBytes());
		} catch (Exception ignored) {
		}
		if (previous != null) {
			previous.uncaughtException(thread, e);
		}
	}
}
