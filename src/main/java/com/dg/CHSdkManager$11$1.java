package com.dg;

import com.dg.dgsdk.callback.UserCenterCallBack;

/**
 * Share callback: it ignores the event code and forwards ret to sdkHelper.
 */
class CHSdkManager$11$1 extends UserCenterCallBack
{
	final CHSdkManager$11 outer;

	CHSdkManager$11$1(CHSdkManager$11 outer)
	{
		super();
		this.outer = outer;
	}
	
	public void UCEvent(int event, String ret)
	{
    	System.out.println("callBack ---  UC_share ret="+ret);
		CHSdkManager.sdkHelper.UCShareSdkInterface(ret);
	}
}
