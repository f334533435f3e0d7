/*
 * Lets a user pick a local video file, fill in its metadata and upload it in two stages. The
 * chosen path comes back from ChoseFileToolActivity through onActivityResult into txtResult, and
 * the upload button later reads that label as the file path. Once the form and file checks pass, a
 * background thread posts the metadata through UILApplication.upLoadTeachVideo. Only when that
 * returns 1 does it start UpLoaderService with the path. Progress broadcasts from the service
 * reach UpdateReceiver, which forwards them to handler once isPost is set, and handler updates the
 * views on the main thread.
 */
package ok.ok.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import ok.ok.app.R;
import ok.ok.app.api.ApiContent;
import ok.ok.app.api.URIS;
import ok.ok.app.app.UILApplication;
import ok.ok.app.bean.FileState;
import ok.ok.app.bean.UpVideoInfo;
import ok.ok.app.db.DBService;
import ok.ok.app.service.UpLoaderService;
import ok.ok.app.until.Utils;

public class TeaherUpVideoActivity extends Activity implements OnClickListener {
	private static final String TAG = "UPLOADTOL:MainActivity";

	/**
	 * Values for Message.what handled by handler below, except backCode, which is the request code
	 * for the file chooser and must also be the result code it returns.
	 */
	private static final int FILE_PATH = 0x1;
	private static final int ISEXIT = 0;
	private static final int backCode = 0x11;
	private static final int FILES_ALL_PATH = 0x2;
	private static final int ADD_LOG = 0x3;
	private static final int NOTNETWORK = 0x8;
	private static final int DELETE_LOG = 0x4;
	private static final int SHOW_LOG = 0x5;
	private static final int NOT_SUPPORT_FOLDER = 0x6;
	private static final int DATAERROR = 0x7;

	private Button btnChoseFile;
	private ImageView backimageview;
	private UILApplication ac;
	/**
	 * Static, so it is shared by every instance of this activity. onCreate sets it to false, and
	 * the worker thread sets it to true once the metadata post returns 1. While it is true,
	 * progress broadcasts are shown and no further upload is started.
	 */
	private static boolean isPost = false;
	private UpVideoInfo upinfo;
	private FileState filesate;
	private DBService dao;
	private UpdateReceiver receiver;
	/**
	 * Byte length of the uploading file, set by the worker thread after a successful metadata post
	 * and used as the divisor for the progress fraction in SHOW_LOG.
	 */
	private long filelength;
	private Button btnStartUpload;
	private TextView txtResult; // 显示上传文件路径 结果

	private EditText videoname;
	private EditText attrcorses;
	private EditText videodisc;
	private EditText videoform;
	private EditText videosize;
	private EditText videotime;

	private TextView textView;

	private Toast mToast;
	private PopupWindow popupWindow;
	private View popupView;
	/**
	 * 接收子线程消息 进行刷新视图。
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler was created on the main thread, so worker threads and the receiver
			// update views only by sending it messages.
			switch (msg.what) {
			case FILE_PATH:
				Log.d(TAG, "@handleMessage_FILE_PATH");
				String path = (String) msg.obj;
				txtResult.setText(path);
				break;

			case NOT_SUPPORT_FOLDER:
				Log.v(TAG, "@handleMessage_NOT_SUPPORT_FOLDER");
				Toast.makeText(TeaherUpVideoActivity.this, "抱歉，暂不支持【文件夹】上传", Toast.LENGTH_SHORT).show();
				break;
			case NOTNETWORK:
				Log.v(TAG, "@handleMessage_SHOW_LOG");
				Toast.makeText(TeaherUpVideoActivity.this, "没有网络连接请设置网络！", Toast.LENGTH_SHORT).show();
				break;
			case FILES_ALL_PATH:
				Log.v(TAG, "@handleMessage_FILES_ALL_PATH");
				String filesPath = (String) msg.obj;
				txtResult.setText(filesPath);
				break;
			case DATAERROR:
				Log.v(TAG, "@handleMessage_SHOW_LOG");
				txtResult.setText("上传文件或参数有错误，请重新上传！");
				break;
			case ADD_LOG:
				Log.v(TAG, "@handleMessage_ADD_LOG");
				showPopup(popupView);
				break;
			case DELETE_LOG:
				Log.v(TAG, "@handleMessage_DELETE_LOG");
				dissPopup();
				break;
			case SHOW_LOG: {
				Log.v(TAG, "@handleMessage_SHOW_LOG");
				int completeSize = 0;
				// Only messages with arg1 0x2 carry a byte count in obj, and UpdateReceiver sends
				// exactly those.
				if (msg.arg1 == 0x2) {
					completeSize = ((Integer) msg.obj);
					// Shows the string from Utils.getFormatSize(filelength) followed by the
					// fraction done; for example, 2621440 of 10485760 bytes appends 0.25.
					String upprocess = "" + Utils.getFormatSize(filelength) + ""
							+ (float) completeSize / filelength + "";
					txtResult.setText(upprocess);
					Log.e("test>>upfile", "" + filelength);
					Log.e("test>>", "" + (float) completeSize / (float) filelength);

				}

				// Replaces the progress text once the reported count equals the file length; the
				// nonzero check stops a zero count from matching a zero filelength.
				if (filelength == completeSize && completeSize != 0) {
					txtResult.setText("上传文件完成");
				}
			}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upvideo_layout);
		this.getActionBar().hide();
		ac = (UILApplication) this.getApplication();
		dao = new DBService(this);
		receiver = new UpdateReceiver();
		// Registers for broadcasts with this action string; onDestroy unregisters the same
		// receiver, so the two calls must stay paired.
		receiver.registerAction("ok.ok.app.activity.TeaherUpVideoActivity");
		backimageview = (ImageView) findViewById(R.id.Upvideo__head_btn);
		backimageview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TeaherUpVideoActivity.this.finish();
			}
		});

		// Clears the shared flag so progress from an earlier upload is ignored until a new
		// metadata post succeeds.
		isPost = false;
		// Inflated once and reused as the popup content each time ADD_LOG arrives.
		popupView = LayoutInflater.from(this).inflate(R.layout.popup, null);
		btnChoseFile = (Button) findViewById(R.id.choseFile);
		btnStartUpload = (Button) findViewById(R.id.startUpload);
		txtResult = (TextView) findViewById(R.id.tvData);
		textView = (TextView) findViewById(R.id.groupItem);
		videoname = (EditText) findViewById(R.id.videoname);
		attrcorses = (EditText) findViewById(R.id.attrcorses);
		videodisc = (EditText) findViewById(R.id.videodisc);
		videoform = (EditText) findViewById(R.id.videoform);
		videotime = (EditText) findViewById(R.id.videotime);
		videosize = (EditText) findViewById(R.id.videosize);
		// Captured by the upload thread and sent to the service as the params extra; it is created
		// empty here.
		final UpVideoInfo upinfo = new UpVideoInfo();
		videodisc.setInputType(InputType.TYPE_CLASS_TEXT);

		OnClickListener btnListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// Opens the chooser with backCode; onActivityResult then writes the picked path
				// into txtResult.
				case R.id.choseFile: {	
					Intent intent = new Intent();

					intent.setClass(TeaherUpVideoActivity.this, ChoseFileToolActivity.class);

					startActivityForResult(intent, backCode);
				}
					break;
				case R.id.startUpload:
					// The field checks form an else-if chain, so only the first failing field is
					// reported and isFinish records the failure. The size and path checks after
					// the chain leave the switch with break instead.
					boolean isFinish=true;
					// 验证输入检查完整性	
					if(videoname.getText().toString().isEmpty()){
						showToast("");
						isFinish=false;
					}else
					if (videodisc.getText().toString().isEmpty()) {
						showToast("");
						isFinish=false;
					}else 
					if (videoform.getText().toString().isEmpty()) {
						showToast("");
						isFinish=false;
					}else
					if(!videoform.getText().toString().matches("[A-Za-z0-9]{2,5}")){
						showToast("输入视频格式有误");
						isFinish=false;
					}else
					if(videotime.getText().toString().isEmpty()){
						showToast("请输入播放时间");
						isFinish=false;
					}else
					if(!videotime.getText().toString().matches("\\d{1,2}(:[0-5]\\d){1,2}")){
						showToast("输入播放时间格式有误");
						isFinish=false;
					}
					if(videosize.getText().toString().isEmpty()){
						showToast("请输入视频大小");
						break;
					}else
					if(!videosize.getText().toString().matches("\\d+(\\.\\d+)?\\s?([KkMmGg][Bb]?)?")){
						showToast("输入视频大小格式有误");
						break;
					}
					// The text FileName is treated as the placeholder meaning no file has been
					// chosen yet.
					if(txtResult.getText()==null ||txtResult.getText().toString().equals("FileName")){
						showToast("上传文件路径不存在,请选择文件");
						break;
					}			
                           // 验证文件相关正确性
					String pathUrl = txtResult.getText().toString();
					Log.d(TAG, "pathUrl : " + pathUrl);
					final File upfile = new File(pathUrl);
					Log.e("fileformart>>",upfile.getName().substring(upfile.getName().lastIndexOf(".")+1, upfile.getName().length()));
					if(!upfile.exists()){
						showToast("选择的文件不存在");
						isFinish=false;
					}else
					if(!upfile.isFile()){
						showToast("选择的文件已损坏");
						isFinish=false;
					}else
					if(upfile.length()>10485760){// 10M
						showToast("上传的文件不能大于10MB");
						isFinish=false;
					}
					else
					if(dao.isNotExitUPloadInfo(getFileName(pathUrl))==false){
						showToast("你已上传过该文件");
						isFinish=false;
					}
					
					if(isFinish==true){
					// Because isPost stays true after a successful post, a second upload in the
					// same activity instance is not started.
					if (isPost == false) {
						/**
						 * 获取上传文件完整数据 参数，启动上次服务。 传输数据
						 */
							new Thread(new Runnable() {
								@Override
								public void run() {
									Map<String, Object> params = new HashMap<String, Object>();
									params.put("userId", ApiContent.UserId);
									params.put("abutriteClass", attrcorses.getEditableText().toString());
									params.put("videoDisc", videodisc.getEditableText().toString());
									params.put("videoForm", videoform.getEditableText().toString());
									params.put("videoName", videoname.getEditableText().toString());
									params.put("videosize", videosize.getEditableText().toString());
									params.put("videoTime", videotime.getEditableText().toString());
									params.put("upName", upfile.getName());							
								String pathUrl = txtResult.getText().toString();
									
									/**
									 * 将参数数据传输到服务器，并增加数据库记录。
									 */
									int result = 0;
									try {
										result = ac.upLoadTeachVideo(params);
										Log.e("test>>upfile", "" + result);
										// A result of 1 records the file length and enables
										// progress display; 2 is shown as a data error and 0 as no
										// network.
										if (result == 1) {
											filelength = upfile.length();
											isPost = true;		
										}
										if(result==2){
											Message msg = Message.obtain();
											msg.what = DATAERROR;
											msg.obj = pathUrl;
											handler.sendMessage(msg);
										}
										if(result==0){
											Message msg = Message.obtain();
											msg.what = NOTNETWORK;
											msg.obj = pathUrl;
											handler.sendMessage(msg);
										}
										Log.e(" getFilePath", pathUrl);
									} catch (Exception e) {
										e.printStackTrace();
									}
									Intent intents = new Intent();
									intents.setClass(TeaherUpVideoActivity.this, UpLoaderService.class);
									intents.putExtra("uploadUrl",
											URIS.UPTEACHVIDEO);
									intents.putExtra("filePath", pathUrl);
									intents.putExtra("name", getFileName(pathUrl));
									intents.putExtra("params", upinfo);
									intents.putExtra("flag", "startUpload");
									// The service starts only on success, after filelength and
									// isPost are set, so its progress broadcasts can be displayed.
									if (result == 1) startService(intents);
								}
							}).start();
					}
					}

					break;
				default:
					break;
				}
			}
		};

		btnChoseFile.setOnClickListener(btnListener);
		btnStartUpload.setOnClickListener(btnListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Undoes the registerAction call made in onCreate.
		unregisterReceiver(receiver);

		super.onDestroy();
	}

	/**
	 * 当 ChoseFileToolActivity 返回 当前目录路径时执行
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "@onActivityResult");

		// 当请求码和返回码都为 17时 进行 路径的显示。
		if (requestCode == backCode && resultCode == backCode) {
			Bundle bundle = data.getExtras();
			String currentPath = bundle.getString("current_path");
			String testStr = bundle.getString("testStr");
			Log.d(TAG, "获取的 文件路径： " + currentPath);
			Log.d(TAG, "testStr : " + testStr);
			// The label is set even when currentPath is null; only a non-null path recolors the
			// upload button.
			txtResult.setText(currentPath);
			if (currentPath != null) {
				btnStartUpload.setBackgroundColor(Color.rgb(96, 96, 96));
			}
		}
	}



	/**
	 * 创建pop方法。
	 * 
	 * @param view
	 * 
	 */

	private void showPopup(View view) {

		// A fixed 300 by 350 pixel window is built anew on each call and kept in popupWindow so
		// dissPopup can dismiss it.
		popupWindow = new PopupWindow(view, 300, 350);

		popupWindow.setFocusable(true);

		popupWindow.setOutsideTouchable(false);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Centres the window horizontally; for example, a 1080-pixel-wide display gives 540 - 150
		// = 390.
		int xPos = m.getDefaultDisplay().getWidth() / 2 - popupWindow.getWidth() / 2;
		Log.i("coder", "xPos:" + xPos);

		popupWindow.showAsDropDown(view, xPos, 0);

	}

	/**
	 * 注销pop方法。
	 */
	private void dissPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * 睡眠指定毫秒。
	 * 
	 * @param timeMillis
	 *            毫秒
	 */
	private void sleep(long timeMillis) {
		try {
			Thread.sleep(timeMillis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取 纯粹丝有效的文件路径
	 * 
	 * @param currentPaths
	 *            当前路径
	 * @return
	 */
	private String getFilePath(String currentPaths) {
		String result;
		if (currentPaths == null) {
			result = new String();
		} else {
			// Drops the first four characters, so abcd/sdcard/v.mp4 gives /sdcard/v.mp4; null
			// yields an empty string.
			result = currentPaths.substring(4);
			Log.d(TAG, "result : " + result);
		}
		return result;
	}

	/**
	 * 获取 文件名
	 * 
	 * @param currentPaths
	 *            当前路径
	 * @return
	 */
	private String getFileName(String currentPaths) {
		String name;
		if (currentPaths == null) {
			name = new String("nothing");
		} else {
			// Keeps the text after the last slash, so /sdcard/v.mp4 gives v.mp4; with no slash,
			// lastIndexOf returns -1 and the whole string is kept.
			name = currentPaths.substring(currentPaths.lastIndexOf("/") + 1);
			Log.d(TAG, "name : " + name);
		}
		return name;
	}
	private void showToast(String msg) {
		// Reuses one Toast so each new message replaces the text shown rather than queueing
		// another toast.
		if (mToast == null) {
			mToast = Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}
	/**
	 * Registers itself on the outer activity through registerAction and turns upload progress
	 * broadcasts into SHOW_LOG messages.
	 */
	private class UpdateReceiver extends BroadcastReceiver {
		public void registerAction(String action) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(action);
			TeaherUpVideoActivity.this.registerReceiver(this, intentFilter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("ok.ok.app.activity.TeaherUpVideoActivity")) {
				intent.getStringExtra("filename");
				// A broadcast without this extra counts as 0 bytes done.
				int completeSize = intent.getIntExtra("completeSize", 0);
				Log.e("teachactivity>>", ":" + completeSize);

				// Broadcasts that arrive before a successful metadata post are dropped.
				if (isPost) {
					Message msg = new Message();
					msg.obj = completeSize;
					msg.what = SHOW_LOG;
					msg.arg1 = 0x2;
					handler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * The buttons use btnListener from onCreate, and this interface method does nothing.
	 */
	@Override
	public void onClick(View arg0) {
		
	}
}
