/*
 * Plain stand-in for the sign-in service, written for this project: no network, no client apps.
 * It gives only the members the app calls.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/** Nothing to set up: the stand-in keeps no state. */
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	/** A platform for one of the NAME constants (Wechat.NAME, QZone.NAME, ...). */
	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
