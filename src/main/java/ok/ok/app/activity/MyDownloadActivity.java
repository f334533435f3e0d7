/*
 * Lists the downloads stored through DBService in a swipe list, with an empty view when there are
 * none. initData fills the shared data list before initView wraps that same list in the adapter.
 * Tapping a row opens VideoPlayActivity with the record's course details and file path. The
 * right-side action deletes the database record and the file, removes the row and refreshes the
 * adapter.
 */
package ok.ok.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import ok.ok.app.R;
import ok.ok.app.adpater.DownLoadListAdapter;
import ok.ok.app.bean.DBRecord;
import ok.ok.app.db.DBService;
import ok.ok.app.until.Utils;
import ok.ok.app.view.SwipeListView;

/**
 * 下载
 * */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MyDownloadActivity extends Activity {
    private ImageView backimageview;
	/**
	 * The adapter holds this same list instance, so in-place changes show after
	 * notifyDataSetChanged.
	 */
	private List<DBRecord> data = new ArrayList<DBRecord>();
	private TextView emptyView;
	private SwipeListView mListView;
	/* 数据库 */
	private DBService dbservice;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.mydownload_lay);
		dbservice = new DBService(this);
		initData();
		initView();
	}

	private void initData() {
		List<DBRecord> lis = dbservice.getDownloadRecord();
		// A null or empty result leaves data as it is, which on first creation is empty, so the
		// empty view shows.
		if (lis != null && lis.size() > 0) {
			data.clear();
			data.addAll(lis);
		}
		
	}

	private void initView() {
		
		mListView = (SwipeListView) findViewById(R.id.mydownload_list);
		
		// The list's right view width is handed to the adapter for the swipe-revealed item.
		final DownLoadListAdapter mAdapter = new DownLoadListAdapter(this, data,mListView.getRightViewWidth());
		mListView.setAdapter(mAdapter);
		emptyView = (TextView) findViewById(R.id.downloademptyView);
		mListView.setEmptyView(emptyView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				Toast.makeText(MyDownloadActivity.this, "item onclick " + position, Toast.LENGTH_SHORT)
	    		.show();
				DBRecord dbrecord = data.get(position);
				  Intent intent = new Intent(MyDownloadActivity.this,VideoPlayActivity.class);
				  
					if(position>data.size()){
						mListView.setEnabled(false);
					}
					intent.putExtra("corsesId", dbrecord.getCorsesId());
					Log.d("corsesId", String.valueOf(dbrecord.getCorsesId()));
					intent.putExtra("corsesName", dbrecord.getCorsesName());
					intent.putExtra("teacherName", dbrecord.getTeacherName());
					intent.putExtra("picSmall", dbrecord.getCoverImge());
					intent.putExtra("videourl", dbrecord.getFilepath());
					// The row position doubles as the request code.
					startActivityForResult(intent, position);
				

			}
		});
		mAdapter.setOnRightItemClickListener(new DownLoadListAdapter.onRightItemClickListener() {
			@Override
			public void onRightItemClick(View v, int position) {
				// The record and file are taken from data before the row is removed; removing
				// first would shift indexes. Example: removing position 2 first makes data.get(2)
				// the former fourth record.
				dbservice.deleteDownloadRecord(data.get(position));
				boolean isdelete = Utils.deleteFile(data.get(position).getFilepath());
				Log.i("mydeletefile>>", "" + isdelete);
				data.remove(position);
				mAdapter.notifyDataSetChanged();
			}
		});
	}
	
	
}
