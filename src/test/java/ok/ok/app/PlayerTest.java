/*
 * Tests the video player screen under Robolectric, opened with the extras the course list passes
 * and backed by the local server from Env. Each test takes the first course of one class in setUp
 * and checks playback, the Wi-Fi-only setting, the sensor, the tabs, comments, likes and
 * favourites. Login is done through the app's own register and logIn calls, and Robolectric
 * shadows stand in for network state, sensors, toasts and dialogs. Background work is awaited with
 * Env.until, or with joinWorkers when the check is that nothing happened.
 */
package ok.ok.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;
import ok.ok.app.activity.LoginActivity;
import ok.ok.app.activity.VideoPlayActivity;
import ok.ok.app.api.ApiContent;
import ok.ok.app.app.UILApplication;
import ok.ok.app.bean.CorsesDiscListok;
import ok.ok.app.bean.DBRecord;
import ok.ok.app.db.DBService;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	private UILApplication ac;
	private CorsesDiscListok c;
	private VideoPlayActivity a;
	private ActivityController<VideoPlayActivity> pc;

	@Before
	public void setUp() {
		Env.server();
		ApiContent.UserId = ApiContent.AuthorId = "";
		// The Wi-Fi-only setting is a string flag; "false" lets the video play on any network.
		ApiContent.isWifi = "false";
		ac = (UILApplication) RuntimeEnvironment.getApplication();
		// A page size of 1 fetches only the first course of the class.
		c = ac.getCorsesDisc(1, 1, "吉他").getCorseslist().get(0);
	}

	/**
	 * A null id puts the id as an int extra; otherwise the given string is put, which is how a
	 * string id is tested.
	 */
	private void open(String id) {
		Intent i = new Intent(ac, VideoPlayActivity.class).putExtra("corsesName", c.getCorsesName())
				.putExtra("teacherName", c.getTeacherName()).putExtra("picSmall", c.getPicSmal()).putExtra("videourl", c.getVidoUrl());
		if (id == null) {
			i.putExtra("corsesId", c.getCorsesId());
		} else {
			i.putExtra("corsesId", id);
		}
		pc = Robolectric.buildActivity(VideoPlayActivity.class, i).setup();
		a = pc.get();
	}

	private void login() {
		// nanoTime modulo 10^11 gives a fresh user name per call, so registration does not collide
		// with users made earlier.
		String n = "t_" + System.nanoTime() % 100000000000L;
		ac.register(n, "abc123", "t@t.cn", "");
		// logIn returns 1 on success.
		assertEquals(1, ac.logIn(n, "abc123"));
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		a.findViewById(id).performClick();
	}

	private String started() {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private String comment(int row) {
		ListView l = (ListView) a.findViewById(R.id.comminfo_list);
		// Returns null while the list has fewer rows than asked, so a poll can wait for the row to
		// appear.
		return l.getCount() <= row ? null : ((TextView) l.getAdapter().getView(row, null, l).findViewById(R.id.user_comm)).getText().toString();
	}

	private int likes() throws Exception {
		// Reads likes straight from the server JSON rather than from the app's cached data.
		return Env.course(c.getCorsesId()).getInt("likes");
	}

	private static void joinWorkers() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().startsWith(VideoPlayActivity.class.getName())) {
				// Joins each thread declared inside VideoPlayActivity, then idles the looper so
				// what they posted has run before checks that nothing changed.
				t.join();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void network(NetworkInfo n) {
		// A null network means no active network.
		shadowOf((ConnectivityManager) ac.getSystemService(ac.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(n);
	}

	private String videoPath() {
		return shadowOf((VideoView) a.findViewById(R.id.player_view)).getVideoPath();
	}

	@Test
	public void videoPlaysItsPathAndWithWifiOnlyOnlyOnWifi() {
		open(null);
		assertEquals(c.getVidoUrl(), videoPath());
		ApiContent.isWifi = "true";
		open(null);
		// With the flag on and the default network not Wi-Fi, no video path is set and a toast
		// explains why.
		assertNull(videoPath());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("当前的网络状态不是wifi"));
		network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
		open(null);
		// Once the active network is Wi-Fi the same course plays.
		assertEquals(c.getVidoUrl(), videoPath());
	}

	@Test
	public void closedPlayerReleasesTheOrientationSensor() {
		SensorManager sm = (SensorManager) ac.getSystemService(Context.SENSOR_SERVICE);
		// Without an accelerometer there would be no sensor for the activity to listen to.
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		open(null);
		assertEquals(1, shadowOf(sm).getListeners().size());
		pc.pause().stop().destroy();
		assertTrue(shadowOf(sm).getListeners().isEmpty());
	}

	@Test
	public void courseInfoTabShowsTheServersInfo() {
		open(null);
		Env.until(() -> text(R.id.corsesTxt).contains(c.getCorsesName()));
		assertEquals(c.getTeacherName(), text(R.id.teach_name));
		assertTrue(text(R.id.teach_info).length() > 0);
	}

	@Test
	public void commentsTabListsTheCoursesComments() {
		open(null);
		click(R.id.tab_cominfo);
		assertEquals(1, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
		String first = ac.getCommentList(c.getCorsesId(), 1, 20).getCommentlist().get(0).getCommentMsg();
		Env.until(() -> first.equals(comment(0)));
	}

	@Test
	public void postCommentNeedsLoginAndTextThenListsIt() {
		open(null);
		click(R.id.tab_mycomment);
		shadowOf(Looper.getMainLooper()).idle();
		for (int id : new int[] { R.id.btn_cler, R.id.btn_comment }) {
			int[] at = new int[2];
			a.findViewById(id).getLocationOnScreen(at);
			// Each button has a height and its bottom lies within the window, so it is fully on
			// screen.
			assertTrue(a.findViewById(id).getHeight() > 0 && at[1] + a.findViewById(id).getHeight() <= a.getWindow().getDecorView().getHeight());
		}
		// Without a login, commenting opens the login screen instead.
		click(R.id.btn_comment);
		assertEquals(LoginActivity.class.getName(), started());
		login();
		click(R.id.btn_comment);
		assertEquals("评论内容不能为空,请输入", ShadowToast.getTextOfLatestToast());
		String msg = "c" + System.nanoTime();
		((TextView) a.findViewById(R.id.et)).setText(msg);
		click(R.id.btn_comment);
		Env.until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful post clears the text box, and the new comment is the first row of the
		// comments tab.
		assertEquals("", text(R.id.et));
		click(R.id.tab_cominfo);
		Env.until(() -> msg.equals(comment(0)));
		// With no network, posting shows the no-connection toast.
		network(null);
		((TextView) a.findViewById(R.id.et)).setText("x");
		click(R.id.btn_comment);
		Env.until(() -> ShadowToast.getTextOfLatestToast().startsWith("没有连接网络"));
	}

	@Test
	public void shareTabShowsTheCourse() {
		open(null);
		click(R.id.tab_shareinfo);
		// FragmentPagerAdapter tags each page with the pager id and position, so this finds the
		// fourth page's fragment.
		android.view.View v = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":3").getView();
		assertTrue(((TextView) v.findViewById(R.id.tv)).getText().toString().contains(c.getCorsesName()));
	}

	@Test
	public void likeCountsOncePerDay() throws Exception {
		login();
		open(null);
		int before = likes();
		click(R.id.dianzan_ioc);
		Env.until(() -> "今天你点赞可该课程".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 1, likes());
		int shown = ShadowToast.shownToastCount();
		click(R.id.dianzan_ioc);
		// Waits for the second like's thread to finish, so the unchanged count and the absence of
		// a new toast mean the second like was refused.
		joinWorkers();
		assertEquals(before + 1, likes());
		assertEquals(shown, ShadowToast.shownToastCount());
	}

	// VideoPlayActivity takes the zero id, not "", as the logged-out AuthorId (left as given)
	@Test
	public void favouriteNeedsLoginAndStoresCoverAndTeacher() {
		ApiContent.AuthorId = "00000000-0000-0000-0000-000000000000_0000000000000";
		open(null);
		click(R.id.btnshuocang);
		assertEquals(LoginActivity.class.getName(), started());
		login();
		click(R.id.btnshuocang);
		// The dialog window must be an ordinary application window.
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, ShadowDialog.getLatestDialog().getWindow().getAttributes().type);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DBRecord r = new DBService(ac).getShuoCangRecord().get(0);
		// The favourite row keeps the id as a string, plus the cover image and teacher taken from
		// the extras.
		assertEquals(String.valueOf(c.getCorsesId()), r.getCorsesId());
		assertEquals(c.getPicSmal(), r.getCoverImge());
		assertEquals(c.getTeacherName(), r.getTeacherName());
	}

	@Test
	public void courseOpenedWithStringIdUsesItsOwnId() {
		open(String.valueOf(c.getCorsesId()));
		// The string id is read as the course's id: the same video plays and the course info still
		// loads.
		assertEquals(c.getVidoUrl(), videoPath());
		Env.until(() -> text(R.id.corsesTxt).contains(c.getCorsesName()));
	}
}
