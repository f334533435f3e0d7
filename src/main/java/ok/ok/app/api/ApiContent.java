package ok.ok.app.api;

/**
 * The logged-in user and the network settings, shared by every screen.
 * UserId and AuthorId stay "" until a login sets them to the server's user id; isWifi and
 * isDownInwifi ("true"/"false") are loaded at start from the preferences MySetUpActivity writes.
 */
public class ApiContent {
	public static String UserId = "";
	public static String AuthorId = "";
	public static String isWifi = "false";
	public static String isDownInwifi = "false";
}
