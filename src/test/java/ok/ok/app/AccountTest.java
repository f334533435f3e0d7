/*
 * Robolectric tests of the account screens: login, third-party login, registration, My Center,
 * avatar upload, settings and password change. Each test fills fields and clicks views, and most
 * first register a fresh user through the application so that names never collide. The screens
 * make their requests on other threads, so results are checked by waiting with Env.until for the
 * expected toast, started activity or view text.
 */
package ok.ok.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import ok.ok.app.activity.EditInfoActivity;
import ok.ok.app.activity.LoginActivity;
import ok.ok.app.activity.MainActivity;
import ok.ok.app.activity.ModifyPassWActivity;
import ok.ok.app.activity.MySetUpActivity;
import ok.ok.app.activity.RegisterActivity;
import ok.ok.app.activity.ThirdPartyLogin;
import ok.ok.app.api.ApiContent;
import ok.ok.app.api.URIS;
import ok.ok.app.app.UILApplication;
import ok.ok.app.widget.MyCenterFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private UILApplication ac;

	@Before
	public void setUp() {
		Env.server();
		// The ApiContent fields are static and outlive each test, so without this reset a user
		// logged in by one test would still be logged in for the next.
		ApiContent.UserId = "";
		ApiContent.AuthorId = "";
		ApiContent.isWifi = "false";
		ApiContent.isDownInwifi = "false";
		ac = (UILApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// The third-party test sets this property, and clearing it keeps it from reaching later
		// tests.
		System.clearProperty("sharesdk.user");
	}

	private static String fresh() {
		// The remainder keeps at most 14 digits, so a name has at most 16 characters, within the
		// register limit: nanoTime 123456789012345678 gives "t_56789012345678".
		return "t_" + System.nanoTime() % 100000000000000L;
	}

	private String user() {
		String name = fresh();
		assertEquals(1, ac.register(name, "abc123", "a@b.cn", ""));
		return name;
	}

	/**
	 * ids and values are paired by index, and any values past ids.length are ignored, which lets a
	 * register case carry its expected toast as a fifth value.
	 */
	private static void fill(Activity a, int[] ids, String... values) {
		for (int i = 0; i < ids.length; i++) {
			((TextView) a.findViewById(ids[i])).setText(values[i]);
		}
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void toast(String text) {
		// Only the latest toast is compared, so a test has to wait for each message before its
		// next click.
		Env.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static Intent started(Activity a, Class<?> cls) {
		// getNextStartedActivity removes the intent it returns, so the next call waits for a newly
		// started activity; a null cls skips the class check, as for the camera intent.
		Env.until(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		if (cls != null) {
			assertEquals(cls.getName(), next.getComponent().getClassName());
		}
		return next;
	}

	private String nick() {
		return ac.getUserInfo(true).getUserNick();
	}

	private static final int[] LOGIN = {R.id.username, R.id.password};

	@Test
	public void loginChecksFieldsRefusesWrongPasswordAndLogsIn() {
		String name = user();
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// An empty name fails first: the name field gets a shake animation along with its toast.
		click(a, R.id.login);
		assertNotNull(a.findViewById(R.id.username).getAnimation());
		toast("用户名不能为空,请输入");
		fill(a, LOGIN, name, "");
		click(a, R.id.login);
		assertNotNull(a.findViewById(R.id.password).getAnimation());
		toast("没有输入密码,请输入");
		fill(a, LOGIN, name, "wrong1");
		click(a, R.id.login);
		toast("用户名或密码错误");
		// Each of the three refused attempts showed exactly one toast.
		assertEquals(3, ShadowToast.shownToastCount());
		fill(a, LOGIN, name, "abc123");
		click(a, R.id.login);
		toast("登录成功跳转中...");
		List<Intent> sent = shadowOf(ac).getBroadcastIntents();
		assertEquals("APP.LOGIN", sent.get(sent.size() - 1).getAction());
		assertEquals("isLogin", sent.get(sent.size() - 1).getStringExtra("flag"));
		assertTrue(a.isFinishing());
		assertEquals(name, nick());
	}

	@Test
	public void thirdPartyLoginRegistersUnknownIdsAndLogsInBoundOnes() {
		String who = fresh();
		// With a fresh value, each of the three platforms opens registration with a thirdId made
		// of its NAME, a dash and this value, as the loop checks.
		System.setProperty("sharesdk.user", who);
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		int[] ids = {R.id.tvQq, R.id.tvWeibo, R.id.tvWeixin};
		String[] names = {QZone.NAME, SinaWeibo.NAME, Wechat.NAME};
		for (int i = 0; i < ids.length; i++) {
			click(a, ids[i]);
			Intent next = started(a, RegisterActivity.class);
			assertEquals(names[i] + "-" + who, next.getStringExtra("thirdId"));
			assertTrue(next.getBooleanExtra("isHasId", false));
		}
		// For "student" the QQ button skips registration and logs straight in.
		System.setProperty("sharesdk.user", "student");
		click(a, R.id.tvQq);
		started(a, MainActivity.class);
		assertEquals("student", nick());
	}

	@Test
	public void registerChecksFieldsRefusesTakenNameAndBindsThirdId() {
		String name = fresh(), third = QZone.NAME + "-" + name;
		Intent in = new Intent(ac, RegisterActivity.class).putExtra("thirdId", third).putExtra("isHasId", true);
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class, in).setup().get();
		// Each row holds name, password, confirmation and e-mail, then the expected toast. Each
		// row breaks one rule, for example a 17-letter name, a 7- or 3-character password, a
		// mismatched confirmation, a bad e-mail or the taken name "student", and the last row
		// succeeds.
		String[][] cases = {{"", "abc123", "abc123", "a@b.cn", "用户名没有输入"},
				{"abcdefghijklmnopq", "abc123", "abc123", "a@b.cn", "用户名长度大于16位"},
				{name, "", "", "a@b.cn", "密码没有输入"}, {name, "abcdefg", "abcdefg", "a@b.cn", "密码长度大于6位"},
				{name, "abc", "abc", "a@b.cn", "密码必须由6位的任意数字和字母组成"},
				{name, "abc123", "abc124", "a@b.cn", "确认密码和密码不一致"}, {name, "abc123", "abc123", "", "邮箱地址没有输入"},
				{name, "abc123", "abc123", "a@b", "邮箱格式不正确"}, {"student", "abc123", "abc123", "a@b.cn", "用户名已存在"},
				{name, "abc123", "abc123", "a@b.cn", "注册成功"}};
		for (String[] c : cases) {
			fill(a, new int[] {R.id.registername, R.id.userPass, R.id.confimPass, R.id.useremail}, c);
			click(a, R.id.register);
			toast(c[4]);
		}
		assertTrue(a.isFinishing());
		// The thirdId from the intent is now bound, and the new account is the logged-in user.
		assertEquals(1, ac.queryLogingId(third));
		assertEquals(name, nick());
	}

	@Test
	public void myCenterRefreshesAfterLoginAndEditsInfo() {
		String name = user();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity m = c.get();
		click(m, R.id.menu_twoText);
		TextView disc = m.findViewById(R.id.mydisctxt);
		click(m, R.id.mynice);
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class, started(m, LoginActivity.class)).setup().get();
		fill(l, LOGIN, name, "abc123");
		click(l, R.id.login);
		// MainActivity is not paused here, so the default description has to appear through the
		// login itself and not through onResume.
		Env.until(() -> disc.getText().toString().equals("这家伙很懒什么都没留下"));
		click(m, R.id.editorme);
		EditInfoActivity e = Robolectric.buildActivity(EditInfoActivity.class, started(m, EditInfoActivity.class)).setup().get();
		assertEquals(name, ((TextView) e.findViewById(R.id.nick)).getText().toString());
		fill(e, new int[] {R.id.editselfyinfo}, "爱弹琴");
		click(e, R.id.myinfoedit_btn);
		toast("编辑资料更新成功");
		// Pausing and resuming makes My Center read the user info again and show the edited
		// description.
		c.pause().resume();
		Env.until(() -> disc.getText().toString().equals("爱弹琴"));
	}

	// leaving the app before My Center's user info arrives: the late info is taken quietly
	@Test
	public void leavingBeforeTheUserInfoArrives() {
		assertEquals(1, ac.logIn(user(), "abc123"));
		// The user info reply is held until info is counted down; the finally block releases it
		// even if the teardown throws, so the request thread can end.
		CountDownLatch info = Env.slow(URIS.GETUSERINFO);
		try {
			Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		} finally {
			info.countDown();
		}
		// Waits until no MyCenterFragment thread is alive, then idles the main looper so that the
		// late reply reaches the destroyed screen; the test passes when nothing throws.
		Env.until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getName().startsWith(MyCenterFragment.class.getName())));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void avatarFromCameraIsUploadedAndShown() throws Exception {
		ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity m = mc.get();
		click(m, R.id.menu_twoText);
		assertEquals(1, ac.logIn(user(), "abc123"));
		ImageView logo = m.findViewById(R.id.mynice);
		logo.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_camera).performClick();
		Intent camera = started(m, null);
		// The camera intent names the output file, and the test writes a 7x5 PNG there as the
		// photo taken.
		File pic = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(pic)) {
			Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The result arrives between pause and resume, as it does on a return from a real camera
		// app.
		mc.pause();
		shadowOf(m).receiveResult(camera, Activity.RESULT_OK, null);
		mc.resume(); // back from the camera, My Center reloads the user's info
		toast("头像上传成功");
		Env.until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getName().startsWith(MainActivity.class.getName())
				|| t.getClass().getName().startsWith(MyCenterFragment.class.getName())));
		// the new picture (7x5, shown cut to a 5x5 circle) stays, whichever reload came last
		Env.until(() -> logo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 5);
		// The server's copy of the avatar must match the written file byte for byte.
		assertArrayEquals(Files.readAllBytes(pic.toPath()), new URL(ac.getUserInfo(true).getUserImage()).openStream().readAllBytes());
	}

	@Test
	public void settingsSaveInvertedTogglesAndClearCache() throws Exception {
		File boobook = new File(Environment.getExternalStorageDirectory(), "boobook");
		boobook.mkdirs();
		// 3072 bytes here plus 1024 in the external cache make 4096 bytes, shown as "4.00KB".
		Files.write(new File(boobook, "a").toPath(), new byte[3072]);
		Files.write(new File(ac.getExternalCacheDir(), "b").toPath(), new byte[1024]);
		MySetUpActivity s = Robolectric.buildActivity(MySetUpActivity.class).setup().get();
		// a switch turned on lets play and download use a non-wifi network, as its label says
		for (int id : new int[] { R.id.wifiselector_slidebutton, R.id.wifidown_slidebutton }) {
			assertTrue(((TextView) ((ViewGroup) s.findViewById(id).getParent()).getChildAt(0)).getText().toString().startsWith("允许用移动网络"));
		}
		TextView info = s.findViewById(R.id.cacheInfo);
		assertEquals("4.00KB", info.getText().toString());
		click(s, R.id.wifiselector_slidebutton);
		click(s, R.id.wifidown_slidebutton);
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(ac);
		// Concatenating the static flag with the saved preference checks both at once; one click
		// on each switch turns both to "true".
		assertEquals("truetrue", ApiContent.isWifi + p.getString("isWifi", ""));
		assertEquals("truetrue", ApiContent.isDownInwifi + p.getString("isDownInwifi", ""));
		click(s, R.id.wifiselector_slidebutton);
		assertEquals("falsefalse", ApiContent.isWifi + p.getString("isWifi", ""));
		click(s, R.id.clearcache);
		assertEquals("0B", info.getText().toString());
		assertFalse(boobook.exists());
	}

	@Test
	public void modifyPasswordChecksAndTheNewPasswordLogsIn() {
		String name = user();
		assertEquals(1, ac.logIn(name, "abc123"));
		MySetUpActivity s = Robolectric.buildActivity(MySetUpActivity.class).setup().get();
		click(s, R.id.modifypass);
		ModifyPassWActivity a = Robolectric.buildActivity(ModifyPassWActivity.class, started(s, ModifyPassWActivity.class)).setup().get();
		// Each row holds the old, new and confirmed passwords, then the expected toast; the first
		// three rows fail on the old password, the confirmation and a 7-character new password.
		String[][] cases = {{"abc124", "xyz789", "xyz789", "原密码错误"}, {"abc123", "xyz789", "xyz780", "密码和确认密码不一致"},
				{"abc123", "abcdefg", "abcdefg", "密码长度大于6"}, {"abc123", "xyz789", "xyz789", "密码修改成功"}};
		for (String[] c : cases) {
			fill(a, new int[] {R.id.pwd_edit1, R.id.pwd_edit2, R.id.pwd_edit3}, c[0], c[1], c[2]);
			click(a, R.id.modify_btn);
			toast(c[3]);
		}
		// After the change the old password gets code 4 instead of 1, and the new one logs in.
		assertEquals(4, ac.logIn(name, "abc123"));
		assertEquals(1, ac.logIn(name, "xyz789"));
	}

	@Test
	public void alternateLoginScreenLogsIn() {
		String name = user();
		// This screen uses the same field and button ids as LoginActivity, so LOGIN fills it too.
		ThirdPartyLogin t = Robolectric.buildActivity(ThirdPartyLogin.class).setup().get();
		fill(t, LOGIN, name, "abc123");
		click(t, R.id.login);
		started(t, MainActivity.class);
		assertEquals(name, nick());
	}

	// No network: a disconnected Wi-Fi; codes 3 and 2: the stand-in never fails, so a local proxy for the login path answers 500, then "oops".
	@Test
	public void loginShowsNoNetworkServerErrorAndBadReply() throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		fill(a, LOGIN, "student", "abc123");
		ConnectivityManager cm = ac.getSystemService(ConnectivityManager.class);
		NetworkInfo on = cm.getActiveNetworkInfo();
		// With a disconnected Wi-Fi as the active network, the login is refused before any request
		// is sent.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		click(a, R.id.login);
		toast("没有网络连接,请设置");
		shadowOf(cm).setActiveNetworkInfo(on);
		// A one-element array lets the handler lambda see the status that the test changes later.
		int[] status = {500};
		// Port 0 takes any free port; every request gets status[0] and the 4-byte body "oops".
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", ex -> {
			ex.sendResponseHeaders(status[0], 4);
			ex.getResponseBody().write("oops".getBytes());
			ex.close();
		});
		proxy.start();
		ProxySelector old = ProxySelector.getDefault();
		String path = URI.create(URIS.LOGIN).getPath();
		// Only requests to the login path go through the local proxy, and HttpURLConnection
		// consults the default ProxySelector, so all other calls keep their usual route.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI u) {
				return path.equals(u.getPath()) ? Collections.singletonList(new Proxy(Proxy.Type.HTTP, proxy.getAddress())) : old.select(u);
			}

			public void connectFailed(URI u, SocketAddress s, IOException e) {
			}
		});
		try {
			click(a, R.id.login);
			toast("没有找到相关接口");
			// A 200 reply whose body "oops" is not the expected data gives a different toast than
			// the 500.
			status[0] = 200;
			click(a, R.id.login);
			toast("网络布给力，数据异常");
		} finally {
			// The finally block restores the selector and stops the server so that later tests
			// never reach the proxy.
			ProxySelector.setDefault(old);
			proxy.stop(0);
		}
	}
}
