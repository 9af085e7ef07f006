/*
 * Hooks for a game to react to a login with its Account and a logout with its token.
 */
package com.lorletec.tv.sdk.core.engine;

import com.lorletec.tv.sdk.account.Account;

public abstract class BaseEngine {
	public abstract void onLogin(Account account);
	public abstract void onLogout(String token);
}
