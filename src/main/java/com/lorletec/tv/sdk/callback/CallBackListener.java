/*
 * Receives a string payload; instances are kept in Contacts' inner listener list.
 */
package com.lorletec.tv.sdk.callback;

public interface CallBackListener {
	void onCallBack(String data);
}
