/*
 * Reads the status and data fields of SDK JSON messages, and shows long toasts.
 */
package com.dg;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK messages are JSON: {"status":"success","data":{...}}.
 */
public class Utils {

	public static boolean checkResponseStatus(String message) {
		try {
			// A status other than exactly "success", a missing status, or text that is not JSON
			// all give false.
			return "success".equals(new JSONObject(message).optString("status"));
		} catch (JSONException e) {
			return false;
		}
	}

	public static JSONObject getDataJson(String message) {
		try {
			// Returns null when the text is not JSON or has no object under data.
			return new JSONObject(message).optJSONObject("data");
		} catch (JSONException e) {
			return null;
		}
	}

	public static void makeToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
