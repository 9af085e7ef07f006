/*
 * Holds the signed-in user's id and access token.
 */
package com.lorletec.tv.sdk.account;

public class Account {
	public String uuid;
	public String accessToken;
}
