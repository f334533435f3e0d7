/*
 * Plain stand-in for the sign-in service, written for this project: no network, no client apps.
 * It gives only the members the app calls.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

	public static final String NAME = "SinaWeibo";
}
