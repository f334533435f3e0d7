/*
 * Drives the search screen and the customer-service screen under Robolectric. search types a
 * keyword into the inner field of the compound search box, clicks one of the search buttons and
 * waits for the result adapter to reach an expected count. Saved keywords sit in the "preferences"
 * SharedPreferences under "history" as a comma-terminated list, which the tests seed and read
 * back. The customer-service test registers a contacts provider to answer row four's lookup. The
 * last test clears the active network to get each screen's no-network toast.
 */
package ok.ok.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import ok.ok.app.activity.CustomerSerActivity;
import ok.ok.app.activity.SearchBarActivity;
import ok.ok.app.activity.VideoPlayActivity;
import ok.ok.app.adpater.AutoCompleteAdapter;
import ok.ok.app.view.AdvancedAutoCompleteTextView;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private Context app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		Env.server();
		app = RuntimeEnvironment.getApplication();
		// The same preference file the search screen writes its history to, so the asserts can
		// read that history directly.
		prefs = app.getSharedPreferences("preferences", Context.MODE_PRIVATE);
	}

	private <T extends Activity> T start(Class<T> cls) {
		return Robolectric.buildActivity(cls, new Intent(app, cls)).setup().get();
	}

	private static AutoCompleteTextView input(Activity a) {
		// The search box is a compound view; text and key events go to the AutoCompleteTextView
		// inside it.
		return ((AdvancedAutoCompleteTextView) a.findViewById(R.id.serch_input)).getAutoCompleteTextView();
	}

	// Types the keyword, clicks the button and waits for that many results.
	private static void search(Activity a, String word, int button, int n) {
		ListView l = (ListView) a.findViewById(R.id.serchinfo_list);
		input(a).setText(word);
		a.findViewById(button).performClick();
		// The adapter count covers every result, not only the rows laid out, and also settles on
		// an expected count of 0.
		Env.until(() -> l.getAdapter().getCount() == n);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void typeButtonsListServerResultsTapPlaysAndSaveKeywords() throws Exception {
		SearchBarActivity a = start(SearchBarActivity.class);
		// One keyword on three buttons gives 3, 4 and 0 results, so each count shows which kind of
		// search ran.
		search(a, "吉他", R.id.btn_serchcorses, 3);
		search(a, "吉他", R.id.btn_serchclass, 4);
		search(a, "吉他", R.id.btn_serchteacher, 0);
		search(a, "张老师", R.id.btn_serch, 6);
		ListView l = (ListView) a.findViewById(R.id.serchinfo_list);
		Env.until(() -> l.getChildCount() > 0);
		assertEquals("声乐发声练习", ((TextView) l.getChildAt(0).findViewById(R.id.searchItem_txt)).getText().toString());
		JSONObject raw = Env.course(27);
		// Row 0 must show course 27's playTimes and likes from Env.course; joining both sides with
		// "/" checks the two values in one assertion.
		assertEquals(raw.getInt("playTimes") + "/" + raw.getInt("likes"), ((TextView) l.getChildAt(0).findViewById(R.id.searchitem_alltimes)).getText()
				+ "/" + ((TextView) l.getChildAt(0).findViewById(R.id.searchitem_likes_num)).getText());
		l.performItemClick(l.getChildAt(0), 0, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(27, i.getIntExtra("corsesId", 0));
		assertEquals("声乐发声练习", i.getStringExtra("corsesName"));
		// Each distinct keyword is saved once with a trailing comma, in first-search order; "吉他"
		// went through three searches but appears once.
		assertEquals("吉他,张老师,", prefs.getString("history", ""));
	}

	// Enter saves a new, non-blank keyword; the oldest of ten goes; the list offers and removes them.
	@Test
	public void historyKeepsTenIsOfferedAgainAndRemovable() {
		// Ten entries are seeded. Trace: the first "k1" is appended and the oldest entry, "a1",
		// drops out; the second "k1" is a repeat, " " is blank and "b" is already present, so none
		// of those three is saved.
		prefs.edit().putString("history", "a1,b,c,d,e,f,g,h,i,j,").commit();
		SearchBarActivity a = start(SearchBarActivity.class);
		for (String w : new String[] { "k1", "k1", " ", "b" }) {
			input(a).setText(w);
			input(a).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		}
		assertEquals("b,c,d,e,f,g,h,i,j,k1,", prefs.getString("history", ""));
		// A fresh screen loads the saved history; the filter "1" matches only "k1" once "a1" is
		// gone.
		AutoCompleteAdapter ad = (AutoCompleteAdapter) input(start(SearchBarActivity.class)).getAdapter();
		ad.getFilter().filter("1");
		Env.until(() -> ad.getCount() == 1);
		// Clicking the row's simple_item_1 view removes that keyword from the adapter and from the
		// saved history.
		ad.getView(0, null, new FrameLayout(app)).findViewById(R.id.simple_item_1).performClick();
		assertEquals(0, ad.getCount());
		assertEquals("b,c,d,e,f,g,h,i,j,", prefs.getString("history", ""));
	}

	@Test
	public void customerServiceShowsServerRowsAndTapOpensChat() {
		CustomerSerActivity a = start(CustomerSerActivity.class);
		Env.until(() -> text(a, R.id.customerone_num).length() > 0);
		// Five texts are joined so one assertion covers the numbers of rows one, three and four
		// and the status texts of rows one and three.
		assertEquals("10001在线10003离线10004", text(a, R.id.customerone_num) + text(a, R.id.custxtone)
				+ text(a, R.id.customerthree_num) + text(a, R.id.custxtthree) + text(a, R.id.customerfour_num));
		a.findViewById(R.id.customerthree).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		// Row three opens a VIEW intent on the mqqwpa chat link carrying that row's number.
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10003", i.getDataString());
		// row 4 links the chat row that the contacts store keeps for its number
		ShadowContentResolver.registerProviderInternal("com.android.contacts", new ContentProvider() {
			public Cursor query(Uri u, String[] p, String s, String[] args, String o) {
				MatrixCursor c = new MatrixCursor(new String[] {"_id"});
				// Answers with row id 7 only when the first selection argument is an item mime
				// type and the second is 13800000000; any other query gets an empty cursor.
				if (args[0].startsWith("vnd.android.cursor.item/") && args[1].equals("13800000000")) {
					c.addRow(new Object[] {7});
				}
				return c;
			}
			public boolean onCreate() { return true; }
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		});
		a.findViewById(R.id.customerfour).performClick();
		// After the click, row four's number view shows the contact row id the provider returned.
		assertEquals("7", text(a, R.id.customerfour_num));
	}

	@Test
	public void searchAndCustomerServiceSayNoNetwork() {
		// With no active network info the app sees no connection; each screen must then show its
		// own toast text, matched exactly.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		start(CustomerSerActivity.class);
		Env.until(() -> "没有网络连接,请设置网络连接".equals(ShadowToast.getTextOfLatestToast()));
		SearchBarActivity s = start(SearchBarActivity.class);
		input(s).setText("吉他");
		s.findViewById(R.id.btn_serch).performClick();
		Env.until(() -> "没有连接网络，请设置网络连接".equals(ShadowToast.getTextOfLatestToast()));
	}
}
