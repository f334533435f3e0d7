/*
 * Tests the teacher screens reached from BookTeacherActivity. Each test starts as user "1", the
 * seeded teacher, and newUser switches to a new account through the application's register and
 * logIn. book opens the teacher screen and clicks one row. uploadRight clicks the upload row and
 * waits until the screen either starts an activity or shows the no-right text, returning that
 * intent or null.
 */
package ok.ok.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import java.nio.charset.StandardCharsets;
import ok.ok.app.activity.*;
import ok.ok.app.api.ApiContent;
import ok.ok.app.app.UILApplication;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TeacherTest {
	private final UILApplication app = (UILApplication) RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Env.server();
		// These static ids carry over between tests, so each test sets them back to the seeded
		// teacher.
		ApiContent.UserId = ApiContent.AuthorId = "1";
	}

	/** A fresh registered and logged-in user. */
	private void newUser() {
		// The nanoTime remainder changes with each call, so register is not handed an existing
		// name; 1 is the success code both calls must return.
		String nick = "t" + System.nanoTime() % 1000000000000000L;
		assertEquals(1, app.register(nick, "abc123", nick + "@e.com", ""));
		assertEquals(1, app.logIn(nick, "abc123"));
	}

	private static Activity open(Intent i) {
		try {
			// Builds whichever activity the intent names, so the tests can follow intents that a
			// screen started.
			return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String data(String key) throws Exception {
		// Reads the expected texts from data.json on the test classpath.
		return new JSONObject(new String(TeacherTest.class.getResourceAsStream("/okserver/data.json").readAllBytes(),
				StandardCharsets.UTF_8)).getString(key);
	}

	/** The teacher screen as My Center opens it, after a click on one of its rows. */
	private Activity book(int row) {
		Activity b = open(new Intent(app, BookTeacherActivity.class));
		b.findViewById(row).performClick();
		return b;
	}

	private Intent uploadRight() {
		Activity book = book(R.id.upvideo);
		// Either outcome ends the wait; getNextStartedActivity then returns null when no activity
		// was started.
		Env.until(() -> shadowOf(book).peekNextStartedActivity() != null
				|| book.findViewById(R.id.upright_txt).getVisibility() == View.VISIBLE);
		return shadowOf(book).getNextStartedActivity();
	}

	/** The seeded teacher gets the upload screen; a new user sees the no-right text. */
	@Test
	public void uploadRightOpensUploadScreenOnlyForTeachers() {
		assertEquals(TeaherUpVideoActivity.class.getName(), uploadRight().getComponent().getClassName());
		newUser();
		assertNull(uploadRight());
	}

	/** Apply: each bad field is refused, a full form succeeds and then the user may upload. */
	@Test
	public void teacherApplyChecksFieldsAndGrantsUploadRight() {
		newUser();
		Activity a = open(shadowOf(book(R.id.teacherapply)).getNextStartedActivity());
		// The form's fields in order; field[k] gives the index in ids that case k fills with its
		// bad value.
		int[] ids = { R.id.teachername, R.id.nick, R.id.selfinducation, R.id.corsesclass, R.id.contectPhone, R.id.contectQQ,
				R.id.specatify, R.id.workyear };
		String[][] cases = { { "", "请输入申请者姓名" }, { "一二三四五六七八九十一二三四五六七", "输入的字符串超过规定限制,请重新输入" },
				{ "138000000001", "请输入联系电话格式有误" }, { "", "请输入工作年限" } };
		// Cases 0 and 1 hit teachername (empty, then 17 characters), case 2 hits contectPhone (12
		// digits) and case 3 hits workyear (empty). Every other field gets "13" plus its index,
		// e.g. "134" for contectPhone.
		int[] field = { 0, 0, 4, 7 };
		// The extra pass, where k equals cases.length, leaves every field valid and expects the
		// success toast.
		for (int k = 0; k <= cases.length; k++) {
			for (int i = 0; i < ids.length; i++) {
				((TextView) a.findViewById(ids[i])).setText(k < cases.length && field[k] == i ? cases[k][0] : "13" + i);
			}
			a.findViewById(R.id.editinfo_btn).performClick();
			String want = k < cases.length ? cases[k][1] : "编辑资料更新成功";
			Env.until(() -> want.equals(ShadowToast.getTextOfLatestToast()));
			// After the last refused form the user still has no upload right.
			if (k == cases.length - 1) {
				assertNull(uploadRight());
			}
		}
		assertEquals(TeaherUpVideoActivity.class.getName(), uploadRight().getComponent().getClassName());
	}

	/** Teacher info (from the teacher screen) and the add-teach-info screen show the server's texts. */
	@Test
	public void teacherInfoScreensShowServerTexts() throws Exception {
		Activity info = open(shadowOf(book(R.id.booketeacher_bg)).getNextStartedActivity());
		Activity add = open(new Intent(app, AddTeachInfoActivity.class));
		Env.until(() -> !text(info, R.id.addteachinfo_show).isEmpty() && !text(add, R.id.addteachinfo_txt).isEmpty()
				&& !text(info, R.id.teacherinfo_show).isEmpty());
		assertEquals(data("teacherInfo"), text(info, R.id.teacherinfo_show));
		assertEquals(data("addTeachInfo"), text(info, R.id.addteachinfo_show));
		assertEquals(data("addTeachInfo"), text(add, R.id.addteachinfo_txt));
	}
}
