package com.dgsdk.callback;

/**
 * Named by ISDKInstance.CH_SDKInit; nothing in the project calls it.
 */
public interface SDKMsgCallBack {
}
