package ok.ok.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import ok.ok.app.api.URIS;
import org.json.JSONArray;
import org.json.JSONObject;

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

	/** The course as the server sends it now (its raw JSON in the list of all courses). */
	public static JSONObject course(int id) throws Exception {
		String q = URIS.CORSESDIS + "?pageIndex=1&pageSize=100&corsesClass=" + URLEncoder.encode("全部课程", "UTF-8");
		String s = new Scanner(new URL(q).openStream(), "UTF-8").useDelimiter("\\A").next();
		JSONArray all = new JSONObject(s).getJSONObject("results").getJSONArray("result");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getInt("id") == id) {
				return all.getJSONObject(i);
			}
		}
		throw new AssertionError("no course " + id);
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

	/** A slow network: the next request to the address waits until the returned latch is opened. */
	public static CountDownLatch slow(String url) {
		CountDownLatch open = new CountDownLatch(1);
		AtomicBoolean next = new AtomicBoolean(true);
		ProxySelector old = ProxySelector.getDefault();
		String path = URI.create(url).getPath();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI u) {
				try {
					if (path.equals(u.getPath()) && next.getAndSet(false)) {
						open.await();
					}
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return old.select(u);
			}

			public void connectFailed(URI u, SocketAddress s, IOException e) {
			}
		});
		return open;
	}
}
