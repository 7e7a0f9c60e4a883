/*
 * Stores objects under string keys as Gson JSON in a private SharedPreferences file, and reads
 * them back into a given class.
 */
package com.dg;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Objects kept as JSON in the SharedPreferences of the given name.
 */
public class SaveObjectUtils {

	private final SharedPreferences preferences;
	private final Gson gson = new Gson();

	public SaveObjectUtils(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void setObject(String key, Object object) {
		// apply() updates the in-memory preferences at once and writes to disk later, so contains
		// and getObject see the value right away.
		preferences.edit().putString(key, gson.toJson(object)).apply();
	}

	public boolean contains(String key) {
		return preferences.contains(key);
	}

	public <T> T getObject(String key, Class<T> clazz) {
		// A key that was never set gives a null string, which Gson turns into null.
		return gson.fromJson(preferences.getString(key, null), clazz);
	}
}
