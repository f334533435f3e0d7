/*
 * Shows UploadState rows with file name, path, formatted size and a progress bar, and controls
 * uploads through each row's buttons. getView picks the buttons to show from the state code: 0
 * uploaded, 1 uploading, 2 paused, 3 can be restarted. The adapter is the click listener for all
 * four buttons. onClick turns the button's string tag back into an index in upStates, updates the
 * in-memory state and the DBService record, and sends a command flag to UpLoaderService through
 * setChange. Delete first asks for confirmation in a dialog, then removes the database record and
 * the list entry and refreshes the list.
 */
package ok.ok.app.adpater;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ok.ok.app.R;
import ok.ok.app.api.URIS;
import ok.ok.app.bean.UploadState;
import ok.ok.app.db.DBService;
import ok.ok.app.service.UpLoaderService;
import ok.ok.app.until.Utils;

/** 
 * 视频上传界面listviewAdapter
 *
 */
public class UploadManageAdapter extends BaseAdapter implements OnClickListener{
	
	private Context context;
	private LayoutInflater inflater;  
	/**
	 * Held by reference; getView can rewrite entries (setting state 0 on completion) and delete
	 * removes entries from it.
	 */
	private List<UploadState> upStates;
	private DBService dao;
	/**
	 * Continue and pause buttons are added once per inflated row, so one index names both buttons
	 * of a row. onClick finds the clicked button's index to swap them.
	 */
	private List<Button> listStart;
	/**
	 * Filled alongside listStart, so the same index names a row's pause and continue buttons.
	 */
	private List<Button> listStop;
	private List<Button> listDelete;
	private List<Button> listDown;
	/**
	 * Gets the progress bar of each inflated row, in inflation order. The list is exposed through
	 * getListprocess and can be replaced with setListprocess.
	 */
	private List<ProgressBar> listprocess;
	/**
	 * One builder is shared by every delete dialog; each click sets the message and both buttons
	 * again, replacing the previous ones.
	 */
	private Builder builder;
	/**
	 * Shared field reassigned on every getView call, so it only points at the current row during
	 * that call.
	 */
	private ViewHolder holder ;

	public List<ProgressBar> getListprocess() {
		return listprocess;
	}

	public void setListprocess(List<ProgressBar> listprocess) {
		this.listprocess = listprocess;
	}

	public UploadManageAdapter(Context context, List<UploadState> fileStates,DBService dao) {
		this.context = context;
		this.upStates=fileStates;
		this.dao=dao;
		builder=new AlertDialog.Builder(context);
		inflater=LayoutInflater.from(context);
		listStart = new ArrayList<Button>();
		listStop=new ArrayList<Button>();
		listprocess=new ArrayList<ProgressBar>();
		listDelete=new ArrayList<Button>();
		listDown=new ArrayList<Button>();
	}

	@Override
	public int getCount() {
		return upStates.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=inflater.inflate(R.layout.upload_list_item,null);
			holder=new ViewHolder();
			holder.filename=(TextView) convertView.findViewById(R.id.file_name);
			holder.fliepath=(TextView) convertView.findViewById(R.id.file_path);
			holder.size=(TextView) convertView.findViewById(R.id.file_size);
			holder.progressBar=(ProgressBar) convertView.findViewById(R.id.progressBar);
			// Progress runs from 0 to 100, matching the percentage computed from the sizes below.
			holder.progressBar.setMax(100);
			holder.btn_stop=(Button) convertView.findViewById(R.id.btn_pause);
			holder.btn_continue=(Button) convertView.findViewById(R.id.btn_continued);
			holder.btn_start=(Button) convertView.findViewById(R.id.btn_Startd);
			holder.btn_delete=(Button) convertView.findViewById(R.id.btn_deleted);
			convertView.setTag(holder);
			listStart.add(holder.btn_continue);//继续按钮加入到listStart
			listStop.add(holder.btn_stop);//暂停按钮加入到listStop
			listprocess.add(holder.progressBar);
			
	}else{
		holder=(ViewHolder) convertView.getTag();
		
	}
		// The row position is kept as a string tag, set on every call so that a reused row acts
		// on the upload it shows. onClick parses it back to index upStates.
		holder.btn_stop.setTag(String.valueOf(position));//和视图联系起来
		holder.btn_continue.setTag(String.valueOf(position));//和视图联系起来
	    holder.btn_start.setTag(String.valueOf(position));//和视图联系起来
		holder.progressBar.setTag(String.valueOf(position));
		holder.btn_delete.setTag(String.valueOf(position));
	
		UploadState fileState=upStates.get(position);
		holder.filename.setText(fileState.getFilename());
		holder.fliepath.setText(fileState.getFielpath());
		holder.size.setText(Utils.getFormatSize(fileState.getFileSize()));
		// The same adapter handles every button; onClick tells them apart by view id and finds the
		// row by tag.
		holder.btn_stop.setOnClickListener(this);
		holder.btn_continue.setOnClickListener(this);
		holder.btn_start.setOnClickListener(this);
		holder.btn_delete.setOnClickListener(this);
		Log.e("test>>", "fileState.getState():" + fileState.getState());
		// The state checks are separate ifs, not else-if. The completion check after them can
		// still override whatever they set.
		if (fileState.getState()==0) {
			holder.btn_continue.setVisibility(View.VISIBLE);
			holder.btn_continue.setText("已上传");
			holder.btn_stop.setVisibility(View.GONE);
			holder.btn_start.setVisibility(View.GONE);
			holder.btn_delete.setVisibility(View.VISIBLE);
			holder.btn_delete.setText("删除");
		    holder.progressBar.setVisibility(View.INVISIBLE);
		}
		if (3 == fileState.getState()) {
			
			holder.btn_continue.setVisibility(View.GONE);
			holder.btn_start.setText("继续上传");
			holder.btn_delete.setText("删除");
			holder.btn_stop.setVisibility(View.GONE);
			
			
			holder.btn_delete.setVisibility(View.VISIBLE);
			holder.btn_start.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.INVISIBLE);

		}
		if ( 1 == fileState.getState()) {
			
			holder.btn_continue.setVisibility(View.GONE);
			holder.btn_start.setVisibility(View.GONE);
			holder.btn_stop.setVisibility(View.VISIBLE);
			holder.btn_delete.setVisibility(View.VISIBLE);
			holder.btn_delete.setText("删除");
			holder.progressBar.setVisibility(View.VISIBLE);
			int fileSize = fileState.getFileSize();// 文件大小
			int completeSize = fileState.getCompleteSize();// 完成的文件大小
            // Example: completeSize 2500 of fileSize 10000 gives 0.25 and progress 25. With
            // fileSize 0 and completeSize 0 the float division gives NaN, which casts to 0.
            float num = (float) completeSize / (float) fileSize;
            int result = (int) (num * 100); // 值的比例
			holder.progressBar.setProgress(result);

		}
		if (2 == fileState.getState()) {
	
			holder.btn_continue.setVisibility(View.VISIBLE);
			holder.btn_start.setVisibility(View.GONE);
			holder.btn_stop.setVisibility(View.GONE);
			holder.btn_delete.setVisibility(View.VISIBLE);
			holder.btn_delete.setText("删除");
			holder.progressBar.setVisibility(View.VISIBLE);
			int fileSize = fileState.getFileSize();// 文件大小
			int completeSize = fileState.getCompleteSize();// 完成的文件大小
            float num = (float) completeSize / (float) fileSize;
            int result = (int) (num * 100); // 值的比例
			holder.progressBar.setProgress(result);
		}
		// Runs after the state branches, so any row whose completed size equals a positive file
		// size is shown as uploaded and stored back with state 0, whatever state it had. The size
		// check keeps a zero-size record from counting as finished.
		if (fileState.getCompleteSize() == fileState.getFileSize()) {
			if (fileState.getFileSize()>0) {
			fileState.setState(0);
			upStates.set(position, fileState);
			holder.btn_continue.setVisibility(View.VISIBLE);
			holder.btn_continue.setText("已上传");
			holder.btn_delete.setText("删除");
			
			holder.btn_start.setVisibility(View.GONE);
			holder.btn_stop.setVisibility(View.GONE);
			holder.btn_delete.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.INVISIBLE);
			}
		}
		
		return convertView;
	}
	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged to redraw.
	 */
	public void setList(List<UploadState> fileStates) {
		upStates=fileStates;
	}

	private class ViewHolder{
		private TextView filename;
		private TextView fliepath;
		private TextView size;
		private ProgressBar progressBar;
		private Button btn_stop;// 暂停上传按钮
		private Button btn_continue; //继续上传
		private Button btn_start;
		private Button btn_delete;
	}
	
	/**
	 * Starts UpLoaderService with the file path, the name and a command flag. The flags sent here
	 * are "pause", "continue", "stop" and "reStartUpload". The upload endpoint is URIS.UPTEACHVIDEO.
	 */
	private void setChange(UploadState fileState,String commde) {
		Intent intents = new Intent();
		intents.setClass(context, UpLoaderService.class);
		intents.putExtra("uploadUrl", URIS.UPTEACHVIDEO);// 服务器路径
		intents.putExtra("filePath", fileState.getFielpath());
		intents.putExtra("name", fileState.getFilename());
		intents.putExtra("flag",commde);
		Log.e("intent>>", fileState.getFilename());
        // Each call sends a new start command; Android creates the service if it is not running
        // and otherwise delivers the intent to the running instance.
        context.startService(intents);
	}
	@Override
	public void onClick(View v) {
		// The tag is the row position that getView stored as a string, so it is parsed back to
		// index upStates.
		final UploadState fileState = upStates.get(Integer.parseInt(String.valueOf(v.getTag())));
		switch (v.getId()) {// 只接收这四个监听  
		case R.id.btn_pause:
			
		Log.e("test>>", "设置任务pause" + fileState.getState());
		// Acts only while uploading (state 1), so tapping again after a pause changes nothing.
		if (1 == fileState.getState()) {
			Log.e("test>>", "holder.btn_stop:" + Integer.parseInt(String.valueOf(v.getTag())));
			// indexOf finds where this pause button was added, and the same index in listStart
			// gives that row's continue button. The swap shows at once, without a rebind.
			listStart.get(listStop.indexOf(v)).setVisibility(View.VISIBLE);
			listStop.get(listStop.indexOf(v)).setVisibility(View.GONE);
			
			fileState.setState(2); // 状态为手动暂停上传
			dao.updataStateToUploadByName(fileState.getFilename(),2);
			setChange(fileState, "pause");
		}
		break;
		case R.id.btn_continued:
			
			Log.e("test>>", "设置任务continued" + fileState.getState());
			// Acts only from the paused state 2. An uploaded row also shows this button, labeled
			// as uploaded, but with state 0 a click on it does nothing.
			if (2 == fileState.getState()) {
				Log.e("test>>", "holder.btn_start:" + Integer.parseInt(String.valueOf(v.getTag())));
				listStart.get(listStart.indexOf(v)).setVisibility(View.GONE);
				listStop.get(listStart.indexOf(v)).setVisibility(View.VISIBLE);
				fileState.setState(1); // 状态为正在上传
				dao.updataStateToUploadByName(fileState.getFilename(),1);
				setChange(fileState, "continue");
			}
			break;
		case R.id.btn_deleted: 
			
			// The confirm handler captures the UploadState that was current when the button was
			// clicked, not an index.
			builder.setMessage("你确定删除该上传任务")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
				
		                @Override  
		                public void onClick(DialogInterface dialog, int which) {
					// An unfinished upload is first told to stop in the service. A finished one
					// (state 0) only needs its database record and list entry removed.
					if (fileState.getState()!=0) {
		                    setChange(fileState, "stop");
		                    dao.deleteUploadByName(fileState.getFilename());
		                	upStates.remove(fileState);
		    				notifyDataSetChanged(); //刷新一下上传列表
					}else{ 
	                    dao.deleteUploadByName(fileState.getFilename());
	                	upStates.remove(fileState);
	    				notifyDataSetChanged(); //刷新一下上传列表
					}
				}
			}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
			});

			AlertDialog deletealert = builder.create();
		    // The context is the upload manager screen, so the dialog is a window of that screen
		    // and needs no overlay permission.
		    deletealert.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
		    deletealert.setCanceledOnTouchOutside(false);//一点外面不会消失
		    deletealert.show(); //显示提示框
			break;
		case R.id.btn_Startd:
			// Restart works only from state 3. It sets state 1 in memory and rebinds, so the row
			// then shows the pause button and progress bar.
			if (3 == fileState.getState()) {
				Log.e("test>>","holder.btn_restart:"+Integer.parseInt(String.valueOf(v.getTag())));
				setChange(fileState, "reStartUpload");	
				fileState.setState(1);
				upStates.set(Integer.parseInt(String.valueOf(v.getTag())), fileState);
				notifyDataSetChanged();
			}
			break;
		}
		
	}


}
