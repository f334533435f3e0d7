/*
 * Shows a block of text fetched from the application object. onCreate wires the back button and
 * then calls getAddTeacherInf, which reads ac.getAddTeachInfo() on a new thread. The result goes
 * to the handler on the UI thread: a non-empty string is put into the TextView (code 1), and an
 * empty one becomes a data-error toast (code 2).
 */
package ok.ok.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ok.ok.app.R;
import ok.ok.app.app.UILApplication;

public class AddTeachInfoActivity extends Activity{
         
          private UILApplication ac;
          private Toast mToast;
          private ImageView backimageview;
          private TextView tecaherinfo;
         
     
          /**
           * Created on the activity's thread, so handleMessage runs there; it is the only place
           * the TextView is touched, and the worker thread reaches it by message code.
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
					  
						   showToast("没有连接网络，请设置网络连接");
						  
					      }
					    if(msg.what==1){
					    
					    	// obj carries the non-empty string the worker thread read, sent with
					    	// code 1.
					    	String teacherinfo=(String) msg.obj;
	                        tecaherinfo.setText(teacherinfo);
					    }
  			}
  		};
      
  		
  		@Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.addteachinfo);
		        getActionBar().hide();
		        ac=(UILApplication)getApplication();
		        tecaherinfo=(TextView)findViewById(R.id.addteachinfo_txt);
                backimageview=(ImageView)findViewById(R.id.addteach__head_btn);
                backimageview.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						finish();
					}
                	
                });
                getAddTeacherInf();
        }
  		
  		 public void  getAddTeacherInf(){
			 new Thread(){
				 
				 public void run() {

					// Runs off the UI thread, which is why the text is passed through the handler
					// instead of being set on the view here.
					String teacherinfo=ac.getAddTeachInfo();
					
					   // An empty reply is reported as a data error (code 2) rather than shown as
					   // blank text.
					   if(!teacherinfo.isEmpty()){
						   
						   Message msg=Message.obtain();
						   msg.what=1;
						   msg.obj=teacherinfo;
				       
						   handler.sendMessage(msg);
					   }else{
						 
						   Message msg=Message.obtain();
						  msg.what=2;
						  msg.obj=teacherinfo;
						    handler.sendMessage(msg);
					   }
				     
				 }
				 
			 }.start();
			 
		 }
		   /**
		    * Keeps one Toast per activity, so a new message replaces the text of the current toast
		    * instead of queueing another one.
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
