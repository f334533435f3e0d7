package ok.ok.app;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** README's start command: runs StartExample (the launcher activity under Robolectric). */
public class Launch {
	public static void main(String[] args) {
		Result r = JUnitCore.runClasses(StartExample.class);
		for (Failure f : r.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.out.println(r.wasSuccessful() ? "OK" : "FAILED");
		// Robolectric leaves non-daemon threads behind; exec:java would wait for them forever.
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}
