/*
 * Login screen that signs in either with an account name and password or through a ShareSDK
 * platform, Wechat or QZone. Account login runs UILApplication.logIn on a new thread and posts the
 * returned status as msg.what to a Handler created per click, which opens MainActivity on 1.
 * Third-party login makes this activity the platform's PlatformActionListener. Its callbacks post
 * MSG_AUTH_* codes to handler, whose callback is this class's handleMessage. On completion,
 * handleMessage asks signupListener whether to open RegisterActivity with the platform user id.
 */
package ok.ok.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

import ok.ok.app.R;
import ok.ok.app.app.UILApplication;
import ok.ok.app.view.internal.OnLoginListener;
import ok.ok.app.widget.ClearEditText;

/** 登陆页面  可以使用第三方登陆和账号登陆*/

public class ThirdPartyLogin extends Activity implements OnClickListener,Callback,PlatformActionListener{
	/**
	 * Codes posted to handler by the platform callbacks and read in handleMessage;
	 * MSG_SMSSDK_CALLBACK has no case there.
	 */
	private static final int MSG_SMSSDK_CALLBACK = 1;
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR= 3;
	private static final int MSG_AUTH_COMPLETE = 4;
	private TextView tvWeixin, tvWeibo;
	// 填写从短信SDK应用后台注册得到的APPKEY
	private String smssdkAppkey;
	
	// 填写从短信SDK应用后台注册得到的APPSECRET
	 private String smssdkAppSecret;
	private ClearEditText username;
	private ClearEditText password;
	private UILApplication ac;
	/** ok账号 登录成功回调接口 */
	private OnLoginListener signupListener;
	/** ok第三方登录成功时的回调  或者登录失败 返回状态码 */
	private Handler handler;
	private Toast mToast;
	public void setOnLoginListener(OnLoginListener l) {
		signupListener = l;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Passing this as the Callback routes every message sent to handler into handleMessage
		// below, on the main thread.
		handler=new Handler(this);
		setContentView(R.layout.loginactivity_lay);
		 ac = (UILApplication) this.getApplication();
		 username = (ClearEditText) findViewById(R.id.username);
		 password = (ClearEditText) findViewById(R.id.password);
		 findViewById(R.id.login).setOnClickListener(this);
			findViewById(R.id.tvWeixin).setOnClickListener(this);
			findViewById(R.id.tvWeibo).setOnClickListener(this);
			findViewById(R.id.tvQq).setOnClickListener(this);
	}

	@Override
    public void onDestroy() {
        super.onDestroy();
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.login:
            	/**
            	 *  判断 是否 为空
            	 *  判断 判断登陆
            	 **/
              Handler loginhandler = new Handler() {
	        			@Override
	        			public void handleMessage(Message msg) {
	        				// 0 and 1 are status codes from ac.logIn; only 1 opens MainActivity,
	        				// and any other value does nothing.
	        				if(msg.what==0){
	        					showToast("");
	        				}
	        				if(msg.what==1){
	        					showToast("");
	        					Intent intent = new Intent(ThirdPartyLogin.this,MainActivity.class);
	        					ThirdPartyLogin.this.startActivity(intent);
	        				}
	        			}
	        	 };
                // An empty field shakes that field and leaves the switch before any network call.
                if (TextUtils.isEmpty(username.getText()) ) {
                    username.setShakeAnimation();
                    showToast("");
                    break;
                }
                if (TextUtils.isEmpty(password.getText())) {
                    password.setShakeAnimation();
                    showToast("");
                    break;
                }
                login(username.getText().toString(),password.getText().toString(),loginhandler);
                break ;
            case R.id.tvWeixin:
                // Both platforms go through authorize, which asks for the user profile and reports
                // back through onComplete, onError or onCancel.
                Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
                authorize(wechat);
                break ;
            case R.id.tvQq:
               Platform qzone = ShareSDK.getPlatform(this, QZone.NAME);
                authorize(qzone);
                break ;
        }
	}
	
	private void showToast(String msg) {
		if (mToast == null) {
			mToast = Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
		}

		mToast.show();
	}
	
	/** 网络异步请求登录  */
	/*
	 *   http ok账号登录信息传输到服务  执行登录
	 *   int 状态码。
	 *   handler 传送到 UI
	 */
    public void login(final String userNick, final String passWord,final Handler handler) {
		// logIn blocks on this new thread, and the status is delivered to the given handler, which
		// here was created on the main thread.
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				int loginstatu=ac.logIn(userNick, passWord);
				msg.what=loginstatu;
				handler.sendMessage(msg);
			}
		}.start();
	};
	
	
    /**
     * A null platform is ignored.
     */
    private void authorize(Platform plat) {
		if (plat != null) {
			plat.setPlatformActionListener(this);
			// 关闭SSO授权
			plat.SSOSetting(true);
			// 获取用户资料
			plat.showUser(null);
		}
	}
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Only the user-info action is forwarded. The platform user id and the profile map are
		// packed into an Object array in that order, which handleMessage unpacks.
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = new Object[] {platform.getDb().getUserId(),  res };
			handler.sendMessage(msg);
		}
	}

	/**
	 * The stack trace is printed for every action, but only user-info failures reach the UI.
	 */
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		t.printStackTrace();
	}

	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	/**
	 * Returning false also lets the Handler's own handleMessage run after this callback.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_AUTH_CANCEL: {
				// 取消授权
				Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
			}
			break;
			case MSG_AUTH_ERROR: {
				// 授权失败
				Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
			}
			break;
			case MSG_AUTH_COMPLETE: {
				Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
				Object[] objs = (Object[]) msg.obj;
				String userId = (String) objs[0];
				HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
				// RegisterActivity opens only if a listener is set and its onSignin returns true;
				// it receives the platform user id with isHasId set to true.
				if(signupListener != null && signupListener.onSignin(userId, res)) {
					Intent intent = new Intent();
					intent.putExtra("thirdId", userId);
			    	intent.putExtra("isHasId", true);
					intent.setClass(this, RegisterActivity.class);
					startActivity(intent);
					
				}
			}
			break;
		}
		return false;
	}
	/**
	 * Only initializes ShareSDK with the given context.
	 */
	public void show(Context context) {
		initSDK(context);
	}
    private void initSDK(Context context) {
        ShareSDK.initSDK(context);
    }
}
