/*
 * Shows two blocks of teacher text fetched through the application object. onCreate wires the back
 * image to finish and then starts two worker threads, one per text. Both threads post to the
 * shared handler: code 1 fills the first TextView and code 6 the second, while an empty string
 * gives code 2, a retry toast. The handler also maps codes 0 and 3 to toasts.
 */
package ok.ok.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ok.ok.app.R;
import ok.ok.app.app.UILApplication;

public class TeacherInfoActivity extends Activity{
	private TextView tecaherinfo;
	private TextView addteachinfo_show;
	private ImageView backimageview;
	private UILApplication ac;
	private Toast mToast;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booketeacherinfo);
		getActionBar().hide();
		ac = (UILApplication) getApplication();
		tecaherinfo=(TextView) this.findViewById(R.id.teacherinfo_show);
		addteachinfo_show=(TextView) this.findViewById(R.id.addteachinfo_show);
		backimageview=(ImageView) this.findViewById(R.id.teach__head_btn);
		backimageview.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View view) {
		      TeacherInfoActivity.this.finish();				
			}
		});
		getBookeTeacherInf();
		getAddTeacherInf();
	}
	/**
	 * A field initialised when the activity is constructed on the main thread, so it exists before
	 * onCreate starts the threads and runs its callbacks on the main looper.
	 */
	Handler handler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {			
			if (msg.what==2) {
				showToast("网络不给力,数据异常请重试");
			}
			if (msg.what==3) {				
				showToast("没有找到相关接口,服务器异常请等待");
			}			
			if (msg.what==0) {				
				showToast("没有连接网络，请设置网络连接");
			}
			if (msg.what==1) {
				String teacherinfo=(String) msg.obj;
				tecaherinfo.setText(teacherinfo);
			}
			if (msg.what==6) {
				String teachinfo=(String) msg.obj;
				addteachinfo_show.setText(teachinfo);
			}
		};
	};
	/**
	 * Runs ac.getTeacherInfo off the UI thread; a non-empty string is sent as code 1, and an empty
	 * one as code 2.
	 */
	public void getBookeTeacherInf() {
			
				
		new Thread() {
			public void run() {
			String teacherinfo = ac.getTeacherInfo();
			        if (!teacherinfo.isEmpty()) {
				      // Message.obtain takes a message from the shared pool rather than allocating
				      // a new one.
				      Message msg = Message.obtain();
				      msg.what = 1;
				      msg.obj = teacherinfo;
				      handler.sendMessage(msg);
			                }else {
			                	Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = teacherinfo;
							handler.sendMessage(msg);
						   }
			}		
               }.start();
	}
	/**
	 * Same pattern, but success uses code 6 so the handler can tell which TextView to fill.
	 */
	public void getAddTeacherInf() {
		new Thread() {
			public void run() {
                String addteachinfo = ac.getAddTeachInfo();
                if (!addteachinfo.isEmpty()) {
                	 Message msg = Message.obtain();
				      msg.what = 6;
				      msg.obj = addteachinfo;
				      handler.sendMessage(msg);
                }        
                else {
                	Message msg = Message.obtain();
				    msg.what = 2;
				    msg.obj = addteachinfo;
				    handler.sendMessage(msg);
			      }
			}
		}.start();
	}
	/**
	 * One reused Toast, so quick successive errors replace each other rather than stacking.
	 */
	private void showToast(String msg) {
		if (mToast == null) {
			mToast = Toast.makeText(this.getApplication(), msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}
}
