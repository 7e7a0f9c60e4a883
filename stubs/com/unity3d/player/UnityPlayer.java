package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity engine's player: it logs each message that would go to the game.
 */
public class UnityPlayer {

	public static final String TAG = "UnityPlayer";

	public static Activity currentActivity;

	/**
	 * This stub only writes a log line, unlike Unity, which calls the named method on the named
	 * GameObject.
	 */
	public static void UnitySendMessage(String object, String method, String message) {
		Log.i(TAG, object + "." + method + ": " + message);
	}
}
