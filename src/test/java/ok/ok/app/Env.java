package ok.ok.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.concurrent.Callable;

/** Test helpers: the server stand-in, started once per JVM, and waiting on the app's threads. */
public final class Env {
	private Env() {
	}

	/** Starts the server stand-in on a free port and points the app at it (ok.host). */
	public static synchronized void server() {
		if (System.getProperty("ok.host") == null) {
			okserver.AppServer server = okserver.AppServer.start(0);
			System.setProperty("ok.host", "127.0.0.1:" + server.getPort());
		}
	}

	/** Idles the main looper until the condition holds (worker threads post their results to it). */
	public static void until(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
