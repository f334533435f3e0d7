/*
 * Tests the Flash screens under Robolectric by reading the URLs their WebView loads. Buttons are
 * expected to load javascript: calls into a bundled HTML page, and the page reaches Java through
 * the bridge named "CallJava", which the tests call by reflection. Seek bar progress, page ticks,
 * tabs and the exit dialog are checked by advancing the main looper.
 */
package ok.ok.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Scanner;
import ok.ok.app.activity.FlashActivity;
import ok.ok.app.activity.SWFPlayActivity;
import ok.ok.app.api.ApiContent;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FlashTest {
	private Activity a;
	private WebView wv;
	private ActivityController<FlashActivity> fc;

	@Before
	public void setUp() {
		Env.server();
		// The static login fields outlive each test, so they are reset first.
		ApiContent.UserId = ApiContent.AuthorId = "";
	}

	/**
	 * The button's effect shows as the last URL loaded into the WebView.
	 */
	private String click(int id) {
		a.findViewById(id).performClick();
		return shadowOf(wv).getLastLoadedUrl();
	}

	/**
	 * The URL is read after create and before start and resume, because resuming loads the
	 * getFlashInfo call that replaces it.
	 */
	private String flash() {
		fc = Robolectric.buildActivity(FlashActivity.class).create();
		a = fc.get();
		wv = (WebView) a.findViewById(R.id.webView01);
		String url = shadowOf(wv).getLastLoadedUrl();
		fc.start().resume().visible();
		return url;
	}

	/** Calls the page bridge as the page's script does. */
	private void page(String name, Class<?>[] types, Object... args) throws Exception {
		// Looks the bridge object up by the name the page's script uses and calls its method
		// reflectively; setAccessible allows a bridge class that is not public.
		Object js = shadowOf(wv).getJavascriptInterface("CallJava");
		Method m = js.getClass().getMethod(name, types);
		m.setAccessible(true);
		m.invoke(js, args);
	}

	/**
	 * Progress is current per thousand of total: 4 frames at frame 3 gives 750, and 3 at 1 gives
	 * 333 after integer division.
	 */
	private int frames(long total, long current) throws Exception {
		page("SetFlashInfo", new Class<?>[] {long.class, long.class}, total, current);
		// Advances a second so the progress update posted by the bridge runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return ((SeekBar) a.findViewById(R.id.seekbar)).getProgress();
	}

	@Test
	public void flashLoadsItsPageAndButtonsDriveIt() throws Exception {
		assertEquals("file:///android_asset/myflash.html", flash());
		// Reads the page asset and checks that it defines each function the buttons call.
		String page = new Scanner(a.getAssets().open("myflash.html"), "UTF-8").useDelimiter("\\A").next();
		for (String f : new String[] {"Play()", "Pause()", "SetWH(", "getFlashInfo()"}) {
			assertTrue(f, page.contains("function " + f));
		}
		assertEquals("javascript:Play()", click(R.id.btnPlay));
		assertEquals("javascript:Pause()", click(R.id.btnPause));
		assertTrue(click(R.id.btnFull).startsWith("javascript:SetWH("));
		int full = wv.getLayoutParams().height;
		assertTrue(click(R.id.btnExit).startsWith("javascript:SetWH("));
		// Leaving full screen makes the WebView 72 pixels shorter than in full screen.
		assertEquals(full - 72, wv.getLayoutParams().height);
		// A second exit press, now out of full screen, opens a dialog whose positive button
		// finishes the activity.
		click(R.id.btnExit);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void flashProgressFollowsFrames() throws Exception {
		flash();
		assertEquals("javascript:getFlashInfo()", shadowOf(wv).getLastLoadedUrl());
		assertEquals(750, frames(4, 3));
		assertEquals(333, frames(3, 1));
		page("FlashLoaded", new Class<?>[0]);
		// the ticks end with the screen
		fc.pause().stop().destroy();
		// Advances three seconds after destroy, so a tick still pending would be seen here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("about:blank", shadowOf(wv).getLastLoadedUrl());
	}

	@Test
	public void flashTabsAndPagesFollowEachOther() {
		flash();
		RadioGroup tabs = (RadioGroup) a.findViewById(R.id.swf_tab_group);
		ViewPager pager = (ViewPager) a.findViewById(R.id.swf_viewpager);
		int[] ids = {R.id.swf_tab_corsesinfo, R.id.swf_tab_cominfo, R.id.swf_tab_mycomment, R.id.swf_tab_shareinfo};
		// Going from page 3 to 0 checks both ways: page i checks tab i, and a click on tab 3-i
		// moves to page 3-i (page 3 checks the share tab, and a tap on course info goes to page
		// 0).
		for (int i = 3; i >= 0; i--) {
			pager.setCurrentItem(i);
			assertEquals(ids[i], tabs.getCheckedRadioButtonId());
			a.findViewById(ids[3 - i]).performClick();
			assertEquals(3 - i, pager.getCurrentItem());
		}
	}

	@Test
	public void swfPlayAndPauseReachThePage() {
		a = Robolectric.buildActivity(SWFPlayActivity.class).setup().get();
		wv = (WebView) a.findViewById(R.id.web_view);
		assertEquals("javascript:Play()", click(R.id.btnPlay));
		assertEquals("javascript:Pause()", click(R.id.btnPause));
		click(R.id.btnFull);
		// Full screen makes the player area fill its parent and hides the bottom controls.
		assertEquals(LayoutParams.MATCH_PARENT, a.findViewById(R.id.playvideo_lay).getLayoutParams().height);
		assertEquals(View.GONE, a.findViewById(R.id.console_line_bottom).getVisibility());
	}
}
