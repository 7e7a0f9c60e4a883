/*
 * Bridges a Unity game to an Android SDK through static methods: Unity calls in, most calls are
 * posted to the UI thread and forwarded to the shared ISDKInstance, and results return as strings
 * through UnityPlayer.UnitySendMessage. SetSdkHelper must run before InitChSdk, which needs the
 * activity and gives the helper an SdkInterface whose methods send results to Unity. InitChSdk
 * creates sdkInstance later on the UI thread, so methods that check it for null do nothing until
 * then, while ChUserUpLevel, ChUserInfoBind and GetSourceId need it already set. ChUserLogin
 * records the Unity object and method that later results are sent to.
 */
package com.dg;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dg.dgsdk.callback.UserCenterCallBack;
import com.dg.dgsdk.callback.UserLoginCallBack;
import com.dg.dgsdk.core.ISDKInstance;
import com.dg.usercenter.core.UserCenterInstance;
import com.dg.usercenter.share.ShareUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class CHSdkManager {

	/**
	 * Set by SetSdkHelper and used to post work to the UI thread and to read package info, so it
	 * must be set before any method that touches it.
	 */
	static Activity activity;

	/**
	 * InitChSdk skips installing the interface when this is null, but the login, share and invite
	 * callbacks call it without a check.
	 */
	static SdkHelper sdkHelper;
	public static ISDKInstance sdkInstance;
	
	/**
	 * Set by ChUserLogin; logout, switch-user, share, invite and asset results go to this object
	 * too, under fixed method names.
	 */
	protected static String uniObjectName;
	/**
	 * Only the login result is sent to this method name.
	 */
	protected static String functionName;
	/**
	 * Optional; DCBrightness does nothing while it is null.
	 */
	private static DCSdkManager dcManager;

	/**
	 * Starts false; QueryAssetsIsDownloaded returns whatever it holds.
	 */
	public static boolean isDownloaded = false;
	public static String downLoadedDir="";

	public static void SetSdkHelper(SdkHelper _SdkHelper,Activity _activity) {
		sdkHelper = _SdkHelper;
		activity = _activity;
		
	}

	public static void InitDcSdk(DCSdkManager dm){
		dcManager = dm;
	}
	
	public static void InitChSdk() 
	{
		SdkInterface _sdkInterface = new SdkInterface() {
			
			public void onLoginResult(long deviceID, String deviceNo,
					String UserID, String UserName, int SourceID,
					String Token) {
				// Fields are joined in this order with commas, so deviceID 42, deviceNo "A1",
				// UserID "7", UserName "bob", SourceID 3 and Token "t" arrive as
				// "42,A1,7,bob,3,t".
				UnityPlayer.UnitySendMessage(uniObjectName, functionName,
						deviceID + "," + deviceNo + "," + UserID + "," + UserName
								+ "," + SourceID + "," + Token);

			}

			public void OnLogoutResult(String UserID, String UserName) {
				UnityPlayer.UnitySendMessage(uniObjectName, "OnLogoutResult", UserID + "," + UserName);
			}

			public void OnSwitchUserResult(String UserID, String UserName) {
				UnityPlayer.UnitySendMessage(uniObjectName, "OnSwitchUserResult", UserID + "," + UserName);
			}

			public void OnUCShareResult(String ret) {
				UnityPlayer.UnitySendMessage(uniObjectName, "OnUCShareResult", ret);
			}

			public void OnUCInviteResult(String message) {
				UnityPlayer.UnitySendMessage(uniObjectName, "OnUCInviteResult", message);
			}

			@Override
			public void OnAssetsDownloadedFinishResult(boolean ret) {
				// The boolean arrives in Unity as the text "true" or "false".
				UnityPlayer.UnitySendMessage(uniObjectName, "OnAssetsDownloadedFinishResult", ret+"");
			}
		};
		// Without a helper no interface is installed, and no helper results reach Unity.
		if (sdkHelper!=null) {
			sdkHelper.SetSdkInterface(_sdkInterface);
		}
		// InitChSdk returns before this runs, so sdkInstance stays null until the UI thread gets
		// to it.
		activity.runOnUiThread(new Runnable() {
			
			public void run() {
				sdkInstance = SDKManager.newInstance(activity);
				sdkInstance.CH_SDKOnCreate();
			}
		});
		
	}



	public static void setTencentPlatForm(String pstr){
		// The platform string is passed on only when both the instance and the string are
		// non-null.
		if(sdkInstance != null){
			if(pstr != null){
				sdkInstance.CH_SetPlatFormStr(pstr);
				System.out.println(" setTencentPlatForm      pstr="+pstr);
			}
		}

	}
	
	public static  void ChUserLogin(String _uniObjectName,String _functionName) 
	{
		// Stored before the login is posted so that the callback and later results use these
		// targets.
		uniObjectName = _uniObjectName;
		functionName = _functionName;
		activity.runOnUiThread(new Runnable() {
			
			public void run() {
				sdkInstance.CH_Login(new UserLoginCallBack() {
					@Override
					public void callBack(String message) {
						// On success the data object's fields are read; a missing key gives 0 from
						// optLong or "" from optString. On failure the raw message is shown as a
						// toast.
						boolean flag = Utils.checkResponseStatus(message);
						if (flag) {
							JSONObject jo = Utils.getDataJson(message);
							sdkHelper.onLoginResult(jo.optLong("DeviceID"), jo.optString("DeviceNo"),jo.optString("UserID"),
									jo.optString("UserName"), sdkInstance
									.GetSourceID(), jo.optString("Token"));
						}else{
							Utils.makeToast(activity, message);
						}
					}
				});
			}
		});
	}

	public static void ChEnterGame(final String serverNo,final String serverName,final String roleId,final String roleName,final int level,
			final String Profession,final String GroupID,final String VIP,final String CE,final String platformId) 
	{
		// Before the instance exists, role entry is dropped silently.
		if(sdkInstance != null){
			activity.runOnUiThread(new Runnable(){
				public void run() {
					sdkInstance.CH_EnterGame(serverNo,serverName,roleId,roleName,level,Profession,GroupID,VIP,CE,platformId);
				}
			});
		}
	}
	
	public static  void ChUserUpLevel(int level) {
		// Runs on the caller's thread, not posted to the UI thread.
		sdkInstance.CH_UserUpLevel(level);
	}

	public static  void ChPayAction(final String orderId,final String serverNo,final int productId,final String productName, final int money,final int pMoney) 
	{
		// Uses UnityPlayer.currentActivity rather than the stored activity.
		Activity mActivity = UnityPlayer.currentActivity;  
		mActivity.runOnUiThread(new Runnable() {

			public void run() {
				sdkInstance.CH_PayAction(orderId,serverNo,productId,productName,money,pMoney);
			}
		});
	}

	public static  void ChUserLogout() {
		if(sdkInstance != null){
			activity.runOnUiThread(new Runnable(){
				public void run() {
					sdkInstance.CH_UserLogout();
				}
			});
		}

	}
	
	public static  void ChUserInfoBind(String tokenResult) 
	{
		sdkInstance.CH_UserInfoBind(tokenResult);
	}
	
	public static void ChShowFloatView(final int show)
	{
		activity.runOnUiThread(new Runnable() {
			
			public void run() {
				
			}
		});
	}
	
	public static String GetSourceId()
	{
		return String.valueOf(sdkInstance.GetSourceID());
	}
	
	public static void UCShare(final int plateForm, final int type, final String ds, final String describe)
	{
		try {
			// Class.forName throws ClassNotFoundException when the user-center class is absent,
			// which the catch prints; when it returns, the result is non-null.
			if (Class.forName("com.dg.usercenter.core.UserCenterInstance")!=null) {
				final ShareUtil.SharePlatForm[] plateforms = ShareUtil.SharePlatForm.values();
				final ShareUtil.ShareWay[] ways = ShareUtil.ShareWay.values();
				// plateForm and type are 1-based indexes into the enum values
				if (plateForm>=1&&plateforms.length>=plateForm&&type>=1&&ways.length>=type) {
					// For plateForm 1 and type 2 the first SharePlatForm and second ShareWay
					// values are shared; out-of-range values post nothing.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							UserCenterInstance.UC_SDKShare(plateforms[plateForm-1], ways[type-1], ds, describe);
						}
					});
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public static void DCBrightness(final int state)
	{
		if (dcManager!=null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// State 0 restores brightness, state 1 calls reduceBrightness with 20, and any
					// other state does nothing.
					switch(state) {
					case 0:
						dcManager.resetBrightness();
						break;
					case 1:
						dcManager.reduceBrightness(20);
						break;
					default:
						break;
					}
				}
			});
		}
		
	}

	public static String GetAppVersion(){
		return getVersion();
	}

	public  static  String GetSDKVersion()
	{
		return "1.0";
	}
	
	public static int GetAppVersionCode() {
		PackageManager pm = activity.getPackageManager();
		// Stays 0 when the package lookup fails.
		int vcode =0;
		try {
			PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
			vcode= pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        return vcode;
	}
	
	private static String getVersion() {
		PackageManager pm = activity.getPackageManager();
		// Stays "0" when the package lookup fails.
		String versionName = "0";
		try {
			PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public static void ChUserLogout1() {
		if(sdkInstance != null){
			// Same guard and UI-thread posting as ChUserLogout, calling CH_UserLogout1 instead.
			activity.runOnUiThread(new Runnable(){
				public void run() {
					sdkInstance.CH_UserLogout1();
				}
			});
		}

	}

	public static void UC_share(final int plateform,final String title,final String posturl,final String imageurl,final String description){
		if(sdkInstance != null){
				activity.runOnUiThread(new Runnable(){
					public void run() {
						UserCenterCallBack back = new UserCenterCallBack(){
							@Override
							public void UCEvent(int event, String ret) {
								System.out.println("callBack ---  UC_share ret="+ret);
								sdkHelper.UCShareSdkInterface(ret);
							}
						};
						sdkInstance.UC_Share(plateform,title,posturl,imageurl,description,back);
					}
			});
		}
	}

	public static void UC_invite(final int plateform,final String title,final String description) {
		if(sdkInstance != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					UserCenterCallBack callBack = new UserCenterCallBack(){
						@Override
						public void UCEvent(int event, String message) {
							System.out.println("callBack ---  UC_invite message="+ message);
							// The invite message goes to the helper unchanged, whatever the event
							// code.
							sdkHelper.UCInviteSdkInterface(message);
						}
					};
					sdkInstance.UC_Invite(plateform,title,description,callBack);
				}
			});
		}
	}

	public static void UC_showCenter(){
		if(sdkInstance != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					sdkInstance.UC_ShowCenter();
				}
			});
		}
	}

	public static String getDownloadDir(){
		return downLoadedDir;
	}

	/**
	 * Requests url with operate as the HTTP method, parms form-encoded (in the query for GET, as
	 * the body otherwise), off the UI thread. The game gets the response body, or "" on failure.
	 */
	public static void getHttpsResponse(final String url,
			final String operate,
			final HashMap<String, String> parms,
			final String uniObjectName,
			final String functionName) 
	{
		// Without an instance no request is made and the Unity method is never called.
		if(sdkInstance == null){
			return;
		}
		// Runs on a new thread because Android rejects network access on the main thread.
		new Thread(new Runnable() {
			public void run() {
				String body = "";
				try {
					StringBuilder form = new StringBuilder();
					if (parms != null) {
						for (Map.Entry<String, String> e : parms.entrySet()) {
							// Pairs are URL-encoded and joined with "&" in HashMap order, which is
							// unspecified; {"a":"1 2"} becomes "a=1+2".
							form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
									.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
						}
					}
					boolean get = "GET".equalsIgnoreCase(operate);
					String target = get && form.length() > 0 ? url + (url.contains("?") ? "&" : "?") + form : url;
					HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
					// A null operate throws here, and the catch leaves the body empty.
					connection.setRequestMethod(operate.toUpperCase());
					if (!get) {
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
					}
					// HttpURLConnection throws here for error statuses such as 404, so the body
					// stays "".
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					// read returns -1 at end of stream, which ends the loop.
					for (int n; (n = in.read(buffer)) > 0; ) {
						out.write(buffer, 0, n);
					}
					in.close();
					// Decoded as UTF-8 whatever charset the response declares.
					body = out.toString("UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent in every case once the thread starts, with "" after any failure.
				UnityPlayer.UnitySendMessage(uniObjectName, functionName, body);
			}
		}).start();
	}

	public static void AssertsDownloadedFinish(){
		sdkHelper.AssetsDownloadedFinishResult(true);
	}

	public static boolean QueryAssetsIsDownloaded(){
		return isDownloaded;
	}

	public static void ShutDown(){
	}

	public static String getHotPatchUrl(String SourceId,String AppVersion){
		if(sdkInstance == null){
			return "";
		}else{
			// The SourceId and AppVersion arguments are not passed on; the URL comes from the
			// instance alone.
			return sdkInstance.SYS_GetHotPatchUrl();
		}
	}

	//通知
	public static void SetNotificationInfos(int type, String notificationTime, String notificationTitle, String notificationMessage)
	{
		if(sdkInstance != null){
			// Runs on the caller's thread and does nothing without an instance.
			sdkInstance.UC_SetNotification(type,notificationTime,notificationTitle,notificationMessage);
		}
	}

	//掉线上报
	public static void ReportConnectionLose(String scene,String cause){
		if(sdkInstance != null){
			// Runs on the caller's thread and does nothing without an instance.
			sdkInstance.SYS_ReportConnectionLose(scene,cause);
		}
	}
	
	
}
