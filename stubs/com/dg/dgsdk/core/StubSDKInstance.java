package com.dg.dgsdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.dg.dgsdk.callback.UserCenterCallBack;
import com.dg.dgsdk.callback.UserLoginCallBack;
import com.dgsdk.callback.SDKMsgCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.UUID;

/**
 * Stand-in for the channel SDK (sign-in, billing, share, invite, user center, reports, hot patch,
 * notifications). Every call is logged under TAG with its arguments; sign-in is a guest sign-in
 * and billing always answers unpaid.
 */
public class StubSDKInstance implements ISDKInstance {

	public static final String TAG = "ChannelSDK";
	public static final int SOURCE_ID = 1000;

	private final Activity activity;

	public StubSDKInstance(Activity activity) {
		this.activity = activity;
	}

	private static void log(String call, Object... args) {
		Log.i(TAG, call + Arrays.toString(args));
	}

	public void Initialize(Application application) { log("Initialize"); }

	public void CH_SDKInit(Activity activity, SDKMsgCallBack msgCallBack) { log("CH_SDKInit"); }

	public void CH_SDKInitByOnAppCreate(Application application) { log("CH_SDKInitByOnAppCreate"); }

	public void CH_SetPlatFormStr(String pstr) { log("CH_SetPlatFormStr", pstr); }

	public void CH_Login(UserLoginCallBack callBack) {
		log("CH_Login");
		long deviceId = Math.abs((long) Build.FINGERPRINT.hashCode());
		try {
			JSONObject data = new JSONObject().put("DeviceID", deviceId).put("DeviceNo", Build.MODEL)
					.put("UserID", "guest" + deviceId).put("UserName", "guest")
					.put("Token", UUID.randomUUID().toString());
			callBack.callBack(new JSONObject().put("status", "success").put("data", data).toString());
		} catch (JSONException e) {
			callBack.callBack(e.getMessage());
		}
	}

	public int GetSourceID() { return SOURCE_ID; }

	public void CH_EnterGame(String serverNo, String serverName, String roleId, String roleName, int level,
			String Profession, String GroupID, String VIP, String CE, String PlatformID) {
		log("CH_EnterGame", serverNo, serverName, roleId, roleName, level, Profession, GroupID, VIP, CE, PlatformID);
	}

	public void CH_UserUpLevel(int level) { log("CH_UserUpLevel", level); }

	public void CH_PayAction(String orderId, String serverName, int productId, String productName, int money, int pMoney) {
		log("CH_PayAction", orderId, serverName, productId, productName, money, pMoney, "unpaid");
	}

	public void CH_UserLogout() { log("CH_UserLogout"); }

	public void CH_UserLogout1() { log("CH_UserLogout1"); }

	public void CH_UserInfoBind(String tokenResult) { log("CH_UserInfoBind", tokenResult); }

	public void UC_Share(int plateForm, String type, String ds, String ms, String ur, UserCenterCallBack callBack) {
		log("UC_Share", plateForm, type, ds, ms, ur);
		callBack.UCEvent(0, "share," + plateForm + "," + type);
	}

	public void UC_Invite(int plateForm, String type, String ms, UserCenterCallBack callBack) {
		log("UC_Invite", plateForm, type, ms);
		callBack.UCEvent(0, "invite," + plateForm + "," + type);
	}

	public void UC_ShowCenter() { log("UC_ShowCenter"); }

	public void SYS_ReportConnectionLose(String scene, String cause) { log("SYS_ReportConnectionLose", scene, cause); }

	public void UC_SetNotification(int type, String notificationTime, String notificationTitle, String notificationMessage) {
		log("UC_SetNotification", type, notificationTime, notificationTitle, notificationMessage);
	}

	public String SYS_GetHotPatchUrl() {
		log("SYS_GetHotPatchUrl");
		return "https://hotpatch.example/" + activity.getPackageName() + "/";
	}

	public void CH_SDKNewIntent(Intent intent) { log("CH_SDKNewIntent", intent); }

	public void CH_SDKResume() { log("CH_SDKResume"); }

	public void CH_SDKPause() { log("CH_SDKPause"); }

	public void CH_SDKDestroy() { log("CH_SDKDestroy"); }

	public void CH_SDKOnCreate() { log("CH_SDKOnCreate"); }

	public void CH_SDKRestart() { log("CH_SDKRestart"); }

	public void CH_SDKStop() { log("CH_SDKStop"); }

	public void CH_SDKActivityResult(int requestCode, int resultCode, Intent data) {
		log("CH_SDKActivityResult", requestCode, resultCode, data);
	}

	public void CH_SDKSaveInstanceState(Bundle outState) { log("CH_SDKSaveInstanceState", outState); }

	public void CH_SDKAppAttachBaseContext(Context base) { log("CH_SDKAppAttachBaseContext"); }

	public String helloWorld() { return "hello from " + TAG; }
}
