/*
 * Lists downloads stored through DBService. onCreate loads the rows, builds the adapter over that
 * list, and when the intent carries add=true it builds a FileState from the extras, then appends
 * it, saves it and refreshes the list. An UpdateReceiver registered in onResume listens for this
 * activity's action with url and completeSize extras. It updates the matching entry and posts one
 * message per entry to the handler, which turns completeSize/fileSize into a percentage for
 * adapter.setProgress by URL. onResume and the receiver reassign the data field with fresh
 * queries, while the adapter was constructed with the list loaded in onCreate.
 */
package ok.ok.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import ok.ok.app.R;
import ok.ok.app.adpater.DownloadManageAdapter;
import ok.ok.app.bean.FileState;
import ok.ok.app.db.DBService;
import ok.ok.app.service.Constant;

@SuppressLint("InflateParams")
public class DownloadManageActivity extends Activity {
	   
      private ListView list_download;
      private List<FileState> data;
      private DBService dao;
      /**更新列表界面接收器*/
  	  private UpdateReceiver receiver;
  	  /**适配器*/
  	  private DownloadManageAdapter adapter;
  	  /**判断是否是更新列表*/
  	  private boolean isUpdate=false;
  	/**
  	 * The ListView shows this view when the adapter has no rows.
  	 */
  	private TextView emptyView;
 
      /**
       * obj is a FileState, whose own row shows it (rows move up when one is deleted). Progress
       * is completeSize*100/fileSize, e.g. 2500 of 10000 gives 25.
       */
      Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				FileState fileState = (FileState) msg.obj;
				// 下载长度
				int fileSize = fileState.getFileSize();
				int completeSize = fileState.getCompleteSize();
				// Float division. With fileSize 0, a completeSize of 0 gives NaN, which casts to
				// 0; a positive completeSize gives Infinity, which casts to Integer.MAX_VALUE.
				float num = (float) completeSize / (float) fileSize;
				int result = (int) (num*100);
				// Progress is keyed by URL; msg.arg1 is not read here.
				adapter.setProgress(fileState.getUrl(), result);
				Log.e("test>>", "progressBar当前进度:"+result);
		    };
	  };
     
      @Override
      protected void onCreate(Bundle savedInstanceState) {
              super.onCreate(savedInstanceState);
              //隐藏掉标题
      		 getActionBar().hide();
              setContentView(R.layout.activity_downloadmanage);
              dao=new DBService(this);
      		  // Loaded before initView because the adapter is built over this list.
      		  data=dao.getFileStates();
      		  initView();
      		   //判断是否带有add标记，是则添加数据
      		   Bundle bundle=this.getIntent().getExtras();
      		   // Only a launch with add=true creates an entry; any other launch just shows the
      		   // stored rows.
      		   if(bundle!=null&&bundle.getBoolean("add")){
      			   //获取下载的信息
      			    String urlPath=bundle.getString("downloadUrl");
      			    String name=bundle.getString("name");
      			    String url_size=bundle.getString("getlaodsize");
      			    String imgurl=bundle.getString("imgPath");
      			    String corsesId=bundle.getString("corsesId");
      			    String teacher=bundle.getString("teacher");
      			    // For example, the name lesson1 gives Constant.LOCALPATH + "/lesson1.mp4".
      			    String filepath=Constant.LOCALPATH+"/"+name+".mp4";
      			     Log.e("corsesId", corsesId);
      			    int state=5;
      			    //封装成对象，然后添加到List中
      			   FileState fileState=new FileState(name, urlPath, url_size,imgurl,state,0,teacher,corsesId,filepath,0);
      			   // Appended to the same list object the adapter received in initView, which is
      			   // why notifyDataSetChanged shows the new entry.
      			   data.add(fileState);
      			   //将数据保存到数据库中
      			   dao.saveFileState(fileState);
      			   //更新ListView
      			   adapter.notifyDataSetChanged();
      		   }
      }
      
      @Override
  	protected void onResume() {
  		  super.onResume();
  		   // Created and registered only once per activity instance, so later onResume calls do
  		   // not register it again.
  		   if(receiver==null){
  		   receiver = new UpdateReceiver();
		   receiver.registerAction("ok.ok.app.activity.DownloadManageActivity");
  		   }
		   //重新查询数据库
		   data=dao.getFileStates();
  	}
        
      @Override
  	protected void onDestroy() {
  		    // Undoes the registerReceiver call made in registerAction.
  		    unregisterReceiver(receiver);
  		super.onDestroy();
  	}
      
     
      
      private void initView() {
  		    list_download=(ListView) findViewById(R.id.list_download);
  		    adapter = new DownloadManageAdapter(DownloadManageActivity.this, data, dao);
  		    list_download.setAdapter(adapter);
  		    
  		    emptyView=(TextView) findViewById(R.id.downmangeremptyView);
  		    list_download.setEmptyView(emptyView);
  	        
  	        Button btn_manage=(Button) findViewById(R.id.btn_manage);
  	        // Sends an APP.EXIT broadcast first, then opens MyDownloadActivity.
  	        btn_manage.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intents=new Intent();
					intents.setAction("APP.EXIT");
					sendBroadcast(intents);
				   Intent intent = new Intent(DownloadManageActivity.this, MyDownloadActivity.class);
			       startActivity(intent);
				}
  	        });
  	}
     
      
   
      
      private class UpdateReceiver extends BroadcastReceiver{
  		 /**是否已首次刷新数据*/
  		 private boolean isfast=false;
  		 public void registerAction(String action){
  			      IntentFilter intentFilter = new IntentFilter();
  			      intentFilter.addAction(action);
  			      registerReceiver(this, intentFilter);
			     }
  		@Override
  		public void onReceive(Context context, Intent intent) {
  			if(intent.getAction().equals("ok.ok.app.activity.DownloadManageActivity")){
  				      // The first broadcast refreshes data from the database before progress is
  				      // applied.
  				      if(!isfast){
  				        //再次刷新读数据
  					 data=dao.getFileStates();
  				       }
  					isfast=true;
  					//获取网址
  					String  url=intent.getStringExtra("url");
  					//获取当前长度
  					int completeSize=intent.getIntExtra("completeSize",0);
  					// Posts a message for every entry, not just the matching one. For example, 3
  					// rows give 3 handler calls, each recomputing that row's progress from its
  					// stored sizes.
  					for(int i=0;i<data.size();i++){
  						// 获取当前的FileState
  						FileState fileState = data.get(i);
  						// Only an exact URL match takes the new completeSize.
  						if(fileState.getUrl().equals(url)){
  							 fileState.setCompleteSize(completeSize);
  						 }
  						 // msg.arg1 carries the entry's index in data.
  						 Message msg = new Message();
  					     msg.obj = fileState;
  					     msg.arg1 = i;
  					     handler.sendMessage(msg);
  				}
          }
      }
  }
}
