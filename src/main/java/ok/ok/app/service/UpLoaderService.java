/*
 * Runs file uploads in the background. Each start intent carries a "flag" extra that selects
 * start, restart, pause, continue or stop for the task named by the "name" extra. Each task has
 * one Uploader kept in uploadMap under that name. startUpload reads the task's saved progress on a
 * worker thread, starts the transfer and writes the UploadState row. Progress arrives as Handler
 * messages on the main thread: each one adds bytes to completeSizes and broadcasts the running
 * total, and on completion the row is marked done. An APP.EXIT broadcast marks unfinished rows
 * with state 3 and shuts down every uploader.
 */
package ok.ok.app.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ok.ok.app.bean.DownloaderInfo;
import ok.ok.app.bean.UploadState;
import ok.ok.app.db.DBService;
import ok.ok.app.widget.Uploader;

/**
 * 
 * 教师端视频上传后台服务
 * 
 * 
 */
public class UpLoaderService extends Service {

	private DBService dao;
	/**
	 * Holds whichever uploader was touched last. startUpload, pause, continued and the handler all
	 * reassign it, so code must not rely on it staying the same.
	 */
	private Uploader uploader;
	private List<Uploader> uploadlist;
	private Map<String, Uploader> uploadMap;
	/**
	 * These maps are synchronized because worker threads write to them in startUpload while the
	 * main-thread handler reads and updates them.
	 */
	private Map<String, Integer> fileSizes = Collections.synchronizedMap(new HashMap<String, Integer>());
	private Map<String, Integer> completeSizes = Collections.synchronizedMap(new HashMap<String, Integer>());
	int completeSize;
	int fileSize;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		dao = new DBService(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("APP.EXIT");
		registerReceiver(broadcastReceiver, filter);
		uploadMap = new HashMap<String, Uploader>();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A null intent arrives when the system restarts the service without an intent to
		// redeliver. In that case every row still in state 1 is resumed, and no new row is
		// inserted.
		if (intent != null) {

			String filePath = intent.getStringExtra("filePath");
			String name = intent.getStringExtra("name");
			String flag = intent.getStringExtra("flag");
			String urlPaths = intent.getStringExtra("uploadUrl");
			Log.d("filePath", filePath);
			Log.d("name", name);
			Log.d("urlPaths", urlPaths);
			// The flag values are distinct strings, so at most one of these branches runs for each
			// intent.
			if (flag.equals("startUpload")) {
				Log.d("startup", "ok");
				startUpload(name, urlPaths, filePath, true);
			}
			if(flag.equals("reStartUpload")){
				startUpload(name, urlPaths, filePath, false);
			}
			if (flag.equals("pause")) {
				pause(name);
			}
			if (flag.equals("continue")) {
				// a task paused before this service started has no uploader yet: go on from its saved offset
				if (uploadMap.get(name) == null) {
					startUpload(name, urlPaths, filePath, false);
				} else {
					continued(name);
				}

			}
			// pause runs first to save the current byte count and set state 2. After that, the
			// offset row and the in-memory uploader are removed, but the UploadState row is kept.
			if (flag.equals("stop")) {
				pause(name);
				// the task may belong to an earlier run of the service: drop its offset row directly
				dao.deleteUploadInfoByName(name);
				uploadMap.remove(name);

			}

		} else {
			List<UploadState> data = dao.getUploadStates();
			for (UploadState uploadState : data) {
				if (uploadState.getState() == 1) {
					startUpload(uploadState.getFilename(),
							uploadState.getUpurl(),
							uploadState.getFielpath(), false);
				}

			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 开始上传数据数据
	 * 
	 * @param name
	 *            :文件名称
	 * @param urlPath
	 *            :文件上传url
	 * @param filepath
	 *            :本地文件路径
	 * @param isFirst
	 *            :布尔值，标记是否第一次上传
	 */
	private void startUpload(final String name, final String urlPath,
			final String filepath, final boolean isFirst) {
		Log.e("test>>", "文件的名称：" + name);
		Log.e("test>>", "\u6587\u4ef6\u7684\u4e0b\u8f7d\u5730\ufffd?\ufffd\ufffd" + urlPath);
		// An uploader that already exists for the same name is reused, so restarting a task never
		// runs two uploaders for one file.
		uploader = uploadMap.get(name);
		if (uploader == null) {
			uploader = new Uploader(urlPath, name, filepath, 5,
					this, mHandler);
			// 保存当前任务到集合
			uploadMap.put(name, uploader);
		}
		// The field is copied into a final local because a later call can reassign the field
		// before this thread runs.
		final Uploader uploader = this.uploader;
		new Thread() {
			@Override
			public void run() {

				// 获取上传信息
				DownloaderInfo downloaderInfo = uploader.getUploaderInfos();

				// completeSizes is first set to the saved offset, and later handler messages add
				// to it. For example, a saved offset of 400 followed by a message with arg1 100
				// gives 500.
				completeSize = downloaderInfo.getComplete();
				fileSize = downloaderInfo.getFileSize();
				fileSizes.put(name, downloaderInfo.getFileSize());
				completeSizes.put(name, downloaderInfo.getComplete());
				// 调用方法开始上传数据
				uploader.upload();
				// A first upload inserts a new row; a resumed upload only sets its state back to 1.
				if (isFirst) {
					Log.e("test>>", "文件名称" + name + "第一次下载");
					UploadState uploadState = new UploadState(name, urlPath,
							filepath, 1, downloaderInfo.getComplete(),
							downloaderInfo.getFileSize());

					dao.saveUpload(uploadState);

				} else {
					// 保存state 修改
					dao.updataStateToUploadByName(name, 1);
				}
			};
		}.start();

	}

	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// A what-1 message carries the file name in obj and the bytes just sent in arg1. A
			// task counts as finished only when the running total exactly equals the recorded file
			// size, which is taken as 0 when none is recorded. For example, with a file size of
			// 1000 and a total of 900, a message with arg1 100 sets state 0, stores 1000, deletes
			// the offset row, drops the uploader, and stops the service once no task remains.
			if (msg.what == 1) {
				String name = (String) msg.obj;
				int length = msg.arg1;
				int completesize = 0;
				int fileSize = 0;
				if (completeSizes != null && completeSizes.containsKey(name)) {
					completesize = completeSizes.get(name);
				}
				completesize += length;
				completeSizes.put(name, completesize);

				if (fileSizes != null & fileSizes.containsKey(name)) {
					fileSize = fileSizes.get(name);

				}
				if (completesize == fileSize) {
					uploader = uploadMap.get(name);
					dao.updataStateToUploadByName(name, 0);
					dao.updataCompeletToUploadByName(name, completesize);
					dao.deleteUploadInfoByName(name);
					uploadMap.remove(name);

					if (uploadMap.size() == 0) {
						stopSelf();
					}

				}
				// A broadcast is sent for every message, including the final one, so a listening
				// screen always receives the last total.
				Intent intent = new Intent();
				intent.setAction("ok.ok.app.activity.TeaherUpVideoActivity");
				intent.putExtra("completeSize", completesize);
				intent.putExtra("filename", name);
				sendBroadcast(intent);

			}
		}

	};

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("APP.EXIT")) {
				Log.i("MainActivity>>", "MainActivity 退出");

				List<UploadState> lis = dao.getUploadStates();
				for (UploadState filestate : lis) {
					// Rows whose stored byte count already equals their file size keep their
					// state. Only unfinished rows are marked 3.
					if (filestate.getCompleteSize() != filestate.getFileSize()) {
						dao.updataStateToUploadByName(filestate.getFilename(), 3);
					}
				}

				Iterator<Map.Entry<String, Uploader>> entries = uploadMap
						.entrySet().iterator();

				// Each uploader is shut down, but uploadMap itself is left unchanged.
				while (entries.hasNext()) {
					Map.Entry<String, Uploader> element = entries.next();
					Uploader uploader = element.getValue();
					uploader.shutdown();
				}

			}
		}
	};

	/**
	 * 暂停上传任务
	 * 
	 * @param filename
	 *            暂停任务的文件名
	 */
	private void pause(String filename) {
		// Saves the in-memory byte count, when one is known, and sets state 2. If no uploader is
		// registered for the name, nothing is written.
		uploader = uploadMap.get(filename);
		Integer complete = completeSizes.get(filename);
		if (uploader != null) {
			Log.e("test>>", "设置下载任务暂停");
			Log.e("test>>filename", filename);
			Log.e("test>>complete", complete + "");
			uploader.setPause();
			if (complete != null) {
				dao.updataCompeletToUploadByName(filename, complete);
			}
			dao.updataStateToUploadByName(filename, 2);

		}
	}

	/**
	 * This is the counterpart of pause: it resumes the uploader, sets state 1 and saves the
	 * current byte count. If no uploader exists for the name, it does nothing.
	 */
	private void continued(String filename) {
		uploader = uploadMap.get(filename);
		Integer complete = completeSizes.get(filename);
		if (uploader != null) {
			Log.e("test>>", "设置下载任务继续");
			Log.e("test>>filename", filename);
			Log.e("test>>complete", complete + "");
			uploader.setContinue();
			dao.updataStateToUploadByName(filename, 1);
			if (complete != null) {
				dao.updataCompeletToUploadByName(filename, complete);
			}

		}
	}

}
