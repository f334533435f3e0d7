/*
 * Plain stand-in for the sign-in service, written for this project: no network, no client apps.
 * It gives only the members the app calls.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_USER_INFOR = 8;

	private final String name;
	private final PlatformDb db;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
		this.db = new PlatformDb(name);
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** There is no client app to hand the sign-in to, so the setting changes nothing. */
	public void SSOSetting(boolean disabled) {
	}

	/** Answers the listener from a worker thread, as the service does, with the signed-in user. */
	public void showUser(String account) {
		new Thread() {
			@Override
			public void run() {
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("id", db.getUserId());
				res.put("nickname", db.getUserName());
				res.put("platform", name);
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
				}
			}
		}.start();
	}

	public PlatformDb getDb() {
		return db;
	}
}
