package ok.ok.app.until;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The state of the phone's network connection.
 */
public class NetworkUtil {
	private Context context;

	public NetworkUtil(Context context) {
		this.context = context;
	}

	private NetworkInfo activeNetwork() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public boolean isNetworkConnected() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	/** ConnectivityManager's type of the connected network (1 = Wi-Fi), -1 when none. */
	public int getNetworkType() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected() ? info.getType() : -1;
	}
}
