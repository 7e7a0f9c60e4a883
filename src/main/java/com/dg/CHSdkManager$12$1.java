package com.dg;

import com.dg.dgsdk.callback.UserCenterCallBack;

/**
 * Invite callback: it ignores the event code and forwards message to sdkHelper.
 */
class CHSdkManager$12$1 extends UserCenterCallBack
{
	final CHSdkManager$12 outer;

	CHSdkManager$12$1(CHSdkManager$12 outer)
	{
		super();
		this.outer = outer;
	}
	
	public void UCEvent(int event, String message)
	{
    	System.out.println("callBack ---  UC_invite message="+message);
		CHSdkManager.sdkHelper.UCInviteSdkInterface(message);
	}
}
