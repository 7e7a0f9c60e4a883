package com.dg.usercenter.share;

/**
 * Stand-in for the user-center share library's choices.
 */
public class ShareUtil {

	public enum SharePlatForm { WEIXIN, WEIXIN_CIRCLE, QQ, WEIBO }

	public enum ShareWay { TEXT, IMAGE, LINK }
}
