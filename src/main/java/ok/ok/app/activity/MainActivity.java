/*
 * Receives the fragment's photo target, image view and login flag through the FragmentCallBack
 * setters, then handles the camera, crop and gallery results. For a gallery pick it first copies
 * the chosen content into the photoUri file. In each case the file is uploaded on a new thread,
 * and the ResultCode value returns to the main thread through handler, which updates the view and
 * broadcasts APP.LOGIN on success. setPicUrl must be called before the result arrives, or the
 * result is ignored.
 */
package ok.ok.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ok.ok.app.app.UILApplication;
import ok.ok.app.widget.MyCenterFragment;

/**
 * 启动页面: TopMeanuActivity 的两个标签页。
 * MyCenterFragment 通过 getActivity() 拍照或选图, 结果在这里上传为用户头像并显示。
 */
public class MainActivity extends TopMeanuActivity implements MyCenterFragment.FragmentCallBack {

	private static final int PIC_FROM_CAMERA = 4;//拍照, 图片已写入 photoUri
	private static final int PIC_FROMLOCALPHOTO = 3;//切图, 图片已写入 photoUri
	private static final int AFTER_KIKAT = 5;//4.4之后选图, data.getData()
	/**
	 * File target shared with the fragment; the upload always reads from this location.
	 */
	private Uri photoUri;
	private ImageView picView;
	private boolean isUpdate;//用户登录状态

	@Override
	public void setPicUrl(Uri uri) {
		photoUri = uri;
	}

	@Override
	public void setPicView(ImageView imageview) {
		picView = imageview;
	}

	@Override
	public void setUpdateAcountIoc(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks, and results arriving before the fragment set a target, are dropped.
		if (resultCode != RESULT_OK || photoUri == null) {
			return;
		}
		if (requestCode != PIC_FROM_CAMERA && requestCode != PIC_FROMLOCALPHOTO
				&& requestCode != AFTER_KIKAT) {
			return;
		}
		// The URI's path is treated as a file system path.
		final File file = new File(photoUri.getPath());
		// Only the gallery result carries its image in data; the other two have already written to
		// photoUri.
		final Uri source = requestCode == AFTER_KIKAT ? data.getData() : null;
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					if (source != null) {
						copyToFile(source, file);
					}
					// upUserImage returns a ResultCode value: 0 means no network, 1 means success,
					// and the handler treats any other value as failure.
					msg.what = ((UILApplication) getApplication()).upUserImage(file);
				} catch (IOException e) {
					e.printStackTrace();
					msg.what = 2;
				}
				if (msg.what == 1) {
					// Decoded on the worker thread, so the handler only has to set the bitmap. A
					// null from decodeFile is skipped there.
					msg.obj = BitmapFactory.decodeFile(file.getPath());
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may update views and show
	 * toasts.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(MainActivity.this, "头像上传成功", Toast.LENGTH_SHORT).show();
				if (picView != null && msg.obj != null) {
					picView.setImageBitmap((Bitmap) msg.obj);
				}
				// 个人信息广播: My Center reloads the info, now with the new picture, so a reload
				// begun before the upload (onResume's) can't leave the old picture on top
				sendBroadcast(new Intent("APP.LOGIN"));
			} else if (msg.what == 0) {
				Toast.makeText(MainActivity.this, "没有连接网络，请设置网络连接", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(MainActivity.this, "头像上传失败,请重试", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/** 把选中的图片内容拷贝到 photoUri 文件 */
	private void copyToFile(Uri uri, File file) throws IOException {
		// Reading through the content resolver lets picker content URIs work. The target file is
		// overwritten from its start.
		InputStream in = getContentResolver().openInputStream(uri);
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			// Both streams are closed even when a read or write throws. The IOException still
			// reaches run, which reports code 2.
			in.close();
			out.close();
		}
	}
}
