/*
 * Receives an account-detail reply as raw text, or null when the request failed.
 */
package com.lorletec.tv.sdk.callback;

public interface AccountListener {
	void onAccountDetail(String detail);
}
