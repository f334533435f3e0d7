/*
 * Shows a profile-edit screen whose four fields are filled from the launching intent's extras, and
 * sends the edited values to the application object when the edit button is tapped. The update
 * runs on a background thread. Its integer result comes back as a Message to a Handler made on the
 * UI thread, which turns it into a toast. One Toast instance is reused for every message.
 */
package ok.ok.app.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import ok.ok.app.R;
import ok.ok.app.app.UILApplication;

public class EditInfoActivity extends Activity implements View.OnClickListener{

	private ImageView backimageview;
	private ImageView editorbutton;
	
	private UILApplication ac;
	private EditText userNicktxt;
	private EditText uesrPhonetxt;
	private EditText useremailtxt;
	private EditText editselfyinfotxt;
	private Bundle bundle;
	private Toast mToast;
	
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editinfo_layout);
		getActionBar().hide();
		
		ac=(UILApplication)getApplication();
		backimageview=(ImageView) findViewById(R.id.myeditinfo__head_btn);
		editorbutton=(ImageView) findViewById(R.id.myinfoedit_btn);
		userNicktxt=(EditText) findViewById(R.id.nick);
		editselfyinfotxt=(EditText)findViewById(R.id.editselfyinfo);
		useremailtxt=(EditText) findViewById(R.id.useremail);
		uesrPhonetxt=(EditText) findViewById(R.id.uesrPhone);
		
		// The bundle must be read before initData, which reads the keys userDisc, userNick, phone
		// and email from it, so the launching intent has to carry extras.
		bundle=this.getIntent().getExtras();
		initData();
		
		backimageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditInfoActivity.this.finish();
			}
		});
		editorbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The Handler is created on the main thread inside the click callback, so
				// handleMessage runs there and may show toasts. Result 1 means success, 0 means no
				// network, 2 means a network or data error and 3 means the server interface was
				// not found. Any other value shows nothing.
				Handler updatehandler=new Handler(){
					@Override
					public void handleMessage(Message msg) {
						if(msg.what==2){
							showToast("网络不给力,数据异常请重试");
						};
						if(msg.what==3){
							showToast("没有找到相关接口,服务器异常请等待");
						}
						if(msg.what==0){
							showToast("没有连接网络，请设置网络连接");
						}
						if(msg.what==1){
							showToast("编辑资料更新成功");
						}
					};
				};
				String phone=uesrPhonetxt.getText().toString();
				String emial=useremailtxt.getText().toString();
				String selfyinfo=editselfyinfotxt.getText().toString();
				String userNick=userNicktxt.getText().toString();
				updateUserInfo(userNick,selfyinfo, emial, phone,updatehandler);
				
			}
		});
	}
	
   public void initData(){
	   editselfyinfotxt.setText(bundle.getString("userDisc"));
	   userNicktxt.setText(bundle.getString("userNick"));
	   uesrPhonetxt.setText(bundle.getString("phone"));
	   useremailtxt.setText(bundle.getString("email"));
   }
	
	@Override
	public void onClick(View v) {
		
	}
	
	 /**
	  * The first call builds the toast from the application context; later calls only swap its
	  * text. Quick successive results therefore replace each other instead of queueing.
	  */
	 private void showToast(String msg) {
	    	if (mToast == null) {
				mToast = Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT);
			}else{
				mToast.setText(msg);
			}
	    	mToast.show();
		}
	
	 /**
	  * A new thread is started on every click, so the blocking call stays off the UI thread. Its
	  * return value travels back as msg.what to the handler built in onCreate.
	  */
	 public void updateUserInfo(final String userNick,final String selfyinfo,final String emial,final String phone,final Handler updatehandler){
	    	new Thread(){
					public void run() {
						Message msg=new Message();
						msg.what=ac.updateUserInfo(userNick, selfyinfo, emial, phone);
						updatehandler.sendMessage(msg);
					};
				}.start();
	    	}
}
