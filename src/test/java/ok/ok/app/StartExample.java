/*
 * Launches the app's launcher activity and waits for the course wall to fill. It then prints the
 * tab labels, the categories from the spinner popup and the course titles on screen, and saves a
 * PNG of the window. The native graphics mode makes drawing the decor view into a bitmap produce
 * real pixels. The only checks are the casts, the waits and that the PNG is written.
 */
package ok.ok.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import ok.ok.app.view.MultiColumnListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import static org.robolectric.Shadows.shadowOf;

/** README's start: launches the launcher activity against the server stand-in, prints the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
	@Test
	public void start() throws Exception {
		Env.server();
		// The activity class comes from the package manager's launch intent, so the test follows
		// whichever activity the manifest marks as the launcher.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("ok.ok.app");
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		final Activity a = Robolectric.buildActivity(cls, launch).setup().get();
		final MultiColumnListView wall = (MultiColumnListView) a.findViewById(R.id.wallrefreshelist);
		Env.until(() -> wall.getAdapter().getCount() > 0);
		System.out.println("launched " + cls.getName());
		System.out.println("tabs: " + text(a, R.id.menu_oneText) + " | " + text(a, R.id.menu_twoText));
		a.findViewById(R.id.spinnerid).performClick();
		// The spinner click shows a PopupWindow; its list is read before dismiss closes it.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListAdapter classes = ((ListView) popup.getContentView().findViewById(R.id.listView)).getAdapter();
		List<Object> names = new ArrayList<Object>();
		for (int i = 0; i < classes.getCount(); i++) {
			names.add(classes.getItem(i));
		}
		popup.dismiss();
		System.out.println("categories: " + names);
		List<String> courses = new ArrayList<String>();
		collect(wall, courses);
		System.out.println("courses shown: " + courses);
		View root = a.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		// Written under target, relative to the working directory; compress returning false fails
		// the test.
		File out = new File("target", "main.png");
		try (FileOutputStream fos = new FileOutputStream(out)) {
			assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, fos));
		}
		System.out.println("screenshot: " + out.getAbsolutePath());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Walks the view tree depth first, adding the text of each view with id ItemText; a matching
	 * view is not searched further.
	 */
	private static void collect(View v, List<String> out) {
		if (v.getId() == R.id.ItemText) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
