package com.welvelor.key;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * A private preferences file that holds objects as JSON.
 */
public class CloudFileStore {
	private static final Gson gson = new Gson();

	private final SharedPreferences prefs;
	private final SharedPreferences.Editor editor;

	private CloudFileStore(SharedPreferences prefs) {
		this.prefs = prefs;
		this.editor = prefs.edit();
	}

	public static CloudFileStore open(Context context, String name) {
		return new CloudFileStore(context.getSharedPreferences(name, Context.MODE_PRIVATE));
	}

	/**
	 * Puts only gather on the editor; nothing is written until apply is called.
	 */
	public void put(String key, Object value) {
		editor.putString(key, gson.toJson(value));
	}

	public void apply() {
		editor.apply();
	}

	/** Gives the object kept under key, or null when there is none. */
	public <T> T get(String key, Class<T> type) {
		String json = prefs.getString(key, null);
		// Malformed JSON makes Gson throw here rather than give null.
		return json == null ? null : gson.fromJson(json, type);
	}
}
