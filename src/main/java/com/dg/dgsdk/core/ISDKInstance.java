/*
 * Declares the SDK contract that CHSdkManager drives: login and logout, role entry and level-ups,
 * payment, user-center sharing, invites and center display, notifications, connection-loss
 * reports, hot-patch lookup, and hooks named after Activity and Application lifecycle callbacks.
 */
package com.dg.dgsdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dg.dgsdk.callback.UserCenterCallBack;
import com.dg.dgsdk.callback.UserLoginCallBack;
import com.dgsdk.callback.SDKMsgCallBack;

public interface ISDKInstance
{
  public abstract void Initialize(Application application);
  
  public abstract void CH_SDKInit(Activity activity, SDKMsgCallBack msgCallBack);
  
  public abstract void CH_SDKInitByOnAppCreate(Application application);


     public abstract void CH_SetPlatFormStr(String pstr)  ;

     /**
      * The result comes back as a message string; CHSdkManager checks its status and reads
      * DeviceID, DeviceNo, UserID, UserName and Token from its data.
      */
     public abstract void CH_Login(UserLoginCallBack callBack);

     /**
      * CHSdkManager adds this to the login result and returns it as a string from GetSourceId.
      */
     public abstract int GetSourceID();

     public abstract void CH_EnterGame(String serverNo,String serverName,String roleId,String roleName,int level,
                               String Profession,String GroupID,String VIP,String CE,String PlatformID) ;

     public abstract void CH_UserUpLevel(int level) ;

     /**
      * CHSdkManager passes its serverNo value as the second argument.
      */
     public abstract void CH_PayAction(String orderId, String serverName, int productId, String productName, int money, int pMoney);

     public abstract void CH_UserLogout() ;

     public abstract void CH_UserLogout1() ;

     public abstract void CH_UserInfoBind(String tokenResult) ;

     /**
      * CHSdkManager passes title, post URL, image URL and description in that order, and forwards
      * the callback's ret to its helper.
      */
     public abstract void UC_Share(int plateForm,String type,String ds,String ms,String ur,UserCenterCallBack callBack) ;

     /**
      * CHSdkManager passes title and description as the second and third arguments.
      */
     public abstract void UC_Invite(int plateForm,String type,String ms,UserCenterCallBack callBack) ;

     public abstract void UC_ShowCenter() ;

	public abstract void SYS_ReportConnectionLose(final String scene,final String cause) ;

	public abstract void UC_SetNotification(final int type,final String notificationTime,
											final String notificationTitle,final String notificationMessage) ;

	/**
	 * CHSdkManager returns this string, or "" before the instance exists.
	 */
	public abstract String SYS_GetHotPatchUrl() ;

  /**
   * The hooks from here on take the same arguments as the Activity and Application callbacks they
   * are named after.
   */
  public abstract void CH_SDKNewIntent(Intent intent);

  public abstract void CH_SDKResume();

  public abstract void CH_SDKPause();

  public abstract void CH_SDKDestroy();

  /**
   * Called on the UI thread right after SDKManager.newInstance in CHSdkManager.InitChSdk.
   */
  public abstract void CH_SDKOnCreate();

  public abstract void CH_SDKRestart();

  public abstract void CH_SDKStop();

  public abstract void CH_SDKActivityResult(int requestCode, int resultCode, Intent data);

  public abstract void CH_SDKSaveInstanceState(Bundle outState);

  public abstract void CH_SDKAppAttachBaseContext(Context base);
  
  public abstract String helloWorld();
}
