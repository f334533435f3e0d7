/*
 * Sign-in screen offering username and password login plus third-party login through ShareSDK with
 * WeChat, Sina Weibo and QZone. For password login, a tap validates both fields and runs ac.logIn
 * on a worker thread. A handler created at click time then turns the result into a toast. On code
 * 1 it broadcasts APP.LOGIN and finishes. For third-party login, a platform tap requests the
 * user's profile, and the ShareSDK callbacks post MSG_AUTH_* codes to the activity's own handler.
 * On completion, that handler passes the platform user id to thirdPartyLogin, whose result opens
 * either RegisterActivity or MainActivity.
 */
package ok.ok.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

import ok.ok.app.R;
import ok.ok.app.api.ApiContent;
import ok.ok.app.api.ResultCode;
import ok.ok.app.app.UILApplication;
import ok.ok.app.widget.ClearEditText;

public class LoginActivity extends Activity implements Handler.Callback,PlatformActionListener,View.OnClickListener {
	
    
	private Button btnlogin,register;
	private Toast mToast;
	private UILApplication ac;
	/**
	 * Built in onCreate with this activity as its Callback, so every message posted by the
	 * ShareSDK listener methods arrives in handleMessage below.
	 */
	private Handler handler;//第三方handler
	private static final int MSG_SMSSDK_CALLBACK = 1;
	/**
	 * Codes for handleMessage: onCancel, onError and onComplete post 2, 3 and 4, and only for the
	 * ACTION_USER_INFOR action.
	 */
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR= 3;
	private static final int MSG_AUTH_COMPLETE = 4;
	private Button thirdlogin;
	 boolean isSignin = false;
	
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginactivity_lay);
		ac = (UILApplication) getApplication();
	    
	    // Created on the main thread's looper, so messages posted from any thread are handled on
	    // the UI thread, where toasts and activity starts are allowed.
	    handler = new Handler(this);
		ClearEditText username = (ClearEditText) findViewById(R.id.username);
		ClearEditText password = (ClearEditText) findViewById(R.id.password);
	    
		btnlogin = (Button)findViewById(R.id.login);
	    register = (Button)findViewById(R.id.register);
	    
	    findViewById(R.id.tvWeixin).setOnClickListener(this);
		findViewById(R.id.tvWeibo).setOnClickListener(this);
		findViewById(R.id.tvQq).setOnClickListener(this);
		
		
		// ShareSDK is started here before any platform button can be tapped, and onDestroy stops
		// it.
		initSDK(getApplicationContext());
		btnlogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new handler is made on each tap on the UI thread so the worker thread in login
				// can post to it; codes 0 to 4 give toasts and any other value is silent.
				Handler loginhandler = new Handler() {

					@Override
					public void handleMessage(android.os.Message msg) {
							if (msg.what==0) {
								showToast("没有网络连接,请设置");
							}
							if (msg.what ==2) {
								showToast("网络布给力，数据异常");
							}
							if (msg.what == 3) {
								showToast("没有找到相关接口");
							}
							if (msg.what == 4) {
								showToast("用户名或密码错误");
							}
							// Code 1 broadcasts action APP.LOGIN with extra flag=isLogin so
							// receivers elsewhere learn of the login, then closes this screen.
							if (msg.what == 1) {
								showToast("登录成功跳转中...");
								Intent intent = new Intent();
							    intent.setAction("APP.LOGIN");
							    intent.putExtra("flag", "isLogin");
							    sendBroadcast(intent);
							    finish();
						}
					}
					
				};
				// Username is checked before password, so only one field shakes per tap, and login
				// runs only when both are non-empty.
				if (TextUtils.isEmpty(username.getText())) {
					username.setShakeAnimation();
					showToast("用户名不能为空,请输入");
				}else if (TextUtils.isEmpty(password.getText())) {
					password.setShakeAnimation();
					showToast("没有输入密码,请输入");
				}else{
					login(username.getText().toString(), password.getText().toString(),loginhandler);
				}
			}
		});
	
	register.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, RegisterActivity.class);

			
			startActivityForResult(intent, 1);
		}
	});
	 
  }
  


  /**
   * One Toast is reused, so quick successive messages replace its text instead of queueing; the
   * application context keeps it independent of this activity.
   */
  private void showToast(String msg){
		if (mToast == null) {
			mToast = Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}

  
/**
 * ac.logIn runs on a new thread so the UI thread is not blocked; its int result goes unchanged
 * into msg.what and is read on the handler's own thread.
 */
public void login(final String userNick, final String passWord, final Handler handler) {
	new Thread () {
		public void run() {
			Message msg = new Message();
			int result = ac.logIn(userNick, passWord);
			msg.what = result;
			handler.sendMessage(msg);
		};
	}.start();
	
}
  
/**
 * Maps query results 0 to 3 onto ResultCode values. Any other result leaves msg.what at its
 * default 0.
 */
public void thirdPartyLogin(final String userID,final Handler loginhandler) {
	new Thread () {
		public void run() {
			Message msg = new Message();
			// The server lookup of the platform user id runs off the UI thread; the result code is
			// translated below before posting.
			int rs = ac.queryLogingId(userID);
			if (rs == 1) {
				msg.what = ResultCode.ISSUCCESS;
			}
			if (rs==0) {
				msg.what = ResultCode.ISNOTNET;
			}
			if (rs == 2) {
				msg.what = ResultCode.ISDATAERROR;
			}
			if (rs ==3) {
				msg.what=ResultCode.IsSERVERERROR;
			}
			loginhandler.sendMessage(msg);
		};
	}.start();
	
}



@Override
protected void onDestroy() {
	// Pairs with initSDK in onCreate; the SDK is stopped before the activity itself is torn down.
	ShareSDK.stopSDK(this);
	super.onDestroy();
}

/**
 * Each registered platform view maps to its ShareSDK platform by NAME and starts authorization.
 */
public void onClick(View v) {
	switch (v.getId()) {
		case R.id.tvWeixin:
			Platform wechat = ShareSDK.getPlatform(LoginActivity.this, Wechat.NAME);
			authorize(wechat);
			break;
		case R.id.tvWeibo:
			Platform sina = ShareSDK.getPlatform(LoginActivity.this, SinaWeibo.NAME);
			authorize(sina);
			break;
		case R.id.tvQq:
			Platform qzone = ShareSDK.getPlatform(LoginActivity.this, QZone.NAME);
			authorize(qzone);
			break;
		case R.id.tvOther:
			
			authorize(null);
			break;
	}
}

// 执行授权,获取用户信息
private void authorize(Platform plat) {
	// This activity receives the outcome through onComplete, onError and onCancel.
	plat.setPlatformActionListener(this);
	
	// 关闭sso授权
	plat.SSOSetting(true);
	// 获取用户资料
	plat.showUser(null);
}

/**
 * Only the user-info action is relayed, packed as [platform user id, profile map]; handleMessage
 * reads index 0 only.
 */
public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
	if (action == Platform.ACTION_USER_INFOR) {
		Message msg = new Message();
		msg.what = MSG_AUTH_COMPLETE;
		msg.obj = new Object[] {platform.getDb().getUserId(), res};
		handler.sendMessage(msg);
	}
}


// 失败的回调，platform:平台对象，action:表示当前的动作，t:异常信息
public void onError(Platform platform, int action, Throwable t) {
	if (action == Platform.ACTION_USER_INFOR) {
		handler.sendEmptyMessage(MSG_AUTH_ERROR);
	}
	// The stack trace is printed for every action, not only the user-info one that posts a
	// message.
	t.printStackTrace();
}


public void onCancel(Platform platform, int action) {
	if (action == Platform.ACTION_USER_INFOR) {
		handler.sendEmptyMessage(MSG_AUTH_CANCEL);
	}
}


/**
 * Returning false lets the Handler fall through to its own handleMessage, which does nothing for a
 * plain Handler.
 */
public boolean handleMessage(Message msg) {
	
	switch(msg.what) {
		case MSG_AUTH_CANCEL: {	// 取消授权
			Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
		} break;
		case MSG_AUTH_ERROR: {	// 授权失败
			Toast.makeText(this, R.string.auth_error,Toast.LENGTH_SHORT).show();
		} break;
		case MSG_AUTH_COMPLETE: {	// 授权成功，获取用户的资料
			Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
			Object[] objs = (Object[]) msg.obj;
			final String userID = (String) objs[0];
			
			//开始注册,登录
			final Handler thirdHandler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					switch (msg.what) {
					case 0:
						showToast("网络没有连接，请设置网络连接");
						break;
					// On success, an empty or null ApiContent.UserId sends the user to
					// registration with thirdId and isHasId=true; otherwise MainActivity opens.
					// This screen is not finished in either case.
					case 1:
						//判断是否登录
							if (ApiContent.UserId == null || ApiContent.UserId.isEmpty()) {
								
								Intent intent = new Intent();
								intent.putExtra("thirdId", userID);
								intent.putExtra("isHasId", true);
								intent.setClass(LoginActivity.this,
										RegisterActivity.class);
								LoginActivity.this.startActivity(intent);
								
							} else {
								Intent intent = new Intent(LoginActivity.this,
										MainActivity.class);
								LoginActivity.this.startActivity(intent);
							}
						
						break;
					case 2:
						showToast("网络不给力，数据异常请重试");
						break;
					case 3:
						showToast("服务器异常请等待");
						break;
					default:
						break;

					}
				};
			};
			
			// Starts the server check of the platform user id; its result comes back to
			// thirdHandler.
			thirdPartyLogin(userID, thirdHandler);
		} break;
		default:
			break;
	}
	return false;
}

  
  /**
	 * 初始化 share sdk
	 * 
	 * */
	private void initSDK(Context context) {
		ShareSDK.initSDK(context);
	}
  
  

 

}
