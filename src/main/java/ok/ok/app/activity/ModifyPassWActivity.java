/*
 * Password-change screen with old, new and confirm fields, a submit image and a back image that
 * finishes the activity. Tapping submit checks that the new password equals the confirmation and
 * that neither is longer than 6 characters. Only if both checks pass does updateUserInfo read the
 * old password and call ac.updateUserPass on a worker thread. That thread posts the result to a
 * handler created at click time, which shows a toast.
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

/**
 * 修改密码
 * 
 * */
public class ModifyPassWActivity extends Activity {

	private ImageView modifybtn;
	private EditText oldpass,newpass,confimpass;
	private UILApplication ac;
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getActionBar needs API 11 (HONEYCOMB), which @TargetApi declares.
		getActionBar().hide();
		setContentView(R.layout.setup_modifypassword);
		ac=(UILApplication) getApplication();
		
		backimageview = (ImageView) findViewById(R.id.modfiy__head_btn);
		modifybtn = (ImageView) findViewById(R.id.modify_btn);
		oldpass = (EditText) findViewById(R.id.pwd_edit1);
		newpass = (EditText) findViewById(R.id.pwd_edit2);
		confimpass = (EditText) findViewById(R.id.pwd_edit3);
		backimageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		modifybtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Created on the main thread at click time. Codes from the update thread: 0 no
				// network, 1 success, 2 data error, 3 server or interface error, 4 the old
				// password is wrong. Other values are silent.
				Handler updatehandler = new Handler() {
					public void handleMessage(android.os.Message msg) {
						if (msg.what==0) {
							showToast("没有网络连接,请设置网络连接");
						}
						if (msg.what ==2) {
							showToast("网络不给力,数据异常请重试");
						}
						if (msg.what == 3) {
							showToast("没有找到相关接口,服务器异常请等待");
						}
						if (msg.what == 1) {
							showToast("密码修改成功");
					}
						if (msg.what == 4) {
							showToast("原密码错误");
						}
		}
					
				};
				//开即修改密码；
				
				String passWord = newpass.getText().toString();
				String cofimpass = confimpass.getText().toString();
				boolean ispass = true;
				// Both checks always run, so two toasts can fire; the shared Toast then shows only
				// the second text. Example: "1234567" against "123" gives the mismatch toast, then
				// the length toast replaces it, and ispass is false.
				if (!cofimpass.equals(passWord)) {
					showToast("密码和确认密码不一致");
					ispass = false;
				}
				// A length of 6 is accepted and 7 or more is rejected; two empty fields are equal
				// and of length 0, so they pass both checks.
				if (passWord.length() > 6 || cofimpass.length() > 6) {
					showToast("密码长度大于6");
					ispass = false;
				}
				if (ispass) {
					updateUserInfo(passWord,updatehandler);
				}
				
			}
		});
	}
	
	/**
	 * Declared after onCreate but assigned there before its listener is set.
	 */
	private ImageView backimageview;
	
	
private Toast mToast;
	
	/**
	 * The same Toast is reused so a new message replaces the current text.
	 */
	private void showToast(String msg){
		if (mToast == null) {
			mToast = Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}
	  public void updateUserInfo(final String newpass,final Handler updatehandler) {
			// The old password is read on the UI thread before the thread starts and captured as
			// final for the worker, which only calls ac.
			final String oldPassWord = oldpass.getText().toString();
			new Thread () {
				public void run() {
					Message msg = new Message();
					msg.what = ac.updateUserPass(oldPassWord, newpass);
					updatehandler.sendMessage(msg);
				};
			}.start();
	  }
}
