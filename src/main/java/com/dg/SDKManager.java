/*
 * Gives each caller a new StubSDKInstance bound to the given activity; no instance is cached or
 * shared.
 */
package com.dg;

import android.app.Activity;

import com.dg.dgsdk.core.ISDKInstance;
import com.dg.dgsdk.core.StubSDKInstance;

public class SDKManager {

	/**
	 * The channel SDK is not part of this project; stubs/ holds its stand-in.
	 */
	public static ISDKInstance newInstance(Activity activity) {
		return new StubSDKInstance(activity);
	}
}
