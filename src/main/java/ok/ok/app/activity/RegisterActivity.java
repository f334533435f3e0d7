/*
 * Collects a nickname, password, password confirmation and email, checks them on the register tap,
 * and sends them to the application object's register call. The call runs on a worker thread, and
 * its int result is posted to a Handler created for that tap. The Handler maps the result to a
 * toast and closes the screen on success. When the screen is opened from a third-party login with
 * isHasId set, the passed thirdId is sent along with the registration.
 */
package ok.ok.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ok.ok.app.R;
import ok.ok.app.app.UILApplication;
import ok.ok.app.widget.ClearEditText;

/**
 * 账号注册
 */
public class RegisterActivity extends Activity{
    
    private UILApplication ac;
	private ClearEditText userNicktxt;
	private ClearEditText userEmailtxt;
	private ClearEditText passWordtxt;
	private ClearEditText comfigPasstxt;
	private Button   btnregister;
	private Toast mToast;
	/**
	 * Keeps its initial value unless the launching intent sets isHasId to true.
	 */
	private String  thirdId ="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_lay);
		getActionBar().hide();
		
		ac = (UILApplication)getApplication();
		
		//得到第三方登陆跳转注册
		Intent rsintent=getIntent();
		boolean hasId = rsintent.getBooleanExtra("isHasId", false);
		if(hasId){
			thirdId = rsintent.getStringExtra("thirdId");
		}
		
		userNicktxt = (ClearEditText)findViewById(R.id.registername);
		passWordtxt = (ClearEditText)findViewById(R.id.userPass);
		comfigPasstxt = (ClearEditText)findViewById(R.id.confimPass);
		userEmailtxt = (ClearEditText)findViewById(R.id.useremail);
		btnregister = (Button)findViewById(R.id.register);
		userEmailtxt.setInputType
        (
        InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		passWordtxt.setInputType
        (
        InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
		btnregister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// Built inside onClick, which runs on the UI thread, so the Handler binds to the
            	// main looper and handleMessage can show toasts and call finish.
            	Handler registerhandler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						// Result codes: 4 means the username already exists, 1 means success and
						// closes the screen, 2 is a network or data error, 3 means the server
						// interface was not found, and 0 means no network connection. Any other
						// value shows nothing.
						if(msg.what==4){
							showToast("用户名已存在");
						}
						if(msg.what==1){
							showToast("注册成功");
						    finish();
						}
						if(msg.what==2){
							showToast("网络不给力,数据异常请重试");
						}
						if(msg.what==3){
							showToast("没有找到相关接口,服务器异常请等待");
						}
						if(msg.what==0){
							showToast("没有连接网络，请设置网络连接");
						}
					}
				};
				
				
                String userNick = userNicktxt.getText().toString();
                String passWord = passWordtxt.getText().toString();
                String cofimpass = comfigPasstxt.getText().toString();
                String useremail = userEmailtxt.getText().toString();
               
               // Starts true and is only cleared by a failed check. Some failures return from
               // onClick instead, so the flag is not the only way registration is skipped.
               boolean isRegister = true;
                
                // Checks run in order and stop at the first failure: nickname empty, then nickname
                // over 16 characters, then the password and email rules inside the else branch.
                if(TextUtils.isEmpty(userNick)){
                	userNicktxt.setShakeAnimation();
                    showToast("用户名没有输入");
                }else if(userNick.length() > 16){
                	showToast("用户名长度大于16位");
                }
                else{
                    if(TextUtils.isEmpty(passWord)){
                    	passWordtxt.setShakeAnimation();
                       showToast("密码没有输入");
                       return;
                    }
                    else{
                    	
                    	// Both the password and the confirmation must be at most 6 characters. For
                    	// example, "abc1234" (7 characters) fails here.
                    	if( !(passWord.length() <= 6 &&cofimpass.length() <= 6)){
                    		showToast("密码长度大于6位");
                    		isRegister = false;
                    	}else{
                    		// Requires exactly 6 letters or digits. So "abc12" passes the length
                    		// check above but fails here, while "abc123" passes.
                    		if(!passWord.matches("[A-Za-z0-9]{6}")){
                    			showToast("密码必须由6位的任意数字和字母组成");
                    			isRegister = false;
                    		}else{
                        		//判断确认密码与密码是否相等
                           		 if(!cofimpass.equals(passWord)){
                           			 showToast("确认密码和密码不一致");
                           			isRegister = false;
                           		 }
                           		 else{
                         	    	//判断邮箱
                         	   			if(TextUtils.isEmpty(useremail)){
                         	   				showToast("邮箱地址没有输入");
                         	   				isRegister = false;
                                      }else{
                    			     		if(!isEmail(useremail)){
                    						 showToast("邮箱格式不正确");
                    						 return;
                    					 }
                                      }
                         	    	}
                           		}
                    	}
                    }
                    
                    // Reached only when the nickname is valid, because this check sits inside the
                    // nickname else branch.
                    if(isRegister){
                     register(userNick,passWord,useremail, thirdId,registerhandler);
                    }
                }
            }
        });
	}
	
	/**
	 * 获取网络数据进行用户注册
	 */
	public void register(final String userNick,final String passWord,final String email, final String thirdId,final Handler handler) {
		new Thread(){
	         public void run(){
	        	 // Runs on the worker thread. ac.register blocks here, and its int result travels
	        	 // to the UI thread as msg.what.
	        	 Message msg = new Message();
	        	 int result = ac.register(userNick, passWord,email, thirdId);
	        	 msg.what = result;
	        	 handler.sendMessage(msg);
	         };
	        }.start();
	}
	
	/**
	 * Reuses one Toast, so a new message replaces the text of the one on screen instead of queuing
	 * behind it.
	 */
	private void showToast(String msg){
		if(mToast == null){
			mToast = Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT);
		}else{
			mToast.setText(msg);
		}
		 mToast.show();
	}
	
	 public boolean isEmail(String email) {
	        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
	        Pattern p = Pattern.compile(str);
	        Matcher m = p.matcher(email);
	        return m.matches();
	    }
}
