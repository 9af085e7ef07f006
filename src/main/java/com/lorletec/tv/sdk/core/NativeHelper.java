/*
 * Bridges to native code for the local server, posting data and input requests. The native library
 * must be loaded before any call, or the JVM throws UnsatisfiedLinkError.
 */
package com.lorletec.tv.sdk.core;

public class NativeHelper {
	public static native void startServer();
	public static native void stopServer();
	public static native boolean postData(String data);
	public static native void sendRequestInput(String data, String inputname, int length, int style, boolean isShow);
}
