/*
 * Receives user-center events as an integer code plus a message string.
 */
package com.dg.dgsdk.callback;

public abstract class UserCenterCallBack {

	public abstract void UCEvent(int event, String message);
}
