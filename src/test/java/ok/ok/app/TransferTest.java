/*
 * Tests course downloads and video uploads through the player, the manager screens,
 * DownLoadService and UpLoaderService. Net is set as the default ResponseCache, so it sees each
 * URL connection. Its get records transfer requests and parks those matching hold, and the body
 * stream from put parks a download once stopAt bytes have passed. A parked thread releases held
 * and waits for go, so a test counts held permits to know how many requests are parked and
 * releases go to let them continue. serve feeds started service intents to a ServiceController,
 * and listen records each completeSize broadcast in sizes for comparison with offsets and totals.
 */
package ok.ok.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import ok.ok.app.activity.*;
import ok.ok.app.api.ApiContent;
import ok.ok.app.api.URIS;
import ok.ok.app.bean.FileState;
import ok.ok.app.bean.UploadState;
import ok.ok.app.db.DBService;
import ok.ok.app.service.DownLoadService;
import ok.ok.app.service.UpLoaderService;
import ok.ok.app.until.Utils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TransferTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * completeSize of each broadcast caught by listen, in arrival order; -1 when a broadcast lacks
	 * it.
	 */
	private final List<Integer> sizes = new ArrayList<>();
	/**
	 * The default cache at the time the test instance is built, put back in tearDown.
	 */
	private final ResponseCache old = ResponseCache.getDefault();
	private Net gate;

	/** Sees every transfer request (URL and Range) and holds matching ones, or a download stream at stopAt bytes. */
	static class Net extends ResponseCache {
		/**
		 * Request strings are added from the transfer threads while the test thread reads them.
		 */
		final List<String> seen = new CopyOnWriteArrayList<>();
		/**
		 * held is only ever released and never acquired, so its permits count every park since
		 * setUp; the waits compare against that running total.
		 */
		final Semaphore held = new Semaphore(0), go = new Semaphore(0);
		/**
		 * A NUL character that no request string carries, so get parks nothing until a test sets
		 * hold.
		 */
		volatile String hold = "\0";
		/**
		 * At -1 the check n < stopAt never holds, so no download is stopped by size.
		 */
		volatile int stopAt = -1;

		void stop() {
			// Releases held before waiting on go, so the test can see that this thread is parked.
			held.release();
			go.acquireUninterruptibly();
		}

		@Override
		public CacheResponse get(URI u, String m, Map<String, List<String>> h) {
			// The key is the URI plus the Range header list, printed as null when the header is
			// absent; only download and continue-upload requests are recorded. Returning null
			// sends each request to the network.
			String s = u + " " + h.get("Range");
			if (s.contains("downloadVieoFlie") || s.contains("getcontinueUpVideo")) {
				seen.add(s);
				if (s.contains(hold)) {
					stop();
				}
			}
			return null;
		}

		@Override
		public CacheRequest put(URI u, URLConnection c) {
			return new CacheRequest() {
				// Bytes seen so far for this one response.
				int n;

				@Override
				public OutputStream getBody() {
					return new OutputStream() {
						@Override
						public void write(int b) {
							// Single bytes go through the array write so the counting stays in one
							// place.
							write(new byte[1], 0, 1);
						}

						@Override
						public void write(byte[] b, int o, int l) {
							// Parks once, when the total first reaches stopAt. For example, with
							// stopAt 65536 and 8192-byte writes it parks on the eighth write;
							// later writes pass because n is no longer below stopAt.
							if (n < stopAt && (n += l) >= stopAt) {
								stop();
							}
						}
					};
				}

				@Override
				public void abort() {
				}
			};
		}
	}

	@Before
	public void setUp() {
		Env.server();
		ApiContent.UserId = ApiContent.AuthorId = "1";
		ApiContent.isWifi = ApiContent.isDownInwifi = "false";
		ResponseCache.setDefault(gate = new Net());
	}

	@After
	public void tearDown() {
		// Frees up to nine parked threads so none stays blocked after the test.
		gate.go.release(9);
		ResponseCache.setDefault(old);
	}

	private void listen(String action) {
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				sizes.add(i.getIntExtra("completeSize", -1));
			}
		}, new IntentFilter(action));
	}

	/** Runs the started service intents: the first creates the service, the rest go to it. */
	private <T extends Service> ServiceController<T> serve(ServiceController<T> s, Class<T> cls) {
		// Idles first so that intents queued by clicks are pending; returns s unchanged, null
		// included, when no service was started.
		idle();
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			s = s == null ? Robolectric.buildService(cls, i).create() : s.withIntent(i);
			s.startCommand(0, 1);
		}
		return s;
	}

	private static <T extends Activity> T open(Class<T> cls, Intent i) {
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	private static void idle() {
		Env.until(() -> true);
	}

	private static View row(Activity a, int list, int id) {
		idle();
		// Only the first row is read; callers seed or expect it to hold the task they act on.
		return ((ListView) a.findViewById(list)).getChildAt(0).findViewById(id);
	}

	/** Sends a manager screen the service's progress broadcast for one task. */
	private void progress(String action, String key, String task, int completeSize) {
		// The screen tells tasks apart by the key extra: url for downloads and filename for
		// uploads.
		app.sendBroadcast(new Intent(action).putExtra(key, task).putExtra("completeSize", completeSize));
		idle();
	}

	/** The progress of the bars the list shows, top to bottom. */
	private static List<Integer> bars(ListView l) {
		idle();
		List<Integer> out = new ArrayList<>();
		for (int i = 0; i < l.getChildCount(); i++) {
			out.add(((ProgressBar) l.getChildAt(i).findViewById(R.id.progressBar)).getProgress());
		}
		return out;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private ConnectivityManager cm() {
		return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * Fills the file from a Random seeded by its size, so two files of one size have the same
	 * bytes.
	 */
	private static File file(String name, int size) throws IOException {
		File f = new File(Environment.getExternalStorageDirectory(), "vids/" + name);
		f.getParentFile().mkdirs();
		byte[] b = new byte[size];
		new Random(size).nextBytes(b);
		Files.write(f.toPath(), b);
		return f;
	}

	private static byte[] get(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** Player's download (wifi-only rule) → manager row → service; paused mid-range, a new service fetches only the rest. */
	@Test
	public void downloadPausesResumesInNewServiceAndRecordsCourse() throws Exception {
		// From here on, sizes collects the download progress broadcasts.
		listen("ok.ok.app.activity.DownloadManageActivity");
		Activity play = open(VideoPlayActivity.class, new Intent(app, VideoPlayActivity.class).putExtra("corsesId", 3)
				.putExtra("corsesName", "c3").putExtra("teacherName", "t").putExtra("picSmall", "").putExtra("videourl", ""));
		// With downloads allowed only on wifi and no wifi present, the first pass is refused with
		// a toast and starts nothing; once wifi is set, the second pass starts the manager.
		ApiContent.isDownInwifi = "true";
		for (int k = 0; k < 2; k++) {
			play.findViewById(R.id.download_ioc).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			if (k == 0) {
				assertEquals("当前的网络状态不是wifi，请先设置", ShadowToast.getTextOfLatestToast());
				assertNull(shadowOf(play).getNextStartedActivity());
				shadowOf(cm()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			}
		}
		Activity m = open(DownloadManageActivity.class, shadowOf(play).getNextStartedActivity());
		// Each download connection parks after 64 KiB; three parked permits mean three parts are
		// running.
		gate.stopAt = 65536;
		ServiceController<DownLoadService> s = serve(null, DownLoadService.class);
		Env.until(() -> gate.held.availablePermits() == 3);
		row(m, R.id.list_download, R.id.btn_Ops).performClick();
		serve(s, DownLoadService.class);
		DBService dao = new DBService(app);
		// Waits for the pause to save state 2 before the parked threads go on, so they stop
		// instead of finishing.
		Env.until(() -> dao.getFileStates().get(0).getState() == 2);
		gate.stopAt = -1;
		// stopAt goes back to -1 first so the released threads do not park again.
		gate.go.release(3);
		ProgressBar bar = (ProgressBar) row(m, R.id.list_download, R.id.progressBar);
		// Three parts of 65536 bytes make 196608 of 307200, which is 64 percent; sizes shows the
		// running total after each part.
		Env.until(() -> bar.getProgress() == 64);
		assertEquals(Arrays.asList(65536, 131072, 196608), sizes);
		s.destroy();
		// Cleared so that only the resumed requests' ranges are checked.
		gate.seen.clear();
		m = open(DownloadManageActivity.class, new Intent(app, DownloadManageActivity.class));
		row(m, R.id.list_download, R.id.btn_Ontinues).performClick();
		// A new service picks up the saved parts.
		s = serve(null, DownLoadService.class);
		Env.until(() -> sizes.contains(307200) && dao.getDownloadRecord().size() == 1);
		assertEquals(307200, (int) sizes.get(sizes.size() - 1));
		for (int i = 1; i < sizes.size(); i++) {
			assertTrue(sizes.get(i) > sizes.get(i - 1));
		}
		List<String> ranges = new ArrayList<>();
		for (String u : gate.seen) {
			// Keeps what follows the last "=" inside the brackets, e.g. "65536-102399" from
			// "[bytes=65536-102399]".
			ranges.add(u.replaceAll(".*=(.*)]", "$1"));
		}
		Collections.sort(ranges);
		// The file splits into 0-102399, 102400-204799 and 204800-307199. Each part had received
		// 65536 bytes, so it resumes at 65536, 167936 and 270336. The strings sort as text, which
		// puts 65536 last.
		assertEquals(Arrays.asList("167936-204799", "270336-307199", "65536-102399"), ranges);
		String path = dao.getDownloadRecord().get(0).getFilepath();
		assertEquals("3", dao.getDownloadRecord().get(0).getCorsesId());
		// The saved file must equal the full response from the task's URL.
		assertArrayEquals(get(dao.getFileStates().get(0).getUrl()), Files.readAllBytes(new File(path).toPath()));
		// Stop drops the finished task's file state but keeps its download record.
		row(m, R.id.list_download, R.id.btn_Stops).performClick();
		serve(s, DownLoadService.class);
		Env.until(() -> dao.getFileStates().isEmpty());
		assertEquals(1, dao.getDownloadRecord().size());
	}

	/** A delete above a running download leaves each remaining bar on its own task. */
	@Test
	public void downloadManagerBarsKeepTheirTasksAfterADelete() {
		DBService dao = new DBService(app);
		for (int i = 0; i < 3; i++) {
			// Three paused tasks whose bars start at 0, 10 and 20 of 100.
			dao.saveFileState(new FileState("f" + i, "http://h/f" + i, "1", "", 2, 10 * i, "t", "" + i, "/f" + i, 100));
		}
		ListView l = open(DownloadManageActivity.class, new Intent(app, DownloadManageActivity.class)).findViewById(R.id.list_download);
		String action = "ok.ok.app.activity.DownloadManageActivity";
		progress(action, "url", "http://h/f2", 50);
		assertEquals(Arrays.asList(0, 10, 50), bars(l));
		// Deleting f0 moves f2 to the second row; its next progress must land there.
		l.getChildAt(0).findViewById(R.id.btn_Stops).performClick();
		progress(action, "url", "http://h/f2", 76);
		assertEquals(Arrays.asList(10, 76), bars(l));
	}

	/**
	 * With more uploads than rows on the screen, the running one's progress reaches its own row once
	 * dragged in, and that reused row's pause and delete act on the upload it shows.
	 */
	@Test
	public void uploadManagerProgressReachesARowBelowTheScreen() {
		DBService dao = new DBService(app);
		for (int i = 0; i < 4; i++) {
			// Four uploads of 1000 bytes each; only u3 has state 1, the rest have state 2.
			dao.saveUpload(new UploadState("u" + i, URIS.UPTEACHVIDEO, "/u" + i, i == 3 ? 1 : 2, 0, 1000));
		}
		ListView l = open(UploadManageActivity.class, new Intent(app, UploadManageActivity.class)).findViewById(R.id.list_upload);
		String action = "ok.ok.app.activity.TeaherUpVideoActivity";
		progress(action, "filename", "u3", 250);
		// Scrolls half a row per step until the fourth item is shown, so u3 lands in a reused row.
		while (l.getLastVisiblePosition() < 3) {
			l.scrollListBy(l.getChildAt(0).getHeight() / 2);
		}
		View last = l.getChildAt(l.getChildCount() - 1);
		assertEquals("u3", ((TextView) last.findViewById(R.id.file_name)).getText().toString());
		// 250 of 1000 bytes shows as 25.
		assertEquals(25, (int) bars(l).get(l.getChildCount() - 1));
		progress(action, "filename", "u3", 500);
		List<Integer> shown = bars(l);
		assertEquals(50, (int) shown.get(shown.size() - 1));
		// Every other shown bar is 0, so u3's progress reached no other row.
		assertEquals(Collections.frequency(shown, 0), shown.size() - 1);
		last.findViewById(R.id.btn_pause).performClick();
		Intent sent = shadowOf(app).getNextStartedService();
		assertEquals("u3 pause", sent.getStringExtra("name") + " " + sent.getStringExtra("flag"));
		// Pause also saves state 2 for u3 and swaps the pause button for the continue button on
		// its row.
		assertEquals(2, dao.getUploadStates().get(3).getState());
		assertEquals(View.GONE, last.findViewById(R.id.btn_pause).getVisibility());
		assertEquals(View.VISIBLE, last.findViewById(R.id.btn_continued).getVisibility());
		last.findViewById(R.id.btn_deleted).performClick();
		// the confirmation is a window of the screen, which needs no overlay permission
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, ShadowAlertDialog.getLatestAlertDialog().getWindow().getAttributes().type);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		List<String> left = new ArrayList<>();
		for (UploadState u : dao.getUploadStates()) {
			left.add(u.getFilename());
		}
		assertEquals(Arrays.asList("u0", "u1", "u2"), left);
		// u3 is gone from both the saved uploads and the adapter.
		assertEquals(3, l.getAdapter().getCount());
	}

	/**
	 * Clicks every item equal to f; no row view is passed.
	 */
	private static void pick(Activity c, File f) {
		ListView l = c.findViewById(R.id.file_list);
		for (int i = 0; i < l.getCount(); i++) {
			if (l.getItemAtPosition(i).equals(f)) {
				l.performItemClick(null, i, i);
			}
		}
	}

	private static void set(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Chooser browse and pick, field checks, no upload after a failed post, upload to "上传文件完成". */
	@Test
	public void uploadVideoChoosesFileChecksFieldsPostsAndUploads() throws Exception {
		File f = file("u" + System.nanoTime() + ".mp4", 200000), dir = f.getParentFile();
		TeaherUpVideoActivity up = open(TeaherUpVideoActivity.class, new Intent(app, TeaherUpVideoActivity.class));
		up.findViewById(R.id.choseFile).performClick();
		Intent choose = shadowOf(up).getNextStartedActivity();
		// The chooser runs as its own activity; its result is handed back to the upload screen
		// below.
		Activity c = open(ChoseFileToolActivity.class, choose);
		String root = text(c, R.id.file_path);
		// Opening the folder and then going to its parent must return to the first path shown.
		pick(c, dir);
		assertEquals(dir.getPath(), text(c, R.id.file_path));
		c.findViewById(R.id.btn_parent).performClick();
		assertEquals(root, text(c, R.id.file_path));
		pick(c, dir);
		pick(c, f);
		assertTrue(c.isFinishing());
		shadowOf(up).receiveResult(choose, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		assertEquals(f.getPath(), text(up, R.id.tvData));
		// Collects each text that tvData shows from here on, progress texts included.
		List<String> shown = new ArrayList<>();
		((TextView) up.findViewById(R.id.tvData)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int a, int b, int c) {
			}

			public void onTextChanged(CharSequence s, int a, int b, int c) {
			}

			public void afterTextChanged(Editable s) {
				shown.add(s.toString());
			}
		});
		set(up, R.id.videoname, "v" + f.getName());
		set(up, R.id.videodisc, "d");
		// Each case breaks one field (format, time or size) or none. The last case has valid
		// fields but, with no network, gets the no-network toast.
		String[][] cases = { { "mp4!", "12:30", "8M", "输入视频格式有误" }, { "mp4", "12.30", "8M", "输入播放时间格式有误" },
				{ "mp4", "12:30", "8 megs", "输入视频大小格式有误" }, { "mp4", "12:30", "8M", "没有网络连接请设置网络！" } };
		NetworkInfo net = cm().getActiveNetworkInfo();
		shadowOf(cm()).setActiveNetworkInfo(null);
		for (String[] k : cases) {
			set(up, R.id.videoform, k[0]);
			set(up, R.id.videotime, k[1]);
			set(up, R.id.videosize, k[2]);
			up.findViewById(R.id.startUpload).performClick();
			Env.until(() -> k[3].equals(ShadowToast.getTextOfLatestToast()));
		}
		shadowOf(cm()).setActiveNetworkInfo(net);
		up.findViewById(R.id.startUpload).performClick();
		Env.until(() -> shadowOf(app).peekNextStartedService() != null);
		// serve builds the upload service from the start intent the click queued.
		serve(null, UpLoaderService.class);
		Env.until(() -> text(up, R.id.tvData).equals("上传文件完成"));
		// No service start is left pending once the upload is done.
		assertNull(shadowOf(app).getNextStartedService());
		// The 200000 bytes go in 65536-byte parts, so after the first part tvData shows the
		// formatted size followed by 65536/200000 as a float, 0.32768.
		assertTrue(shown.contains(Utils.getFormatSize(200000) + (float) 65536 / 200000));
	}

	/** Manager rows: pause, continue in a new service, APP.EXIT leaves state 3, restart (each part sent once), delete. */
	@Test
	public void uploadManagerPausesExitsRestartsFromSavedOffsetAndDeletes() throws Exception {
		listen("ok.ok.app.activity.TeaherUpVideoActivity");
		File f = file("m" + System.nanoTime() + ".mp4", 300000);
		// Parks the request for the second 64 KiB part of this 300000-byte file.
		gate.hold = f.getName() + "&offset=65536";
		app.startService(upload(f));
		ServiceController<UpLoaderService> s = serve(null, UpLoaderService.class);
		DBService dao = new DBService(app);
		// One park and one saved row mean the upload is running and waiting on its second part.
		Env.until(() -> gate.held.availablePermits() == 1 && dao.getUploadStates().size() == 1);
		Activity m = open(UploadManageActivity.class, new Intent(app, UploadManageActivity.class));
		row(m, R.id.list_upload, R.id.btn_pause).performClick();
		serve(s, UpLoaderService.class);
		// hold moves to the fourth part before the parked second part is released; the pause then
		// leaves the upload at 131072.
		gate.hold = f.getName() + "&offset=196608";
		gate.go.release();
		Env.until(() -> sizes.contains(131072));
		assertEquals(2, dao.getUploadStates().get(0).getState());
		// Only the requests at offsets 0 and 65536 were made.
		assertEquals(2, gate.seen.size());
		s.destroy();
		m = open(UploadManageActivity.class, new Intent(app, UploadManageActivity.class));
		row(m, R.id.list_upload, R.id.btn_continued).performClick();
		s = serve(null, UpLoaderService.class);
		// A second park: the continued upload now waits on its fourth part.
		Env.until(() -> gate.held.availablePermits() == 2);
		// btn_manage on the download screen must bring the running upload to state 3.
		open(DownloadManageActivity.class, new Intent(app, DownloadManageActivity.class)).findViewById(R.id.btn_manage).performClick();
		Env.until(() -> dao.getUploadStates().get(0).getState() == 3);
		gate.go.release();
		Env.until(() -> sizes.contains(262144));
		m = open(UploadManageActivity.class, new Intent(app, UploadManageActivity.class));
		TextView restart = (TextView) row(m, R.id.list_upload, R.id.btn_Startd);
		// With state 3 saved, the row offers a restart with this text.
		assertEquals("继续上传", restart.getText().toString());
		restart.performClick();
		serve(s, UpLoaderService.class);
		Env.until(() -> sizes.contains(300000) && dao.getUploadStates().get(0).getState() == 0);
		List<String> offsets = new ArrayList<>();
		for (String u : gate.seen) {
			offsets.add(u.replaceAll(".*offset=(\\d+).*", "$1"));
		}
		// Each 65536-byte offset appears once, so no part was sent twice across the pause, the
		// exit and the restart.
		assertEquals(Arrays.asList("0", "65536", "131072", "196608", "262144"), offsets);
		delete(dao);
		File g = file("n" + System.nanoTime() + ".mp4", 100000);
		// Parks the first request of a new upload, which brings the held total to 3.
		gate.hold = g.getName();
		app.startService(upload(g));
		serve(s, UpLoaderService.class);
		Env.until(() -> gate.held.availablePermits() == 3 && dao.getUploadStates().size() == 1);
		row(open(UploadManageActivity.class, new Intent(app, UploadManageActivity.class)), R.id.list_upload, R.id.btn_pause).performClick();
		// The paused upload's service is destroyed before its row is deleted.
		serve(s, UpLoaderService.class).destroy();
		delete(dao);
		// A new service starts with no start intent; the deleted upload must leave no saved upload
		// info behind.
		serve(null, UpLoaderService.class);
		Env.until(() -> dao.hasNoUploadInfos(g.getName()));
	}

	/** A restarted service takes every uploading row to its end; a stopped task no longer keeps it alive. */
	@Test
	public void restartedServiceFinishesItsRowsAndStopsOnceAStoppedTaskIsDropped() throws Exception {
		listen("ok.ok.app.activity.TeaherUpVideoActivity");
		DBService dao = new DBService(app);
		File a = file("a" + System.nanoTime() + ".mp4", 200000), c = file("c" + System.nanoTime() + ".mp4", 200000);
		for (File f : new File[] { a, c }) {
			// Two rows already at state 1, as if an earlier service had been running them.
			dao.saveUpload(new UploadState(f.getName(), URIS.UPTEACHVIDEO, f.getPath(), 1, 0, 200000));
		}
		gate.hold = "&offset=65536";
		ServiceController<UpLoaderService> s = Robolectric.buildService(UpLoaderService.class).create();
		// A start with a null intent, as on a restart; the service has only the saved rows to go
		// on.
		s.get().onStartCommand(null, 0, 1);
		// Both rows park on their second part.
		Env.until(() -> gate.held.availablePermits() == 2);
		// Stop is sent for c, and then both parked parts are released.
		app.startService(upload(c).putExtra("flag", "stop"));
		serve(s, UpLoaderService.class);
		gate.go.release(2);
		// The service must stop itself once a finishes and c is stopped.
		Env.until(() -> shadowOf(s.get()).isStoppedBySelf());
		assertEquals(0, dao.getUploadStates().get(0).getState());
		assertTrue(sizes.contains(200000));
	}

	/** APP.EXIT while a second upload runs leaves the finished one finished. */
	@Test
	public void exitKeepsAFinishedUploadFinished() throws Exception {
		File a = file("a" + System.nanoTime() + ".mp4", 100000), c = file("c" + System.nanoTime() + ".mp4", 200000);
		gate.hold = c.getName() + "&offset=65536";
		app.startService(upload(a));
		app.startService(upload(c));
		serve(null, UpLoaderService.class);
		DBService dao = new DBService(app);
		// a (100000 bytes) has finished with state 0 while c is parked on its second part with
		// state 1.
		Env.until(() -> gate.held.availablePermits() == 1 && state(dao, c) == 1 && state(dao, a) == 0);
		app.sendBroadcast(new Intent("APP.EXIT"));
		idle();
		assertEquals(0, state(dao, a));
		// The exit marks only the running upload, setting it to 3.
		assertEquals(3, state(dao, c));
	}

	private static int state(DBService dao, File f) {
		for (UploadState u : dao.getUploadStates()) {
			if (u.getFilename().equals(f.getName())) {
				return u.getState();
			}
		}
		// -1 when no saved upload has that file name.
		return -1;
	}

	private static Intent upload(File f) {
		// The start intent sent to the upload service: target URL, file path, file name and the
		// startUpload flag.
		return new Intent(RuntimeEnvironment.getApplication(), UpLoaderService.class).putExtra("uploadUrl", URIS.UPTEACHVIDEO)
				.putExtra("filePath", f.getPath()).putExtra("name", f.getName()).putExtra("flag", "startUpload");
	}

	private void delete(DBService dao) {
		Activity m = open(UploadManageActivity.class, new Intent(app, UploadManageActivity.class));
		// Deletes the first row through its confirmation dialog and waits until no saved uploads
		// remain.
		row(m, R.id.list_upload, R.id.btn_deleted).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Env.until(() -> dao.getUploadStates().isEmpty());
	}

	/** My uploads → audited list shows the seeded teacher's video with its audit state. */
	@Test
	public void auditedUploadsListTheUsersVideos() {
		Activity b = open(BookTeacherActivity.class, new Intent(app, BookTeacherActivity.class));
		b.findViewById(R.id.myupvideo).performClick();
		ActivityController<UploadManageActivity> mc = Robolectric.buildActivity(UploadManageActivity.class, shadowOf(b).getNextStartedActivity()).setup();
		Activity m = mc.get();
		m.findViewById(R.id.btn_viewaduited).performClick();
		Activity a = open(UpvideoAduitedActivity.class, shadowOf(m).getNextStartedActivity());
		Env.until(() -> ((ListView) a.findViewById(R.id.videoadutied_list)).getCount() > 0);
		// Called for its wait; the texts below are read from the activity's first view with each
		// id.
		row(a, R.id.videoadutied_list, R.id.upfile_name);
		assertEquals("钢琴入门示范", text(a, R.id.upfile_name));
		assertEquals("8M", text(a, R.id.upfile_size));
		assertEquals("审核通过", text(a, R.id.adutied_imge));
		// Pausing and resuming the manager, as when coming back from the audited list, must leave
		// exactly one progress receiver registered.
		mc.pause().resume(); // back from the audited list: still one progress receiver
		assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent("ok.ok.app.activity.TeaherUpVideoActivity")).size());
	}
}
