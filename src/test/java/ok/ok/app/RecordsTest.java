/*
 * Checks the three per-course record lists (downloads, favourites and view history) both through
 * DBService and through their list screens under Robolectric. Each screen test seeds records 1 and
 * 2 with DBService, then passes screen the activity class, the view ids and a DAO getter. screen
 * reads the list, taps row 0 to check the play intent, swipes when the list is a SwipeListView,
 * clicks the row's delete view and reads the table back through the getter. The last test calls
 * DBService alone to check the insert, lookup and delete rules the three tables share.
 */
package ok.ok.app;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import ok.ok.app.activity.MyDownloadActivity;
import ok.ok.app.activity.MyShuoCanActivity;
import ok.ok.app.activity.MyViewRecordActivity;
import ok.ok.app.activity.VideoPlayActivity;
import ok.ok.app.bean.DBRecord;
import ok.ok.app.db.DBService;
import ok.ok.app.view.SwipeListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
	/**
	 * One fixed time string for every record, so two records built apart still compare equal in f.
	 */
	private static final String T = "2024-01-01 10:00:00";
	private Application app;
	private DBService db;

	@Before
	public void setUp() {
		Env.server();
		app = RuntimeEnvironment.getApplication();
		db = new DBService(app);
	}

	/**
	 * Builds a record whose fields all follow from id and time, so a second call gives equal
	 * fields; for id "1" the name is "课1", the cover ends in c1.png and the file is v1.mp4 in the
	 * app files directory, with size 2048.
	 */
	private DBRecord rec(String id, String time) {
		DBRecord r = new DBRecord();
		r.setCorsesId(id);
		r.setCorsesName("课" + id);
		r.setTeacherName("王老师");
		r.setCoverImge("http://127.0.0.1/c" + id + ".png");
		r.setFilepath(new File(app.getFilesDir(), "v" + id + ".mp4").getPath());
		r.setTime(time);
		r.setFilesize(2048);
		return r;
	}

	/**
	 * Flattens the six string fields into a list so records compare by value; filesize is left out
	 * and checked on its own.
	 */
	private static List<String> f(DBRecord r) {
		return asList(r.getCorsesId(), r.getCorsesName(), r.getTeacherName(), r.getCoverImge(), r.getFilepath(), r.getTime());
	}

	private static List<List<String>> f(List<DBRecord> rs) {
		List<List<String>> l = new ArrayList<>();
		for (DBRecord r : rs) {
			l.add(f(r));
		}
		return l;
	}

	// Screen lists records 1 and 2; tapping row 0 plays course 1; a swipe shows its delete view, which removes it.
	private void screen(Class<? extends Activity> cls, int list, int name, int del, Callable<List<DBRecord>> rows) throws Exception {
		Activity a = Robolectric.buildActivity(cls, new Intent(app, cls)).setup().get();
		ListView l = (ListView) a.findViewById(list);
		// Waits for the two rows every caller seeds before touching them.
		Env.until(() -> l.getChildCount() == 2);
		assertEquals("课1", ((TextView) l.getChildAt(0).findViewById(name)).getText().toString());
		l.performItemClick(l.getChildAt(0), 0, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), i.getComponent().getClassName());
		// The first five fields go out as extras in this order, so the cover travels as picSmall
		// and the file path as videourl.
		assertEquals(f(rec("1", T)).subList(0, 5), asList(i.getStringExtra("corsesId"), i.getStringExtra("corsesName"),
				i.getStringExtra("teacherName"), i.getStringExtra("picSmall"), i.getStringExtra("videourl")));
		if (l instanceof SwipeListView) {
			// The drag starts 5 px inside the right edge at half the row height and moves 200 px
			// left; the row must then be scrolled by exactly the SwipeListView's right view width.
			int y = l.getChildAt(0).getHeight() / 2, x = l.getWidth() - 5;
			for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, x }, { MotionEvent.ACTION_MOVE, x - 200 }, { MotionEvent.ACTION_UP, x - 200 } }) {
				l.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], y, 0));
			}
			assertEquals(((SwipeListView) l).getRightViewWidth(), l.getChildAt(0).getScrollX());
		}
		l.getChildAt(0).findViewById(del).performClick();
		Env.until(() -> l.getChildCount() == 1);
		// rows reads the table again, so this proves the delete reached the database and not only
		// the adapter.
		assertEquals(asList(f(rec("2", T))), f(rows.call()));
	}

	@Test
	public void myDownloadsListPlayAndDeleteRecordAndFile() throws Exception {
		for (String id : asList("1", "2")) {
			// The files must be new, so the later exists checks show that the screen removed file
			// 1 and left file 2.
			assertTrue(new File(rec(id, T).getFilepath()).createNewFile());
			db.insertDownloadRecord(rec(id, T));
		}
		screen(MyDownloadActivity.class, R.id.mydownload_list, R.id.downvideoinfo, R.id.down_item_right, db::getDownloadRecord);
		assertFalse(new File(rec("1", T).getFilepath()).exists());
		assertTrue(new File(rec("2", T).getFilepath()).exists());
	}

	@Test
	public void favouritesListPlayAndDelete() throws Exception {
		db.insertShuoCangRecord(rec("1", T));
		db.insertShuoCangRecord(rec("2", T));
		screen(MyShuoCanActivity.class, R.id.myshoucan_list, R.id.shoucan_videoinfo, R.id.shoucang_icon, db::getShuoCangRecord);
	}

	@Test
	public void viewHistoryListPlayAndDelete() throws Exception {
		db.insertViewRecord(rec("1", T));
		db.insertViewRecord(rec("2", T));
		screen(MyViewRecordActivity.class, R.id.myviewrecord, R.id.sound_name, R.id.item_right, db::getViewRecord);
	}

	// A second insert of a course keeps its one row and only refreshes the time.
	@Test
	public void recordTablesKeepOneRowPerCourseWithFieldsWritten() {
		// b keeps id 7 but has a later time, another name and size 9; want is rec with b's time,
		// so the stored row should keep a's name and size 2048 together with b's time.
		DBRecord a = rec("7", T), b = rec("7", "2024-02-02 11:00:00"), want = rec("7", b.getTime());
		b.setCorsesName("改名");
		b.setFilesize(9);
		assertTrue(db.isNOtExitViewRecord("7"));
		// This lookup takes a course name, not an id: "课7" is absent now and found after the
		// inserts, while b's name "改名" is never stored.
		assertTrue(db.isNOtExitShuoCangRecord("课7"));
		for (DBRecord r : asList(a, b)) {
			db.insertViewRecord(r);
			db.insertShuoCangRecord(r);
			db.insertDownloadRecord(r);
		}
		assertFalse(db.isNOtExitViewRecord("7"));
		assertFalse(db.isNOtExitShuoCangRecord("课7"));
		assertTrue(db.isNOtExitShuoCangRecord("改名"));
		assertEquals(asList(f(want)), f(db.getViewRecord()));
		assertEquals(asList(f(want)), f(db.getShuoCangRecord()));
		assertEquals(asList(f(want)), f(db.getDownloadRecord()));
		assertEquals(2048, db.getDownloadRecord().get(0).getFilesize());
		// a still carries the older time, so these deletes match the row even though its time was
		// refreshed.
		db.deleteViewRecord(a);
		db.deleteShuoCangRecord(a);
		db.deleteDownloadRecord(a);
		assertTrue(db.isNOtExitViewRecord("7"));
		assertEquals(0, db.getShuoCangRecord().size() + db.getDownloadRecord().size());
	}
}
