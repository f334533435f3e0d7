package ok.ok.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ok.ok.app.bean.FileState;
import ok.ok.app.db.DBService;
import ok.ok.app.widget.Downloader;

/**
 * 课程视频下载后台服务
 * 
 * Driven by start intents from DownloadManageAdapter: extra "flag" is start, pause, continue or
 * delete, "url" names the task; start also carries name, urlSize and savePath.
 */
public class DownLoadService extends Service {
	private static final int THREADS = 3;

	private DBService dao;
	/** Tasks of this run, by url. */
	private Map<String, Downloader> downloaders = new HashMap<String, Downloader>();
	/** One worker, so the commands of a task run in the order they came. */
	private ExecutorService worker = Executors.newSingleThreadExecutor();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		dao = new DBService(this);
	}

	@Override
	public void onDestroy() {
		worker.shutdown();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String flag = intent.getStringExtra("flag");
			String url = intent.getStringExtra("url");
			if ("start".equals(flag)) {
				Downloader downloader = downloaders.get(url);
				if (downloader == null) {
					downloader = new Downloader(url, intent.getStringExtra("urlSize"),
							intent.getStringExtra("savePath"), intent.getStringExtra("name"),
							THREADS, this, mHandler);
					downloaders.put(url, downloader);
				}
				start(downloader);
			}
			if ("continue".equals(flag)) {
				start(getDownloader(url));
			}
			if ("pause".equals(flag)) {
				final Downloader downloader = downloaders.get(url);
				if (downloader != null) {
					worker.execute(new Runnable() {
						@Override
						public void run() {
							downloader.pause();
						}
					});
				}
			}
			if ("delete".equals(flag)) {
				final Downloader downloader = getDownloader(url);
				final String deleteUrl = url;
				downloaders.remove(url);
				worker.execute(new Runnable() {
					@Override
					public void run() {
						if (downloader != null) {
							downloader.delete();
						} else {
							// a finished task: its file belongs to the download records now
							dao.deleteFileState(deleteUrl);
						}
					}
				});
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Gets the size or the stored ranges, then downloads; a running task is left alone.
	 */
	private void start(final Downloader downloader) {
		if (downloader == null) {
			return;
		}
		worker.execute(new Runnable() {
			@Override
			public void run() {
				if (!downloader.isdownloading() && downloader.getDownloaderInfors() != null) {
					downloader.download();
				}
			}
		});
	}

	/**
	 * The task of this run, or one made from its local_info entry (null for a finished or
	 * unknown url).
	 */
	private Downloader getDownloader(String url) {
		Downloader downloader = downloaders.get(url);
		if (downloader == null) {
			for (FileState fileState : dao.getFileStates()) {
				if (fileState.getUrl().equals(url) && fileState.getState() != 0) {
					downloader = new Downloader(url, fileState.getUrl_size(),
							fileState.getSavePath(), fileState.getName(), THREADS, this,
							mHandler);
					downloaders.put(url, downloader);
				}
			}
		}
		return downloader;
	}

	/**
	 * what=1, obj=url: that download is done; the service stops when none is left.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				downloaders.remove(msg.obj);
				if (downloaders.size() == 0) {
					stopSelf();
				}
			}
		}
	};
}
