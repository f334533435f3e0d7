/*
 * A menu screen with four entries. Teacher info and apply each open an activity with request code
 * 2, and my uploads opens the upload manager directly. Upload video first checks permission:
 * getUpVideoRight calls ac.getUPvideoRight() on a new thread, and the handler maps the reply.
 * "pass" opens the video upload screen, any other non-empty string reveals the hint text, an empty
 * string shows a data toast, and null shows a server toast.
 */
package ok.ok.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ok.ok.app.R;
import ok.ok.app.app.UILApplication;

@SuppressLint("NewApi")
public class BookTeacherActivity extends Activity {
         private UILApplication ac;
         private Toast mToast;
         private ImageView backimageview;
         private RelativeLayout applyteacher; 
         private RelativeLayout bteacherinfo;
         private RelativeLayout  upvideo,myupvideo;
         private TextView upright_txt;
     
          /**
           * Message codes: 1 means the reply was "pass", 0 means any other non-empty reply, 2 an
           * empty reply, and 3 a null reply.
           */
          Handler handler = new Handler() {

  			@Override
  			public void handleMessage(Message msg) {
  				
				       if(msg.what==2){
						  
						   showToast("网络不给力,数据异常请重试");
						  
					      }
					
					      if(msg.what==3){
						
						   showToast("没有找到相关接口,服务器异常请等待");
					      }
					      
					     if(msg.what==0){
					  
						      // A refusal is shown through this hint view rather than a toast. No
						      // code in this class hides the view again.
						      upright_txt.setVisibility(View.VISIBLE);
						  
					      }
					    if(msg.what==1){
					       // Only reached when the permission reply equals "pass" exactly, since
					       // equals is case-sensitive.
					       Intent intent=new Intent(BookTeacherActivity.this,TeaherUpVideoActivity.class);
					       startActivity(intent);
					    }
  			}
  		};
  		
  		/**
  		 * getActionBar needs API level 11 (Honeycomb), which is what this annotation marks.
  		 */
  		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.boobooketeacher_lay);
		        getActionBar().hide();
		        ac=(UILApplication)getApplication();
                   applyteacher=(RelativeLayout)findViewById(R.id.teacherapply);
		           bteacherinfo=(RelativeLayout)findViewById(R.id.booketeacher_bg);
                   upvideo=(RelativeLayout)findViewById(R.id.upvideo);
                   myupvideo=(RelativeLayout)findViewById(R.id.myupvideo);
		           backimageview=(ImageView)findViewById(R.id.teacher__head_btn);
		           upright_txt=(TextView)findViewById(R.id.upright_txt);
                backimageview.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						
						finish();
						
					}
                	
                });
               bteacherinfo.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						Intent intent=new Intent(BookTeacherActivity.this,TeacherInfoActivity.class);
						 // Uses the same request code 2 as the apply entry below, so a returned
						 // result cannot tell the two screens apart by code.
						 startActivityForResult(intent, 2);
						 
						
					}
                	
                });
               
               applyteacher.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						Intent intent=new Intent(BookTeacherActivity.this,TeacherallyActivity.class);
						 startActivityForResult(intent, 2);
						 
						
					}
                	
                });
               
               
              upvideo.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						// Each tap runs a fresh permission check on a new thread; no earlier
						// answer is kept.
						getUpVideoRight();
                      
					}
            	
            });
              
              myupvideo.setOnClickListener(new View.OnClickListener(){

  					@Override
  					public void onClick(View arg0) {
  						Intent intent=new Intent(BookTeacherActivity.this,UploadManageActivity.class);
						 // Started without a request code, unlike the two entries above, so no
						 // result comes back from it.
						 BookTeacherActivity.this.startActivity(intent);
						 
  					}
                  	
              });
        }
  		
         public void  getUpVideoRight(){
			 new Thread(){
				 
				 public void run() {

					// The network call stays on the worker thread; views change only through the
					// handler.
					String upvideoright=ac.getUPvideoRight();
					
					   // Null is tested first so the isEmpty call below never runs on null. A null
					   // reply is reported as a server problem (code 3).
					   if(upvideoright==null){
						   
						   Message msg=Message.obtain();
						   msg.what=3;
						   handler.sendMessage(msg);
						   return;
					   }
				       if(!upvideoright.isEmpty()){
				    	   // For example, "pass" sends code 1, while any other text, such as
				    	   // "denied", sends code 0.
				    	   if(upvideoright.equals("pass")){
						   
							   Message msg=Message.obtain();
							  msg.what=1;
							    handler.sendMessage(msg);
						   }else{
							  
							   Message msg=Message.obtain();
							   msg.what=0;
					           handler.sendMessage(msg);
							      
						   }
				     
				       }else{
				    	   
				    	   Message msg=Message.obtain();
						   msg.what=2;
						    handler.sendMessage(msg);
				       }
				 }
				 
			 }.start();
			 
		 }
         /**
          * Reuses a single Toast so consecutive messages overwrite each other instead of stacking.
          */
         private void showToast(String msg){

		    	if (mToast == null) {

		    		mToast = Toast.makeText(getApplication(), msg,

		    				Toast.LENGTH_SHORT);

		    	} else {

		    		mToast.setText(msg);

		    	}
                mToast.show();
		    }
}
