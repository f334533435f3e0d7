package ok.ok.app.view.internal;

import java.util.HashMap;

/**
 * Told when a third-party sign-in has given a user id; returns whether the login went on.
 */
public interface OnLoginListener {
	boolean onSignin(String userId, HashMap<String, Object> res);
}
