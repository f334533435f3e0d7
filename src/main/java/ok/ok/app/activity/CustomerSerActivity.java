/*
 * Lists up to six support contacts. onCreate binds six name views and six number views into the
 * parallel arrays text_online and text_num, then intView checks the network and calls
 * ac.getCustomer() on a new thread. The handler fills row n from the nth list entry; the fourth
 * row gets its number as an HTML anchor. Tapping a row builds an mqqwpa chat URL from that row's
 * number text. The fourth row's listener is replaced so that it instead looks up a contacts row id
 * with getChattingID and shows it as a weixin link. The arrays must be filled before intView
 * starts, because the handler indexes them.
 */
package ok.ok.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import ok.ok.app.R;
import ok.ok.app.app.UILApplication;
import ok.ok.app.bean.CustomerSer;
import ok.ok.app.until.NetworkUtil;

/**
 * The handler is an anonymous inner class holding a reference to the activity; this annotation
 * silences the lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class CustomerSerActivity extends Activity implements View.OnClickListener{
        
	       private UILApplication ac;
          private ImageView backimageview;
          private TextView text_one,text_two,text_three,text_four,text_five,text_six;
          private TextView num_one,num_two,num_three,num_four,num_five,num_six;
          private LinearLayout img_one,img_two,img_three,img_four,img_five,img_six;
          private ImageView backbtn;
          private Toast mToast;
          /**
           * Index 0 is the first row and index 5 the sixth, matching the order in which onCreate
           * fills both arrays.
           */
          private TextView[] text_online;
          //接口参数数字
          private TextView[] text_num;
          
          
          /**
           * Message codes: 0 means no network, 1 means a CustomerSer is in obj, 2 means an empty
           * list, and 3 means a null reply.
           */
          Handler handler=new Handler(){
        	  
        	  @Override
              public void handleMessage(Message msg) {
        		  
        		  if(msg.what==0){
        			  
        			  showToast("没有网络连接,请设置网络连接");
        		  }
        		
        		  if(msg.what==2){
        			  
        			  showToast("网络不给力,数据异常请重试");
        		  }
        		  
        		  if(msg.what==3){
        			  
        			  showToast("没有找到相关接口,服务器异常请等待");
        		  }
        		  
        		  if(msg.what==1){
        			  
        			  CustomerSer customer=(CustomerSer) msg.obj;
        			  List<CustomerSer> customerli=customer.getCustomerli();
        			
        			  Log.e("customer", ":"+customerli.size());
        			  
        			  // i advances once per entry, so the first entry fills index 0, the second
        			  // index 1, and so on.
        			  int i=0;
                    for(CustomerSer cus:customerli){
                    // Index 3 (the fourth row) gets its number wrapped in an anchor and rendered
                    // by Html.fromHtml; every other row gets plain text.
                    if(i==3){
        				  
        					  text_online[i].setText(cus.getOnline()); 
        					  
        					  String text  ="<a href='http://weixin.qq.com/r/EXAMPLECODE'>"+cus.getCustomerNum()+"</a>"; 
        					  text_num[i].setText(Html.fromHtml(text)); 
        		
        			  }else{
        				 
        				  text_online[i].setText(cus.getOnline()); 
        				  text_num[i].setText(cus.getCustomerNum());
        				  
        			  }
        			  Log.e("customer", cus.getCustomerNum());
        			  i++;
        			  
                    }
                }
        	  
        	  }
          };
          
          @TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
          protected void onCreate(Bundle savedInstanceState) {
                  super.onCreate(savedInstanceState);
                  setContentView(R.layout.customerser_layout);
				  getActionBar().hide();
				  ac=(UILApplication)getApplication();
				  backbtn=(ImageView)findViewById(R.id.custom__head_btn);
				  img_one=(LinearLayout)findViewById(R.id.customerone);
				  img_two=(LinearLayout)findViewById(R.id.customertwo);
				  img_three=(LinearLayout)findViewById(R.id.customerthree);
				  img_four=(LinearLayout)findViewById(R.id.customerfour);
				  img_five=(LinearLayout)findViewById(R.id.customerfive);
				  img_six=(LinearLayout)findViewById(R.id.customersix);
				  text_one=(TextView)findViewById(R.id.custxtone);
				  text_two=(TextView)findViewById(R.id.custxttwo);
				  text_three=(TextView)findViewById(R.id.custxtthree);
				  text_four=(TextView)findViewById(R.id.custxtfour);
				  text_five=(TextView)findViewById(R.id.custxtfive);
				  text_six=(TextView)findViewById(R.id.custxtsix);
				  
				  num_one=(TextView)findViewById(R.id.customerone_num);
				  num_two=(TextView)findViewById(R.id.customertwo_num);
				  num_three=(TextView)findViewById(R.id.customerthree_num);
				  num_four=(TextView)findViewById(R.id.customerfour_num);
				  num_five=(TextView)findViewById(R.id.customerfive_num);
				  num_six=(TextView)findViewById(R.id.customersix_num);
				  
				  // Built before intView() is called below, because the handler writes through
				  // these arrays as soon as data arrives.
				  text_online=new TextView[6] ;
				  text_online[0]=text_one;
				  text_online[1]=text_two;
				  text_online[2]=text_three;
				  text_online[3]=text_four;
				  text_online[4]=text_five;
				  text_online[5]=text_six;
				  
				  
                  text_num=new TextView[6];
                  text_num[0]=num_one;
				  text_num[1]=num_two;
				  text_num[2]=num_three;
				  text_num[3]=num_four;
				  text_num[4]=num_five;
				  text_num[5]=num_six;
				 
				  // Starts the background fetch; this must come after both arrays are filled.
				  intView();
                  // Looks up the same view id as backbtn above.
                  backimageview=(ImageView)findViewById(R.id.custom__head_btn);
				  backimageview.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
                     finish();
					}
            	
                 });
				  // All six rows route to onClick, which picks the row by view id.
				  img_one.setOnClickListener(this);
				  img_two.setOnClickListener(this);
				  img_three.setOnClickListener(this);
				  img_four.setOnClickListener(this);
				  img_five.setOnClickListener(this);
				  img_six.setOnClickListener(this);
				  
				  // Registered after the shared listener, so it replaces it: taps on the fourth
				  // row run this code and not onClick.
				  img_four.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View arg0) {
							 
	                         // Asks the contacts provider for the data row id that matches a fixed
	                         // number and mime type. getChattingID returns 0 when nothing matches,
	                         // so the text is then "0".
	                         String wechatId=String.valueOf(getChattingID(getApplicationContext(), "13800000000", "vnd.android.cursor.item/vnd.com.tencent.mm.chatting.profile")); 
	                       String text  ="<a href='weixin://contacts/profile/gh_000000000000'>"+wechatId+"</a>";
	                        num_four.setText(Html.fromHtml(text));
	                         // LinkMovementMethod is what makes the anchor inside the TextView
	                         // respond to taps.
	                         num_four.setMovementMethod(LinkMovementMethod.getInstance());
						}
	            	 	
	                });

          }
          
          /**
           * Each case reads its own row's number text and opens a URL only when that text is
           * non-empty, so taps before data loads do nothing.
           */
          public void onClick(View v){
        	  
        	  switch (v.getId()) {
        	  
        	   case R.id.customerone:
        		
        		 String  tencent =num_one.getText().toString();
        		 if(!tencent.isEmpty()){
        			 
        		    String url ="mqqwpa://im/chat?chat_type=wpa&uin="+tencent;  
        		    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));  
        		 }
        		 break;
        		 
        	   case R.id.customertwo:
        		 
           		 String  tencent1 =num_two.getText().toString();
           		 if(!tencent1.isEmpty()){
           			 
           		    String url ="mqqwpa://im/chat?chat_type=wpa&uin="+tencent1;  
           		    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));  
           		 }
           		 
        		 break;
        		 
        	   case R.id.customerthree:
        	  
        		 String  tencent2=num_three.getText().toString();
            	 if(!tencent2.isEmpty()){
             			 
             		    String url ="mqqwpa://im/chat?chat_type=wpa&uin="+tencent2;  
             		    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));  
             	}
        		break;
        		
        	   case R.id.customerfour:
        		 
                		   String  tencent3=num_four.getText().toString();
                          if(!tencent3.isEmpty()){
                 			 
                 		    String url ="mqqwpa://im/chat?chat_type=wpa&uin="+tencent3;  
                 		    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))); 
                 		    
                          }
        		break;
        		
        	   case R.id.customerfive:
        		
        		 String  tencent4=num_five.getText().toString();
        		 if(!tencent4.isEmpty()){
             			 
             	String url ="mqqwpa://im/chat?chat_type=wpa&uin="+tencent4; 
             	 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
             	}
        			break;
        			
        	   case R.id.customersix:
        		 
        		  String  tencent5=num_six.getText().toString();
        		if(!tencent5.isEmpty()){
             		 
               String url ="mqqwpa://im/chat?chat_type=wpa&uin="+tencent5;
               startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
              }
              break;
     		

           }
          }
          
          /**
           * Runs the network check and the fetch on a new thread and reports back to the handler.
           */
          public void intView(){
        	  
        	  // Created on the UI thread and captured by the thread below, so it must stay
        	  // effectively final.
        	  NetworkUtil newwork=new NetworkUtil(this);
        	  new Thread(){
        		  
        		  public void run() {
        			  
        			  // Without a connection, code 0 is sent and getCustomer is never called.
        			  if(newwork.isNetworkConnected()){
        				  
        				   CustomerSer customer=ac.getCustomer();
      				
                             // Three cases: a non-empty list sends code 1 with the object, an
                             // empty list sends code 2, and null sends code 3. The null test in
                             // each branch keeps getCustomerli from running on null.
                             if(customer!=null&&customer.getCustomerli().size()>0){
                         	  
                         		   Message msg=Message.obtain();
                         		   msg.what=1;
                         		   msg.obj=customer;
                         		   handler.sendMessage(msg);
                         	   
                             }else if(customer!=null&&customer.getCustomerli().size()==0){
                            	 
                            	 Message msg=Message.obtain();
                        		   msg.what=2;
                        		   handler.sendMessage(msg);
                         	  
                             }else if(customer==null){
                            	 
                            	 Message msg=Message.obtain();
                        		   msg.what=3;
                        		   handler.sendMessage(msg);
                         	  
                             }	
                  }else{
                	   
                	  Message msg=Message.obtain();
            		   msg.what=0;
            		   handler.sendMessage(msg);
                  }
        		  }
        		  
        	  }.start();
        	 
          }
          
          /**
           * Keeps one Toast per activity and replaces its text on each call.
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
          /**
           * 得到微信的chatting_id
           * @param context Activity上下文
           * @param querymobile 查询手机号码
           * @param mimeType 数据库中微信账号标识
           * @return 联系人数据行的_id，未找到时为0
           */
          public static int getChattingID(Context context, String querymobile, String mimeType){
              // Stays 0 when the context or number is null, when the number is empty, or when no
              // row matches.
              int chattingId = 0;
              if (context != null && querymobile != null && !querymobile.equals("")){
                  ContentResolver resolver = context.getContentResolver();
                  Uri uri = Uri.parse("content://com.android.contacts/data");
                  StringBuilder sb = new StringBuilder();
                  // Builds "mimetype = ? AND replace(data1,' ','') = ?"; the arguments are bound
                  // in that order, mimeType first and querymobile second.
                  sb.append("mimetype").append(" = ").append("?");
                  // Spaces are stripped from the stored data1 before comparing, so a stored "123
                  // 456" matches a query of "123456".
                  sb.append(" AND ").append("replace(data1,' ','')").append(" = ").append("?");
                  // Only the _id column is requested.
                  Cursor cursor = resolver.query(uri, new String[]{"_id"}, sb.toString(), new String[]{mimeType, querymobile}, null);
                  // Reads just the first matching row; any further matches are ignored.
                  if (cursor.moveToNext()){
                      chattingId = cursor.getInt(cursor.getColumnIndex("_id"));
                  }
                  // The cursor is closed once its row has been read.
                  cursor.close();
              }
              return chattingId;
          }


 
}
