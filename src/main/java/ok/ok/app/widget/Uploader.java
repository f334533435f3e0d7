package ok.ok.app.widget;

import android.content.Context;
import android.os.Handler;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import ok.ok.app.bean.DownloaderInfo;
import ok.ok.app.bean.UploadInfo;
import ok.ok.app.db.DBService;

/**
 * Sends one file to the server in parts, from the offset kept in upload_info, and reports each
 * part to the handler as what=1, obj=file name, arg1=bytes of that part.
 */
public class Uploader {
	private static final int PART = 64 * 1024;

	private String uploadUrl;
	private String fileName;
	private String filePath;
	// Kept for the caller: upload_info holds one offset per file (updataUploadInfos), so one
	// sequential sender sends all parts.
	private int threadCount;
	private Context context;
	private Handler mHandler;
	private DBService dao;
	private int fileSize;
	private int complete;
	private volatile boolean running;
	private volatile Thread sender;

	public Uploader(String uploadUrl, String fileName, String filePath, int threadCount,
			Context context, Handler mHandler) {
		this.uploadUrl = uploadUrl;
		this.fileName = fileName;
		this.filePath = filePath;
		this.threadCount = threadCount;
		this.context = context;
		this.mHandler = mHandler;
		dao = new DBService(context);
	}

	/**
	 * File size and bytes already sent; a first call saves the upload_info row with offset 0.
	 */
	public DownloaderInfo getUploaderInfos() {
		// a stopped sender may still finish its last part; wait so the offset read here is final
		Thread last = sender;
		if (!running && last != null) {
			try {
				last.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		fileSize = (int) new File(filePath).length();
		if (dao.hasNoUploadInfos(fileName)) {
			List<UploadInfo> infos = new ArrayList<UploadInfo>();
			infos.add(new UploadInfo(0, 0, fileSize - 1, 0, fileName));
			dao.saveUploadInfos(infos);
			complete = 0;
		} else {
			complete = dao.getUploadInfos(fileName).get(0).getCompeleteSize();
		}
		return new DownloaderInfo(fileSize, complete);
	}

	/**
	 * Starts sending on its own thread from the current offset and returns.
	 */
	public void upload() {
		final Thread last = sender;
		running = true;
		sender = new Thread() {
			@Override
			public void run() {
				// a part still in flight from before a pause ends first
				if (last != null) {
					try {
						last.join();
					} catch (InterruptedException e) {
						return;
					}
				}
				send();
			}
		};
		sender.start();
	}

	private void send() {
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(filePath, "r");
			byte[] buffer = new byte[PART];
			while (running && sender == Thread.currentThread() && complete < fileSize) {
				raf.seek(complete);
				int length = raf.read(buffer, 0, Math.min(PART, fileSize - complete));
				if (length <= 0 || !post(buffer, length)) {
					break;
				}
				complete += length;
				dao.updataUploadInfos(fileName, complete);
				mHandler.sendMessage(mHandler.obtainMessage(1, length, 0, fileName));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * POSTs one part as the raw body, to be written at offset complete; true when the server
	 * stored it.
	 */
	private boolean post(byte[] buffer, int length) throws Exception {
		URL url = new URL(uploadUrl + "?fileName=" + URLEncoder.encode(fileName, "UTF-8")
				+ "&offset=" + complete);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setFixedLengthStreamingMode(length);
			OutputStream out = conn.getOutputStream();
			out.write(buffer, 0, length);
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
			while ((n = in.read(b)) != -1) {
				reply.write(b, 0, n);
			}
			in.close();
			return new JSONObject(reply.toString("UTF-8")).optInt("result") == 1;
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Stops after the current part; the offset stays for setContinue.
	 */
	public void setPause() {
		running = false;
	}

	/**
	 * Goes on from the saved offset.
	 */
	public void setContinue() {
		upload();
	}

	/**
	 * Stops sending after the current part.
	 */
	public void shutdown() {
		running = false;
	}

	/**
	 * Deletes this file's upload_info row.
	 */
	public void deleteInfo() {
		dao.deleteUploadInfoByName(fileName);
	}
}
