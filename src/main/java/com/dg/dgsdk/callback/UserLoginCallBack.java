/*
 * Receives a login result as a single message string.
 */
package com.dg.dgsdk.callback;

public interface UserLoginCallBack {

	void callBack(String message);
}
