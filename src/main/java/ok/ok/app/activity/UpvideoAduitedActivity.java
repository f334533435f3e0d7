/*
 * Shows the reviewed uploaded videos in a list that falls back to an empty view. onCreate binds an
 * empty list to UpvideoAduitedAdpater and starts a thread that asks the application for
 * getAdutiedVideoInfo. The thread reports only through handler: code 1 carries the result, which
 * is appended to the list on the main thread; codes 2 and 3 mean a missing list or a missing
 * result. Code 0 maps to a no-network toast.
 */
package ok.ok.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import ok.ok.app.R;
import ok.ok.app.adpater.UpvideoAduitedAdpater;
import ok.ok.app.app.UILApplication;
import ok.ok.app.bean.AdutiedVideoInfo;

public class UpvideoAduitedActivity extends Activity {

	private ListView upvideoAdutiedList;
	private TextView emptyView;
	private UILApplication ac;
	private List<AdutiedVideoInfo> upVideoList;
	private Toast mToast;// 提示框
	private UpvideoAduitedAdpater upvideoAdutiedAdpter;

	/**
	 * Created as a field while the activity is built on the main thread, so list updates and
	 * toasts run there.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 2) {
				showToast("网络不给力,数据异常请重试");
			}
			if (msg.what == 3) {

				showToast("没有找到相关接口,服务器异常请等待");
			}
           if(msg.what==0){
        	   showToast("没有连接网络，请设置网络连接");
           }
			if (msg.what == 1) {
				// 获取数据成功，刷新列表
				AdutiedVideoInfo adutinfo = (AdutiedVideoInfo) msg.obj;
				Log.e("adutinfo", ">>" + adutinfo.getAdutiedVideoList().size());

				// addAll appends, so the rows of each successful fetch join those already shown;
				// the adapter redraws from the same list it was given.
				upVideoList.addAll(adutinfo.getAdutiedVideoList());
				upvideoAdutiedAdpter.notifyDataSetChanged();

			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.upvideoadutied_lay);
		ac = (UILApplication) getApplication();
		// 绑定listview
		upvideoAdutiedList = (ListView) findViewById(R.id.videoadutied_list);
		emptyView = (TextView) findViewById(R.id.upvideoemptyView);
		upVideoList = new ArrayList<AdutiedVideoInfo>();

		upvideoAdutiedAdpter = new UpvideoAduitedAdpater(this, upVideoList);
		upvideoAdutiedList.setAdapter(upvideoAdutiedAdpter);
		upvideoAdutiedList.setEmptyView(emptyView);
		getUpVideoAdutInfo();

	}

	// 在子线程中获取审核过的视频信息
	public void getUpVideoAdutInfo() {
		new Thread() {
			@Override
			public void run() {
				// Runs off the main thread; the result reaches the UI only through handler
				// messages.
				AdutiedVideoInfo adutinfo = ac.getAdutiedVideoInfo();
				if (adutinfo == null) {
					android.os.Message msg = Message.obtain();
					msg.what = 3;
					handler.sendMessage(msg);
				} else {
					// A result without a list is reported as code 2; no result at all was code 3
					// above.
					if (adutinfo.getAdutiedVideoList() == null) {
						android.os.Message msg = Message.obtain();
						msg.what = 2;
						handler.sendMessage(msg);
					} else {
						android.os.Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = adutinfo;
						handler.sendMessage(msg);
					}
				}

			}

		}.start();

	}

	private void showToast(String msg) {
		// One toast is reused, so successive messages change its text instead of creating a new
		// toast each time.
		if (mToast == null) {
			mToast = Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
		}

		mToast.show();
	}
}
