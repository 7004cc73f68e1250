/*
 * Stores a few app settings in the SecurePreferences file "xurjin-pref", building a new
 * SecurePreferences with the same arguments on every read, write and delete. Paired overloads act
 * as getter and setter: the one-argument form loads a value, the form taking a value saves it.
 * User playlists are kept as a Gson JSON string and turned back into a list on read.
 */
package com.mirelor.hamahang.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirelor.hamahang.entities.Playlist;

import java.lang.reflect.Type;
import java.util.List;

public class Config {

	static final String KEY_HOME_DATA_CACHE = "initial.json";
	static final String KEY_LASTDATA_FETCH_TIME = "last_data_fetch_time";
	static final String KEY_USER_PLAYLISTS = "user_playlists";
	public static Context applicationContext;
	static final String KEY_DL_WIFI_ONLY = "dl_wifi_only";

	static void saveString(Context context, String key, String value) {
		new SecurePreferences(context, "xurjin-pref", "SECURE_PREFS_KEY_PLACEHOLDER", true).put(key, value);
	}

	static String loadString(Context context, String key) {
		return new SecurePreferences(context, "xurjin-pref", "SECURE_PREFS_KEY_PLACEHOLDER", true).getString(key);
	}

	static void DeleteString(Context context, String key) {
		new SecurePreferences(context, "xurjin-pref", "SECURE_PREFS_KEY_PLACEHOLDER", true).removeValue(key);
	}

	public static String lastDataFetchTime(Context context) {
		return loadString(context, KEY_LASTDATA_FETCH_TIME);
	}

	/**
	 * Returns the saved value so callers can store and use it in one expression.
	 */
	public static String lastDataFetchTime(Context context, String value) {
		saveString(context, KEY_LASTDATA_FETCH_TIME, value);
		return value;
	}

	/**
	 * A blank stored string reads back as null, so saving a null list (stored as "") round-trips
	 * to null rather than to an empty list.
	 */
	public static List<Playlist> userPlaylists(Context context) {
		List<Playlist> playlists;
		String json = loadString(context, KEY_USER_PLAYLISTS);
		if (StringUtils.isBlank(json)) {
			return null;
		} else {
			// The anonymous TypeToken subclass keeps the generic List<Playlist> type, which Gson
			// needs to build Playlist elements instead of generic maps.
			Type listType = new TypeToken<List<Playlist>>() {}.getType();
			playlists = new Gson().fromJson(json, listType);
		}
		return playlists;
	}

	/**
	 * Unlike the other accessors this is an instance method, so it needs a Config object to call.
	 */
	public void DeleteUserPlaylists(Context context) {
		DeleteString(context, KEY_USER_PLAYLISTS);
	}

	public static void userPlaylists(Context context, List<Playlist> playlists) {
		if (playlists == null) {
			saveString(context, KEY_USER_PLAYLISTS, (""));
		} else {
			String json = new Gson().toJson(playlists);
			saveString(context, KEY_USER_PLAYLISTS, json);
		}
	}
}
