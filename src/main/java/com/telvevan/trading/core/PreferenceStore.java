/*
 * Singleton wrapper over a private SharedPreferences file with typed getters and one generic
 * setter.
 */
package com.telvevan.trading.core;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
	private SharedPreferences preferences;
	private static PreferenceStore instance;

	private PreferenceStore() {

	}

	private PreferenceStore(Context context, String fileName) {
		this.preferences = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
	}

	/**
	 * Context and file name are used only on the first call; later calls return the first instance
	 * whatever file name they pass.
	 */
	public static PreferenceStore getInstance(Context context, String fileName) {
		if (instance == null)
			instance = new PreferenceStore(context, fileName);
		return instance;
	}

	/**
	 * Only Integer, Boolean, Long and String values are written; any other type, or null, commits
	 * an edit with no change. commit writes synchronously.
	 */
	public <T> void putValue(String key, T value) {
		SharedPreferences.Editor editor = preferences.edit();
		if (value instanceof Integer)
			editor.putInt(key, (Integer) value);
		else if (value instanceof Boolean)
			editor.putBoolean(key, (Boolean) value);
		else if (value instanceof Long)
			editor.putLong(key, (Long) value);
		else if (value instanceof String)
			editor.putString(key, (String) value);
		editor.commit();
	}

	public int getInt(String key, int defVal) {
		return preferences.getInt(key, defVal);
	}

	public long getLong(String key, long defVal) {
		return preferences.getLong(key, defVal);
	}

	public boolean getBoolean(String key, boolean defVal) {
		return preferences.getBoolean(key, defVal);
	}

	/**
	 * Returns null when the key is absent.
	 */
	public String getString(String key) {
		return preferences.getString(key, null);
	}

	public boolean contains(String key) {
		return preferences.contains(key);
	}

}
