/*
 * Holds the profile that UILApplication.getUserInfo reads from the "result" object of the server's
 * reply, with one setter per key. Fields stay null until they are set.
 */
package ok.ok.app.bean;

/**
 * The logged-in user's profile.
 */
public class UserInfo {
	private String userNick;
	/**
	 * Named after the reply key uesrPhone, which getUserInfo reads and updateUserInfo sends as it
	 * stands.
	 */
	private String uesrPhone;
	private String userEmail;
	private String userDisc;
	private String userImage;

	public String getUserNick() {
		return userNick;
	}

	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}

	public String getUesrPhone() {
		return uesrPhone;
	}

	public void setUesrPhone(String uesrPhone) {
		this.uesrPhone = uesrPhone;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getUserDisc() {
		return userDisc;
	}

	public void setUserDisc(String userDisc) {
		this.userDisc = userDisc;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}
}
