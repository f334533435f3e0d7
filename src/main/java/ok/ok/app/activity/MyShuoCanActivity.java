/*
 * Shows the favourite courses stored in the local database as a list, opens VideoPlayActivity for
 * a tapped entry, and deletes an entry when the adapter reports a remove tap. onCreate creates
 * DBService before initData reads from it. initData fills the shared data list before initView
 * hands that same list to ShouCanListAdapter, so the adapter and both click handlers read one
 * list. A delete removes the record from the database and from the list, then tells the adapter to
 * redraw.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import ok.ok.app.R;
import ok.ok.app.adpater.ShouCanListAdapter;
import ok.ok.app.bean.DBRecord;
import ok.ok.app.db.DBService;

@SuppressLint("NewApi")
public class MyShuoCanActivity extends Activity{

	/**
	 * Shared with the adapter, and both handlers index it by row position, so its order must match
	 * the rows shown.
	 */
	private List<DBRecord> data = new ArrayList<DBRecord>();
	private DBService dbservice;
	private ListView  mListView;
	private ImageView backimageview;
	private TextView emptyView;
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.myshoucan_lay);
		dbservice = new DBService(this);
		initData();
		initView();
		backimageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }});
	}
	
	//得到本地收藏课程
	private void initData(){
		// When the query returns null or no records, data keeps its current contents, which on
		// first creation is the empty list, so the empty view is shown.
		List<DBRecord> lis = dbservice.getShuoCangRecord();
		if(lis!=null && lis.size()>0){
			data.clear();
			data.addAll(lis);
		}
	}
	
	private void initView(){
		backimageview = (ImageView)findViewById(R.id.shoucan_head_btn);
		mListView = (ListView)findViewById(R.id.myshoucan_list);
		emptyView = (TextView)findViewById(R.id.emptyView);
		// The ListView swaps itself for emptyView whenever the adapter reports zero items,
		// including after the last favourite is deleted.
		mListView.setEmptyView(emptyView);
		final ShouCanListAdapter mAdapter = new ShouCanListAdapter(this, data,dbservice);
         mListView.setAdapter(mAdapter);
         mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Toast.makeText(MyShuoCanActivity.this, "item onclick "+position, Toast.LENGTH_SHORT).show();
				// Position indexes data directly because no header rows are added to this list.
				DBRecord dbrecord = data.get(position);
				Intent intent = new Intent(MyShuoCanActivity.this,VideoPlayActivity.class);
                if (position>data.size()) {
                    mListView.setEnabled(false);
                }
                // The extras copy the record's course id, names, cover image and file path under
                // these keys, so the player gets everything it needs from the intent.
                intent.putExtra("corsesId", dbrecord.getCorsesId());
                Log.d("corsesId", String.valueOf(dbrecord.getCorsesId()));
                intent.putExtra("corsesName", dbrecord.getCorsesName());
                intent.putExtra("teacherName", dbrecord.getTeacherName());
                intent.putExtra("picSmall",dbrecord.getCoverImge());
                intent.putExtra("videourl", dbrecord.getFilepath());		
                startActivityForResult(intent,position);
			}});
         
         //删除Item
         mAdapter.setRemoveitemListener(new ShouCanListAdapter.RemoveitemListener(){

			@Override
			public void onClikeItem(View v, int position) {
				// The database delete reads data.get(position) before the list removal, because
				// after removal that index points to the next record.
				dbservice.deleteShuoCangRecord(data.get(position));
				data.remove(position);
				mAdapter.notifyDataSetChanged();
			}});
	}
}
