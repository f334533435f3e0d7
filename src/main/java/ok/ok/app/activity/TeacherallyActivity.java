/*
 * A teacher-application form. Clicking the edit image runs every field check; each failure shows a
 * toast and clears isFinish. Because all toasts share one Toast object, only the last failing
 * message stays visible. If every check passes, the fields plus ApiContent.UserId go into a map
 * keyed by request names, which a worker thread sends via ac.updateTeachApply. The int it returns
 * becomes the message code, which a handler maps to a toast. Clicks reach the two anonymous
 * listeners, not the activity's own onClick.
 */
package ok.ok.app.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import ok.ok.app.R;
import ok.ok.app.api.ApiContent;
import ok.ok.app.app.UILApplication;

public class TeacherallyActivity extends Activity implements OnClickListener {
	private ImageView backimageview,editteachinfo_btn;
	private EditText teachernametxt, nicktxt, selfinducationtxt, blogtxt,
			contectPhonetxt, contectQQtxt, corsesclasstxt, specatifytxt,
			workyeartxt;
	
	private UILApplication ac;
	private Toast mToast;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacherapply_layout);
		getActionBar().hide();
		ac = (UILApplication) this.getApplication();
		backimageview = (ImageView) this.findViewById(R.id.apply__head_btn);
		editteachinfo_btn = (ImageView) this.findViewById(R.id.editinfo_btn);
		teachernametxt = (EditText) this.findViewById(R.id.teachername);
		nicktxt = (EditText) this.findViewById(R.id.nick);
		selfinducationtxt = (EditText) this.findViewById(R.id.selfinducation);
		blogtxt = (EditText) this.findViewById(R.id.blog);
		contectPhonetxt = (EditText) this.findViewById(R.id.contectPhone);
		contectQQtxt = (EditText) this.findViewById(R.id.contectQQ);
		corsesclasstxt = (EditText) this.findViewById(R.id.corsesclass);
		specatifytxt = (EditText) this.findViewById(R.id.specatify);
		workyeartxt = (EditText) this.findViewById(R.id.workyear);
		// 设置编辑框的输入类型
		contectPhonetxt.setInputType(InputType.TYPE_CLASS_PHONE);
		contectQQtxt.setInputType(InputType.TYPE_CLASS_NUMBER);
		specatifytxt.setInputType(InputType.TYPE_CLASS_TEXT);
		teachernametxt.setInputType(InputType.TYPE_CLASS_TEXT);
		backimageview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				TeacherallyActivity.this.finish();
			}
		});
		editteachinfo_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Created inside the click, which runs on the main thread, so it binds to the main
				// looper and the worker's message is handled there.
				Handler updatehandler = new Handler() {
					public void handleMessage(android.os.Message msg) {
						if (msg.what == 2) {
							showToast("网络不给力,数据异常请重试");
						}
						if (msg.what == 3) {
							showToast("没有找到相关接口,服务器异常请等待");
						}
						if (msg.what == 0) {
							showToast("没有连接网络，请设置网络连接");
						}
						if (msg.what == 1) {
							showToast("编辑资料更新成功");
						}
					}
				};
				// The checks do not stop at the first failure. For example, with both name and
				// nick empty, both toasts fire and the nick message is the one left showing.
				boolean isFinish = true;
				if (teachernametxt.getText().toString().isEmpty()) {
					showToast("请输入申请者姓名");
					isFinish = false;
				}
				// Length limits: name 16, nick 16, self-introduction 66, course 16, phone 11,
				// speciality 66 and work years 6 characters. QQ is only checked for non-empty, and
				// the blog field is not checked.
				if (teachernametxt.getText().toString().length() > 16) {
					showToast("输入的字符串超过规定限制,请重新输入");
					isFinish = false;
				}
				if (nicktxt.getText().toString().isEmpty()) {
					showToast("请输入 昵称");
					isFinish = false;
				}
				if (nicktxt.getText().toString().length() > 16) {
					showToast("输入的字符串超过规定限制,请重新输入");
					isFinish = false;
				}
				if (selfinducationtxt.getText().toString().isEmpty()) {
					showToast("请输入自我介绍");
					isFinish = false;
				}
				if (selfinducationtxt.getText().toString().length() > 66) {
					showToast("输入的字符串超过规定限制,请重新输入");
					isFinish = false;
				}
				if (corsesclasstxt.getText().toString().isEmpty()) {
					showToast("请输入课程意向");
					isFinish = false;
				}
				if (corsesclasstxt.getText().toString().length() > 16) {
					showToast("输入的字符串超过规定限制,请重新输入");
					isFinish = false;
				}
				if (contectPhonetxt.getText().toString().isEmpty()) {
					showToast("请输入联系电话");
					isFinish = false;
				}
				// Only the length of the phone number is checked, so any text of 1 to 11
				// characters passes.
				if (contectPhonetxt.getText().toString().length() > 11) {
					showToast("请输入联系电话格式有误");
					isFinish = false;
				}
				if (contectQQtxt.getText().toString().isEmpty()) {
					showToast("请输入联系QQ");
					isFinish = false;
				}
				if (specatifytxt.getText().toString().isEmpty()) {
					showToast("请输入兴趣领域");
					isFinish = false;
				}
				if (specatifytxt.getText().toString().length() > 66) {
					showToast("输入的字符串超过规定限制,请重新输入");
					isFinish = false;
				}
				if (workyeartxt.getText().toString().isEmpty()) {
					showToast("请输入工作年限");
					isFinish = false;
				}
				if (workyeartxt.getText().toString().length() > 6) {
					showToast("输入的字符串超过规定限制,请重新输入");
					isFinish = false;
				}
				if(isFinish){
					// These keys are the request field names used by updateTeachApply, e.g. the
					// course field is sent as "corsesFile" and the self-introduction as
					// "selfInstrucaion"; changing them changes what gets sent.
					Map<String,Object> params = new HashMap<String,Object>();
					params.put("userId", ApiContent.UserId);
					params.put("applyerName", teachernametxt.getText().toString());
					params.put("nick", nicktxt.getText().toString());
					params.put("selfInstrucaion", selfinducationtxt.getText().toString());
					params.put("corsesFile", corsesclasstxt.getText().toString());
					params.put("blog", blogtxt.getText().toString());
					params.put("contectPhone", contectPhonetxt.getText().toString());
					params.put("contectQQ", contectQQtxt.getText().toString());
					params.put("speciality", specatifytxt.getText().toString());
					params.put("workyears", workyeartxt.getText().toString());
					booketeacheraplly(params, updatehandler);
				}
			}
		});
	}
	@Override
	public void onClick(View view) {
		
	}
	private void showToast(String msg) {
		if (mToast == null) {
			mToast = Toast.makeText(this.getApplication(), msg,
					Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}
	/**
	 * The int from updateTeachApply is used directly as msg.what. The handler shows a toast for 0,
	 * 1, 2 or 3, and any other value produces no visible feedback.
	 */
	public void booketeacheraplly(final Map<String, Object> params,
			final Handler updatehandler) {
		new Thread() {
			public void run() {
				Message msg = new Message();				
				msg.what = ac.updateTeachApply(params);
				updatehandler.sendMessage(msg);
			}
		}.start();
	}
}
