package ok.ok.app.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ok.ok.app.bean.DBRecord;
import ok.ok.app.bean.DownloadInfo;
import ok.ok.app.bean.DownloaderInfo;
import ok.ok.app.bean.FileState;
import ok.ok.app.db.DBService;

/**
 * Fetches one video in ranges (one thread each) into its save path. The ranges and the bytes of
 * each already fetched are kept in download_info, so a download goes on where it stopped.
 * Progress is broadcast as "ok.ok.app.activity.DownloadManageActivity" with url and the cumulative
 * completeSize; when done the course is recorded for MyDownloadActivity and the handler gets
 * what=1, obj=url.
 */
public class Downloader {
	private static final int PART = 64 * 1024;

	private String urlstr;
	private String urlSize;
	private String localfile;
	private String name;
	private int threadcount;
	private Context context;
	private Handler mHandler;
	private DBService dao;
	private List<DownloadInfo> infos;
	/** bytes fetched of each range */
	private int[] done;
	private int fileSize;
	private int completeSize;
	private volatile boolean running;
	private volatile List<Thread> threads = new ArrayList<Thread>();

	public Downloader(String urlstr, String urlSize, String localfile, String name,
			int threadcount, Context context, Handler mHandler) {
		this.urlstr = urlstr;
		this.urlSize = urlSize;
		this.localfile = localfile;
		this.name = name;
		this.threadcount = threadcount;
		this.context = context;
		this.mHandler = mHandler;
		dao = new DBService(context);
	}

	public boolean isdownloading() {
		return running;
	}

	/**
	 * Blocking. Waits for the threads of an earlier run, then reads the stored ranges, or gets
	 * the size from url_size and saves new ranges. Null when the size can't be had.
	 */
	public DownloaderInfo getDownloaderInfors() {
		join();
		if (dao.hasNoDownloadInfos(urlstr)) {
			try {
				fileSize = Integer.parseInt(read(urlSize).trim());
				File file = new File(localfile);
				file.getParentFile().mkdirs();
				RandomAccessFile raf = new RandomAccessFile(file, "rw");
				raf.setLength(fileSize);
				raf.close();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			int count = Math.max(1, Math.min(threadcount, fileSize));
			int range = fileSize / count;
			infos = new ArrayList<DownloadInfo>();
			for (int i = 0; i < count; i++) {
				int end = i == count - 1 ? fileSize - 1 : (i + 1) * range - 1;
				infos.add(new DownloadInfo(i, i * range, end, 0, urlstr));
			}
			dao.saveDownloadInfos(infos);
			dao.updataFileSizeByUrl(urlstr, fileSize);
		} else {
			infos = dao.getDownloadInfos(urlstr);
			fileSize = 0;
			for (DownloadInfo info : infos) {
				fileSize += info.getEndPos() - info.getStartPos() + 1;
			}
		}
		done = new int[infos.size()];
		completeSize = 0;
		for (int i = 0; i < done.length; i++) {
			done[i] = infos.get(i).getCompeleteSize();
			completeSize += done[i];
		}
		return new DownloaderInfo(fileSize, completeSize);
	}

	/**
	 * Starts a thread for each range not yet complete.
	 */
	public void download() {
		running = true;
		dao.updataStateByUrl(urlstr, 1);
		List<Thread> list = new ArrayList<Thread>();
		for (int i = 0; i < done.length; i++) {
			DownloadInfo info = infos.get(i);
			if (done[i] < info.getEndPos() - info.getStartPos() + 1) {
				Thread thread = new RangeThread(i);
				list.add(thread);
				thread.start();
			}
		}
		threads = list;
	}

	/**
	 * The threads stop after their current part; the ranges stay for a later download.
	 */
	public void pause() {
		if (running) {
			running = false;
			dao.updataStateByUrl(urlstr, 2);
		}
	}

	/**
	 * Blocking. Stops, then removes the ranges, the local_info entry and a partial file.
	 */
	public void delete() {
		running = false;
		join();
		// ranges are still stored only while the file is partial (a finished one is recorded)
		boolean partial = !dao.hasNoDownloadInfos(urlstr);
		dao.delete(urlstr);
		dao.deleteFileState(urlstr);
		if (partial) {
			new File(localfile).delete();
		}
	}

	private void join() {
		for (Thread thread : threads) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private synchronized void add(int length) {
		completeSize += length;
		dao.updataCompleteSizeByUrl(urlstr, completeSize);
		if (completeSize == fileSize) {
			finish();
		}
		Intent intent = new Intent("ok.ok.app.activity.DownloadManageActivity");
		intent.putExtra("url", urlstr);
		intent.putExtra("completeSize", completeSize);
		context.sendBroadcast(intent);
	}

	/**
	 * Drops the ranges, marks the task done and records the course for MyDownloadActivity.
	 */
	private void finish() {
		running = false;
		dao.delete(urlstr);
		dao.updataStateByUrl(urlstr, 0);
		for (FileState fileState : dao.getFileStates()) {
			if (fileState.getUrl().equals(urlstr)) {
				DBRecord record = new DBRecord();
				record.setCorsesId(fileState.getCorsesId());
				record.setCorsesName(name);
				record.setTeacherName(fileState.getTeacher());
				record.setCoverImge(fileState.getImg_path());
				record.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				record.setFilepath(localfile);
				record.setFilesize(fileSize);
				dao.insertDownloadRecord(record);
			}
		}
		mHandler.sendMessage(mHandler.obtainMessage(1, urlstr));
	}

	/** Body of a GET as text. */
	private static String read(String urlstr) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(urlstr).openConnection();
		try {
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
			while ((n = is.read(b)) != -1) {
				out.write(b, 0, n);
			}
			is.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/** Fills buffer from is; fewer bytes only at the end of the stream. */
	private static int readPart(InputStream is, byte[] buffer) throws IOException {
		int n = 0;
		int r;
		while (n < buffer.length && (r = is.read(buffer, n, buffer.length - n)) != -1) {
			n += r;
		}
		return n;
	}

	/**
	 * Fetches the rest of one range with an HTTP Range request.
	 */
	private class RangeThread extends Thread {
		private int index;

		RangeThread(int index) {
			this.index = index;
		}

		@Override
		public void run() {
			DownloadInfo info = infos.get(index);
			int start = info.getStartPos() + done[index];
			HttpURLConnection conn = null;
			RandomAccessFile raf = null;
			InputStream is = null;
			try {
				conn = (HttpURLConnection) new URL(urlstr).openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(10000);
				conn.setRequestProperty("Range", "bytes=" + start + "-" + info.getEndPos());
				is = conn.getInputStream();
				raf = new RandomAccessFile(localfile, "rw");
				raf.seek(start);
				byte[] buffer = new byte[PART];
				int length;
				while (running && (length = readPart(is, buffer)) > 0) {
					raf.write(buffer, 0, length);
					done[index] += length;
					dao.updataDownloadInfos(info.getThreadId(), done[index], urlstr);
					add(length);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null) {
						is.close();
					}
					if (raf != null) {
						raf.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
}
