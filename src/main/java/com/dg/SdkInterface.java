/*
 * Lists the callbacks that carry login, logout, user-switch, share, invite and asset-download
 * results; SdkHelper forwards to all but the logout and switch-user ones.
 */
package com.dg;

/**
 * Results that go back to the Unity game; CHSdkManager.InitChSdk implements it.
 */
public interface SdkInterface {

	void onLoginResult(long deviceID, String deviceNo, String UserID, String UserName, int SourceID, String Token);

	void OnLogoutResult(String UserID, String UserName);

	void OnSwitchUserResult(String UserID, String UserName);

	void OnUCShareResult(String ret);

	void OnUCInviteResult(String message);

	void OnAssetsDownloadedFinishResult(boolean ret);
}
