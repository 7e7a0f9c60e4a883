/*
 * Forwards login, share, invite and asset-download results to the SdkInterface set last.
 * SetSdkInterface must run before any result arrives, because each forwarder calls the field
 * without a null check.
 */
package com.dg;

/**
 * Hands the SDK's results on to the SdkInterface that CHSdkManager.InitChSdk sets.
 */
public class SdkHelper {

	private SdkInterface sdkInterface;

	public void SetSdkInterface(SdkInterface _sdkInterface) {
		sdkInterface = _sdkInterface;
	}

	public void onLoginResult(long deviceID, String deviceNo, String UserID, String UserName, int SourceID, String Token) {
		// Arguments pass through unchanged and in the same order.
		sdkInterface.onLoginResult(deviceID, deviceNo, UserID, UserName, SourceID, Token);
	}

	public void UCShareSdkInterface(String ret) {
		sdkInterface.OnUCShareResult(ret);
	}

	public void UCInviteSdkInterface(String message) {
		sdkInterface.OnUCInviteResult(message);
	}

	public void AssetsDownloadedFinishResult(boolean ret) {
		sdkInterface.OnAssetsDownloadedFinishResult(ret);
	}
}
