package ok.ok.app.adpater;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ok.ok.app.R;
import ok.ok.app.bean.FileState;
import ok.ok.app.db.DBService;
import ok.ok.app.service.DownLoadService;

/**
 * 视频下载管理界面listviewAdapter
 * 
 * Each task keeps its own row; DownloadManageActivity moves a task's bar by its url from the
 * download broadcasts. A new task (state 5) is started when first shown.
 */
public class DownloadManageAdapter extends BaseAdapter implements OnClickListener {

	private Context context;
	private LayoutInflater inflater;
	private List<FileState> fileStates;
	private DBService dao;
	private List<View> rows;
	/** Tasks started or continued from this screen. */
	private List<FileState> started = new ArrayList<FileState>();
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public DownloadManageAdapter(Context context, List<FileState> fileStates, DBService dao) {
		this.context = context;
		this.fileStates = fileStates;
		this.dao = dao;
		inflater = LayoutInflater.from(context);
		rows = new ArrayList<View>();
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.boobookeshare).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Shows the progress in the row of the task with this url; rows not shown yet are made here,
	 * and a task no longer listed is passed over.
	 */
	public void setProgress(String url, int progress) {
		makeRows(fileStates.size());
		for (int i = 0; i < fileStates.size(); i++) {
			if (fileStates.get(i).getUrl().equals(url)) {
				((ViewHolder) rows.get(i).getTag()).progressBar.setProgress(progress);
				return;
			}
		}
	}

	@Override
	public int getCount() {
		return fileStates.size();
	}

	@Override
	public Object getItem(int position) {
		return fileStates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		makeRows(position + 1);
		View view = rows.get(position);
		ViewHolder holder = (ViewHolder) view.getTag();
		FileState fileState = fileStates.get(position);
		if (fileState.getState() == 5) {
			fileState.setState(1);
			setChange(fileState, "start");
		}
		// 1 downloading, 2 paused, 0 done; a task left downloading by an earlier run is offered
		// start, as this screen can't tell whether it still runs
		int state = fileState.getState();
		boolean running = started.contains(fileState);
		holder.btn_pause.setVisibility(state == 1 && running ? View.VISIBLE : View.GONE);
		holder.btn_start.setVisibility(state == 1 && !running ? View.VISIBLE : View.GONE);
		holder.btn_continue.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
		holder.btn_delete.setVisibility(View.VISIBLE);
		return view;
	}

	/**
	 * Makes the rows of the first count positions; progress is set from the stored sizes once,
	 * later the activity sets it.
	 */
	private void makeRows(int count) {
		for (int i = rows.size(); i < count; i++) {
			FileState fileState = fileStates.get(i);
			View view = inflater.inflate(R.layout.download_list_item, null);
			ViewHolder holder = new ViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
			holder.name = (TextView) view.findViewById(R.id.tv_name);
			holder.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
			holder.btn_pause = (Button) view.findViewById(R.id.btn_Ops);
			holder.btn_continue = (Button) view.findViewById(R.id.btn_Ontinues);
			holder.btn_delete = (Button) view.findViewById(R.id.btn_Stops);
			holder.btn_start = (Button) view.findViewById(R.id.btn_Start);
			view.setTag(holder);
			holder.name.setText(fileState.getName());
			imageLoader.displayImage(fileState.getImg_path(), holder.icon, options);
			holder.progressBar.setMax(100);
			if (fileState.getState() == 0) {
				holder.progressBar.setProgress(100);
			} else if (fileState.getFileSize() > 0) {
				holder.progressBar.setProgress(
						(int) ((float) fileState.getCompleteSize() / fileState.getFileSize() * 100));
			}
			// the buttons carry their task, so a click still finds it after rows above are deleted
			holder.btn_pause.setTag(fileState);
			holder.btn_continue.setTag(fileState);
			holder.btn_delete.setTag(fileState);
			holder.btn_start.setTag(fileState);
			holder.btn_pause.setOnClickListener(this);
			holder.btn_continue.setOnClickListener(this);
			holder.btn_delete.setOnClickListener(this);
			holder.btn_start.setOnClickListener(this);
			rows.add(view);
		}
	}

	@Override
	public void onClick(View v) {
		FileState fileState = (FileState) v.getTag();
		switch (v.getId()) {
		case R.id.btn_Ops:
			fileState.setState(2);
			setChange(fileState, "pause");
			break;
		case R.id.btn_Ontinues:
			fileState.setState(1);
			setChange(fileState, "continue");
			break;
		case R.id.btn_Start:
			fileState.setState(1);
			setChange(fileState, "start");
			break;
		case R.id.btn_Stops:
			setChange(fileState, "delete");
			int position = fileStates.indexOf(fileState);
			fileStates.remove(position);
			started.remove(fileState);
			rows.remove(position);
			break;
		}
		notifyDataSetChanged();
	}

	/**
	 * Starts DownLoadService with the task's url and a flag: start, pause, continue or delete.
	 */
	private void setChange(FileState fileState, String flag) {
		Intent intent = new Intent(context, DownLoadService.class);
		intent.putExtra("flag", flag);
		intent.putExtra("url", fileState.getUrl());
		if ("start".equals(flag)) {
			intent.putExtra("name", fileState.getName());
			intent.putExtra("urlSize", fileState.getUrl_size());
			intent.putExtra("savePath", fileState.getSavePath());
		}
		if ("start".equals(flag) || "continue".equals(flag)) {
			started.add(fileState);
		}
		context.startService(intent);
	}

	private class ViewHolder {
		private ImageView icon;
		private TextView name;
		private ProgressBar progressBar;
		private Button btn_pause;// 暂停
		private Button btn_continue;// 继续
		private Button btn_delete;// 删除
		private Button btn_start;// 开始
	}
}
