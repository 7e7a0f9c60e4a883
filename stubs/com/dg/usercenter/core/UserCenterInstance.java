package com.dg.usercenter.core;

import android.util.Log;

import com.dg.usercenter.share.ShareUtil;

/**
 * Stand-in for the user-center share library: it logs what it would share.
 */
public class UserCenterInstance {

	public static final String TAG = "UserCenter";

	public static void UC_SDKShare(ShareUtil.SharePlatForm platForm, ShareUtil.ShareWay way, String ds, String describe) {
		Log.i(TAG, "UC_SDKShare " + platForm + " " + way + " " + ds + " " + describe);
	}
}
