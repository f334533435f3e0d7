/*
 * Runs a search screen with an input box, four search buttons and a result list. Past queries are
 * kept in SharedPreferences as one comma-joined "history" string, and saveData caps them at ten;
 * they feed the box's autocomplete adapter. Each search button first saves the query, then starts
 * a worker thread that checks the network and asks the application object for results. The worker
 * posts code 0, 1 or 2 to a main-thread Handler, which shows a toast or refills the list. Tapping
 * a result opens VideoPlayActivity with that row's course fields. getData must run before the
 * adapter is built, because the adapter is given the list that getData fills.
 */
package ok.ok.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import ok.ok.app.R;
import ok.ok.app.adpater.AutoCompleteAdapter;
import ok.ok.app.adpater.SearchInfoListAdapter;
import ok.ok.app.app.UILApplication;
import ok.ok.app.bean.SearchInfo;
import ok.ok.app.until.NetworkUtil;
import ok.ok.app.view.AdvancedAutoCompleteTextView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SearchBarActivity extends Activity implements
		OnClickListener {
	// 自动补齐TextView
	private AdvancedAutoCompleteTextView serchinput;
	private View emptyview;
	private AutoCompleteAdapter adapter;
	/**
	 * In-memory copy of the stored history, in the same order as the comma-joined string, so index
	 * 0 is always the oldest entry; saveData trims both together to keep them aligned.
	 */
	private ArrayList<String> mOriginalValues = new ArrayList<String>();
	private SharedPreferences preferences = null;
	// 按钮
	private ImageButton serchbtn;
	private Button btn_searchcorses;
	private Button btn_searchteacher;
	private Button seach_searchclass;
	private ListView searchinfolist;
	private List<SearchInfo> infolist;
	private SearchInfoListAdapter searchInfoAdater;
	private UILApplication ac;
	private Handler seacherhandler;
	private Toast mToast;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serchbar_lay);
		getActionBar().hide();
		ac = (UILApplication) getApplication();
		preferences = getSharedPreferences("preferences", MODE_PRIVATE);		
		// Fills mOriginalValues before the autocomplete adapter below is built around that same
		// list.
		getData();
		serchinput = (AdvancedAutoCompleteTextView) this
				.findViewById(R.id.serch_input);
		serchbtn = (ImageButton) this.findViewById(R.id.btn_serch);
		btn_searchcorses = (Button) this.findViewById(R.id.btn_serchcorses);
		btn_searchteacher = (Button) this.findViewById(R.id.btn_serchteacher);
		seach_searchclass = (Button) this.findViewById(R.id.btn_serchclass);
		btn_searchcorses.setText(R.string.searchcorses_str);
		btn_searchcorses.setTextSize(10);
		btn_searchteacher.setText(R.string.searchteacher_str);
		btn_searchteacher.setTextSize(10);
		seach_searchclass.setText(R.string.searchclass_str);
		seach_searchclass.setTextSize(10);
		searchinfolist = (ListView) this.findViewById(R.id.serchinfo_list);
		emptyview = (TextView) this.findViewById(R.id.searemptyView);
		searchinfolist.setEmptyView(emptyview);
		// 设置补齐值threshold
		serchinput.setThreshold(0);

		// 软键盘回车键事件
		serchinput.getAutoCompleteTextView().setOnEditorActionListener(
				new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only a key event carrying ENTER saves the query; an editor action with a
						// null event does nothing here. Returning false leaves the default
						// handling in place, and no search is started from this path.
						if (event != null) {
							if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
								InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								in.hideSoftInputFromWindow(
										v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
								saveData();
							}
						}
						return false;
					}

				});

		// 补齐Adapter
		adapter = new AutoCompleteAdapter(this, mOriginalValues, 10,preferences);
		// 设置Adapter
		serchinput.setAdapter(adapter);
		// The list adapter wraps this exact list, so results are swapped in place with clear and
		// addAll rather than by assigning a new list.
		infolist = new ArrayList<SearchInfo>();
		searchInfoAdater = new SearchInfoListAdapter(this, infolist);
		searchinfolist.setAdapter(searchInfoAdater);
		btn_searchcorses.setOnClickListener(this);
		btn_searchteacher.setOnClickListener(this);
		seach_searchclass.setOnClickListener(this);
		serchbtn.setOnClickListener(this);

		// Built on the main thread, so messages posted by the worker in getSearchINfo are handled
		// here, where touching views is allowed.
		seacherhandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// Code 0 means no network, 2 means the lookup returned null, and 1 means success.
				// On success the rows are read from SearchInfo.getSearchlist(), not from msg.obj.
				if (msg.what == 0) {
					showToast("没有连接网络，请设置网络连接");
				}
				if (msg.what == 2) {
					showToast("网络不给力,数据异常请重试");
				}
				if (msg.what == 1) {
					List<SearchInfo> li = SearchInfo.getSearchlist();
					infolist.clear();
					infolist.addAll(li);
					searchInfoAdater.notifyDataSetChanged();
				}
			}
		};
		searchinfolist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes infolist directly, which matches the adapter's rows because
				// both use the same list.
				SearchInfo searchinfo = infolist.get(position);

				Intent intent = new Intent();
				intent.putExtra("corsesId", searchinfo.getCorsesId());
				Log.d("corsesId", String.valueOf(searchinfo.getCorsesId()));
				intent.putExtra("corsesName", searchinfo.getCorsesName());
				intent.putExtra("picSmall", searchinfo.getPicSmal());
				intent.putExtra("videourl", searchinfo.getVidoUrl());
				intent.setClass(SearchBarActivity.this,
						VideoPlayActivity.class);
				startActivityForResult(intent, 2);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Every case reads the current text, saves it to history, and then searches; only the type
		// string differs. A blank keyword is still searched, because saveData returns early but
		// getSearchINfo runs anyway.
		switch (v.getId()) {
		case R.id.btn_serch:
			String keyword = serchinput.getAutoCompleteTextView().getEditableText()
					.toString();
			String type = "all";
			saveData();
			getSearchINfo(keyword, type, seacherhandler);
			break;
		case R.id.btn_serchcorses:
			String keyword2 = serchinput.getAutoCompleteTextView().getEditableText()
					.toString();
			String type2 = "corses";
			saveData();
			getSearchINfo(keyword2, type2, seacherhandler);
			break;
		case R.id.btn_serchteacher:
			String keyword3 = serchinput.getAutoCompleteTextView().getEditableText()
					.toString();
			String type3 = "teacher";
			saveData();
			getSearchINfo(keyword3, type3, seacherhandler);
			break;
		case R.id.btn_serchclass:
			String keyword4 = serchinput.getAutoCompleteTextView().getEditableText()
					.toString();
			String type4 = "class";
			saveData();
			getSearchINfo(keyword4, type4, seacherhandler);
			break;
		}

	}

	/**
	 * Each call starts its own thread, which sends exactly one message: what=0 if not connected, 1
	 * if getSearchInfo returns non-null (with it in obj), otherwise 2.
	 */
	public void getSearchINfo(final String keyword, final String type,
			final Handler handler) {
		final NetworkUtil ut = new NetworkUtil(this.getApplication());
		new Thread() {
			public void run() {
				Message msg = new Message();
				if (ut.isNetworkConnected()) {
					// A blocking call on the worker thread, which keeps the network wait off the
					// UI thread.
					SearchInfo searchinfo = ac.getSearchInfo(keyword, type);
					if (searchinfo != null) {
						msg.what = 1;
						msg.obj = searchinfo;
					} else {
						msg.what = 2;
					}
				} else {
					msg.what = 0;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Reuses one Toast, so a new message replaces the text on screen instead of queueing another
	 * toast.
	 */
	private void showToast(String msg) {
		if (mToast == null) {
			mToast = Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}

	// 从sharedPreferences读取搜索历史
	private void getData() {

		// The stored form ends each entry with a comma, e.g. "java,android,". split drops the
		// trailing empty piece, giving ["java","android"].
		String history = preferences.getString("history", "");
		if (!history.trim().equals("")) {
			String[] results = history.split(",");
			for (int i = 0; i < results.length; i++) {
				mOriginalValues.add(results[i]);
			}
		} else {
			return;
		}

	}

	// 将这次搜索的结果存取在sharedPreferece中去
	private void saveData() {
		// Whitespace-only input is ignored; otherwise the trimmed text is appended unless it is
		// already stored.
		String msg = serchinput.getAutoCompleteTextView().getEditableText().toString();
		// 数据不能为空
		if (msg != null ) {
			if (msg.trim().length() == 0){
				return;
			}
			String history = preferences.getString("history", "");
			// 判断是否输入了相同的信息
			boolean contain = isContain(msg);
			if (!contain) {
				// 防止history过大
				if (mOriginalValues.size() >= 10) {
					history = history
							.substring(history.indexOf(",") + 1);
					// Removes the same oldest entry from the in-memory list so it stays
					// index-aligned with the string.
					mOriginalValues.remove(0);
				}
				StringBuilder sb = new StringBuilder(history);
				// 以英文的逗号为连接符
				sb.append(msg.trim() + ",");
				// commit writes synchronously, so isContain on the next search already sees this
				// entry.
				preferences.edit().putString("history", sb.toString())
						.commit();

				// 更新adapter
				mOriginalValues.add(msg.trim());
				adapter.notifyDataSetInvalidated();
			}
		}

	}

	// 判断是否历史存在了这条纪录
	private boolean isContain(String msg) {
		// Checks against the stored string rather than mOriginalValues, using an exact,
		// case-sensitive match of the trimmed text against each entry.
		boolean result = false;
		String history = preferences.getString("history", "");
		if (!history.trim().equals("")) {
			String[] results = history.split(",");
			for (int i = 0; i < results.length; i++) {
				if (results[i].equals(msg.trim())) {
					// 找到了历史纪录
					result = true;
					break;
				}
			}
		} else {
			return result;
		}
		return result;
	}
}
