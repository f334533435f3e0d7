/*
 * Starts MainActivity and checks that the application is a UILApplication and that both tab labels
 * have text. It checks that the tab-two label and the tab-one icon move the ViewPager to pages 1
 * and 0, and that search_class starts SearchBarActivity.
 */
package ok.ok.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.TextView;
import ok.ok.app.activity.MainActivity;
import ok.ok.app.activity.SearchBarActivity;
import ok.ok.app.app.UILApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void mainShowsBothTabsAndSwitchesPagesAndOpensSearch() {
		Env.server();
		assertTrue(RuntimeEnvironment.getApplication() instanceof UILApplication);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(((TextView) a.findViewById(R.id.menu_oneText)).getText().length() > 0);
		assertTrue(((TextView) a.findViewById(R.id.menu_twoText)).getText().length() > 0);
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		a.findViewById(R.id.menu_twoText).performClick();
		assertEquals(1, pager.getCurrentItem());
		// The way back goes through the icon rather than the label, so both kinds of tab view get
		// clicked.
		a.findViewById(R.id.menu_oneiocn).performClick();
		assertEquals(0, pager.getCurrentItem());
		a.findViewById(R.id.search_class).performClick();
		assertEquals(SearchBarActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
