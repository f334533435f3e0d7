/*
 * Lists upload records read through DBService and shows live progress for them. The list loaded in
 * onCreate is handed to UploadManageAdapter. A receiver, registered on each resume for the
 * TeaherUpVideoActivity action, takes a filename and completed size from each broadcast and stores
 * the size on every record with that filename. It then posts each such record with its list
 * position to the main-thread handler, which draws a percentage on the visible row's ProgressBar.
 * A button opens UpvideoAduitedActivity for reviewed videos.
 */
package ok.ok.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import ok.ok.app.R;
import ok.ok.app.adpater.UploadManageAdapter;
import ok.ok.app.bean.UploadState;
import ok.ok.app.db.DBService;

@SuppressLint("InflateParams")
public class UploadManageActivity extends Activity {
	private ListView list_download;
	private List<UploadState> data;
	private UploadManageAdapter adapter;
	private DBService dao;
	private UpdateReceiver receiver;
	private boolean isUpdate = false;
    private Button aduitedbutn;
    private TextView emptyView;

	/**
	 * Created on the main thread, so setProgress runs there. arg1 is the list position and obj is
	 * the updated UploadState. The bar is the one of the row the list shows at that position;
	 * a row not drawn gets its progress when it is drawn.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			UploadState fileState = (UploadState) msg.obj;
			int postion = msg.arg1;
			int fileSize = fileState.getFileSize();
			int completeSize = fileState.getCompleteSize();

			Log.e("test>>", "progressBar文件大小 " + fileSize);
			Log.e("test>>", "progressBarfinish大小 " + completeSize);

			// Float division keeps the fraction: 512 complete of 2048 gives 0.25, so result is 25.
			float num = (float) completeSize / (float) fileSize;
			int result = (int) (num * 100);
			// ListView children cover only the rows on screen, so the position is taken relative
			// to the first visible row: position 7 with row 5 first on screen is child 2.
			View row = list_download.getChildAt(postion - list_download.getFirstVisiblePosition());
			if (row != null) {
				((ProgressBar) row.findViewById(R.id.progressBar)).setProgress(result);
			}
			Log.e("test>>", "progressBar当前进度:" + result);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.uploadmanager);
		dao = new DBService(this);
		/*从数据库中获取数据*/
		data = dao.getUploadStates();
		initView();
		//点击审核过的按钮 跳转到审核的界面.
        aduitedbutn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   Intent intent=new Intent();
			   intent.setClass(getApplicationContext(), UpvideoAduitedActivity.class);
			   startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// One receiver at a time: the one of the last resume goes before a new one is made.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		receiver = new UpdateReceiver();
		receiver.registerAction("ok.ok.app.activity.TeaherUpVideoActivity");
		// 从数据库中获取数据
		data = dao.getUploadStates();
	}

	@Override
	protected void onDestroy() {

		// Removes the receiver of the most recent onResume, registered on this activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		list_download = (ListView) findViewById(R.id.list_upload);
		aduitedbutn = (Button) findViewById(R.id.btn_viewaduited);
		// 将UploadState 集合传递到适配器中处理
		adapter = new UploadManageAdapter(this, data, dao);
		list_download.setAdapter(adapter);
		emptyView = (TextView) findViewById(R.id.upmangeremptyView);
		list_download.setEmptyView(emptyView);

	}

	/**
	 * 广播接收器
	 */
	
	private class UpdateReceiver extends BroadcastReceiver {

		/**
		 * Set after the first matching broadcast, so only that one reloads from the database;
		 * later broadcasts change the records in data in place.
		 */
		private boolean isfast = false;

		public void registerAction(String action) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(action);
			// Registers on the enclosing activity, which is why the activity's onResume and
			// onDestroy do the unregistering.
			registerReceiver(this, intentFilter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("ok.ok.app.activity.TeaherUpVideoActivity")) {

				if (!isfast)// 只在第一次收到广播时重新读取数据
				{
					data = dao.getUploadStates();
					adapter.setList(data); // the same list, so positions meet the adapter's
				}

				isfast = true;
				String filename = intent.getStringExtra("filename");
				// A broadcast without this extra sets the matching records to 0.
				int completeSize = intent.getIntExtra("completeSize", 0);

				// Every record whose filename equals the broadcast's gets the size and its own
				// message, so records with the same name each update their own row.
				for (int i = 0; i < data.size(); i++) {
					UploadState fileState = data.get(i);

					if (fileState.getFilename().equals(filename)) {
						fileState.setCompleteSize(completeSize);
						Message msg = new Message();
						msg.obj = fileState;
						msg.arg1 = i;
						handler.sendMessage(msg);
					}
				}

			}
		}

	}

}
