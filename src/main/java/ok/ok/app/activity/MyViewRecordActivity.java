/*
 * Lists the locally stored viewing history in a SwipeListView, opens VideoPlayActivity for a
 * tapped entry, and deletes an entry when its swipe-revealed right-hand item is tapped. initData
 * copies the DBService query into the shared data list before initView builds ViewRecordApadater
 * on that same list. This lets the adapter, the delete callback and the item click handler all
 * index one list by row position. A delete removes the record from the database and the list, then
 * notifies the adapter.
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
import ok.ok.app.adpater.ViewRecordApadater;
import ok.ok.app.bean.DBRecord;
import ok.ok.app.db.DBService;
import ok.ok.app.view.SwipeListView;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MyViewRecordActivity extends Activity{

	private DBService dbservice;
	private List<DBRecord> data = new ArrayList<DBRecord>();
	private SwipeListView mListView;
	private ImageView backimageview;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.myviewrecord_lay);
		// The application context is used, so DBService does not hold a reference to this
		// activity.
		dbservice = new DBService(getApplicationContext());
		initData();
		initView();
		
		backimageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }});
	}

	private void initData(){
		// A null or empty result leaves data as it is, which on first creation is empty, so the
		// empty view appears.
		List<DBRecord> lis = dbservice.getViewRecord();
		if(lis!=null && lis.size()>0){
			data.clear();
			data.addAll(lis);
		}
	}
	private void initView(){
		backimageview = (ImageView)findViewById(R.id.viewrecord_head_btn);
		TextView emptyView = (TextView)findViewById(R.id.seemptyView);
		
		mListView = (SwipeListView)findViewById(R.id.myviewrecord);
		// The adapter receives the swipe list's right-view width so its rows can size the part
		// revealed by a swipe.
		final ViewRecordApadater mAdapter = new ViewRecordApadater(this,data,mListView.getRightViewWidth());
	
		mAdapter.setOnRightItemClickListener(new ViewRecordApadater.onRightItemClickListener() {
			
			@Override
			public void onRightItemClick(View v, final int position) {
				// The database delete and the toast both read data.get(position) before the list
				// removal on the following lines, since after removal that index would refer to a
				// different record.
				dbservice.deleteViewRecord(data.get(position));
				Toast.makeText(MyViewRecordActivity.this, "\u027e\ufffd\ufffd\ufffd  "+data.get(position).getCorsesId()+" \ufffd\u053b\ufffd\ufffd\ufffd\u00bc", Toast.LENGTH_SHORT).show();
				data.remove(position);
				mAdapter.notifyDataSetChanged();
			}
		});
		mListView.setAdapter(mAdapter);
		
		// Set after the adapter, so the list immediately decides between showing rows and the
		// empty view from the adapter's count.
		mListView.setEmptyView(emptyView);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				//查询播放的课程数据
				DBRecord dbrecord = data.get(position);
				Intent intent = new Intent(MyViewRecordActivity.this,VideoPlayActivity.class);
                if (position>data.size()) {
                    mListView.setEnabled(false);
                }
                intent.putExtra("corsesId", dbrecord.getCorsesId());
                Log.d("corsesId", String.valueOf(dbrecord.getCorsesId()));
                intent.putExtra("corsesName", dbrecord.getCorsesName());
                intent.putExtra("teacherName", dbrecord.getTeacherName());
                intent.putExtra("picSmall",dbrecord.getCoverImge());
                intent.putExtra("videourl", dbrecord.getFilepath());		
                // The row position is passed as the request code, with the record's fields carried
                // in the extras above.
                startActivityForResult(intent,position);
				
			}});
	}
}
