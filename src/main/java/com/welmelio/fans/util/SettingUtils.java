/*
 * Stores string settings in the private "settings" preferences, read back as raw objects with a
 * default.
 */
package com.welmelio.fans.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingUtils {
	private SharedPreferences preferences;

	public SettingUtils(Context context) {
		preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public Object readSetting(String key, Object defValue) {
		// getAll returns whatever type was stored, so only a missing key yields defValue.
		Object value = preferences.getAll().get(key);
		return value == null ? defValue : value;
	}

	public void writeSetting(String key, String value) {
		// commit writes synchronously, so the value is saved when this returns.
		preferences.edit().putString(key, value).commit();
	}
}
