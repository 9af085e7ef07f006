/*
 * Loads SDK settings from the dwb_config.properties asset into its public fields by reflection. It
 * also reads the stored sign-in record back as an Account.
 */
package com.lorletec.tv.sdk.account;

import android.content.Context;

import com.lorletec.tv.sdk.util.DWBLOG;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Properties;

public class ConfigInfo {
	public int dwb_connect_count;
	public int dwb_logout_kill;
	public int dwb_remote_controll;
	public int dwb_version_code;
	public String dwb_server_url;
	public String dwb_game_id;
	public String dwb_qr_url;
	private final Context context;

	public ConfigInfo(Context context) {
		this.context = context;
		Properties p = new Properties();
		try (InputStream in = context.getAssets().open("dwb_config.properties")) {
			p.load(in);
			// getFields returns only public fields, so the private context is skipped, and each
			// field name must match a property key exactly.
			for (Field f : ConfigInfo.class.getFields()) {
				String value = p.getProperty(f.getName());
				// A missing key gives null, and Integer.valueOf(null) throws for an int field; the
				// catch logs it and every field not yet set keeps its default of 0 or null.
				f.set(this, f.getType() == int.class ? Integer.valueOf(value) : value);
			}
		} catch (Exception e) {
			DWBLOG.e(e.toString());
		}
	}
	public boolean isRemoteControll() {
		return dwb_remote_controll == 1;
	}
	public Account loadLoginInfo() {
		String user = context.getSharedPreferences("user-cfg", Context.MODE_PRIVATE).getString("user", null);
		if (user == null) {
			return null;
		}
		// The record is "uuid token" split on one space, so "u1 t1" gives uuid u1 and token t1; a
		// record with no space throws ArrayIndexOutOfBoundsException.
		String[] parts = user.split(" ");
		Account account = new Account();
		account.uuid = parts[0];
		account.accessToken = parts[1];
		return account;
	}
}
