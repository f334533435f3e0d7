/*
 * Drives the main screen's course wall, class dropdown and slideshow under Robolectric against the
 * local server that Env.server starts, comparing what the views show with what the app's own API
 * calls return. Each test builds MainActivity in setUp and waits for the first page of courses.
 * Background loads post their results to the main looper, so the tests advance it through
 * Env.until or idleFor rather than reading views at once. Env.slow holds one request back to test
 * late replies, and ShadowLog records which pages the fragment asked for while scrolling.
 */
package ok.ok.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import ok.ok.app.activity.CoreseCenterActivity;
import ok.ok.app.activity.MainActivity;
import ok.ok.app.activity.VideoPlayActivity;
import ok.ok.app.api.ApiContent;
import ok.ok.app.api.URIS;
import ok.ok.app.app.UILApplication;
import ok.ok.app.bean.CorsesClass;
import ok.ok.app.bean.CorsesDiscListok;
import ok.ok.app.bean.DBRecord;
import ok.ok.app.bean.FlowPic;
import ok.ok.app.db.DBService;
import ok.ok.app.view.MultiColumnListView;
import ok.ok.app.widget.CorsesCenterFrgment;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CourseCenterTest {
	/**
	 * Label of the dropdown's first entry; the helpers also pass it as the class name that asks
	 * the API for every course.
	 */
	private static final String ALL = "全部课程";
	private UILApplication ac;
	private Activity a;
	private MultiColumnListView wall;

	@Before
	public void setUp() {
		// Starts the server only on the first call in the JVM, so each test class can call it
		// safely.
		Env.server();
		// ApiContent fields are static and outlive a test in the same JVM, so they are reset
		// before the activity reads them.
		ApiContent.UserId = "";
		ApiContent.AuthorId = "";
		ac = (UILApplication) RuntimeEnvironment.getApplication();
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		wall = (MultiColumnListView) a.findViewById(R.id.wallrefreshelist);
		// The first page loads on another thread; reading the wall before this wait would see an
		// empty adapter.
		Env.until(() -> wall.getAdapter().getCount() > 0);
	}

	/**
	 * Each call taps the spinner again and returns the list of the newest popup, so a polling
	 * lambda reopens it on every try.
	 */
	private ListView dropdown() {
		a.findViewById(R.id.spinnerid).performClick();
		return (ListView) shadowOf(ac).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
	}

	/**
	 * Builds each item's view with no view to reuse and reads its title, which gives the titles in
	 * adapter order rather than only the rows on screen.
	 */
	private List<String> shown() {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < wall.getAdapter().getCount(); i++) {
			out.add(((TextView) wall.getAdapter().getView(i, null, wall).findViewById(R.id.ItemText)).getText().toString());
		}
		return out;
	}

	/**
	 * Fetches page 1 with a page size of 100 on the test thread, so the result is the whole class
	 * only while it has at most 100 courses.
	 */
	private List<String> server(String cls) {
		List<String> out = new ArrayList<String>();
		for (CorsesDiscListok c : ac.getCorsesDisc(1, 100, cls).getCorseslist()) {
			out.add(c.getCorsesName());
		}
		return out;
	}

	/**
	 * Keys the courses by id, giving a snapshot of play counts to compare with after a tap.
	 */
	private Map<Integer, CorsesDiscListok> courses() {
		Map<Integer, CorsesDiscListok> out = new HashMap<Integer, CorsesDiscListok>();
		for (CorsesDiscListok c : ac.getCorsesDisc(1, 100, ALL).getCorseslist()) {
			out.put(c.getCorsesId(), c);
		}
		return out;
	}

	/**
	 * Selecting the last row of the inner list and advancing the clock 50 ms lets the scroll
	 * listener fire; the wait then fails after 10 s if the count never reaches the given total.
	 */
	private void scrollToEnd(int count) {
		ListView rows = (ListView) wall.getChildAt(0);
		rows.setSelection(rows.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		Env.until(() -> wall.getAdapter().getCount() == count);
	}

	// pages requested by scrolling (the fragment logs each under ACTION_REFRESH), once the footer tells the last page
	private List<String> pagesAtLastPage() {
		// Blocks until the footer shows the last-page text, so any logs from the final request are
		// already written.
		Env.until(() -> "已是最后一页".equals(((TextView) a.findViewById(R.id.foot_more)).getText().toString()));
		List<String> out = new ArrayList<String>();
		ShadowLog.getLogsForTag("ACTION_REFRESH").forEach(l -> out.add(l.msg));
		return out;
	}

	private CorsesClass cls(String name, int sort) {
		CorsesClass c = new CorsesClass();
		c.setClassName(name);
		c.setSort(sort);
		return c;
	}

	// dropdown: "全部课程" then classes by ascending sort; choosing one reloads page 1 of that class
	@Test
	public void dropdownListsSortedClassesAndChoosingOneShowsItsCourses() {
		// Sorting a copy leaves the app's list in the order it came in.
		List<CorsesClass> classes = new ArrayList<CorsesClass>(ac.getCoreseClass().getClasslist());
		classes.sort((x, y) -> x.getSort() - y.getSort());
		List<Object> expected = new ArrayList<Object>();
		expected.add(ALL);
		classes.forEach(c -> expected.add(c.getClassName()));
		// The classes arrive after the screen opens, so the count is polled until ALL plus every
		// class is listed.
		Env.until(() -> dropdown().getCount() == expected.size());
		ListView list = dropdown();
		for (int i = 0; i < expected.size(); i++) {
			assertEquals(expected.get(i), list.getAdapter().getItem(i));
		}
		// Index 3 is the third class after ALL, so the server needs at least three classes.
		String chosen = (String) expected.get(3);
		List<String> want = server(chosen);
		list.performItemClick(null, 3, 3);
		// The label changes as soon as the item is clicked, before the new page has loaded.
		assertEquals(chosen, ((TextView) a.findViewById(R.id.class_text)).getText().toString());
		Env.until(() -> shown().equals(want));
	}

	// paging: the end of the list loads the next page; at the last page the footer says so
	@Test
	public void scrollingToEndLoadsNextPageUntilLastPage() {
		List<String> all = server(ALL);
		// The first page holds 20 courses; scrollToEnd(all.size()) then expects the rest to come
		// in one more page.
		assertEquals(20, wall.getAdapter().getCount());
		scrollToEnd(all.size());
		assertEquals(all, shown());
		// A second scroll at the last page must request nothing: the logs list only ":2", from the
		// first scroll.
		scrollToEnd(all.size());
		assertEquals(Arrays.asList(":2"), pagesAtLastPage());
	}

	// error path: a page that fails (no network) leaves the list as it was; with the network back
	// that page loads
	@Test
	public void pagingWithoutNetworkKeepsTheList() {
		int all = server(ALL).size();
		ConnectivityManager cm = (ConnectivityManager) ac.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo on = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// With no active network the count must stay at 20, so scrollToEnd returns at once.
		scrollToEnd(20);
		// Waits for the failed load to finish before checking that it added nothing.
		idleAfterLoads();
		assertEquals(20, wall.getAdapter().getCount());
		shadowOf(cm).setActiveNetworkInfo(on);
		// The same scroll with the network back reaches the full count, so the failed page is
		// requested again.
		scrollToEnd(all);
	}

	private void idleAfterLoads() {
		// Threads declared inside the fragment have class names such as CorsesCenterFrgment$1;
		// when none are left, every load has ended and the looper can run what they posted.
		Env.until(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().startsWith(CorsesCenterFrgment.class.getName())));
		shadowOf(Looper.getMainLooper()).idle();
	}

	// a next page of the old class that arrives after another class was chosen is not added to it
	@Test
	public void aLateNextPageOfTheOldClassIsDropped() {
		List<String> voice = server("声乐");
		Env.until(() -> dropdown().getCount() > 1);
		// Only the next request to this path is held, so the page-2 request from the scroll waits
		// while the class request made by choose goes through.
		CountDownLatch page2 = Env.slow(URIS.CORSESDIS);
		try {
			ListView rows = (ListView) wall.getChildAt(0);
			rows.setSelection(rows.getCount() - 1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// choose returns once the new class is shown, while page 2 of the old class is still
			// held.
			choose("声乐", voice);
		} finally {
			// Opened in finally so a failing assertion cannot leave the held request blocked.
			page2.countDown();
		}
		// Lets the late page reply finish and post its result; the list must still be the chosen
		// class alone.
		idleAfterLoads();
		assertEquals(voice, shown());
	}

	// a dropdown opened before the classes arrive lists them when they come; a tap on the arrow
	// (down, then up) opens one dropdown
	@Test
	public void dropdownFollowsTheClassesAndTheArrowOpensOne() {
		// The class list request is held, so the dropdown opened next has only the ALL entry.
		CountDownLatch classes = Env.slow(URIS.CLASS);
		ListView list;
		try {
			a = Robolectric.buildActivity(MainActivity.class).setup().get();
			list = dropdown();
			assertEquals(1, list.getCount());
		} finally {
			classes.countDown();
		}
		Env.until(() -> list.getAdapter().getCount() > 1);
		// The ListView's count must follow its adapter, which shows that the open list was told
		// its data changed.
		assertEquals(list.getAdapter().getCount(), list.getCount());
		View arrow = a.findViewById(R.id.select_img);
		// Counting windows before and after shows that the down and up events opened exactly one
		// popup.
		int windows = WindowManagerGlobal.getInstance().getWindowViews().size();
		arrow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		arrow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(windows + 1, WindowManagerGlobal.getInstance().getWindowViews().size());
	}

	// slideshow: one page and one dot per flow picture of the server, in the pictures' sort order
	@Test
	public void slideshowShowsAPageAndADotPerFlowPictureBySort() {
		ImageLoader.getInstance().pause(); // each page keeps the address it loads
		try {
			a = Robolectric.buildActivity(MainActivity.class).setup().get();
			ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
			// Waits for the adapter and at least two pages, because the loop below reads the first
			// two children.
			Env.until(() -> pager.getAdapter() != null && pager.getChildCount() > 1);
			List<FlowPic> pics = new ArrayList<FlowPic>(ac.getFlowPic().getFlowpiclist());
			pics.sort((x, y) -> x.getSort() - y.getSort());
			assertEquals(pics.size(), pager.getAdapter().getCount());
			assertEquals(pics.size(), ((ViewGroup) a.findViewById(R.id.dotLayout)).getChildCount());
			for (int i = 0; i < 2; i++) {
				String loading = ImageLoader.getInstance().getLoadingUriForView((ImageView) pager.getChildAt(i));
				// Each page's loading key is the picture URL followed by "_" and a size, so
				// startsWith ties page i to the i-th picture by sort.
				assertTrue(loading, loading.startsWith(pics.get(i).getFlowpicurl() + "_"));
			}
		} finally {
			ImageLoader.getInstance().resume();
		}
	}

	// tapping a course records the view, bumps its plays and opens the player with its extras;
	// its card shows its plays and likes
	@Test
	public void tappingCourseRecordsHistoryBumpsPlaysAndOpensPlayer() throws Exception {
		Map<Integer, CorsesDiscListok> before = courses();
		// Lets the list lay out its rows so the card below exists.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		View card = ((ViewGroup) ((ViewGroup) wall.getChildAt(0)).getChildAt(0)).getChildAt(1);
		card.performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), i.getComponent().getClassName());
		CorsesDiscListok c = before.get(i.getIntExtra("corsesId", -1));
		assertEquals(shown().get(1), c.getCorsesName());
		assertEquals(c.getCorsesName(), i.getStringExtra("corsesName"));
		assertEquals(c.getTeacherName(), i.getStringExtra("teacherName"));
		assertEquals(c.getPicSmal(), i.getStringExtra("picSmall"));
		assertEquals(c.getVidoUrl(), i.getStringExtra("videourl"));
		// The play count rises on the server after the tap, so it is polled against the snapshot
		// taken before.
		Env.until(() -> courses().get(c.getCorsesId()).getPlaytime() == c.getPlaytime() + 1);
		JSONObject raw = Env.course(c.getCorsesId());
		// The card was drawn from the data before the bump, so it shows the server's current play
		// count minus one.
		assertEquals(raw.getInt("playTimes") - 1 + "/" + raw.getInt("likes"), ((TextView) card.findViewById(R.id.itemflow_alltimes)).getText()
				+ "/" + ((TextView) card.findViewById(R.id.itemflow_likes_num)).getText());
		List<DBRecord> rows = new DBService(ac).getViewRecord();
		// Exactly one view record shows that the tap stored one row; the id is stored as a string.
		assertEquals(1, rows.size());
		assertEquals(String.valueOf(c.getCorsesId()), rows.get(0).getCorsesId());
		assertEquals(c.getCorsesName(), rows.get(0).getCorsesName());
	}

	// the course-center activity opens empty
	@Test
	public void courseCenterActivityOpensEmpty() {
		Activity c = Robolectric.buildActivity(CoreseCenterActivity.class).setup().get();
		assertEquals(0, ((ViewGroup) c.findViewById(android.R.id.content)).getChildCount());
	}

	// rules: equal sorts keep server order; a class of one page stops at once, another restarts at page 1
	@Test
	public void categoryOrderIsStableAndPagingFollowsEachClassPageCount() {
		// Sorts 3,1,2,1,3 to "bdcae": b comes before d and a before e because equal sorts keep
		// their input order.
		CorsesClass[] cs = {cls("a", 3), cls("b", 1), cls("c", 2), cls("d", 1), cls("e", 3)};
		new CorsesCenterFrgment().bubbleSort(cs);
		StringBuilder order = new StringBuilder();
		for (CorsesClass c : cs) {
			order.append(c.getClassName());
		}
		assertEquals("bdcae", order.toString());
		List<String> voice = server("声乐"), piano = server("钢琴");
		// Loading every page of ALL first means the next class has to start again from page 1.
		scrollToEnd(server(ALL).size());
		Env.until(() -> dropdown().getCount() > 1);
		choose("声乐", voice);
		scrollToEnd(voice.size());
		// The only page request logged is ":2" from ALL, so the one-page class asked for no second
		// page.
		assertEquals(Arrays.asList(":2"), pagesAtLastPage());
		// Only the first 20 of this class show after choosing it, so it has more than one page.
		choose("钢琴", piano.subList(0, 20));
		scrollToEnd(piano.size());
		assertEquals(piano, shown());
	}

	/**
	 * Clicks every entry whose text is the name, then waits up to 10 s for the wall to match the
	 * expected titles.
	 */
	private void choose(String name, List<String> want) {
		ListView list = dropdown();
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
			}
		}
		Env.until(() -> shown().equals(want));
	}
}
