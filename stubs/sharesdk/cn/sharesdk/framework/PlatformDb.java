/*
 * Plain stand-in for the sign-in service, written for this project: no network, no client apps.
 * It gives only the members the app calls.
 */
package cn.sharesdk.framework;

/** The signed-in user of one platform; the user is named by the system property sharesdk.user. */
public class PlatformDb {

	private final String platformName;

	PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	String getUserName() {
		return System.getProperty("sharesdk.user", "user");
	}

	public String getUserId() {
		return platformName + "-" + getUserName();
	}
}
